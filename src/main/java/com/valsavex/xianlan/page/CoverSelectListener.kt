/*
 * Takes the picture selector's result and uploads the picked image as the live cover, which
 * UploadCoverCallback then stores.
 */
package com.valsavex.xianlan.page

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

class CoverSelectListener(private val activity: StartLiveActivity) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
        // A null or empty result uploads nothing, and only the first item's realPath is used.
        if (result != null && result.size > 0) {
            activity.viewModel.uploadFile(File(result[0].realPath), UploadCoverCallback(activity))
        }
    }

    override fun onCancel() = Unit
}
