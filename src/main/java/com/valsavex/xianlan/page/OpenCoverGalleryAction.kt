/*
 * Opens the gallery for images only, with a Glide image loader, and sends the chosen result to
 * CoverSelectListener, which uploads it as the cover.
 */
package com.valsavex.xianlan.page

import com.ice.compose.utils.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType

internal class OpenCoverGalleryAction(private val activity: StartLiveActivity) : () -> Unit {
    override fun invoke() {
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(CoverSelectListener(activity))
    }
}
