// Stand-in for MobPush's notification message: just its title and content.
package com.mob.pushsdk;

public class MobPushNotifyMessage {
    public String title;
    public String content;

    @Override
    public String toString() {
        return "MobPushNotifyMessage{title=" + title + ", content=" + content + "}";
    }
}
