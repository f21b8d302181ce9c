/*
 * Requests protocol documents from "/app/protocol/list" in viewModelScope, publishing the returned
 * rows in protocolList or showing the server message as a toast.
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

class AgreementActivityVM: BaseViewModel() {

    /**
     * Starts as an empty array and is replaced only after a 200 response, so a failed request
     * keeps the previous list.
     */
    var protocolList: JSONArray by yzMutableStateOf(JSONArray())

    // type 1: user agreement, type 2: privacy policy
    fun getprotocolList(type:Int){
        viewModelScope.launch {
            val param = JSONObject()
            // Any type other than 1 or 2 sends the request with no protocolType set.
            if (type == 1){
                param["protocolType"]="user"
            }
            if (type == 2){
                param["protocolType"]="privacy"
            }
            val list = getByPage("/app/protocol/list", param)
            if (list.code == 200){
                protocolList = list.rows
            }else{
                ToastUtils.showShort(list.msg)
            }
        }
    }
}
