// Stand-in for TapTap's TapBootstrap sign-in: keeps the config and listener, signs in with a fresh token.
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tapsdk.bootstrap.account.TapLoginResultListener;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tds.common.entities.AccessToken;
import com.tds.common.entities.TapConfig;

import java.util.UUID;

public class TapBootstrap {

    private static TapConfig config;
    private static TapLoginResultListener listener;
    private static AccessToken currentToken;

    public static synchronized void init(Activity activity, TapConfig tapConfig) {
        config = tapConfig;
    }

    public static synchronized void registerLoginResultListener(TapLoginResultListener l) {
        listener = l;
    }

    public static synchronized boolean isInitialized() {
        return config != null;
    }

    public static synchronized AccessToken getCurrentToken() {
        return currentToken;
    }

    public static void login(Activity activity, int loginType, String... permissions) {
        TapLoginResultListener l;
        AccessToken token = null;
        synchronized (TapBootstrap.class) {
            l = listener;
            if (config != null) {
                String value = UUID.randomUUID().toString().replace("-", "");
                currentToken = new AccessToken(value, config.clientId, String.join(",", permissions));
                token = currentToken;
            }
        }
        // The result comes at once on the calling thread, with a locally made token. TapTap's
        // login instead opens its authorization page and reports the result later.
        if (l == null) {
            return;
        }
        if (token == null) {
            l.loginFail(new TapError(-1, "TapBootstrap.init has not run"));
        } else {
            l.loginSuccess(token);
        }
    }

    public static synchronized void logout() {
        currentToken = null;
    }
}
