/*
 * Loads one page of the user's comment videos for a path into the view model: page 1 replaces the
 * list, later pages append to it, and hasMore is set from whether the page came back full.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.http.getByPage

suspend fun VideoSelectionTabVM.getUserCommentVideoList(pathId : String){
    val param = JSONObject().apply {
        put("pathId",pathId)
        put("pageNum",pageNum.value)
        put("pageSize",pageSize.value)
    }
    val res = getByPage("/app/userCommentVideo/list",param)
    if (res.code==200){
        // With pageSize 10, a 10-row page keeps hasMore true, while 7 rows sets it false.
        hasMore.value = res.rows.size == pageSize.value
        if (pageNum.value == 1){
            userCommentVideoList = res.rows
        }else{
            userCommentVideoList = userCommentVideoList.apply { addAll(res.rows) }
        }
        Log.i("-=-=-=ffffffvideo", JsonUtils.formatJson(userCommentVideoList.toJSONString())+"视频分类评论列表")
    }else{
        ToastUtils.showShort(res.msg)
    }
}
