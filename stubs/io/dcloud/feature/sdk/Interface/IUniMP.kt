// Stand-in for the DCloud uni-MP SDK (io.dcloud.feature.sdk.Interface): a running mini program.
package io.dcloud.feature.sdk.Interface

interface IUniMP {
    val appid: String

    /** The page shown, with its query, e.g. "pages/a/a?id=3". */
    val currentPageUrl: String?

    val isRunning: Boolean

    fun closeUniMP(): Boolean
}
