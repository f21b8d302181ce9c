// Stand-in for AMap location (com.amap.api.location): location request settings (kept; the fix comes from
// system properties whatever the mode).
package com.amap.api.location

class AMapLocationClientOption {
    enum class AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    var locationMode = AMapLocationMode.Hight_Accuracy
    var isNeedAddress = true
    var isOnceLocation = false
    var isOnceLocationLatest = false
    var interval = 2000L
}
