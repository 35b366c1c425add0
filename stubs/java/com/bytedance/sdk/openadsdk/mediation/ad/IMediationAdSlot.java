// Stand-in for the ad SDK's IMediationAdSlot (com.bytedance.sdk.openadsdk.mediation.ad).
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface IMediationAdSlot {
}
