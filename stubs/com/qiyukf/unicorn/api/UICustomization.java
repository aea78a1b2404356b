// Stand-in for Qiyu's UI customisation: only the user's (right-hand) avatar.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public String rightAvatar;
}
