// Stand-in for UMeng push (com.umeng.message): the app's own push service base. PushAgent.deliver starts the
// service class set as pushIntentServiceClass with the message JSON in the extra "body"; each start calls
// onMessage on the main thread.
package com.umeng.message

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

abstract class UmengMessageService : Service() {
    abstract fun onMessage(context: Context?, intent: Intent?)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onMessage(this, intent)
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
