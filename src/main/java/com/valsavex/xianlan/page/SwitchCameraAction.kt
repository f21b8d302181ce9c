/*
 * Switches the camera through the view model's rtcEngine, the same call as in
 * MoreSwitchCameraAction.
 */
package com.valsavex.xianlan.page

class SwitchCameraAction(private val activity: StartLiveActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.rtcEngine.switchCamera()
    }
}
