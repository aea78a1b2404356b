// Stand-in for Qiyu's user info: the user's id and a JSON array of data rows.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
