// Stand-in for the NIM status-bar notification config: no settings are used.
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
