// Stand-in for UMeng push (com.umeng.message): there is no UMeng cloud or vendor channel here. Keeps the
// handlers, service class and aliases the app sets; register answers at once with a made-up device token.
// Tests hand a push over with deliver(msg) (and a notification click with click(msg)), as the SDK would.
package com.umeng.message

import android.content.Context
import android.content.Intent
import com.umeng.message.api.UPushAliasCallback
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage

class PushAgent private constructor(private val context: Context) {
    var notificationOnForeground = true
    var displayNotificationNumber = 1
    var messageHandler: UmengMessageHandler? = UmengMessageHandler()
    var notificationClickHandler: UmengNotificationClickHandler? = UmengNotificationClickHandler()
    var pushIntentServiceClass: Class<out UmengMessageService>? = null
    var deviceToken: String? = null
        private set

    /** Aliases by alias type. */
    val aliases: MutableMap<String, MutableSet<String>> = LinkedHashMap()
    private var resourcePackageName: String? = null

    fun setResourcePackageName(packageName: String?) {
        resourcePackageName = packageName
    }

    fun getResourcePackageName(): String = resourcePackageName ?: context.packageName

    fun register(callback: UPushRegisterCallback?) {
        val token = deviceToken ?: ("stub" + context.packageName.hashCode().toUInt().toString(16)).padEnd(44, '0')
        deviceToken = token
        callback?.onSuccess(token)
    }

    /** Makes alias the only alias of its type. */
    fun setAlias(alias: String?, type: String?, callback: UPushAliasCallback?) {
        if (!checkAlias(alias, type, callback)) return
        aliases[type!!] = linkedSetOf(alias!!)
        callback?.onMessage(true, "")
    }

    fun deleteAlias(alias: String?, type: String?, callback: UPushAliasCallback?) {
        if (!checkAlias(alias, type, callback)) return
        aliases[type]?.remove(alias)
        if (aliases[type]?.isEmpty() == true) aliases.remove(type)
        callback?.onMessage(true, "")
    }

    private fun checkAlias(alias: String?, type: String?, callback: UPushAliasCallback?): Boolean {
        if (alias.isNullOrEmpty() || type.isNullOrEmpty()) {
            callback?.onMessage(false, "alias or type is empty")
            return false
        }
        return true
    }

    /**
     * A push arrives. With a pushIntentServiceClass the SDK starts that service with the message JSON in the
     * extra "body" (under Robolectric: read it from the next started service and run the service); without one
     * the message goes to messageHandler.
     */
    fun deliver(msg: UMessage) {
        val service = pushIntentServiceClass
        if (service != null) {
            context.startService(Intent(context, service).putExtra("body", msg.raw.toString()))
        } else {
            messageHandler?.handleMessage(context, msg)
        }
    }

    /** The user taps the notification of msg: notificationClickHandler acts on its after_open. */
    fun click(msg: UMessage) {
        notificationClickHandler?.handleMessage(context, msg)
    }

    companion object {
        private var instance: PushAgent? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PushAgent =
            instance ?: PushAgent(context.applicationContext ?: context).also { instance = it }

        /** Forgets the agent and its settings (between tests). */
        @JvmStatic
        @Synchronized
        fun resetAll() {
            instance = null
        }
    }
}
