package com.valsavex.xianlan.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valsavex.auth.YzWechatAuth

/** The entry activity the WeChat OpenSDK sends WeChat's answers to; they go on to [YzWechatAuth]. */
class WXEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        YzWechatAuth.handleIntent(intent)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        YzWechatAuth.handleIntent(intent)
        finish()
    }
}
