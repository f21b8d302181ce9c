/*
 * Switches the camera by calling switchCamera on the view model's rtcEngine.
 */
package com.valsavex.xianlan.page

internal class MoreSwitchCameraAction(private val activity: StartLiveActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.rtcEngine.switchCamera()

    }
}
