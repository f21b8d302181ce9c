/*
 * Stores the city from an AMap location result in the SPUtils preferences under the key "city".
 */
package com.valsavex.xianlan.page

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.SPUtils

internal object SaveCityCallback : (AMapLocation) -> Unit {
    override fun invoke(it: AMapLocation) {
        SPUtils.getInstance().put("city", it.city)

    }
}
