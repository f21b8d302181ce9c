/*
 * Hides the more dialog by clearing the view model's showMoreDialog flag.
 */
package com.valsavex.xianlan.page

internal class CloseMoreDialogAction(private val activity: StartLiveActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showMoreDialog = false

    }
}
