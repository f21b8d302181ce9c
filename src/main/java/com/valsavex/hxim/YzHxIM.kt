package com.valsavex.hxim

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.hyphenate.easecallkit.EaseCallKit
import com.hyphenate.easecallkit.base.EaseCallKitConfig
import com.hyphenate.easeui.EaseIM
import com.hyphenate.easeui.domain.EaseUser
import com.valsavex.hxim.activity.ChatActivity
import com.valsavex.xianlan.page.ReportActivity

/**
 * The app's IM: EaseIMKit chat screens on the Easemob client, and EaseCallKit voice and video
 * calls. IM user ids are the app's user ids as text.
 */
object YzHxIM {
    /** Nickname and avatar by IM user id: the signed-in user and each peer a chat was opened with. */
    val userInfoMap: MutableMap<String, EaseUser> = HashMap()

    /**
     * Gets the Agora token of a call: (userId, channelName, agoraAppId, callback(token, uid)).
     * Set by [init] for the call kit.
     */
    var tokenProvider: ((String?, String, String, (String, Int) -> Unit) -> Unit)? = null
        private set

    fun init(
        activity: Activity?,
        tokenProvider: (
            userId: String?,
            channelName: String,
            agoraAppId: String,
            callback: (token: String, uid: Int) -> Unit
        ) -> Unit
    ) {
        val context = activity?.applicationContext ?: return
        EaseIM.getInstance().init(context, EMOptions())
        EaseIM.getInstance().setUserProvider { userInfoMap[it] }
        EaseCallKit.getInstance().init(context, EaseCallKitConfig())
        this.tokenProvider = tokenProvider
    }

    /**
     * Signs [hxId] in to the IM, keeping [user] as its display data; a different user still signed
     * in is signed out first. The IM account carries the user id as its password.
     */
    fun login(hxId: String, user: EaseUser, onSuccess: () -> Unit, onError: () -> Unit) {
        userInfoMap[hxId] = user
        val client = EMClient.getInstance()
        if (client.isLoggedInBefore && client.currentUser == hxId) {
            onSuccess.invoke()
            return
        }
        if (client.isLoggedInBefore && client.currentUser != hxId) {
            client.logout(true)
        }
        client.login(hxId, hxId, object : EMCallBack {
            override fun onSuccess() {
                onSuccess.invoke()
            }

            override fun onError(code: Int, error: String?) {
                Log.e("YzHxIM", "login $hxId failed: $code $error")
                onError.invoke()
            }
        })
    }

    fun logout() {
        EMClient.getInstance().logout(true)
        userInfoMap.clear()
    }

    /**
     * Opens the one-to-one chat with [conversationId] (the peer's user id), titled with [user]'s
     * nickname.
     */
    fun startP2PChatActivity(context: Context, conversationId: String, user: EaseUser) {
        userInfoMap[conversationId] = user
        val intent = Intent(context, ChatActivity::class.java)
            .putExtra("conversationId", conversationId)
            .putExtra("nickname", user.nickname)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** The chat's "举报" button: reports the peer. */
    fun onReportCallBack(activity: Activity, conversationId: String) {
        ReportActivity.openPage(conversationId)
    }
}
