/*
 * Connects TapTap login to the script layer through a singleton. init configures the SDK and
 * registers one listener that routes success, failure and cancel into handleLoginResponse. login
 * reuses a stored token or starts the login flow, and logout acts only when a token exists. Every
 * result reaches the script layer as a "nativeLogin" callback.
 */
package muse;

import android.app.Activity;

import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TapLoginResultListener;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tds.common.entities.AccessToken;
import com.tds.common.entities.TapConfig;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapApiManager {

    private static TapTapApiManager instance;
    private boolean mInited = false;

    public static synchronized TapTapApiManager getInstance() {
        if (null == instance) {
            instance = new TapTapApiManager();
        }
        return instance;
    }

    public void init( Activity activity ){
        // Must run before login or logout, which both return without doing anything until the SDK
        // reports it is initialized.
        TapBootstrap.init(
                activity,
                new TapConfig.Builder()
                        .withAppContext(activity.getApplicationContext())
                        .withClientId("YOUR_TAPTAP_CLIENT_ID")
                        .withClientSecret("YOUR_TAPTAP_CLIENT_SECRET")
                        .withRegionType(1)
                        .build());
        TapBootstrap.registerLoginResultListener(new TapLoginResultListener() {
            @Override
            public void loginSuccess(AccessToken accessToken) {
                handleLoginResponse( accessToken, null );
            }

            @Override
            public void loginFail(TapError tapError) {
                handleLoginResponse( null, tapError );
            }

            @Override
            public void loginCancel() {
                handleLoginResponse( null, null );
            }
        });
    }

    public void login( Activity activity ) {
        if ( !TapBootstrap.isInitialized() )
            return;

        AccessToken accessToken = TapBootstrap.getCurrentToken();

        // With no stored token, the login flow starts and the listener reports the result; an
        // existing token is reported straight away as a success.
        if ( accessToken == null )
            TapBootstrap.login( activity, 0,"public_profile" );
        else
            handleLoginResponse( accessToken, null );
    }

    public void logout(){
        if ( !TapBootstrap.isInitialized() )
            return;

        if (TapBootstrap.getCurrentToken() != null) {
            TapBootstrap.logout();
        }
    }


    /**
     * Success adds "data" and failure adds "errCode"; a cancel sends an empty object, so the
     * script layer tells cancel apart by the absence of both keys.
     */
    public void handleLoginResponse(AccessToken result, TapError tapError){
        JSONObject jsonObject = new JSONObject();
        try{
            if ( result != null )
                jsonObject.put( "data", result.toJSON() );

            if ( tapError != null )
                jsonObject.put( "errCode", tapError.code);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        // The callback target is Utils.class rather than this manager.
        ExportJavaFunction.CallBackToJS( Utils.class, "nativeLogin", jsonObject );
    }
}
