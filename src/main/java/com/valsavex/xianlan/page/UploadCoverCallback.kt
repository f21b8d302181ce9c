/*
 * Receives the string that uploadFile returns for the picked image and saves it as the view
 * model's cover.
 */
package com.valsavex.xianlan.page

internal class UploadCoverCallback(private val activity: StartLiveActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.cover = it
        
    }
}
