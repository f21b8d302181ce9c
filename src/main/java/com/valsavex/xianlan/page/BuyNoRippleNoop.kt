/*
 * Click callback that does nothing; noRippleClickableBuy uses it as its onClick.
 */
package com.valsavex.xianlan.page

class BuyNoRippleNoop : () -> Unit {
    override fun invoke() {
        // 空的点击回调，不做任何事
    }
}
