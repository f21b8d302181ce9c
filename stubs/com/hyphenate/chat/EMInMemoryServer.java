// Stand-in only (no such class in the Easemob SDK): the IM server of this replacement, one process-wide store
// of every user's conversations keyed by user id. A text sent by A to B lands in A's conversation "B" (read)
// and in B's conversation "A" (unread), and B's message listeners are told if B is the logged-in user.
// Tests may read conversationsOf(user), deliver(from, to, text) a message from another user, and reset().
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EMInMemoryServer {
    private static final Map<String, Map<String, EMConversation>> USERS = new HashMap<>();

    private EMInMemoryServer() {
    }

    /** The conversations of user, newest activity first; empty when user has none. */
    public static synchronized Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> own = USERS.get(user);
        List<EMConversation> sorted = new ArrayList<>(own == null ? Collections.emptyList() : own.values());
        sorted.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
        Map<String, EMConversation> result = new LinkedHashMap<>();
        for (EMConversation conversation : sorted) result.put(conversation.conversationId(), conversation);
        return result;
    }

    /** A text from user "from" to user "to", as if "from" had sent it from another device. */
    public static EMMessage deliver(String from, String to, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.setFrom(from);
        send(message);
        return message;
    }

    /** Forgets every user and message (between tests: the store lives as long as the class loader). */
    public static synchronized void reset() {
        USERS.clear();
    }

    static synchronized EMConversation conversation(String owner, String id, boolean create) {
        Map<String, EMConversation> own = USERS.get(owner);
        if (own == null) {
            if (!create) return null;
            own = new LinkedHashMap<>();
            USERS.put(owner, own);
        }
        EMConversation conversation = own.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id);
            own.put(id, conversation);
        }
        return conversation;
    }

    /** Stores the sender's copy and the receiver's copy, then tells the receiver's listeners. */
    static void send(EMMessage message) {
        if (message.getMsgTime() == 0) message.setMsgTime(System.currentTimeMillis());
        message.setUnread(false);
        EMMessage received = message.receivedCopy();
        synchronized (EMInMemoryServer.class) {
            conversation(message.getFrom(), message.getTo(), true).messages.add(message);
            if (!message.getTo().equals(message.getFrom())) {
                conversation(message.getTo(), message.getFrom(), true).messages.add(received);
            }
        }
        EMClient client = EMClient.getInstance();
        if (message.getTo().equals(client.getCurrentUser()) && !message.getTo().equals(message.getFrom())) {
            List<EMMessage> list = Collections.singletonList(received);
            for (EMMessageListener listener : client.chatManager().listeners()) listener.onMessageReceived(list);
        }
    }

    private static long lastTime(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        return last == null ? Long.MIN_VALUE : last.getMsgTime();
    }
}
