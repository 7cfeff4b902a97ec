/* Stand-in for ShareSDK OnekeyShare's dialog themes (the stand-in draws one plain dialog). */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
