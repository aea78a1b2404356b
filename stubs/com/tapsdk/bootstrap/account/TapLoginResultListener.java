// Stand-in for TapTap's login result listener: the three outcomes of TapBootstrap.login.
package com.tapsdk.bootstrap.account;

import com.tapsdk.bootstrap.exceptions.TapError;
import com.tds.common.entities.AccessToken;

public interface TapLoginResultListener {

    void loginSuccess(AccessToken accessToken);

    void loginFail(TapError tapError);

    void loginCancel();
}
