/*
 * Tests the anchor's side of a live room: going live from StartLiveActivity with a cover and a
 * title, and what that leaves in the backend's store, in RtcEngine's recorded state and in the
 * room's RTM channel, plus switching the explained goods and the refusals. A Peer joined to the
 * room's channel plays the viewer and records the messages it receives. Preferences and RTM state
 * are reset before each test and screens are closed after it. The backend and its store live for
 * the whole class, so seeded goods that a test changes are put back in a finally block.
 */
package com.valsavex.xianlan.live

import android.Manifest
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.luck.picture.lib.entity.LocalMedia
import com.valsavex.xianlan.TestBackend
import com.valsavex.xianlan.closeScreens
import com.valsavex.xianlan.page.*
import com.valsavex.xianlan.settle
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine
import io.agora.rtm.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveHostTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so it reads the store of the server started for this class.
     */
    private val store get() = TestBackend.server.store()

    @Before
    fun reset() {
        SPUtils.getInstance().clear()
        // The exact member lists asserted below rely on no channel members being left over from an
        // earlier test.
        RtmClient.resetAll()
    }

    /** "开始视频直播", a cover picked (PictureSelector's answer to the app's listener), a title, start. */
    private fun goLive(scenario: ActivityScenario<StartLiveActivity>, title: String) {
        // The first click opens the start form; the last click submits it.
        compose.onNodeWithText("开始视频直播").performClick()
        compose.settle(300)
        // A small temp file stands for the picked picture, and its path reaches the app through
        // LocalMedia.realPath.
        val png = File.createTempFile("cover", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Calls the app's listener on the main thread, as PictureSelector's callback would.
        scenario.onActivity { CoverSelectListener(it).onResult(arrayListOf(LocalMedia().apply { realPath = png.path })) }
        compose.settle(1000)
        compose.onNode(hasSetTextAction()).performTextInput(title)
        // onLast picks the form's submit button, not the button that opened the form.
        compose.onAllNodesWithText("开始视频直播").onLast().performClick()
        // Leaves time for the cover upload, the room creation and joining RTC and RTM.
        compose.settle(3000)
    }

    /**
     * The constant picks the latest AlertDialog's button: BUTTON_POSITIVE confirms and
     * BUTTON_NEGATIVE cancels.
     */
    private fun confirmDialog(button: Int) =
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()

    /** From the publish tab, located, cover and title, live on RTC and RTM; goods, camera, chat, close. */
    @Test
    fun anchorStartsALive() {
        SPUtils.getInstance().put("token", "seed-token-2")
        SPUtils.getInstance().put("uid", 2)
        // The system property supplies the located city, which the assertion on "city" below reads
        // back.
        System.setProperty("amap.city", "无锡市")
        // Granting these permissions up front keeps prompts from interrupting the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )
        ActivityScenario.launch(MainActivity::class.java)
        compose.settle(3000)
        StartLiveActivity.openPage()   // the publish tab's 直播 card, camera and microphone granted
        assertEquals("无锡市", SPUtils.getInstance().getString("city"))
        // nextStarted skips any other screens MainActivity started.
        val scenario = ActivityScenario.launch<StartLiveActivity>(nextStarted(StartLiveActivity::class.java))
        compose.settle()
        // The viewer joins channel "2" before the anchor goes live, so the member list below reads
        // "1", "2".
        val viewer = Peer("1", "2")
        goLive(scenario, "新品首发")

        val room = store.find("liveRooms", "userId", 2)
        assertEquals(listOf("新品首发", "无锡市"), listOf(room["liveTitle"], room["city"]))
        // The cover is uploaded to the backend and served under its /files/ path.
        assertTrue(room.getString("liveCover"), room.getString("liveCover").startsWith(TestBackend.server.baseUrl() + "/files/"))
        val engine = RtcEngine.current!!
        assertEquals("2", engine.channelId)
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, engine.options!!.clientRoleType)
        // The anchor's RTM channel is named after its uid.
        assertEquals(listOf("1", "2"), RtmClient.channelMembers("2"))
        compose.onNodeWithText("远东电缆有限公司").assertExists()

        // Sets the dialog flag directly instead of locating the cart icon.
        scenario.onActivity { it.viewModel.showProductDialog = true }   // the cart button
        compose.settle(300)
        compose.onNodeWithText("月售40  赞1").assertExists()   // BV 铜芯线's row
        scenario.onActivity { it.viewModel.showProductDialog = false }
        compose.settle(300)
        val circles = compose.onAllNodes(hasClickAction() and hasContentDescription(""))
        circles[circles.fetchSemanticsNodes().size - 2].performClick()   // the camera circle beside the cart opens "more"
        compose.settle(300)
        compose.onNodeWithText("翻转摄像头").assertExists()
        scenario.onActivity { MoreSwitchCameraAction(it)() }   // "翻转摄像头"
        compose.settle(300)
        // The "more" action ran once on the engine.
        assertEquals(1, engine.switchCameraCount)

        compose.onNode(hasSetTextAction()).performTextInput("欢迎来到直播间")
        compose.onNodeWithText("发送").performClick()
        compose.settle(300)
        assertTrue(viewer.got.last().contains("欢迎来到直播间"))
        viewer.say("小王", "有现货吗")
        compose.settle(300)
        compose.onNodeWithText("有现货吗", substring = true).assertExists()

        // After confirming, only closing the scenario destroys the activity, and only then have
        // the anchor's channel membership and RTC engine gone.
        scenario.onActivity { ExitConfirmAction(it)() }
        confirmDialog(DialogInterface.BUTTON_POSITIVE)
        scenario.onActivity { assertTrue(it.isFinishing) }
        scenario.close()   // the system destroys the finished screen
        assertEquals(listOf("1"), RtmClient.channelMembers("2"))
        assertNull(RtcEngine.current)
    }

    /** The anchor explains another goods; viewers are told to reload. */
    @Test
    fun anchorChangesTheExplainedGoods() {
        // Uses the signIn helper from LiveViewerTest to set the session and log the RTM client in.
        signIn("seed-token-2", 2)
        val scenario = ActivityScenario.launch(StartLiveActivity::class.java)
        compose.settle()
        val viewer = Peer("1", "2")
        goLive(scenario, "讲解切换")
        try {
            scenario.onActivity { it.viewModel.showProductDialog = true }
            compose.settle(300)
            compose.clickInSheet(1, "讲解")   // BV 铜芯线
            confirmDialog(DialogInterface.BUTTON_POSITIVE)
            compose.settle(1500)
            // Three goods are seeded, and after confirming only the second one is explained.
            assertEquals(listOf(0, 1, 0), store.list("goods").map { (it as JSONObject).getIntValue("isExplain") })
            // Viewers get a CHANGEPRODUCT message telling them to reload.
            assertEquals("CHANGEPRODUCT", JSON.parseObject(viewer.got.last()).getString("type"))
            scenario.onActivity { assertEquals("BV 铜芯线", it.viewModel.explainGoods!!.getString("goodsName")) }

            // Rules: the explained goods asks nothing; cancelling keeps the explained goods.
            val before = ShadowDialog.getLatestDialog()
            compose.clickInSheet(1, "讲解")
            // The same dialog instance is still the latest, so clicking the goods already
            // explained opened nothing.
            assertTrue(ShadowDialog.getLatestDialog() === before)
            compose.clickInSheet(0, "讲解")   // YJV22 电力电缆, no longer explained
            confirmDialog(DialogInterface.BUTTON_NEGATIVE)
            compose.settle(1000)
            assertEquals(1, store.byId("goods", 2).getIntValue("isExplain"))
            // Cancelling sent no second message to the viewer.
            assertEquals(1, viewer.got.size)
        } finally {
            // Restores the seeding, with only goods 1 explained.
            for (g in store.list("goods")) (g as JSONObject).put("isExplain", if (g.getIntValue("id") == 1) 1 else 0)
        }
    }

    /** Without a title, then without a cover, no room is created. */
    @Test
    fun startNeedsTitleAndCover() {
        signIn("seed-token-2", 2)
        // A known title on the existing room shows that refused attempts leave it unchanged.
        store.find("liveRooms", "userId", 2).put("liveTitle", "新品直播")
        val scenario = ActivityScenario.launch(StartLiveActivity::class.java)
        compose.settle()
        // The empty title is refused first. A title without a cover is then refused for the cover.
        for ((title, refusal) in listOf("" to "请输入标题", "无封面" to "请上传封面")) {
            compose.onNodeWithText("开始视频直播").performClick()
            compose.settle(300)
            if (title.isNotEmpty()) compose.onNode(hasSetTextAction()).performTextInput(title)
            compose.onAllNodesWithText("开始视频直播").onLast().performClick()
            compose.settle(500)
            // toast() is the helper from LiveViewerTest that reads blankj's own toast view.
            assertEquals(refusal, toast())
        }
        assertEquals("新品直播", store.find("liveRooms", "userId", 2).getString("liveTitle"))
        // No live session began.
        scenario.onActivity { assertTrue(!it.viewModel.isStart) }
    }

    /**
     * Runs after every test, so no late answer keeps the next test waiting.
     */
    @After
    fun close() = closeScreens()

    companion object {
        // Started before any activity is created, so the app reads the backend's address.
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.start() }
        @AfterClass @JvmStatic fun stopBackend() = TestBackend.stop()
    }
}
