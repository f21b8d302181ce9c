// Stand-in for the Easemob IM SDK (com.hyphenate.chat): one user's conversation with another user, held in
// memory by EMInMemoryServer (conversation id = the other user's id).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    public enum EMSearchDirection { UP, DOWN }

    private final String id;
    final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    public EMMessage getLastMessage() {
        synchronized (EMInMemoryServer.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public List<EMMessage> getAllMessages() {
        synchronized (EMInMemoryServer.class) {
            return new ArrayList<>(messages);
        }
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : getAllMessages()) {
            if (message.isUnread()) count++;
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : getAllMessages()) message.setUnread(false);
    }

    /**
     * Text messages containing keywords (ignoring ASCII case, as SQLite's LIKE), sent by "from" when it is not
     * null, at or before timeStamp (UP) or at or after it (DOWN); at most maxCount, oldest first.
     */
    public List<EMMessage> searchMsgFromDB(String keywords, long timeStamp, int maxCount, String from,
                                           EMSearchDirection direction) {
        String needle = keywords == null ? "" : keywords.toLowerCase(Locale.ROOT);
        List<EMMessage> found = new ArrayList<>();
        for (EMMessage message : getAllMessages()) {
            boolean inRange = direction == EMSearchDirection.DOWN
                    ? message.getMsgTime() >= timeStamp : message.getMsgTime() <= timeStamp;
            if (!inRange || (from != null && !from.equals(message.getFrom()))) continue;
            if (!needle.isEmpty()) {
                if (!(message.getBody() instanceof EMTextMessageBody)) continue;
                String text = ((EMTextMessageBody) message.getBody()).getMessage();
                if (text == null || !text.toLowerCase(Locale.ROOT).contains(needle)) continue;
            }
            found.add(message);
        }
        if (maxCount >= 0 && found.size() > maxCount) {
            found = direction == EMSearchDirection.DOWN
                    ? new ArrayList<>(found.subList(0, maxCount))
                    : new ArrayList<>(found.subList(found.size() - maxCount, found.size()));
        }
        return found;
    }
}
