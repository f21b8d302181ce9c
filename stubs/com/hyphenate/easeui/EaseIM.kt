// Stand-in for EaseIMKit (com.hyphenate.easeui): the kit's entry point; init starts the in-memory EMClient.
package com.hyphenate.easeui

import android.content.Context
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.hyphenate.easeui.provider.EaseUserProfileProvider

/**
 * Unlike EaseIMKit, which returns early once inited, this stub runs EMClient init on each call and
 * always returns true.
 */
class EaseIM private constructor() {
    var isInited = false
        private set
    var userProvider: EaseUserProfileProvider? = null
        private set

    fun init(context: Context, options: EMOptions?): Boolean {
        EMClient.getInstance().init(context, options)
        isInited = true
        return true
    }

    fun setUserProvider(provider: EaseUserProfileProvider?): EaseIM {
        userProvider = provider
        return this
    }

    companion object {
        private val instance = EaseIM()

        @JvmStatic
        fun getInstance(): EaseIM = instance
    }
}
