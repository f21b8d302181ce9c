// Stand-in for AMap location (com.amap.api.location): a fix (an android.location.Location) with its city.
package com.amap.api.location

import android.location.Location

class AMapLocation(provider: String) : Location(provider) {
    /** 0 means success. */
    var errorCode = 0
    var errorInfo: String = "success"
    var city: String? = null
    var address: String? = null
}
