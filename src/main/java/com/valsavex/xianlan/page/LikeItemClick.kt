package com.valsavex.xianlan.page

class LikeItemClick() : () -> Unit {
    override fun invoke() {

    }
}
