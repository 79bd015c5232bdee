/*
 * Full-screen marquee display, kept awake and configured entirely by intent extras. onCreate
 * applies the text and base colours and checks the package name. It then registers a
 * GlobalLayoutListener that sizes the text and starts scrolling once laid out, and starts a blink
 * loop on a main-thread Handler. The loop reposts itself until onDestroy removes it; a back press
 * restores the system bars and returns RESULT_OK.
 */
package com.bralaria.painelled;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.emoji2.bundled.BundledEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;

import java.io.UnsupportedEncodingException;

import app.attrs.AppPreferences;

public class NovoFullScreenActivity extends AppCompatActivity {
    AppPreferences helper;
    /**
     * Selects which colour of each pair the next blink tick applies; flipped on every tick.
     */
    boolean blinkState = false;
    /**
     * Replaced by the blinkSpeed extra in onCreate before blinking starts, then given to
     * MainActivity.blinkIntervalFor for the tick delay.
     */
    int blinkSpeed = 3;

    void startBlink() {
        // Runs the first tick synchronously, and each tick schedules the next. It must therefore
        // be called once, and only after handler exists.
        blinkRunnable.run();

    }

    void stopBlink() {
        // Removes the pending tick, which ends the self-rescheduling chain.
        handler.removeCallbacks(blinkRunnable);
    }

    private Handler handler;
    /**
     * Intent extras read throughout this class and by GlobalLayoutListener for size and direction.
     */
    Bundle extras;
    MeuMarquee marquee;
    Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Text alternates between color and color3, and the background between color2 and
                // color4. With neither flag set, a tick only flips blinkState.
                if (extras.getBoolean("blinkText")) {
                    if(blinkState) {
                        marquee.setTextColor(extras.getInt("color3"));
                    }else {
                        marquee.setTextColor(extras.getInt("color"));
                    }
                }
                if (extras.getBoolean("blinkBackground")) {
                    if(blinkState) {
                        marquee.setBackgroundColor(extras.getInt("color4"));
                    }else {
                        marquee.setBackgroundColor(extras.getInt("color2"));
                    }
                }
                blinkState = !blinkState;
            } finally {
                // Placed in finally so the next tick is still scheduled if a colour update throws.
                handler.postDelayed(blinkRunnable, MainActivity.blinkIntervalFor(blinkSpeed));
            }
        }
    };

    @Override
    public void onBackPressed() {
        View decorView = getWindow().getDecorView();
        // Clears the immersive flags set in onWindowFocusChanged so the system bars return.
        decorView.setSystemUiVisibility(0);
        setResult(Activity.RESULT_OK, new Intent());
        NovoFullScreenActivity.this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set up before the layout is inflated and its text is set, so emoji in the text can use
        // the bundled font.
        EmojiCompat.init(new BundledEmojiCompatConfig(this));
        
        setContentView(R.layout.novo_full_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        helper = new AppPreferences(this);
        // Assumes the launching intent carries extras. Absent int keys read as 0, so a missing
        // colour becomes transparent.
        extras = getIntent()
                .getExtras();
        marquee = findViewById(R.id.marqueeTextFulll);
        int speed = extras.getInt("speed");
        blinkSpeed = extras
                .getInt("blinkSpeed");
        marquee.setTextColor(extras
                .getInt("color"));
        marquee.setBackgroundColor(extras
                .getInt("color2"));
        marquee.setText(extras.getString("text"));

        // Refuse to run under a different package name
        String BASE64_string = "Y29tLm1heGltby5wYWluZWxsZWQ=";
        String decoded_string = "";
        try {
            byte[] data = Base64.decode(BASE64_string, Base64.DEFAULT);
            decoded_string = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!this.getPackageName()
                .equals(decoded_string)) {
            throw new RuntimeException("fail to adjust screen height");
        }
        final FrameLayout layout = findViewById(
                R.id.linearLayout);
        // Registered after the text is set, so the measurements on the first layout include it.
        layout.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new GlobalLayoutListener(this,
                                layout,
                                speed));
        // Bound to the creating thread's looper, the main thread here, so ticks can change views.
        // It is created before startBlink because every tick posts through it.
        handler = new Handler();
        startBlink();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tick chain so it no longer posts after the activity is destroyed.
        stopBlink();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time focus returns, so the window goes back to full screen after losing
        // it.
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Keep the app content behind the bars even if user swipes them up
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
