// Stand-in for AMap location (com.amap.api.location): no positioning hardware or AMap service here. Each
// startLocation() hands the listener one fix whose city is the system property "amap.city" (default
// "上海市"), at "amap.latitude"/"amap.longitude" (default central Shanghai). As in the SDK (5.6+), the
// privacy calls must come before the constructor.
package com.amap.api.location

import android.content.Context

class AMapLocationClient @Throws(Exception::class) constructor(context: Context) {
    private var listener: AMapLocationListener? = null
    private var option = AMapLocationClientOption()
    private var destroyed = false
    var isStarted = false
        private set

    init {
        if (!privacyShown || !privacyAgreed) {
            throw Exception("AMapLocationClient: call updatePrivacyShow and updatePrivacyAgree first")
        }
    }

    fun setLocationListener(listener: AMapLocationListener?) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption?) {
        if (option != null) this.option = option
    }

    fun startLocation() {
        if (destroyed) return
        isStarted = true
        listener?.onLocationChanged(currentLocation())
        if (option.isOnceLocation) isStarted = false
    }

    fun stopLocation() {
        isStarted = false
    }

    fun onDestroy() {
        stopLocation()
        listener = null
        destroyed = true
    }

    companion object {
        private var privacyShown = false
        private var privacyAgreed = false

        @JvmStatic
        fun updatePrivacyShow(context: Context?, isContains: Boolean, isShow: Boolean) {
            privacyShown = isContains && isShow
        }

        @JvmStatic
        fun updatePrivacyAgree(context: Context?, isAgree: Boolean) {
            privacyAgreed = isAgree
        }

        /** The fix every client reports, read from the system properties at call time. */
        @JvmStatic
        fun currentLocation() = AMapLocation("lbs").apply {
            city = System.getProperty("amap.city", "上海市")
            address = city
            latitude = System.getProperty("amap.latitude", "31.2304").toDouble()
            longitude = System.getProperty("amap.longitude", "121.4737").toDouble()
            time = System.currentTimeMillis()
        }
    }
}
