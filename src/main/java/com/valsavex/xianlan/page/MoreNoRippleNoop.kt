/*
 * Click callback that does nothing; noRippleClickableMore builds a new instance per composition.
 */
package com.valsavex.xianlan.page

class MoreNoRippleNoop : () -> Unit {
    override fun invoke() {
        // 空的点击回调，不做任何事
    }
}
