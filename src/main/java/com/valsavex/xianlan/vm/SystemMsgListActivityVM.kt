/*
 * Loads system notices page by page and keeps the collected rows as observable state. Each call
 * sends the current pageNum and pageSize and either replaces or extends newsList.
 */
package com.valsavex.xianlan.vm

import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.base.BaseViewModel
import com.ice.compose.http.getByPage
import com.ice.compose.utils.yzMutableStateOf
import kotlinx.coroutines.launch

class SystemMsgListActivityVM :
    BaseViewModel() {
    private var newsListState = yzMutableStateOf(JSONArray())
    var newsList
        get() = newsListState.value
        set(value) {
            newsListState.value = value
        }

    fun getNewsList() {
        viewModelScope.launch {
            val jsonObject = JSONObject()
            jsonObject["pageNum"] = pageNum.value
            jsonObject["pageSize"] = pageSize.value
            val res = getByPage( "/app/sysNotice/list", jsonObject)
            when (res.code) {
                200 -> {
                    // A full page means more may follow; for example, with pageSize 10, a reply
                    // with 7 rows sets hasMore to false.
                    hasMore.value = res.rows.size == pageSize.value
                    // Page 1 replaces the list; later pages add rows to the same array, then
                    // assign it back so the state setter runs again.
                    if (pageNum.value == 1) newsList = res.rows
                    else newsList = newsList.apply { addAll(res.rows) }
                }
                else -> {
                    ToastUtils.showShort(res.msg)
                }
            }
        }
    }
}
