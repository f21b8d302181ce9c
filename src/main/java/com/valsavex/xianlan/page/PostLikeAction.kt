/*
 * Builds a handler that passes userCommentVideoInfo's id to vm.postUserLikeCommentSupplyDemand;
 * the id is read at click time.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzInt
import com.valsavex.xianlan.vm.VideoDetailsActivityVM

internal fun postLikeAction(
    vm: VideoDetailsActivityVM,
    userCommentVideoInfo: JSONObject,
): () -> Unit = { vm.postUserLikeCommentSupplyDemand(userCommentVideoInfo.getYzInt("id")) }
