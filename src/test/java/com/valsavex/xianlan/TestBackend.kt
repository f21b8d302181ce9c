package com.valsavex.xianlan

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.ComposeTestRule
import backend.BackendServer
import com.ice.compose.base.BaseActivity
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The backend replacement for one test class: started on a free loopback port before the app is
 * created, and named to the app through the setting it reads (`xianlan.baseUrl`).
 */
object TestBackend {
    lateinit var server: BackendServer

    fun start(): BackendServer {
        server = BackendServer.start(0)
        System.setProperty("xianlan.baseUrl", server.baseUrl())
        return server
    }

    fun stop() = server.stop()
}

/**
 * Lets the app run for [millis] of its time: the main looper (coroutine delays, HTTP answers) and
 * the Compose clock move on together, while the backend answers on its own threads. The Compose
 * clock is driven by hand, so endless animations such as the loading spinner don't hold a test.
 */
fun ComposeTestRule.settle(millis: Long = 1500) {
    mainClock.autoAdvance = false
    repeat((millis / 50).toInt()) {
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        mainClock.advanceTimeBy(50)
    }
}

/**
 * Closes every screen at the end of a test, so that no answer arriving late keeps Compose busy
 * while the rule waits for it to be idle (the Compose clock no longer moves by itself after
 * [settle]). Call it from an @After method.
 */
fun closeScreens() {
    BaseActivity.activityTasks.toList().forEach {
        // Robolectric keeps a finished activity's views: take the Compose content off the window.
        it.setContentView(View(it))
        it.finish()
    }
    BaseActivity.activityTasks.clear()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The first view of [type] in [view]'s tree. */
fun <V : View> viewIn(type: Class<V>, view: View): V? = when {
    type.isInstance(view) -> type.cast(view)
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewIn(type, view.getChildAt(it)) }
    else -> null
}
