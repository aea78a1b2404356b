// Stand-in for TapTap's access token: the token, client id and scope, as JSON through toJSON.
package com.tds.common.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {

    public final String accessToken;
    public final String clientId;
    public final String scope;

    public AccessToken(String accessToken, String clientId, String scope) {
        this.accessToken = accessToken;
        this.clientId = clientId;
        this.scope = scope;
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", accessToken);
            json.put("client_id", clientId);
            json.put("scope", scope);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
