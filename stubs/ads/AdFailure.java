package ads;

// Stand-in for the ad service's error, with its message.
public class AdFailure {

    private final String message;

    public AdFailure(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
