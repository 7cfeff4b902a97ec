/* Stand-in for the Hyphenate chat SDK's chat manager: conversations and their messages are kept in
 * memory on this device (nothing reaches a chat server, so nothing arrives from others). */
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

    /** The conversation with a user or group id; created empty on first use. */
    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Stores the message in the conversation named by its receiver. */
    public void sendMessage(EMMessage message) {
        getConversation(message.getTo()).insertMessage(message);
    }

    /** Conversations are already in memory: nothing to load. */
    public void loadAllConversations() {
    }

    synchronized void clear() {
        conversations.clear();
    }
}
