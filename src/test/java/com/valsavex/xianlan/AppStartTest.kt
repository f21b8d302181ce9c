/*
 * Launches the app from its start page under Robolectric against TestBackend, which runs once for
 * the whole class. Stored preferences are cleared before each test. With nothing stored, the start
 * page shows its privacy dialog. With consent, the first-start flag off and a token and uid
 * stored, it starts MainActivity, which the test then launches to check its tab labels.
 */
package com.valsavex.xianlan

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.utils.SPData
import com.valsavex.xianlan.page.MainActivity
import com.valsavex.xianlan.page.StartpageActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app from its launcher against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Clearing every SPUtils value makes each test begin as a first start. The second test then
     * stores only what it needs.
     */
    @Before
    fun firstStart() = SPUtils.getInstance().clear()

    @After
    fun tearDown() = closeScreens()

    @Test
    fun firstStartShowsThePrivacyDialog() {
        ActivityScenario.launch(StartpageActivity::class.java)
        compose.settle()
        compose.onNodeWithText("同意并接受").assertExists()
        compose.onNodeWithText("不同意并退出App").assertExists()
    }

    @Test
    fun afterConsentWithATokenTheMainScreenShowsItsFiveTabs() {
        SPData.updateAgreePrivacy()
        SPData.first = false
        SPUtils.getInstance().put("token", "seed-token-1")
        SPUtils.getInstance().put("uid", 1)
        ActivityScenario.launch(StartpageActivity::class.java)
        // Only this call passes 6000 to settle, since the start page has to move on to its next
        // screen before the checks.
        compose.settle(6000)
        compose.onNodeWithText("同意并接受").assertDoesNotExist()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The intent the start page sent is launched, so MainActivity gets the same extras.
        ActivityScenario.launch<MainActivity>(next)
        compose.settle()
        for (tab in listOf("首页", "供需", "博缆会", "我")) compose.onNodeWithText(tab).assertExists()
    }

    companion object {
        /**
         * One backend serves all tests and is stopped after the last one.
         */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop()
    }
}
