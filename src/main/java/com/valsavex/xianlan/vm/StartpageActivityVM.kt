/*
 * Holds the start page's Compose state: a countdown starting at 3, a popup list, a privacy
 * protocol list and an agree-dialog flag. Each loader launches in viewModelScope and fetches a
 * paged endpoint. On code 200 it replaces its list with the response rows; otherwise it shows the
 * server message as a toast. The two loaders share no state and can run in any order.
 */
package com.valsavex.xianlan.vm

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.base.BaseViewModel
import com.ice.compose.http.getByPage
import com.ice.compose.utils.yzMutableStateOf

import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

class StartpageActivityVM : BaseViewModel() {


    private val countState = yzMutableStateOf(3)
    var count by countState

    /**
     * Starts empty, so the UI has no popups until a fetch succeeds.
     */
    private val startpagePopupListState = yzMutableStateOf(JSONArray())
    var startpagePopupList by startpagePopupListState

    private val showAgreeDialogState = yzMutableStateOf(false)
    var showAgreeDialog by showAgreeDialogState

    fun getStartpagePopupList() {
        viewModelScope.launch {
            val params = JSONObject().apply {
                put("site", 1)
            }
            var resp = getByPage("/app/popup/list", params)

            if(resp.code == 200){
                // Any other code leaves the previous list unchanged.
                startpagePopupList = resp.rows
            }else{
                ToastUtils.showShort(resp.msg)
            }
        }
    }


    private val protocolListState = yzMutableStateOf(JSONArray())
    var protocolList by protocolListState

    fun getprotocolList() {
        viewModelScope.launch {
            val params = JSONObject().apply {
                // Limits the fetched protocols to the privacy type.
                put("protocolType", "privacy")
            }
            var resp = getByPage("/app/protocol/list", params)
            if(resp.code == 200){
                protocolList = resp.rows
            }else{
                ToastUtils.showShort(resp.msg)
            }
        }
    }
}
