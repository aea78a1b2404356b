// Stand-in for TalkingData's gender values; callers pick one by ordinal.
package com.tendcloud.tenddata;

public enum TalkingDataGender {
    UNKNOWN,
    MALE,
    FEMALE
}
