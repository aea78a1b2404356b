// Stand-in for MobPush's custom (in-app) message: just its content.
package com.mob.pushsdk;

public class MobPushCustomMessage {
    public String content;

    @Override
    public String toString() {
        return "MobPushCustomMessage{content=" + content + "}";
    }
}
