/*
 * View model that loads start images and privacy protocols into observable Compose state through
 * getByPage. Each loader runs in its own viewModelScope coroutine, so the two are independent. On
 * code 200 a loader replaces its list with the response rows; otherwise it shows the response
 * message in a short toast and leaves the list unchanged.
 */
package com.valsavex.xianlan.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.base.BaseViewModel
import com.ice.compose.http.getByPage
import com.ice.compose.utils.yzMutableStateOf
import kotlinx.coroutines.launch

class FirstActivityVm : BaseViewModel(){
    /**
     * Both lists start as empty arrays until a successful response arrives.
     */
    var startImgList by yzMutableStateOf(JSONArray())
    var protocolList by yzMutableStateOf(JSONArray())
    fun getStartImgList() {
        viewModelScope.launch {
            val params = JSONObject()
            // 调用接口
            val apiResponse = getByPage("/app/startImg/list", params)
            if (apiResponse.code == 200) {
                startImgList = apiResponse.rows
            }else{
                ToastUtils.showShort(apiResponse.msg)
            }
        }
    }
    fun getprotocolList() {
        viewModelScope.launch {
            val params = JSONObject()
            // protocolType=privacy is the only parameter sent with this request.
            params["protocolType"] = "privacy"
            // 调用接口
            val apiResponse = getByPage("/app/protocol/list", params)
            if (apiResponse.code == 200) {
                protocolList = apiResponse.rows
            }else{
                ToastUtils.showShort(apiResponse.msg)
            }
        }
    }

}
