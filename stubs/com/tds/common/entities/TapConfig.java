// Stand-in for TapTap's SDK config: keeps the client id that the sign-in stand-in puts in its tokens.
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {

    public final String clientId;

    private TapConfig(String clientId) {
        this.clientId = clientId;
    }

    // Only the client id is read (for the tokens); the other settings are accepted and have no effect.
    public static class Builder {
        private String clientId;

        public Builder withAppContext(Context context) {
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withClientSecret(String clientSecret) {
            return this;
        }

        public Builder withRegionType(int regionType) {
            return this;
        }

        public TapConfig build() {
            return new TapConfig(clientId);
        }
    }
}
