// Stand-in for the base SDK's API request parameters.
package com.basesdk.model;

public class ApiRequestParams {
    public final String network;
    public final String theaterCode;

    private ApiRequestParams(Builder builder) {
        network = builder.network;
        theaterCode = builder.theaterCode;
    }

    public static class Builder {
        private String network;
        private String theaterCode;

        public Builder network(String network) {
            this.network = network;
            return this;
        }

        public Builder theaterCode(String theaterCode) {
            this.theaterCode = theaterCode;
            return this;
        }

        public ApiRequestParams build() {
            return new ApiRequestParams(this);
        }
    }
}
