/*
 * Plays a looping video inside a Compose page by wrapping an ExoPlayer and a StyledPlayerView in a
 * RelativeLayout, along with a seek bar and a pause icon. YzPageVideo and YzVideo both hand off to
 * PageVideo. Each passes callbacks that report a view count and like the video through its own
 * view model. PageVideo builds the player on first composition and keeps it in remembered state.
 * Later recompositions pause it when its page is not current, or attach and play it when it is. A
 * coroutine and a player listener push the position into the seek bar on a 0–1000 scale, dragging
 * the bar seeks the player, and disposal releases the player.
 */
package com.valsavex.xianlan.ui

import android.graphics.Color
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.ice.compose.getActivity
import com.ice.compose.base.OnPause
import com.ice.compose.base.OnResume
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.getYzString
import com.ice.compose.utils.yzMutableStateOf
import com.valsavex.xianlan.vm.VideoDetailsActivityVM
import com.valsavex.xianlan.vm.VideoSelectionTabVM
import com.valsavex.xianlan.vm.postFollowCollect
import com.valsavex.xianlan.vm.postLikeVideo
import kotlinx.coroutines.delay

/**
 * 短视频播放器
 */
@Composable
fun YzPageVideo(
    modifier: Modifier,
    url: String,
    current: Int,
    index: Int,
    viewModel: VideoSelectionTabVM,
    likeVideoId: String,
    suspend: Boolean,
) {
    // addLookNum reads myFollowUserVideoList for tabType 1 and userVideoList for tabType 2; any
    // other tabType reports nothing. Each list is converted to JSONObject entries on every access.
    PageVideo(modifier, url, current, index, likeVideoId, addLookNum = {
        if (viewModel.tabType == 1) {
            // The index + 1 <= size test keeps [index] inside the list: index 4 needs at least 5
            // entries, otherwise no count is sent.
            if (index + 1 <= viewModel.myFollowUserVideoList!!
                    .toJavaList(JSONObject::class.java).size
            ) {
                val obj = viewModel.myFollowUserVideoList!!
                    .toJavaList(JSONObject::class.java)[index]
                // The entry's videoType is sent along with the id.
                viewModel.addVideoLookNum(likeVideoId, obj.getYzString("videoType"))
            }
        } else if (viewModel.tabType == 2) {
            if (index + 1 <= viewModel.userVideoList!!
                    .toJavaList(JSONObject::class.java).size
            ) {
                val obj = viewModel.userVideoList!!
                    .toJavaList(JSONObject::class.java)[index]
                viewModel.addVideoLookNum(likeVideoId, obj.getYzString("videoType"))
            }
        }
    }, like = {
        if (viewModel.tabType == 1) {
            // Like posts only when the entry's isLike is false, so a double tap on a liked video
            // does nothing. Tab 1 posts through postFollowCollect and tab 2 through postLikeVideo,
            // both with the page index.
            val obj = viewModel.myFollowUserVideoList!!
                .toJavaList(JSONObject::class.java)[index]
            val isLike = obj.getYzBoolean("isLike")
            if (!isLike) {
                viewModel.postFollowCollect(likeVideoId, index)
            }
        } else if (viewModel.tabType == 2) {
            val obj = viewModel.userVideoList!!
                .toJavaList(JSONObject::class.java)[index]
            val isLike = obj.getYzBoolean("isLike")
            if (!isLike) {
                viewModel.postLikeVideo(likeVideoId, index)
            }
        }
    })
}

/**
 * 视频详情播放器: the player of [YzPageVideo] for the one video of the details screen, which is
 * always the current page. Its view count goes to [viewModel] once shown, and a double tap likes
 * it unless it is liked already. The player fills [modifier]; [width], [height] and [code] don't
 * change how it plays.
 */
@Composable
fun YzVideo(
    modifier: Modifier,
    url: String,
    width: Int,
    height: Int,
    viewModel: VideoDetailsActivityVM,
    videoId: String,
    code: Boolean,
) {
    // Passing 0 for both current and index makes this page always current. The videoType comes
    // from userVideoGetInfo and falls back to an empty type while that info is null.
    PageVideo(modifier, url, 0, 0, videoId, addLookNum = {
        viewModel.addVideoLookNum(videoId, viewModel.userVideoGetInfo?.getYzString("videoType") ?: "")
    }, like = {
        if (viewModel.userVideoGetInfo?.getYzBoolean("isLike") != true) {
            viewModel.postAddOrDelLikeVideo(videoId)
        }
    })
}

/**
 * The player of [YzPageVideo] and [YzVideo]. The page [index] plays while it is the [current] one;
 * [addLookNum] reports its view count then, and [like] runs on a double tap.
 */
