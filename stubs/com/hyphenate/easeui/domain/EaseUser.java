/* Stand-in for EaseUI 3.x's EaseUser: a chat user, made from its name (the app's RobotUser extends it). */
package com.hyphenate.easeui.domain;

public class EaseUser {
    public EaseUser(String username) {
    }
}
