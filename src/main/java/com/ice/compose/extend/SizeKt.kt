/*
 * Screen-size helpers. Status and navigation bar heights are read from Android's platform dimen
 * resources. The sdp and ssp units treat a value as a share of 750 units across the screen width,
 * in dp or sp. The property and call forms forward to the extension functions.
 */
package com.ice.compose.extend

import android.content.res.Resources
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

fun Resources.getStatusBarHeight(): Int {
    // getIdentifier returns 0 when the platform has no such resource, so the height falls back to
    // 0 pixels.
    val resId = getIdentifier("status_bar_height", "dimen", "android")
    return if (resId > 0) getDimensionPixelSize(resId) else 0
}

fun Resources.getNavigationBarHeight(): Int {
    val resId = getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resId > 0) getDimensionPixelSize(resId) else 0
}

fun Int.sdp(): Dp {
    // Uses the system display, so the width is the whole screen in dp and is recomputed on each
    // call. For example, 1080 px at density 3 is 360 dp, so 375.sdp() gives 180 dp.
    return (this / 750f * (Resources.getSystem().displayMetrics.widthPixels
            / Resources.getSystem().displayMetrics.density)).dp
}

fun Double.sdp(): Dp {
    return (this / 750 * (Resources.getSystem().displayMetrics.widthPixels
            / Resources.getSystem().displayMetrics.density)).dp
}

fun Int.ssp(): TextUnit {
    return (this / 750f * (Resources.getSystem().displayMetrics.widthPixels
            / Resources.getSystem().displayMetrics.density)).sp
}

fun Double.ssp(): TextUnit {
    // The Double is converted to Float before dividing, so whole values match Int.ssp.
    return (this.toFloat() / 750 * (Resources.getSystem().displayMetrics.widthPixels
            / Resources.getSystem().displayMetrics.density)).sp
}

/** Status bar height in pixels, for callers that pass the resources. */
@JvmName("getStatusBarHeightOf")
fun getStatusBarHeight(resources: Resources): Int = resources.getStatusBarHeight()

// The same scaling written as properties (20.sdp) and as calls (sdp(20)), as callers write it.
val Int.sdp: Dp get() = sdp()
val Double.sdp: Dp get() = sdp()
@JvmName("sdpOf")
fun sdp(value: Int): Dp = value.sdp()
@JvmName("sdpOfDouble")
fun sdp(value: Double): Dp = value.sdp()
val Int.ssp: TextUnit get() = ssp()
val Double.ssp: TextUnit get() = ssp()
@JvmName("sspOf")
fun ssp(value: Int): TextUnit = value.ssp()
@JvmName("sspOfDouble")
fun ssp(value: Double): TextUnit = value.ssp()
