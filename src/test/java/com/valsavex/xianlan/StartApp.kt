package com.valsavex.xianlan

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.core.app.ActivityScenario
import com.valsavex.xianlan.page.StartpageActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.blankj.utilcode.util.SPUtils

/**
 * The README's start command (tools/start.sh), not a test: starts the backend replacement and the
 * app from its launcher as a user opens it, accepts the privacy policy, and prints the texts each
 * screen shows. Left out of the test run in pom.xml.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        println("backend: " + TestBackend.start().baseUrl())
        SPUtils.getInstance().clear()
        ActivityScenario.launch(StartpageActivity::class.java)
        printScreen("StartpageActivity")
        compose.onNodeWithText("同意并接受").performClick()
        compose.settle(6000)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
        ActivityScenario.launch<android.app.Activity>(next)
        printScreen(next.component!!.shortClassName)
        TestBackend.stop()
    }

    private fun printScreen(name: String) {
        compose.settle()
        val texts = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
            .filter { it.isNotBlank() }
        println("== $name shows:\n" + texts.joinToString("\n") { "  $it" })
    }
}
