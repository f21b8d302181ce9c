// Stand-in for the Easemob IM SDK (com.hyphenate.chat): the logged-in user's view of EMInMemoryServer.
// Calls complete at once on the calling thread (the SDK completes them on its own threads).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The logged-in user's conversations, newest first (empty when nobody is logged in). */
    public Map<String, EMConversation> getAllConversations() {
        String me = client.getCurrentUser();
        return me == null ? Collections.emptyMap() : EMInMemoryServer.conversationsOf(me);
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        String me = client.getCurrentUser();
        if (me == null || id == null || id.isEmpty()) return null;
        return EMInMemoryServer.conversation(me, id, createIfNotExists);
    }

    /** Sends message as the logged-in user; its status callback hears the result. */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        String me = client.getCurrentUser();
        if (me == null) {
            if (callback != null) callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (message.getTo() == null || message.getTo().isEmpty()) {
            if (callback != null) callback.onError(EMError.MESSAGE_INVALID, "no receiver");
            return;
        }
        message.setFrom(me);
        EMInMemoryServer.send(message);
        if (callback != null) callback.onSuccess();
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    List<EMMessageListener> listeners() {
        return new ArrayList<>(listeners);
    }
}
