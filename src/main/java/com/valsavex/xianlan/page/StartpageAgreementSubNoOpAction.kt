/*
 * A singleton empty callback, and calling it has no effect.
 */
package com.valsavex.xianlan.page

// 创建一个空的lambda函数
internal object StartpageAgreementSubNoOpAction : () -> Unit {
    override fun invoke() {
        // 空实现
    }
}
