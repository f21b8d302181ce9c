// Stand-in for Agora RTC (io.agora.rtc2): no camera or media service here, so nothing is captured or
// streamed. The engine keeps what the app set (video on, preview, canvases, joined channel, camera
// flips) and answers joinChannel with onJoinChannelSuccess, so the live screens run and tests can read it.
package io.agora.rtc2

import io.agora.rtc2.video.VideoCanvas

/**
 * The media engine. [create] builds one and makes it [current]; [destroy] drops it.
 * Every call returns 0 (Agora's "no error") unless noted.
 */
open class RtcEngine protected constructor(val config: RtcEngineConfig) {
    var isVideoEnabled = false
        private set
    var isPreviewing = false
        private set
    var localVideoCanvas: VideoCanvas? = null
        private set

    /** Remote canvases set with [setupRemoteVideo], by uid. */
    val remoteVideoCanvases: MutableMap<Int, VideoCanvas> = LinkedHashMap()

    /** The channel joined and not yet left, or null. */
    var channelId: String? = null
        private set
    var uid = 0
        private set
    var options: ChannelMediaOptions? = null
        private set

    /** How many times [switchCamera] ran. */
    var switchCameraCount = 0
        private set

    fun enableVideo(): Int = done { isVideoEnabled = true }

    fun startPreview(): Int = done { isPreviewing = true }

    fun stopPreview(): Int = done { isPreviewing = false }

    fun setupLocalVideo(local: VideoCanvas?): Int = done { localVideoCanvas = local }

    fun setupRemoteVideo(remote: VideoCanvas?): Int = done {
        if (remote != null) remoteVideoCanvases[remote.uid] = remote
    }

    /**
     * Joins [channelId] as [uid] and reports onJoinChannelSuccess to the config's handler at once.
     * A blank channel name is refused with onError(ERR_INVALID_ARGUMENT) and -2, as the SDK does.
     */
    fun joinChannel(token: String?, channelId: String?, uid: Int, options: ChannelMediaOptions?): Int {
        if (channelId.isNullOrEmpty()) {
            config.mEventHandler?.onError(Constants.ERR_INVALID_ARGUMENT)
            return -Constants.ERR_INVALID_ARGUMENT
        }
        this.channelId = channelId
        this.uid = uid
        this.options = options
        config.mEventHandler?.onJoinChannelSuccess(channelId, uid, 0)
        return 0
    }

    fun leaveChannel(): Int = done {
        channelId = null
        remoteVideoCanvases.clear()
    }

    fun switchCamera(): Int = done { switchCameraCount++ }

    private inline fun done(action: () -> Unit): Int {
        action()
        return 0
    }

    companion object {
        /** The engine made by the last [create], until [destroy]. */
        @JvmStatic
        var current: RtcEngine? = null
            private set

        @JvmStatic
        @Throws(Exception::class)
        fun create(config: RtcEngineConfig): RtcEngine {
            requireNotNull(config.mContext) { "RtcEngineConfig.mContext is null" }
            require(!config.mAppId.isNullOrEmpty()) { "RtcEngineConfig.mAppId is empty" }
            return RtcEngine(config).also { current = it }
        }

        @JvmStatic
        fun destroy() {
            current?.leaveChannel()
            current = null
        }
    }
}
