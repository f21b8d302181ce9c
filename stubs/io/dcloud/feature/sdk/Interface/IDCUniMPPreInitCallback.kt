// Stand-in for the DCloud uni-MP SDK (io.dcloud.feature.sdk.Interface): told when initialize has finished.
package io.dcloud.feature.sdk.Interface

fun interface IDCUniMPPreInitCallback {
    fun onInitFinished(isSuccess: Boolean)
}
