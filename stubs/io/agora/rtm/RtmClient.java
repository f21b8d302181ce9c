// Stand-in for Agora RTM 1.x (io.agora.rtm): a small working replacement of the RTM cloud inside one process.
// Every client created here shares one channel registry (CHANNELS), so clients of different users in the same
// JVM (the app's RtmUtils.rtmClient and any a test creates) see each other's joins, leaves, messages and counts.
// Callbacks run at once on the calling thread (the SDK runs them later on its own thread).
package io.agora.rtm;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {
    /** The "cloud": channel id -> the joined channel objects, in join order. */
    static final Map<String, List<RtmChannel>> CHANNELS = new LinkedHashMap<>();

    private final RtmClientListener listener;
    private final List<RtmChannel> channels = new ArrayList<>();
    private String userId;
    private boolean released;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener)
            throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        return new RtmClient(listener);
    }

    /** Logs in as userId; any non-empty token is accepted. */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        ErrorInfo error = null;
        if (released) {
            error = new ErrorInfo(101 /* LOGIN_ERR_NOT_INITIALIZED */, "client released");
        } else if (token == null || token.isEmpty()) {
            error = new ErrorInfo(5 /* LOGIN_ERR_INVALID_TOKEN */, "token is empty");
        } else if (userId == null || userId.trim().isEmpty()) {
            error = new ErrorInfo(3 /* LOGIN_ERR_INVALID_ARGUMENT */, "userId is empty");
        } else if (this.userId != null) {
            error = new ErrorInfo(8 /* LOGIN_ERR_ALREADY_LOGIN */, "already logged in");
        }
        if (error != null) {
            if (callback != null) callback.onFailure(error);
            return;
        }
        this.userId = userId;
        if (listener != null) {
            listener.onConnectionStateChanged(3 /* CONNECTED */,
                    2 /* LOGIN_SUCCESS */);
        }
        if (callback != null) callback.onSuccess(null);
    }

    /** Leaves every channel this client joined, then logs out. */
    public void logout(ResultCallback<Void> callback) {
        for (RtmChannel channel : new ArrayList<>(channels)) {
            if (channel.isJoined()) channel.leave(null);
        }
        boolean wasLoggedIn = userId != null;
        userId = null;
        if (wasLoggedIn && listener != null) {
            listener.onConnectionStateChanged(1 /* DISCONNECTED */,
                    6 /* LOGOUT */);
        }
        if (callback != null) callback.onSuccess(null);
    }

    /** Logs out and makes this client unusable, as the SDK's release does. */
    public void release() {
        if (userId != null) logout(null);
        released = true;
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (released || channelId == null || channelId.isEmpty()) return null;
        RtmChannel channel = new RtmChannel(this, channelId, channelListener);
        channels.add(channel);
        return channel;
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    /** Answers with the number of users in each channel (0 for a channel nobody is in). */
    public void getChannelMemberCount(List<String> channelIds,
                                      ResultCallback<List<RtmChannelMemberCount>> callback) {
        if (userId == null) {
            callback.onFailure(new ErrorInfo(
                    102 /* NOT_LOGGED_IN */,
                    "not logged in"));
            return;
        }
        if (channelIds == null) {
            callback.onFailure(new ErrorInfo(
                    3 /* INVALID_ARGUMENT */,
                    "channelIds is null"));
            return;
        }
        List<RtmChannelMemberCount> counts = new ArrayList<>();
        for (String id : channelIds) {
            counts.add(new RtmChannelMemberCount(id, channelMembers(id).size()));
        }
        callback.onSuccess(counts);
    }

    /** The logged-in user id, or null. */
    public String getUserId() {
        return userId;
    }

    // ---- stand-in only: for tests ----

    /** The user ids in channel channelId, in join order. */
    public static List<String> channelMembers(String channelId) {
        List<String> ids = new ArrayList<>();
        synchronized (CHANNELS) {
            List<RtmChannel> joined = CHANNELS.get(channelId);
            if (joined != null) {
                for (RtmChannel channel : joined) ids.add(channel.getUserId());
            }
        }
        return ids;
    }

    /** Empties the registry (between tests: it lives as long as the class loader). */
    public static void resetAll() {
        synchronized (CHANNELS) {
            CHANNELS.clear();
        }
    }
}
