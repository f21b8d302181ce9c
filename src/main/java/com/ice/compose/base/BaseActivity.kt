package com.ice.compose.base

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.ice.compose.IceComposeTheme

/**
 * Base of every screen: keeps the list of open screens, points the top-level `activity` at the
 * screen in front, and shows [content] inside IceComposeTheme under the loading overlay that the
 * HTTP helpers switch through [showLoading].
 */
open class BaseActivity : AppCompatActivity() {

    /** Set by the HTTP helpers while a request runs; draws the loading overlay. */
    val showLoading: MutableState<Boolean> = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityTasks.add(this)
        com.ice.compose.activity = this
        setContent {
            IceComposeTheme(darkTheme = false) {
                Box(Modifier.fillMaxSize()) {
                    Column(Modifier.fillMaxSize()) { content() }
                    if (showLoading.value) {
                        Box(
                            Modifier
                                .fillMaxSize()
                                .background(Color(0x33000000))
                                .clickable(MutableInteractionSource(), null) {},
                            contentAlignment = Alignment.Center
                        ) { CircularProgressIndicator() }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        com.ice.compose.activity = this
    }

    override fun onDestroy() {
        activityTasks.remove(this)
        super.onDestroy()
    }

    /** The screen's body, overridden by each activity. */
    @Composable
    open fun ColumnScope.content() {
    }

    companion object {
        /** Every screen that is open, oldest first. */
        val activityTasks: MutableList<BaseActivity> = mutableListOf()
    }
}

/**
 * Runs the callback each time a tab becomes shown. Callers name the callback in several ways;
 * whichever is given runs.
 */
@Composable
fun OnFragmentStart(
    show: Boolean,
    onStart: (() -> Unit)? = null,
    onStartListener: (() -> Unit)? = null,
    onStartCallback: (() -> Unit)? = null,
    callback: (() -> Unit)? = null
) {
    LaunchedEffect(show) {
        if (show) (onStart ?: onStartListener ?: onStartCallback ?: callback)?.invoke()
    }
}

@Composable
fun OnResume(block: () -> Unit) = OnLifecycleEvent(Lifecycle.Event.ON_RESUME, block)

@Composable
fun OnPause(block: () -> Unit) = OnLifecycleEvent(Lifecycle.Event.ON_PAUSE, block)

@Composable
private fun OnLifecycleEvent(event: Lifecycle.Event, block: () -> Unit) {
    val owner = LocalLifecycleOwner.current
    val current = rememberUpdatedState(block)
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { _, e -> if (e == event) current.value() }
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
}
