// Stand-in for the ad SDK (not available here): an ad request, made by its Builder's c().
package ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest c() {
            return new AdRequest();
        }
    }
}
