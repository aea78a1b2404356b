// Stand-in for TalkingData's user profile: holds the fields that reports carry.
package com.tendcloud.tenddata;

public class TalkingDataProfile {
    private String name;
    private TalkingDataProfileType type;
    private int age;
    private TalkingDataGender gender;
    private Object property1;

    private TalkingDataProfile() {
    }

    public static TalkingDataProfile createProfile() {
        return new TalkingDataProfile();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(TalkingDataProfileType type) {
        this.type = type;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(TalkingDataGender gender) {
        this.gender = gender;
    }

    public void setProperty1(Object property1) {
        this.property1 = property1;
    }

    @Override
    public String toString() {
        return "TalkingDataProfile{name=" + name + ", type=" + type + ", age=" + age
                + ", gender=" + gender + ", property1=" + property1 + "}";
    }
}
