/*
 * A no-argument action whose invoke does nothing, usable wherever a () -> Unit is required.
 */
package com.valsavex.xianlan.page

class NoRippleClickAction constructor() : () -> Unit {
    override fun invoke() {
        //此处什么都不用做
    }
}
