// Stand-in for the ad SDK (not available here): an ad request, made by its Builder.
package ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            // No setters here, unlike the SDK's Builder.
            return new AdRequest();
        }
    }
}
