// Stand-in for the WeChat SDK's response base class: the answer's error code.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;

    public static class ErrCode {
        public static final int ERR_OK = 0;
    }
}
