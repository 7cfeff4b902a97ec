/* Stand-in for the Hyphenate chat SDK's EMOptions: holds the options the app sets. Invitations
 * never arrive here (no chat server), so only auto-login is read (by EMClient.init). */
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean autoLogin = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }
}
