// Stand-in for the ad SDK's TTAdConfig (com.bytedance.sdk.openadsdk): keeps the app id and name.
package com.bytedance.sdk.openadsdk;

/**
 * Unlike the SDK's TTAdConfig, the stub offers no getters for these values.
 */
public final class TTAdConfig {

    private final String appId;
    private final String appName;

    private TTAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
    }

    public static final class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
