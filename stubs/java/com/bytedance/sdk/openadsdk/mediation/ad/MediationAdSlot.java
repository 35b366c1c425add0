// Stand-in for the ad SDK's MediationAdSlot (com.bytedance.sdk.openadsdk.mediation.ad): keeps the
// extra objects set on it.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public final class MediationAdSlot implements IMediationAdSlot {

    private final Map<String, Object> extraObjects;

    private MediationAdSlot(Map<String, Object> extraObjects) {
        this.extraObjects = extraObjects;
    }

    public static final class Builder {
        private final Map<String, Object> extraObjects = new HashMap<>();

        public Builder setExtraObject(String key, Object value) {
            extraObjects.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(extraObjects);
        }
    }
}
