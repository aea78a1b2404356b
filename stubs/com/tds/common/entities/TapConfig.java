// Stand-in for TapTap's SDK config: the app context, client id/secret and region, built by Builder.
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {

    public final Context context;
    public final String clientId;
    public final String clientSecret;
    public final int regionType;

    private TapConfig(Builder b) {
        context = b.context;
        clientId = b.clientId;
        clientSecret = b.clientSecret;
        regionType = b.regionType;
    }

    public static class Builder {
        private Context context;
        private String clientId;
        private String clientSecret;
        private int regionType;

        public Builder withAppContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder withRegionType(int regionType) {
            this.regionType = regionType;
            return this;
        }

        public TapConfig build() {
            return new TapConfig(this);
        }
    }
}
