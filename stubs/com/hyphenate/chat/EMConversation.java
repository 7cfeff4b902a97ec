/* Stand-in for the Hyphenate chat SDK's EMConversation: the messages of one chat, in memory. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    /** A copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized void insertMessage(EMMessage message) {
        messages.add(message);
    }
}
