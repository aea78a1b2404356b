// Stand-in for MobPush's result callback: one method that receives the answer.
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