@Composable
private fun PageVideo(
    modifier: Modifier,
    url: String,
    current: Int,
    index: Int,
    likeVideoId: String,
    addLookNum: () -> Unit,
    like: () -> Unit,
) {
    Log.i("------videourl", "视频url : ${url}")
    val context = LocalContext.current
    // The player lives in remembered state so it survives recomposition; null means it is not yet
    // built or has been released on dispose.
    var player by remember {
        yzMutableStateOf<ExoPlayer?>(null)
    }
    var playerView by remember {
        yzMutableStateOf<StyledPlayerView?>(null)
    }
    // First composition builds the player for every page, not only the current one.
    // REPEAT_MODE_ALL loops the single item, and prepare starts loading before the page plays.
    if (player == null) {
        player = ExoPlayer.Builder(context).build()
        player?.repeatMode = Player.REPEAT_MODE_ALL
        player?.setMediaItem(MediaItem.fromUri(url))
        player?.prepare()
        playerView = StyledPlayerView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }
        //禁用掉控制器,StyledPlayerView 自带的那一套控制器、系统进度条，页面都隐藏掉
        playerView?.useController = false
        // Only the current page attaches the view, starts playing and reports a view count at
        // creation.
        if (current == index) {
            playerView?.setPlayer(player)
            player?.play()
            Log.i("-=-=-fffffvideo", "当前播放的视频${likeVideoId}player.value为空")
            addLookNum()
        }
    } else {
        // A page that is no longer current pauses but keeps its player and position.
        if (current != index) {
            player?.pause()
        } else {
            // A view count is reported when the current page was not playing yet, not on each
            // recomposition.
            Log.i("-=-=-fffffvideo", "当前播放的视频" + likeVideoId)
            playerView?.setPlayer(player)
            // playWhenReady is false after a pause, so a page swiped away and back reports another
            // view count; while it keeps playing, recompositions report nothing.
            if (player?.playWhenReady == false) addLookNum()
            //播放
            player?.play()
        }
    }
    //创建播放和暂停的图片view
    val imageView = ImageView(getActivity()).apply {
        // The icon is 150×150 pixels and centered; it is added on top while a tap has paused the
        // video.
        val params = RelativeLayout.LayoutParams(150, 150)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        layoutParams = params
        setImageResource(com.valsavex.xianlan.R.mipmap.play_01)
    }

    var isSeekBarProgress = false
    //播放进度条
    val seekBar = SeekBar(context)
    //设置进度条的宽
    val parms = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, 6
    )
    parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    parms.setMargins(0, 0, 0, 48)//设置下方边距
    seekBar.progressDrawable = ContextCompat.getDrawable(
        seekBar.context, com.valsavex.xianlan.R.drawable.bg_seekbar
    )
    seekBar.thumb = ContextCompat.getDrawable(
        seekBar.context, com.valsavex.xianlan.R.drawable.seek_bar_progress
    )
    // With max 1000 the progress is thousandths of the duration.
    seekBar.max = 1000
    seekBar.progress = 0
    seekBar.isEnabled = true
    //注册SeekBar拖动监听
    seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                val duration = (player?.duration ?: 0L).toFloat()
                // Example: duration 60000 ms and progress 250 give 60000 / 1000 × 250 = 15000 ms.
                val newPosition = (duration / 1000 * progress).toLong()
                player?.seekTo(newPosition)
                Log.i("-=-=-onProgressChanged", "fromUser: ${fromUser}" + "  progress:  $progress  newPosition: $newPosition duration: ${duration / 100} " + "")
            }
        }

        // Playback pauses while the thumb is dragged, so the position only jumps through the seeks
        // in onProgressChanged.
        override fun onStartTrackingTouch(bar: SeekBar) {
            isSeekBarProgress = true
            if (player?.isPlaying == true) {
                player?.pause()
            }
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            val pro = bar.progress
            // Because the drag paused the player, this branch normally runs: it seeks to the final
            // thumb position and resumes. It also starts a video that was paused before the drag.
            if (player?.isPlaying == false) {
                val newPosition =
                    ((player?.duration ?: 0L).toFloat() / 1000 * seekBar.progress).toLong()
                player?.seekTo(newPosition)
                player?.play()
            }
            Log.i("-=-=-onProgressChanged", "pro: $pro")
            isSeekBarProgress = false
        }
    })
    seekBar.layoutParams = parms

    //更新播放器进度条
    LaunchedEffect(Unit) {
        // The loop runs every 10 ms until the composable leaves composition, which cancels the
        // LaunchedEffect. Example: position 15000 of 60000 ms gives 15000 / 60000 × 1000 = 250.
        delay(10)
        do {
            val duration = player?.duration ?: 0L
            val currentPosition = player?.currentPosition ?: 0L
            val progress =
                (((currentPosition.toFloat() / duration)) * 1000).toInt()
            seekBar.progress = progress
            delay(10) //每10毫秒更新一次
        } while (true)
    }

    // Playback state 3 is Player.STATE_READY; reaching it sets the bar once from the current
    // position.
    player?.addListener(object : Player.Listener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            //播放状态改变
            if (playbackState == 3) {
                val duration = player?.duration ?: 0L
                val currentPosition = player?.currentPosition ?: 0L
                val progress = (((currentPosition.toFloat() / duration)) * 1000).toInt()
                seekBar.progress = progress
                Log.i(
                    "-=-=-onProgressChanged",
                    "progress: $progress   duration: ${(duration / 1000) % 60}   currentPosition: ${(currentPosition / 1000) % 60} total: ${(duration / 1000) % 60}"
                )
            }
        }

        // The remaining overrides only call super or log the error.
        override fun onPositionDiscontinuity(reason: Int) {}
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            super.onPlayWhenReadyChanged(playWhenReady, reason)
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            super.onPlaybackParametersChanged(playbackParameters)
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            Log.i("-=-=-playerror", "onPlayerError: ${error}" + ".toString()")
        }

        override fun onPlayerErrorChanged(error: PlaybackException?) {
            super.onPlayerErrorChanged(error)
            Log.i("-=-=-playerror", "onPlayerErrorChanged: ${error}" + ".toString()")
        }
    })
    //页面暂停时暂停播放，恢复时继续播放当前视频
    OnPause {
        player?.pause()
    }
    OnResume {
        Log.i("-=-=-fffffvideo", "OnResume")
        if (current == index) {
            playerView?.setPlayer(player)
            player?.play()
        }
    }

    //创建RelativeLayout,包含刚才的PlayView和 SeekBar
    AndroidView(
        factory = { ctx ->
            RelativeLayout(ctx).apply {
                // The factory runs once, so the layout holds the playerView and seekBar from the
                // composition that created it. Children are stacked in order: video, seek bar,
                // then the icon as a third child.
                layoutParams = LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                //视频界面透明时的颜色
                setBackgroundColor(Color.BLACK)
                //清空子view
                removeAllViews()
                //把player视频界面添加进来
                addView(playerView)
                //把进度条添加进来
                addView(seekBar)
                //初次点击 ，添加imageView,暂停状态
                //singTapConfirmed
                //后续点击，播放和暂停状态切换
                setOnTouchListener(object : View.OnTouchListener {
                    //定义手势检测判断器
                    val gestureDetector = GestureDetector(
                        getActivity(),
                        object : GestureDetector.SimpleOnGestureListener() {
                            override fun onContextClick(e: MotionEvent): Boolean {
                                return super.onContextClick(e)
                            }

                            // The like callback decides whether a like is actually posted, so
                            // repeated double taps are filtered by the callers.
                            override fun onDoubleTap(event: MotionEvent): Boolean {
                                // 在这里处理双击事件  双击点赞
                                if (likeVideoId != null) {
                                    like()
                                }
                                return super.onDoubleTap(event)
                            }

                            // GestureDetector confirms a single tap only after the double-tap
                            // timeout, so a double tap likes without also toggling playback.
                            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                                if (player?.isPlaying == true) {
                                    player?.pause()
                                    // Three or more children means the icon is already in the
                                    // layout. It is removed first because a view that already has
                                    // a parent cannot be added again.
                                    if (this@apply.childCount >= 3) {
                                        this@apply.removeView(imageView)
                                    }
                                    this@apply.addView(imageView)
                                    Log.i(
                                        "-=-=-fffffvideo1--",
                                        (this@apply.childCount).toString() + "add2"
                                    )
                                } else {
                                    // Resuming removes the icon when it is present, leaving only
                                    // the video and seek bar.
                                    player?.play()
                                    if (this@apply.childCount >= 3) {
                                        this@apply.removeView(imageView)
                                    }
                                    Log.i(
                                        "-=-=-fffffvideo1--",
                                        (this@apply.childCount).toString() + "remove1"
                                    )
                                }
                                return super.onSingleTapConfirmed(event)
                            }
                        })

                    // Returning true consumes the down event, which the layout needs in order to
                    // receive the rest of the gesture for the detector.
                    override fun onTouch(v: View?, event: MotionEvent): Boolean {
                        gestureDetector.onTouchEvent(event)
                        return true
                    }
                })
            }
        },
        modifier = modifier
    )
    // Release frees the player's resources. Setting the state to null means a later composition
    // would build a fresh player.
    DisposableEffect(Unit) {
        onDispose {
            Log.i("-=-=-fffffvideo", "onDispose:index" + index)
            player?.pause()
            player?.stop()
            player?.release()
            player = null
        }
    }
}
