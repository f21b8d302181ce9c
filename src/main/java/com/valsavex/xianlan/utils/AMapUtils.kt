/*
 * Wraps an AMap location client whose start and teardown follow a lifecycle owner. Construction
 * records privacy consent, creates the client and attaches a listener that forwards only
 * successful fixes to the caller's callback. When the owner is created, permissions are requested;
 * on grant a high-accuracy option with address lookup is applied and location starts, and when the
 * owner is destroyed the client is stopped and destroyed.
 */
package com.valsavex.xianlan.utils

import android.Manifest
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.utils.PermissionUtil

class AMapUtils(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    callback: (AMapLocation) -> Unit
) {
    /**
     * 声明定位回调监听器
     */
    private val aMapLocationListener = AMapLocationListener {
        // An errorCode of 0 is AMap's success code; any other result, or a null location, is only
        // logged and the callback is not invoked.
        if (it != null && it.errorCode == 0) {
            callback(it)
        } else {
            //定位失败, 可以在it中获取详细信息错误
            LogUtils.d(it?.errorInfo)
        }
    }

    /**
     * 声明AMapLocationClient类对象
     */
    var aMapLocationClient: AMapLocationClient

    init {
        //深度隐私设置
        AMapLocationClient.updatePrivacyShow(context, true, true)
        // Both privacy calls run before the client is constructed below, since the AMap SDK checks
        // consent at that point.
        AMapLocationClient.updatePrivacyAgree(context, true)
        //初始化aMapLocationClient
        aMapLocationClient = AMapLocationClient(context)
        //设置定位回调监听
        aMapLocationClient.setLocationListener(aMapLocationListener)

        // Observers are brought up to the owner's current state when added, so onCreate still
        // fires if the owner is already created.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // On grant, an interval of Int.MAX_VALUE milliseconds (about 24.8 days) leaves the
            // client delivering in practice one fix per start.
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                //获取权限，开始定位
                PermissionUtil.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                    ),
                    {
                        //高精度定位
                        val option = AMapLocationClientOption()
                        // 设置定位模式为高精度模式
                        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                        // 设置是否返回地址信息。 true:返回地址信息
                        // false:不返回地址信息
                        option.isNeedAddress = true
                        //获取最新定位信息
                        option.isOnceLocationLatest = true
                        //定位间隔
                        option.interval = Int.MAX_VALUE.toLong()
                        //给定位客户端对象设置定位参数
                        aMapLocationClient.setLocationOption(option)
                        //启动定位
                        aMapLocationClient.startLocation()
                    },
                    {
                        // On denial only a toast appears; the client is never started, though
                        // onDestroy still stops and destroys it.
                        ToastUtils.showShort("请开启直播需要的权限")
                    })
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                //在onDestroy时停止定位
                aMapLocationClient.stopLocation()
                //销毁定位客户端，同时销毁本地定位服务
                aMapLocationClient.onDestroy()
            }
        })
    }
}
