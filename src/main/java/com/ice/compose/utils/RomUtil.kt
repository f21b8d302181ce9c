/*
 * Puts the utility library's ROM check behind an app-level object.
 */
package com.ice.compose.utils

import com.blankj.utilcode.util.RomUtils

object RomUtil {
    fun isOppo(): Boolean = RomUtils.isOppo()
}
