/* Stand-in for the Hyphenate chat SDK's EMMessage: a text message with string attributes, its
 * sender, receiver, chat type, direction and time. A group message is kept once for all members,
 * so its direction is the signed-in reader's: sent when the reader wrote it, else received. */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class EMMessage {
    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat }

    private final Map<String, String> attributes = new HashMap<String, String>();
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private Direct direct = Direct.SEND;
    private EMTextMessageBody body;
    private long msgTime;

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.body = new EMTextMessageBody(content);
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    /** The message as its receiver holds it. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage();
        copy.attributes.putAll(attributes);
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.direct = Direct.RECEIVE;
        copy.body = body;
        copy.msgTime = msgTime;
        return copy;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        if (chatType == ChatType.GroupChat) {
            return Objects.equals(from, EMClient.getInstance().getCurrentUser()) ? Direct.SEND : Direct.RECEIVE;
        }
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }
}
