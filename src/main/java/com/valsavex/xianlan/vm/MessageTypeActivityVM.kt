/*
 * Loads paged like and comment notifications into two observable JSON arrays, with tabType holding
 * a selected index that starts at 0. Both fetchers run in viewModelScope and send the inherited
 * pageNum and pageSize, so the caller sets the page before each call. Page 1 replaces a list and
 * later pages append to it. Each successful fetch also overwrites the shared hasMore flag. A
 * non-200 response shows its message as a toast and leaves the list as it was.
 */
package com.valsavex.xianlan.vm

import android.util.Log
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

class MessageTypeActivityVM : BaseViewModel() {
    var tabType by yzMutableStateOf( initialValue =0)

    var likeLists by yzMutableStateOf( initialValue = JSONArray())
    fun getLikeLists() {
        viewModelScope.launch {
            val result = getByPage(this@MessageTypeActivityVM,"/app/message/myLikeNotifications", JSONObject().apply{
                put("pageNum",pageNum.value)
                put("pageSize",pageSize.value)
            })
            if (result.code==200){
                // A full page means more may follow: with pageSize 10, 10 rows gives true and 7
                // gives false, so an exactly full last page costs one more, empty fetch.
                hasMore.value=result.rows.size==pageSize.value
                // Replacing on page 1 drops rows left from an earlier load, so a refresh starts
                // clean.
                if (pageNum.value==1){
                    likeLists=result.rows
                }else{
                    // Append the next page and store the list back
                    likeLists=likeLists.apply { addAll(result.rows) }
                }
            }else{
                ToastUtils.showShort(result.msg)
            }
            Log.i("-=-==fffff22", JSONObject.toJSONString(result));
        }
    }
    var commentsLists by yzMutableStateOf( initialValue = JSONArray())
    fun getCommentsLists() {
        viewModelScope.launch {
            val result = getByPage(this@MessageTypeActivityVM,"/app/message/commentsNotifications", JSONObject().apply{
                put("pageNum",pageNum.value)
                put("pageSize",pageSize.value)
            })
            if (result.code==200){
                // pageNum and hasMore are the same fields the like fetch uses, so switching
                // between the lists needs the page reset.
                hasMore.value=result.rows.size==pageSize.value
                if (pageNum.value==1){
                    commentsLists=result.rows
                }else{
                    // Append the next page and store the list back
                    commentsLists=commentsLists.apply { addAll(result.rows) }
                }
            }else{
                ToastUtils.showShort(result.msg)
            }
            Log.i("-=-==fffff22", result.toString())
        }
    }
    /**
     * Neither fetch sets this flag, so code outside these methods must turn it on and off.
     */
    val refreshing= yzMutableStateOf( initialValue =false)

}
