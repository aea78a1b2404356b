// Stand-in for Pangle's ad load type: marks a request as a load.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
