/* Stand-in for the Hyphenate chat SDK's chat config: only the SDK version the splash screen shows. */
package com.hyphenate.chat;

public class EMChatConfig {
    public String getVersion() {
        return "3.3.0-local";
    }
}
