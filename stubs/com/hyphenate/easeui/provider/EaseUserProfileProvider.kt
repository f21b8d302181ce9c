// Stand-in for EaseIMKit (com.hyphenate.easeui.provider): where the kit looks up a user's nickname and avatar.
package com.hyphenate.easeui.provider

import com.hyphenate.easeui.domain.EaseUser

fun interface EaseUserProfileProvider {
    fun getUser(username: String?): EaseUser?
}
