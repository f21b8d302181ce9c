/*
 * Clears the dialog flag, then starts the live stream through the view model.
 */
package com.valsavex.xianlan.page

internal class CloseAndStartLiveAction(private val activity: StartLiveActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.showDialog = false
        activity.viewModel.startLive()

    }
}
