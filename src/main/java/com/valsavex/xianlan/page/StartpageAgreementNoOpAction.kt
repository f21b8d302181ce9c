/*
 * Does nothing when invoked. It is a reusable empty callback object.
 */
package com.valsavex.xianlan.page

// 创建一个空的lambda函数
internal object StartpageAgreementNoOpAction : () -> Unit {
    override fun invoke() {
        // 空实现
    }
}
