// Stand-in for EaseIMKit (com.hyphenate.easeui.domain): a chat user's display data.
package com.hyphenate.easeui.domain

class EaseUser() {
    var username: String? = null
    var nickname: String? = null
    var avatar: String? = null

    constructor(username: String) : this() {
        this.username = username
    }

    override fun toString() = "EaseUser(username=$username, nickname=$nickname, avatar=$avatar)"
}
