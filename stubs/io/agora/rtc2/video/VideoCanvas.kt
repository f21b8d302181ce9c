// Stand-in for Agora RTC (io.agora.rtc2.video): where a video stream would be drawn; only kept, never drawn on.
package io.agora.rtc2.video

import android.view.View

class VideoCanvas(
    @JvmField var view: View?,
    @JvmField var renderMode: Int,
    @JvmField var uid: Int,
) {
    companion object {
        const val RENDER_MODE_HIDDEN = 1
        const val RENDER_MODE_FIT = 2
    }
}
