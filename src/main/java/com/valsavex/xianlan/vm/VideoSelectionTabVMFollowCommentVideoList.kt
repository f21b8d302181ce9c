/*
 * Loads one page of comment videos for a path using the view model's pageNum and pageSize. Page 1
 * replaces the list and later pages are appended to it; a non-200 result only shows a toast.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.http.getByPage
import io.ktor.http.HttpStatusCode

suspend fun VideoSelectionTabVM.followCommentVideoList(pathId: String) {
    val jsonObject = JSONObject().apply {
        put("pathId", pathId)
        put("pageNum", pageNum.value)
        put("pageSize", pageSize.value)
    }
    getByPage("/app/userCommentVideo/list", jsonObject).apply {
        if (code == HttpStatusCode.OK.value) {
            // A full page means more may follow; for example, pageSize 10 with 10 rows sets
            // hasMore to true, while 7 rows sets it to false.
            hasMore.value = rows.size == pageSize.value
            if (pageNum.value == 1) {
                followuserCommentVideoList = rows
            } else {
                followuserCommentVideoList = followuserCommentVideoList.apply { addAll(rows) }
            }
            Log.i("=-===-fffff", JsonUtils.formatJson(followuserCommentVideoList.toJSONString()))
        } else {
            ToastUtils.showShort(msg)
        }
    }
}
