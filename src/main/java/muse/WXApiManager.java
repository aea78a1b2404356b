/*
 * Wraps the WeChat OpenSDK for a LayaAir game. One shared instance holds the IWXAPI handle created
 * by registerApp, and sends login, mini-program share, image share and payment requests through
 * it. registerApp must run before any method that uses iwxapi, because the field stays null until
 * then. Login stores a random session value as the request state. handleLoginResponse checks the
 * returned state against it before passing the auth code to JavaScript under "nativeLogin", and
 * handlePayResponse reports the pay result under "wechatPay".
 */
package muse;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

import tech.gusavila92.apache.commons.codec.digest.DigestUtils;

public class WXApiManager {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static WXApiManager instance;

    private IWXAPI iwxapi;

    /**
     * Synchronized so that concurrent first calls cannot create two instances and split the
     * session and iwxapi state between them.
     */
    public static synchronized WXApiManager getInstance() {
        if (instance == null)
            instance = new WXApiManager();
        return instance;
    }

    public void registerApp(Activity context) {
        iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        iwxapi.registerApp(APP_ID);
    }

    public boolean isWXAppInstalled(){
        return iwxapi.isWXAppInstalled();
    }

    public void login()
    {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The chained assignment stores the same random key in session, which handleLoginResponse
        // later compares with the state WeChat echoes back.
        req.state = session=randomKey();
        iwxapi.sendReq(req);
    }

    public void sendMiniProgramWebpageUrl(String webpageUrl, String userName, String path, String title,
            String description, byte[] thumbData, boolean withShareTicket, int programType, int scene) {
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl = webpageUrl;
        object.userName = userName;
        object.path = path;
        object.withShareTicket=withShareTicket;
        object.miniprogramType=programType;
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.description = description;
        message.thumbData= thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = message;
        req.scene = scene;
        iwxapi.sendReq(req);
    }

    public void sendNormalUrl(String title, String description, Bitmap bitmap, byte[] maindata, int type) {
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        message.thumbData = maindata;
        message.title = title;
        message.description = description;
        // The caller's bitmap is recycled here, so the caller must not draw or reuse it after this
        // call returns.
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = message;
        req.scene = type;
        iwxapi.sendReq(req);
    }

    /**
     * Holds the state of the most recent login request and is reset to an empty string after each
     * login response.
     */
    private String session;

    public void handleLoginResponse(int errorCode,SendAuth.Resp login) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("errCode",errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The data field is added only on success with a matching state, and it holds the code as
        // a JSON string rather than a nested object. Otherwise JavaScript receives errCode alone.
        if (errorCode == BaseResp.ErrCode.ERR_OK&&login.state!=null&&login.state.equals(session)) {
            try {
                JSONObject data= new JSONObject();
                data.put("code",login.code);
                jsonObject.put("data",data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ExportJavaFunction.CallBackToJS(Utils.class,"nativeLogin",jsonObject);
        // The session is cleared after the callback so that a later response is not matched
        // against this request's state.
        session="";
    }


    public void doPay(String prepayID, String noncestr, String timestamp, String sign) {

        PayReq req = new PayReq();

        req.appId           = APP_ID  ;
        req.partnerId       = "YOUR_WECHAT_PARTNER_ID"  ;
        req.prepayId        = prepayID;
        req.packageValue    = "Sign=WXPay";
        req.nonceStr        = noncestr;
        req.timeStamp       = timestamp;
        req.sign            = sign;

        iwxapi.sendReq(req);
    }

    public void handlePayResponse(int errorCode) {

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("errCode",errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ExportJavaFunction.CallBackToJS(Utils.class,"wechatPay",jsonObject);
    }

    public IWXAPI getAPI() {
        return iwxapi;
    }

    private String randomKey()
    {
        // The key is the 32-character hex MD5 of a random UUID followed by the current millisecond
        // time.
        return DigestUtils.md5Hex(String.format("%s%d",UUID.randomUUID().toString(),System.currentTimeMillis()));
    }

    /**
     * build transaction by type
     *
     * @param type transaction prefix, e.g. img or miniProgram
     * @return transaction
     */
    private String buildTransaction(final String type) {
        // For example, "img" gives "img" followed by the millisecond clock, and a null type gives
        // the digits alone. Two calls in the same millisecond with the same type produce the same
        // value.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
