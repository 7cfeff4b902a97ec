/* Stand-in for the Hyphenate chat SDK's chat manager. No chat server can be reached, so messages are
 * delivered on this device, in memory: each user's conversations are kept under that user, and a
 * one-to-one message is also stored, as received, in the receiver's conversation with the sender.
 * A group has one conversation, shared by the members who open it here; each member reads their own
 * messages in it as sent and the others' as received. */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> users = new HashMap<String, Map<String, EMConversation>>();
    private final Map<String, EMConversation> groups = new HashMap<String, EMConversation>();

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> conversations = users.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            users.put(user, conversations);
        }
        return conversations;
    }

    /** The user's conversation with a user or group id; created empty on first use. */
    private EMConversation conversation(String user, String id) {
        Map<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = groups.containsKey(id) ? groups.get(id) : conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
        }
        conversations.put(id, conversation);
        return conversation;
    }

    /** The signed-in user's conversation with a user or group id; created empty on first use. */
    public synchronized EMConversation getConversation(String id) {
        return conversation(EMClient.getInstance().getCurrentUser(), id);
    }

    /** The signed-in user's conversations, by id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversationsOf(EMClient.getInstance().getCurrentUser()));
    }

    /** Stores the message in the sender's conversation and delivers it: a group message to the group's
     * shared conversation, a one-to-one message to the receiver's conversation with the sender. */
    public synchronized void sendMessage(EMMessage message) {
        EMConversation conversation = conversation(message.getFrom(), message.getTo());
        conversation.insertMessage(message);
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            groups.put(message.getTo(), conversation);
        } else {
            conversation(message.getTo(), message.getFrom()).insertMessage(message.receivedCopy());
        }
    }

    /** Removes the signed-in user's conversation with that id. */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversationsOf(EMClient.getInstance().getCurrentUser()).remove(id) != null;
    }

    /** Conversations are already in memory: nothing to load. */
    public void loadAllConversations() {
    }
}
