/* Stand-in for the Hyphenate chat SDK's group manager. Groups live on the app's own server; the
 * chat server that would hold their Hyphenate copies can't be reached, so loading has nothing to load. */
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
