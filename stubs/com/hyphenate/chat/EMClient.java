// Stand-in for the Easemob IM SDK (com.hyphenate.chat): the client of the in-memory IM server
// (EMInMemoryServer). One user is logged in at a time; any non-empty user name and password are accepted.
// Callbacks run at once on the calling thread.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private Context context;
    private EMOptions options;
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.context = context;
        this.options = options == null ? new EMOptions() : options;
    }

    public boolean isSdkInited() {
        return context != null;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.trim().isEmpty()) {
            if (callback != null) callback.onError(EMError.INVALID_USER_NAME, "username is empty");
        } else if (password == null || password.isEmpty()) {
            if (callback != null) callback.onError(EMError.INVALID_PASSWORD, "password is empty");
        } else if (currentUser != null && !currentUser.equals(username)) {
            if (callback != null) callback.onError(EMError.USER_ALREADY_LOGIN, "already logged in as " + currentUser);
        } else {
            currentUser = username;
            if (callback != null) callback.onSuccess();
        }
    }

    public int logout(boolean unbindToken) {
        // Only clears the user and always returns 0, ignoring unbindToken, which the SDK uses to
        // unbind the device's push token before logging out.
        currentUser = null;
        return 0;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
