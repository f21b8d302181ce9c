// Stand-in for UMeng analytics (com.umeng.analytics): nothing is uploaded; page events are kept in
// pageEvents ("start:<name>" / "end:<name>") for tests to read.
package com.umeng.analytics

object MobclickAgent {
    enum class PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    @JvmStatic
    var pageMode = PageMode.AUTO
        private set

    @JvmStatic
    val pageEvents: MutableList<String> = mutableListOf()

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
        pageMode = mode
    }

    @JvmStatic
    fun onPageStart(viewName: String?) {
        pageEvents.add("start:$viewName")
    }

    @JvmStatic
    fun onPageEnd(viewName: String?) {
        pageEvents.add("end:$viewName")
    }
}
