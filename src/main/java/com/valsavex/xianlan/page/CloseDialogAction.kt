/*
 * Hides the dialog by clearing the view model's showDialog flag.
 */
package com.valsavex.xianlan.page

internal class CloseDialogAction(private val activity: StartLiveActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showDialog = false

    }
}
