/*
 * Splash screen that leads to MainActivity. With no network it opens the app at once. Otherwise
 * UpdateChecker reports through onResult, which either opens NewAppActivity with a returned http
 * URL or runs the consent flow. Both outcomes of the consent flow call iniciarCarregamento, which
 * checks the package name, subscribes to a messaging topic and loads an interstitial ad. abrirApp
 * runs after the ad is dismissed, after a second failure, or after a 15-second timeout. appOpened
 * makes sure MainActivity starts at most once. isActive and openOnStart hold the opening back
 * until onStart when the screen is in the background.
 */
package com.bralaria.painelled;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;

import app.attrs.UpdateCallback;
import app.attrs.UpdateChecker;

@SuppressWarnings({"ConstantConditions", "unused"})
public class LoadingActivity extends AppCompatActivity implements UpdateCallback {

    // Holds the timeout; every loadAd call creates a new Handler, and both load callbacks cancel
    // its pending task.
    Handler handler;
    boolean appOpened = false;
    private ConsentInformation consentInformation;
    // False between onStop/onDestroy and the next onStart, so no ad is shown then and abrirApp
    // only sets openOnStart, for the next onStart to open MainActivity.
    private boolean isActive = true;
    // Recomputed on every abrirApp call: true only when an opening was due while this screen was
    // inactive.
    private boolean openOnStart = false;
    private InterstitialAd interstitialAd;
    // Shared by load failures and show failures, so the two kinds of failure draw on the same
    // single retry.
    private int retryCount = 0;

    String adUnitId = "ca-app-pub-0000000000000000/0000000000";
    // Reached from both consent callbacks, so loading goes on whether consent succeeds or fails.
    private void iniciarCarregamento(){

        System.out.println("iniciarCarregamento");
        // Decodes the expected package name that is compared below.
        byte[] data = Base64.decode("Y29tLm1heGltby5wYWluZWxsZWQ=", Base64.DEFAULT);
        String text = "";
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Refuse to continue when the package name doesn't match
        if(!getPackageName().equals(text)){
            // Not caught here, so neither the topic subscription nor the ad load happens.
            throw new RuntimeException("fail to adjust screen height");
        }
        inscreverTopico();
        loadAd();
    }

    private void inscreverTopico(){
        System.out.println("inscreverTopico");
        try {
            // The topic is the default locale's three-letter country code plus "-led", e.g.
            // "USA-led"; a locale with no such code throws and is skipped.
            FirebaseMessaging.getInstance().subscribeToTopic(Locale.getDefault().getISO3Country()+"-led");
        } catch (MissingResourceException e){
            System.out.println("missing resource");
        }
    }

    private void requestConsent(){
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // On success, the consent form is shown only if required; a form error is logged, and
        // loading still starts.
        consentInformation.requestConsentInfoUpdate(this, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> {
                    if (formError != null) {
                        Log.w("GDPR", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                    }
                    iniciarCarregamento();
                }),
                formError -> {
                    iniciarCarregamento();
                    Log.w("GDPR", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                });
    }
    
    private void abrirApp(){
        System.out.println("abrirApp");
        System.out.println(appOpened);
        System.out.println(isActive);
        // Example: if the timeout fires while the app is in the background, this becomes true and
        // onStart calls abrirApp again.
        openOnStart = !isActive && !appOpened;
        if(isActive && !appOpened){
            System.out.println("app abriu");
            appOpened = true;
            startActivity(new Intent(this, MainActivity.class));
        }

    }

    private void loadAd(){
        // Open the app anyway if the ad takes too long
        handler = new Handler();
        handler.postDelayed(this::abrirApp, 15000L);

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                System.out.println("onAdFailedToLoad");
                // Stops the pending timeout before the retry or the opening, so abrirApp does not
                // also run from the timer.
                handler.removeCallbacksAndMessages(null);
                interstitialAd = null;
                // retryCount is shared with onAdFailedToShowFullScreenContent. One retry is allowed in
                // total: the first failure makes it 1 and retries, the second makes it 2 and opens
                // the app.
                retryCount++;
                if (retryCount <= 1){
                    System.out.println("tentando novamente2");
                    loadAd();
                } else {
                    abrirApp();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                System.out.println("onAdLoaded");
                handler.removeCallbacksAndMessages(null);
                interstitialAd = ad;
                // An ad that finishes loading after the app opened or went to the background is
                // kept but not shown; in the background, abrirApp leaves MainActivity to onStart.
                if(isActive && !appOpened) {
                    System.out.println("ad show");
                    interstitialAd.show(LoadingActivity.this);
                } else abrirApp();
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // isActive is forced true so abrirApp opens MainActivity right away, even
                        // if onStop cleared it while the ad covered the screen.
                        interstitialAd = null;
                        isActive = true;
                        abrirApp();
                        System.out.println("Admob: The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        // If a load has already failed once, the count goes to 2 here and the app
                        // opens with no further retry.
                        retryCount++;
                        if (retryCount <= 1){
                            System.out.println("tentando novamente1");
                            loadAd();
                        } else {
                            abrirApp();
                        }
                        System.out.println("Admob: The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        interstitialAd = null;
                        System.out.println("Admob: The ad was shown.");
                    }
                });
            }
        });

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, and true while a connection is up or still being
        // set up.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    @Override
    public void onResult(String url) {
        System.out.println("DownloadSiteCompleted");
        if (url != null && url.startsWith("http")){
            Intent i = new Intent(this, NewAppActivity.class);
            i.putExtra("url", url);
            startActivity(i);
        } else {
            requestConsent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        // Offline, the update check, consent and ad are all skipped; isActive starts true, so
        // MainActivity opens immediately.
        if(!isNetworkAvailable()){
            abrirApp();
        } else new UpdateChecker(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
        if (openOnStart) abrirApp();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

}
