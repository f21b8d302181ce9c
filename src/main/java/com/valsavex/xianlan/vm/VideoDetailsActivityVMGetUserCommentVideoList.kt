/*
 * Loads one page of comments for pathId using the view model's pageNum and pageSize. Page 1
 * replaces the list and later pages append to it, while failures show a toast.
 */
package com.valsavex.xianlan.vm

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.http.getByPage

suspend fun VideoDetailsActivityVM.getUserCommentVideoListAction(pathId:String){
    val params = JSONObject()
    params.put("pathId", pathId)
    params["pageNum"] = pageNum.value
    params["pageSize"] = pageSize.value

    val data = getByPage("/app/userCommentVideo/list", params)
    if (data.code == 200) {
        getUserVideoGetInfo(video_id)
        // A full page means more may follow, e.g. 10 rows with pageSize 10, while 7 rows ends
        // paging.
        hasMore.value = data.rows.size == pageSize.value
        if(pageNum.value==1){
            userCommentVideoList = data.rows
        }else{
            val mutableList = userCommentVideoList
            mutableList.addAll(data.rows)
            userCommentVideoList = mutableList
        }

    } else{
        ToastUtils.showShort(data.msg)
    }
}
