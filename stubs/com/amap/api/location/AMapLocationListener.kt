// Stand-in for AMap location (com.amap.api.location): receives the fixes of an AMapLocationClient.
package com.amap.api.location

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
