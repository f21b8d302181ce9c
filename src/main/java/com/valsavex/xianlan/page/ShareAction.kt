/*
 * Builds a handler that passes vm.te_url, te_nickName and te_videoDesc to
 * YzWechatShare.shareWebUrl, then calls vm.getUserVideoGetInfo(vm.video_id).
 */
package com.valsavex.xianlan.page

import android.graphics.BitmapFactory

import com.blankj.utilcode.util.ConvertUtils
import com.ice.compose.activity
import com.valsavex.share.YzWechatShare
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.VideoDetailsActivityVM

/**
 * On every click, home_logo is decoded and converted to bytes for the fourth argument before the
 * share call runs.
 */
internal fun shareAction(vm: VideoDetailsActivityVM): () -> Unit = {
    YzWechatShare.shareWebUrl(
        vm.te_url,
        vm.te_nickName,
        vm.te_videoDesc,
        ConvertUtils.bitmap2Bytes(BitmapFactory.decodeResource(activity.resources, R.mipmap.home_logo)))
    vm.getUserVideoGetInfo(vm.video_id)
}
