// Stand-in for TalkingData's account kinds; callers pick one by ordinal.
package com.tendcloud.tenddata;

public enum TalkingDataProfileType {
    ANONYMOUS,
    REGISTERED,
    PHONE,
    WECHAT,
    QQ,
    WEIBO,
    APPLE,
    TAPTAP
}
