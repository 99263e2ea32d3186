// Stand-in for the ad SDK (not available here): the request configuration, holding what was set.
package ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private final String maxContentRating;
    private final int childDirectedTag;
    private final List<String> testDeviceIds;

    private RequestConfiguration(Builder builder) {
        maxContentRating = builder.maxContentRating;
        childDirectedTag = builder.childDirectedTag;
        testDeviceIds = builder.testDeviceIds;
    }

    public String getMaxContentRating() {
        return maxContentRating;
    }

    public int getChildDirectedTag() {
        return childDirectedTag;
    }

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public Builder toBuilder() {
        return new Builder()
                .setMaxContentRating(maxContentRating)
                .setChildDirectedTag(childDirectedTag)
                .setTestDeviceIds(testDeviceIds);
    }

    public static class Builder {
        private String maxContentRating;
        private int childDirectedTag = -1;
        private List<String> testDeviceIds = new ArrayList<>();

        /**
         * Accepts any string; the SDK ignores ratings other than G, PG, T, MA or unspecified.
         */
        public Builder setMaxContentRating(String rating) {
            maxContentRating = rating;
            return this;
        }

        public Builder setChildDirectedTag(int tag) {
            // Accepts any int; the SDK ignores tags other than -1, 0 and 1.
            childDirectedTag = tag;
            return this;
        }

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
