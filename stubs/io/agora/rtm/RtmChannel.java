// Stand-in for Agora RTM 1.x (io.agora.rtm): a channel handle of one client. join/leave update the shared
// registry in RtmClient and tell the other members (onMemberJoined/onMemberLeft, onMemberCountUpdated to all);
// sendMessage hands a copy to every other member's onMessageReceived.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

/**
 * All membership lives in RtmClient's registry inside this process, and every callback, including
 * onSuccess, onFailure and each member notification, runs at once on the calling thread before the
 * method returns. The RTM SDK instead reaches other users through Agora's servers and reports
 * results later on its own thread.
 */
public class RtmChannel {
    private final RtmClient client;
    private final String id;
    private final RtmChannelListener listener;
    private String userId;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    String getUserId() {
        return userId;
    }

    boolean isJoined() {
        return userId != null;
    }

    public void join(ResultCallback<Void> callback) {
        String me = client.getUserId();
        if (me == null) {
            fail(callback, 102 /* JOIN_CHANNEL_ERR_USER_NOT_LOGGED_IN */, "not logged in");
            return;
        }
        if (userId != null) {
            fail(callback, 6 /* JOIN_CHANNEL_ERR_ALREADY_JOINED */, "already joined");
            return;
        }
        List<RtmChannel> others;
        int count;
        synchronized (RtmClient.CHANNELS) {
            List<RtmChannel> joined = RtmClient.CHANNELS.get(id);
            if (joined == null) {
                joined = new ArrayList<>();
                RtmClient.CHANNELS.put(id, joined);
            }
            others = new ArrayList<>(joined);
            userId = me;
            joined.add(this);
            count = joined.size();
        }
        if (callback != null) callback.onSuccess(null);
        RtmChannelMember member = new RtmChannelMember(me, id);
        for (RtmChannel other : others) {
            if (other.listener != null) other.listener.onMemberJoined(member);
        }
        notifyCount(others, count);
        if (listener != null) listener.onMemberCountUpdated(count);
    }

    public void leave(ResultCallback<Void> callback) {
        if (userId == null) {
            fail(callback, 3 /* LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL */, "not in channel");
            return;
        }
        RtmChannelMember member = new RtmChannelMember(userId, id);
        List<RtmChannel> others;
        synchronized (RtmClient.CHANNELS) {
            List<RtmChannel> joined = RtmClient.CHANNELS.get(id);
            if (joined != null) {
                joined.remove(this);
                if (joined.isEmpty()) RtmClient.CHANNELS.remove(id);
            }
            others = joined == null ? new ArrayList<>() : new ArrayList<>(joined);
            userId = null;
        }
        if (callback != null) callback.onSuccess(null);
        for (RtmChannel other : others) {
            if (other.listener != null) other.listener.onMemberLeft(member);
        }
        notifyCount(others, others.size());
    }

    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        if (userId == null) {
            fail(callback, 1 /* CHANNEL_MESSAGE_ERR_FAILURE */, "not in channel");
            return;
        }
        if (message == null || message.getText() == null) {
            fail(callback, 4 /* CHANNEL_MESSAGE_ERR_INVALID_MESSAGE */, "no message");
            return;
        }
        List<RtmChannel> others = othersInChannel();
        if (callback != null) callback.onSuccess(null);
        RtmChannelMember from = new RtmChannelMember(userId, id);
        for (RtmChannel other : others) {
            if (other.listener != null) other.listener.onMessageReceived(message.received(), from);
        }
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        if (userId == null) {
            fail(callback, 5 /* GET_MEMBERS_ERR_NOT_IN_CHANNEL */, "not in channel");
            return;
        }
        List<RtmChannelMember> members = new ArrayList<>();
        for (String member : RtmClient.channelMembers(id)) members.add(new RtmChannelMember(member, id));
        callback.onSuccess(members);
    }

    private List<RtmChannel> othersInChannel() {
        List<RtmChannel> others = new ArrayList<>();
        synchronized (RtmClient.CHANNELS) {
            List<RtmChannel> joined = RtmClient.CHANNELS.get(id);
            if (joined != null) {
                for (RtmChannel channel : joined) {
                    if (channel != this) others.add(channel);
                }
            }
        }
        return others;
    }

    private static void notifyCount(List<RtmChannel> channels, int count) {
        for (RtmChannel channel : channels) {
            if (channel.listener != null) channel.listener.onMemberCountUpdated(count);
        }
    }

    private static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) callback.onFailure(new ErrorInfo(code, description));
    }
}
