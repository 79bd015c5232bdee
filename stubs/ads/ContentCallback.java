package ads;

// Stand-in for the ad service's full-screen content callback: what happens to a shown ad.
public interface ContentCallback {

    void onDismissed();

    void onShowFailed(AdFailure adError);

    void onShown();
}
