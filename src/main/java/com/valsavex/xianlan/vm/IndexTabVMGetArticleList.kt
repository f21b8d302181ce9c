/*
 * Fetches one page of articles for a type id into the tab view model, or shows the server message
 * as a toast.
 */
package com.valsavex.xianlan.vm

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.http.getByPage

internal suspend fun IndexTabVM.loadArticleList(typeId: Int) {
    val body = JSONObject()
    body["typeId"] = typeId
    val res =
        getByPage("/app/articleType/list", body)
    // Only code 200 replaces articleList, and any other code keeps the previous list.
    if (res.code == 200) {
        articleList = res.rows
    } else ToastUtils.showShort(res.msg)
}
