package ads;

// Stand-in for the ad service's load error (reported to FullScreenAdLoadCallback.onLoadFailed).
public class AdLoadFailure extends AdFailure {

    public AdLoadFailure(int code, String message) {
        super(code, message);
    }
}
