package consent;

// Stand-in for the consent service's update request: carries no options.
public final class ConsentRequest {

    private ConsentRequest() {
    }

    public static final class Builder {
        public ConsentRequest build() {
            return new ConsentRequest();
        }
    }
}
