package com.valsavex.xianlan

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.core.app.ActivityScenario
import com.valsavex.xianlan.page.StartpageActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.blankj.utilcode.util.SPUtils

/**
 * The README's start command (tools/start.sh), not a test: starts the backend replacement and the
 * app from its launcher as a user opens it, accepts the privacy policy, skips the first-run slides,
 * and prints the texts each screen shows. Left out of the test run in pom.xml.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        SPUtils.getInstance().clear()
        val launcher = ActivityScenario.launch(StartpageActivity::class.java)
        printScreen("StartpageActivity")
        compose.onNodeWithText("同意并接受").performClick()
        follow(launcher) ?: return   // FirstActivity on a first run
        compose.onNodeWithText("跳过").performClick()
        follow(null)
    }

    /** Opens and prints the screen started first, closing [from] (a finished page's countdown would start another). */
    private fun follow(from: ActivityScenario<*>?): ActivityScenario<Activity>? {
        compose.settle(500)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        from?.close()
        return ActivityScenario.launch<Activity>(next).also { printScreen(next.component!!.shortClassName) }
    }

    private fun printScreen(name: String) {
        compose.settle()
        val texts = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
            .filter { it.isNotBlank() }
        println("== $name shows:\n" + texts.joinToString("\n") { "  $it" })
    }

    companion object {
        /** Before Robolectric creates the app, so that App.onCreate reads the backend's address. */
        @BeforeClass
        @JvmStatic
        fun startBackend() = println("backend: " + TestBackend.start().baseUrl())

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop()
    }
}
