// Stand-in for MobPush's notification message: just its title and content.
package com.mob.pushsdk;

public class MobPushNotifyMessage {
    public String title;
    public String content;

    public MobPushNotifyMessage() {
    }

    public MobPushNotifyMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "MobPushNotifyMessage{title=" + title + ", content=" + content + "}";
    }
}
