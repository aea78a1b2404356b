/*
 * Forwards game analytics to the TalkingData SDK through static methods that share one set of
 * static fields. init keeps the context used by event reports; register and login record the user
 * ID and build a profile from a JSON string, and later level, guide and payment reports use that
 * ID. Payments are two-step: onChargeRequest stores one pending order, and success or cancel
 * reports it and clears it. A new request replaces any pending order.
 */
package muse;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tendcloud.tenddata.TalkingDataGender;
import com.tendcloud.tenddata.TalkingDataOrder;
import com.tendcloud.tenddata.TalkingDataProfile;
import com.tendcloud.tenddata.TalkingDataProfileType;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TDGAManager {
    /**
     * Set by init and passed to every event report; events sent before init pass a null context.
     */
    private static Context mContext;
    /**
     * User ID from the latest register or login, used by payment, level and guide reports.
     */
    private static String mUserID;
    /**
     * Non-null after any register or login, which is what onProfileUpdate checks before doing
     * anything.
     */
    private static TalkingDataProfile profile;
    /**
     * The single pending order, null when none is waiting.
     */
    private static TalkingDataOrder order;

    public static void init(Context applicationContext){
        mContext = applicationContext;

        TalkingDataSDK.init(applicationContext,  "YOUR_TALKINGDATA_APP_ID", "taptap", null);
        TalkingDataSDK.setReportUncaughtExceptions(true);
    }

    public static void onRegister(String userID, String dataStr){
        mUserID = userID;

        // A blank profile is made before parsing so registration is still reported when the JSON
        // is missing a key.
        profile = TalkingDataProfile.createProfile();

        try{
            JSONObject jsonObject = new JSONObject(dataStr);

            String nickName = jsonObject.getString("nickName");
            int type = jsonObject.getInt("type");
            int level = jsonObject.getInt("level");
            int age = jsonObject.getInt("age");
            int gender = jsonObject.getInt("gender");

            profile = TalkingDataProfile.createProfile();

            profile.setName(nickName);
            // type and gender are indexes into the enum's values, so 0 picks the first constant;
            // an index outside the range throws ArrayIndexOutOfBoundsException, which this catch
            // does not handle.
            profile.setType(TalkingDataProfileType.values()[type]);
            profile.setAge(age);
            profile.setGender(TalkingDataGender.values()[gender]);
            profile.setProperty1(level);
        }catch (JSONException e){
            Log.d("Error", e.toString() );
        }

        // Registration is followed by a login report, so a new user needs no separate onLogin
        // call.
        TalkingDataSDK.onRegister(userID, profile, null);
        TalkingDataSDK.onLogin(userID, profile);
    }

    public static void onLogin(String userID, String dataStr){
        mUserID = userID;

        // Same parsing as onRegister; the login is reported even when parsing fails, with a blank
        // profile.
        profile = TalkingDataProfile.createProfile();

        try{
            JSONObject jsonObject = new JSONObject(dataStr);

            String nickName = jsonObject.getString("nickName");
            int type = jsonObject.getInt("type");
            int level = jsonObject.getInt("level");
            int age = jsonObject.getInt("age");
            int gender = jsonObject.getInt("gender");

            profile = TalkingDataProfile.createProfile();

            profile.setName(nickName);
            profile.setType(TalkingDataProfileType.values()[type]);
            profile.setAge(age);
            profile.setGender(TalkingDataGender.values()[gender]);
            profile.setProperty1(level);
        }catch (JSONException e){
            Log.d("Error", e.toString() );
        }

        TalkingDataSDK.onLogin(userID, profile);
    }

    public static void onProfileUpdate(String dataStr){
        // Without a prior register or login there is no profile to update, so nothing is sent.
        if ( profile == null )
            return;

        try{
            JSONObject jsonObject = new JSONObject(dataStr);

            String nickName = jsonObject.getString("nickName");
            int type = jsonObject.getInt("type");
            int level = jsonObject.getInt("level");
            int age = jsonObject.getInt("age");
            int gender = jsonObject.getInt("gender");

            // The new profile is made only after all fields parse, so a bad JSON string leaves the
            // previous profile in place and sends no update.
            profile = TalkingDataProfile.createProfile();

            profile.setName(nickName);
            profile.setType(TalkingDataProfileType.values()[type]);
            profile.setAge(age);
            profile.setGender(TalkingDataGender.values()[gender]);
            profile.setProperty1(level);

            TalkingDataSDK.onProfileUpdate( profile );
        }catch (JSONException e){
            Log.d("Error", e.toString() );
        }
    }

    public static void onChargeRequest(String userOrderId, int currencyAmount, String currencyType){
        // Replaces any pending order; success or cancel reports whichever order was requested
        // last.
        order = TalkingDataOrder.createOrder( userOrderId, currencyAmount, currencyType );
    }

    public static void onChargeSuccess(String paymentType){
        // Ignored when no order is pending; clearing the order afterwards means a repeated success
        // call reports nothing.
        if ( order == null )
            return;

        TalkingDataSDK.onOrderPaySucc(order, paymentType, mUserID);
        order = null;
    }

    public static void onChargeCancel(){
        if ( order == null )
            return;

        TalkingDataSDK.onCancelOrder(order);
        order = null;
    }

    public static void onReward(int amount, String reason ) {
    }

    public static void onPurchase(String item, int itemNumber, int priceInVirtualCurrency) {
    }

    public static void onUse(String item, int itemNumber) {
    }

    public static void onEvent(String eventId) {
        // Reports the event with a zero count and no extra data.
        TalkingDataSDK.onEvent( mContext, eventId, 0, null );
    }

    public static void  onEventWithData(String eventId, String dataStr) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Jackson turns the JSON object into a map of parameters; if parsing fails, the
            // exception is swallowed and no event is sent.
            Map eventData = objectMapper.readValue(dataStr, Map.class);
            TalkingDataSDK.onEvent( mContext, eventId, 0, eventData );
        } catch(Exception e){

        }
    }

    public static void onLevelPass(String levelID) {
        TalkingDataSDK.onLevelPass(mUserID, levelID);
    }

    public static void onGuideFinished(String guideID) {
        TalkingDataSDK.onGuideFinished(mUserID, guideID);
    }
}
