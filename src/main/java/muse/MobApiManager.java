/*
 * Sets up MobPush behaviour and records privacy consent with MobSDK. initEnv hides notifications
 * while the app is in the foreground and registers a receiver. That receiver's callbacks only
 * print messages and tag or alias results to standard output. submitPolicyGrantResult always
 * submits consent as granted.
 */
package muse;

import android.content.Context;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

public class MobApiManager {

    private static MobApiManager instance = null;

    public static synchronized MobApiManager getInstance(){
        if (instance == null) {
            instance = new MobApiManager();
        }
        return instance;
    }

    /**
     * Public field that nothing in this class reads or writes.
     */
    public String schemeUrl;

    public void initEnv(){
        // 前台时隐藏通知
        MobPush.setAppForegroundHiddenNotification(true);
        // 推送切换状态接收对象
        addPushReceiver();
    }

    public void submitPolicyGrantResult(){
        // 提交同意隐私协议事件
        MobSDK.submitPolicyGrantResult(true);
    }

    private void addPushReceiver() {
        // Every callback only logs; no push event is forwarded to the script side.
        MobPush.addPushReceiver(new MobPushReceiver() {
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage customMessage) {
                System.out.println("onCustomMessageReceive:" + customMessage.toString());
            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                System.out.println("MobPush onNotifyMessageReceive:" + mobPushNotifyMessage.toString());
            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage notifyMessage) {
                System.out.println("MobPush onNotifyMessageOpenedReceive:" + notifyMessage.toString());
            }

            @Override
            public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
                // The operation and errorCode values are printed raw, without interpretation.
                System.out.println("onTagsCallback:  " + operation + "  " + errorCode);
            }

            @Override
            public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
                System.out.println("onAliasCallback:" + alias + "  " + operation + "  " + errorCode);
            }
        });
    }

}
