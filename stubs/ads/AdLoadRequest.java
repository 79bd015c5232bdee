package ads;

// Stand-in for the ad service's load request: carries no options; the app only builds an empty one.
public final class AdLoadRequest {

    private AdLoadRequest() {
    }

    public static final class Builder {
        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}
