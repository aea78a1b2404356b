/*
 * Runs an Alipay payment off the calling thread and passes its result status to the script side.
 * init stores the Activity. payV2 runs the SDK's blocking pay call on a new thread and posts the
 * result map through a Handler. The handler turns the status into an integer errCode and sends it
 * to the "aliPay" callback on Utils. init must run before payV2, because the pay thread casts the
 * stored context to Activity.
 */
package muse;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayManager {

    private static AliPayManager instance = null;

    public static synchronized AliPayManager getInstance(){
        if (instance == null) {
            instance = new AliPayManager();
        }
        return instance;
    }

    private Context mContext;

    /**
     * Message tag that the handler's switch matches; any other what value is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    public void init(Activity context){

        mContext = context;

    }

    public void payV2(String orderInfo){

        // 必须异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                // This call blocks until the payment flow returns, which is why it runs on its own
                // thread and not the UI thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * The Handler is built with no Looper argument, so it binds to the looper of the thread that
     * creates the manager, and results are handled there instead of on the pay thread.
     */
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    JSONObject json = new JSONObject();
                    try {
                        // The status string is sent as a number, so "9000" becomes 9000 in the
                        // errCode field.
                        json.put("errCode", Integer.parseInt(resultStatus));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ExportJavaFunction.CallBackToJS(Utils.class, "aliPay", json);
                    break;
                }
                default:
                    break;
            }
        };
    };

}
