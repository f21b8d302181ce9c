/*
 * Drives the message screens under Robolectric and checks what they do in two shared stores:
 * TestBackend's server store and EMInMemoryServer's conversations. Each test signs a user in,
 * launches an activity, waits with compose.settle and acts through Compose nodes or views. It then
 * reads the intent the screen started from the shadow application's started-activity queue. reset
 * runs before every test and empties the preferences, the IM server, the IM login, the recorded
 * calls and that queue, so nextStarted sees only the current test's intents. The backend starts
 * once before the class and stops after it.
 */
package com.valsavex.xianlan.messages

import android.Manifest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.utils.StringUtil
import io.dcloud.feature.sdk.DCUniMPSDK
import com.ice.compose.utils.SPData
import com.valsavex.xianlan.page.MainActivity
import com.valsavex.xianlan.vm.CompanyMineTabVM
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.page.CommentItemClick
import com.valsavex.xianlan.page.LikeItemClick
import com.hyphenate.chat.EMInMemoryServer
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easecallkit.EaseCallKit
import com.hyphenate.easecallkit.base.EaseCallType
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.modules.chat.EaseChatLayout
import com.hyphenate.easeui.widget.EaseTitleBar
import com.valsavex.hxim.R
import com.valsavex.hxim.YzHxIM
import com.valsavex.hxim.activity.ChatActivity
import com.valsavex.xianlan.TestBackend
import com.valsavex.xianlan.page.MessageActivity
import com.valsavex.xianlan.page.MessageSearchActivity
import com.valsavex.xianlan.page.MessageTypeActivity
import com.valsavex.xianlan.page.ReportActivity
import com.valsavex.xianlan.page.SystemMessageDetailsMainActivity
import com.valsavex.xianlan.page.SystemMsgListActivity
import com.valsavex.xianlan.page.VideoDetailsActivity
import com.valsavex.xianlan.settle
import com.valsavex.xianlan.closeScreens
import com.valsavex.xianlan.viewIn
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The messages jobs through their screens, against the backend and the IM stand-in. */
@RunWith(RobolectricTestRunner::class)
class MessagesJobsTest {
    /**
     * A rule with no activity of its own, so each test launches its screens through
     * ActivityScenario and still queries their Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter rather than a stored value, so every access returns the application Robolectric
     * created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun closeAll() = closeScreens()

    @Before
    fun reset() {
        // Clears every stored preference, including the token and uid that signIn writes, so a
        // test that never signs in starts signed out.
        SPUtils.getInstance().clear()
        EMInMemoryServer.reset()
        YzHxIM.logout()
        EaseCallKit.getInstance().calls.clear()
        // Pops started intents until the queue returns null, so the first nextStarted call in a
        // test returns an intent from that test.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /** Signs [uid] in to the app (token) and to the IM, as MainActivityVM.getMyUserInfo does. */
    private fun signIn(uid: Int) {
        // Both values go to the preferences that reset clears; the token string carries the uid,
        // for example seed-token-2 for uid 2.
        SPUtils.getInstance().put("token", "seed-token-$uid")
        SPUtils.getInstance().put("uid", uid)
        // The two empty lambdas ignore the outcome of the IM login.
        YzHxIM.login(uid.toString(), EaseUser().apply { nickname = "me" }, {}, {})
    }

    /**
     * Each call removes and returns the oldest intent started since the previous call, or null
     * when none is left.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun chatSendsShowsReceivesAndCalls() {
        signIn(1)
        // The chat's media and call features are used below, so these permissions are granted
        // before the chat opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // This only queues a ChatActivity intent carrying conversation 2 and the nickname; the
        // next line launches the activity from that intent.
        YzHxIM.startP2PChatActivity(app, "2", EaseUser().apply { nickname = "远东电缆" })
        ActivityScenario.launch<ChatActivity>(nextStarted()).onActivity { chat ->
            val title = chat.findViewById<EaseTitleBar>(R.id.title_bar)!!
            assertEquals("远东电缆", title.titleView.text.toString())
            // The chat layout must be the first child of the container, or this cast fails.
            val layout = chat.findViewById<android.view.ViewGroup>(R.id.container)!!.getChildAt(0) as EaseChatLayout
            layout.getChatInputMenu().editText.setText("你好")
            layout.getChatInputMenu().sendButton.performClick()
            // The sent text is read back from user 2's side: conversationsOf("2") keyed by "1" is
            // user 2's conversation with user 1.
            val theirs = EMInMemoryServer.conversationsOf("2")["1"]!!.lastMessage
            assertEquals("你好", (theirs.body as EMTextMessageBody).message)
            // deliver sends a reply from 2 to 1; idling the main looper on the next line lets the
            // layout show it before messageTexts is read.
            EMInMemoryServer.deliver("2", "1", "在的")
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(listOf("你好", "在的"), layout.messageTexts())
            val menu = layout.getChatInputMenu().getChatExtendMenu()
            // The extend menu holds five items; the video call item is then found by its id and
            // tapped.
            assertEquals(5, menu.itemIds.size)
            menu.findViewById<TextView>(R.id.extend_item_video_call)!!.performClick()
            // After the tap, calls holds exactly one entry, with the single video type and user 2
            // as the peer.
            assertEquals(EaseCallType.SINGLE_VIDEO_CALL, EaseCallKit.getInstance().calls.single().type)
            assertEquals("2", EaseCallKit.getInstance().calls.single().user)
        }
    }

    @Test
    fun conversationListNamesAndSearch() {
        signIn(1)
        // Two conversations are seeded, from users 2 and 3; the list shows them below under the
        // names 远东电缆 and 李工, not under their ids.
        EMInMemoryServer.deliver("2", "1", "电缆报价多少")
        EMInMemoryServer.deliver("3", "1", "明天见")
        val list = ActivityScenario.launch(MessageActivity::class.java)
        // The longer settle gives the list time to load conversations and names before the
        // assertions.
        compose.settle(3000)
        compose.onNodeWithText("远东电缆").assertExists()
        compose.onNodeWithText("电缆报价多少").assertExists()
        compose.onNodeWithText("系统维护通知").assertExists()
        // Tapping a row starts ChatActivity with the conversation id and nickname as extras,
        // checked on the intent without launching it.
        compose.onNodeWithText("李工").performClick()
        val chat = nextStarted()
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("3", chat.getStringExtra("conversationId"))
        assertEquals("李工", chat.getStringExtra("nickname"))
        // Closing the list first keeps its nodes, such as 远东电缆, from matching the search screen's
        // assertions.
        list.close()

        ActivityScenario.launch(MessageSearchActivity::class.java)
        compose.settle()
        // The search field is the only node with a set-text action; the IME action then submits
        // the query.
        compose.onNode(hasSetTextAction()).performTextInput("报价")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.settle()
        compose.onNodeWithText("远东电缆").assertExists()
        // Only the conversation whose message contains 报价 matches, so 李工, whose message is 明天见, is
        // filtered out.
        compose.onNodeWithText("李工").assertDoesNotExist()
    }

    @Test
    fun systemNoticesListAndDetail() {
        signIn(1)
        ActivityScenario.launch(SystemMsgListActivity::class.java)
        compose.settle()
        compose.onNodeWithText("欢迎使用线缆App").assertExists()
        compose.onNodeWithText("系统维护通知").performClick()
        val detail = nextStarted()
        // The row for 系统维护通知 carries id 2 as an int extra; the default 0 makes a missing extra
        // fail.
        assertEquals(2, detail.getIntExtra("id", 0))
        ActivityScenario.launch<SystemMessageDetailsMainActivity>(detail).also { compose.settle() }.onActivity {
            // The view model keeps the notice body as HTML under noticeInfo.
            assertEquals("<p>周日凌晨维护。</p>", it.viewModel.newsInfo.getString("noticeInfo"))
            // Loaded as text with its charset, not as a URL-encoded data: body.
            val page = shadowOf(viewIn(WebView::class.java, it.window.decorView)).lastLoadDataWithBaseURL
            assertTrue(page.data.contains("<p>周日凌晨维护。</p>"))
        }
    }

    @Test
    fun notificationsRouteAreMarkedReadAndRefresh() {
        signIn(2)
        val store = TestBackend.server.store()
        // Counts the unread notifications for user 2, read straight from the backend store on each
        // call.
        fun unread() = store.where("notifications") { it.getIntValue("toUserId") == 2 && !it.getBooleanValue("read") }.size
        // The store must hold unread rows for user 2 before the screen opens, or the later drop to
        // zero would prove nothing.
        assertTrue(unread() > 0)
        ActivityScenario.launch(MessageTypeActivity::class.java)
        compose.settle()
        compose.onNodeWithText("评论内容: 质量不错").performClick()
        val video = nextStarted()
        assertEquals(VideoDetailsActivity::class.java.name, video.component!!.className)
        assertEquals("1", video.getStringExtra("id"))
        // After the screen opened and one comment was tapped, no unread rows remain for user 2.
        assertEquals(0, unread())
        // Switches to the like tab, whose row 赞了你的 视频 also opens the video with id 1.
        compose.onNodeWithText("点赞").performClick()
        compose.settle()
        compose.onNodeWithText("赞了你的 视频").performClick()
        assertEquals("1", nextStarted().getStringExtra("id"))
        // A type 1 like is added directly to the store while the screen is open, so it can only
        // appear after a reload.
        store.add("notifications", JSONObject().fluentPut("kind", "like").fluentPut("toUserId", 2)
            .fluentPut("fromUserId", 3).fluentPut("type", 1).fluentPut("targetId", 5).fluentPut("createTime", "2024-05-02 08:00:00"))
        // Swiping down 1500 pixels from the row's centre pulls to refresh, and the settle gives
        // the reload time.
        compose.onNodeWithText("赞了你的 视频").performTouchInput { swipeDown(startY = centerY, endY = centerY + 1500f) }
        compose.settle(2500)
        // The new type 1 like shows as 赞了你的 供需, the label getTypeString gives for type 1 in
        // likeLabelsFollowTypeAndLikeType.
        compose.onNodeWithText("赞了你的 供需").assertExists()
    }

    @Test
    fun meTabShowsTheUnreadDotAndTheConversations() {
        signIn(2)
        // Privacy consent is stored before MainActivity launches.
        SPData.updateAgreePrivacy()
        // An unread comment notification for user 2 and an IM message from user 1 give the me tab
        // something to flag and a conversation to list.
        TestBackend.server.store().add("notifications", JSONObject().fluentPut("kind", "comment")
            .fluentPut("toUserId", 2).fluentPut("fromUserId", 1).fluentPut("type", 3).fluentPut("targetId", 1))
        EMInMemoryServer.deliver("1", "2", "有货吗")
        // use closes the scenario when the block ends, even when an assertion fails.
        ActivityScenario.launch(MainActivity::class.java).use { main ->
            compose.settle(3000)
            compose.onNodeWithText("我").performClick()
            compose.settle(3000)
            compose.onNodeWithText("有货吗").assertExists()
            main.onActivity {
                // The view model is read by reflection, so renaming this field breaks the test
                // only at run time.
                val vm = MainActivity::class.java.getDeclaredField("companyMineTabVM").apply { isAccessible = true }
                // With one unread notification seeded above, the test expects isRead to be 0 as
                // the state for the unread dot.
                assertEquals(0, (vm.get(it) as CompanyMineTabVM).isRead)
            }
        }
    }

    @Test
    fun reportFromTheChat() {
        signIn(1)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        YzHxIM.startP2PChatActivity(app, "3", EaseUser().apply { nickname = "李工" })
        ActivityScenario.launch<ChatActivity>(nextStarted()).onActivity {
            // Tapping the title bar's right layout starts the report screen for the chat peer,
            // passed as userId 3.
            it.findViewById<EaseTitleBar>(R.id.title_bar)!!.rightLayout.performClick()
        }
        val report = nextStarted()
        assertEquals("3", report.getStringExtra("userId"))
        val scenario = ActivityScenario.launch<ReportActivity>(report)
        compose.settle()
        compose.onNode(hasSetTextAction()).performTextInput("发布虚假信息")
        compose.onNodeWithText("提交").performClick()
        compose.settle()
        // The first stored report holds the reporter 1 from signIn, the reported user 3 from the
        // chat and the typed text.
        val saved = TestBackend.server.store().list("reports").getJSONObject(0)
        assertEquals(listOf(1, 3, "发布虚假信息"),
            listOf(saved.getIntValue("userId"), saved.getIntValue("otherUserId"), saved.getString("reportContent")))
        // Submitting the report also finishes the screen.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun conversationIdsParseAsNumbersInTheListAndTheSearch() {
        signIn(1)
        // The conversation id 3.0 is a decimal string; the search still names it 李工, user 3's
        // name, while the chat intent keeps the raw 3.0.
        EMInMemoryServer.deliver("3.0", "1", "明天见")
        ActivityScenario.launch(MessageSearchActivity::class.java)
        compose.settle(3000)
        compose.onNode(hasSetTextAction()).performTextInput("明天")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.settle()
        compose.onNodeWithText("李工").performClick()
        assertEquals("3.0", nextStarted().getStringExtra("conversationId"))
    }

    @Test
    fun notificationsRouteByTypeLikeTypeAndArticleType() {
        signIn(2)
        // Initialises the mini-program helper so the clicks below can open pages through
        // DCUniMPSDK.
        YzUniUtil.init(app)
        ActivityScenario.launch(MessageTypeActivity::class.java)
        compose.settle()
        // Every row has id 7.0, yet each expected target ends in 7, so the decimal part is dropped
        // on the way to both pages and activities.
        fun row(vararg kv: Pair<String, Any>) = JSONObject().apply { put("id", "7.0"); kv.forEach { put(it.first, it.second) } }
        // Clears opened before the click, then prefers the mini-program path opened, else the
        // started activity as shortClassName:id, else null.
        fun opened(click: () -> Unit): String? {
            DCUniMPSDK.getInstance().opened.clear()
            click()
            return DCUniMPSDK.getInstance().lastOpened?.path ?: nextStarted()?.let { it.component!!.shortClassName + ":" + it.getStringExtra("id") }
        }
        // Comment rows: types 11 and 1 route by articleType, 22 opens the buying page, 33 the
        // video screen, and type 5 opens nothing.
        val comments = mapOf(
            row("type" to 11, "articleType" to 1) to "pages/article-details/article-details?id=7",
            row("type" to 1, "articleType" to 2) to "pages/market_alerts/market_alerts?id=7",
            row("type" to 1, "articleType" to 3) to "pages/corporateVideo/corporateVideo?id=7",
            row("type" to 22) to "pages/buyingDetails/buyingDetails?id=7",
            row("type" to 33) to ".page.VideoDetailsActivity:7",
            row("type" to 5) to null,
        )
        // The row's JSON is the assertion message, so a failure names the row that routed wrong.
        for ((r, want) in comments) assertEquals(r.toString(), want, opened { CommentItemClick(r)() })
        // Like rows: types 1 and 2 route by type alone, types 3 and 4 by likeType, and likeType 3
        // further by articleType; likeType 5 opens nothing.
        val likes = mapOf(
            row("type" to 1) to "pages/buyingDetails/buyingDetails?id=7",
            row("type" to 2) to ".page.VideoDetailsActivity:7",
            row("type" to 3, "likeType" to 1) to "pages/buyingDetails/buyingDetails?id=7",
            row("type" to 4, "likeType" to 3, "articleType" to 2) to "pages/market_alerts/market_alerts?id=7",
            row("type" to 3, "likeType" to 4) to "pages/product-details/product-details?id=7",
            row("type" to 4, "likeType" to 5) to null,
        )
        for ((r, want) in likes) assertEquals(r.toString(), want, opened { LikeItemClick(r)() })
    }

    @Test
    fun likeLabelsFollowTypeAndLikeType() {
        // Pairs are (type, likeType): types 1 and 2 ignore likeType, types 3 and 4 read likeType 1
        // to 4, and (3, 7) or (5, 1) fall back to the bare 赞了你的.
        val labels = listOf(1 to 9, 2 to 0, 3 to 1, 4 to 2, 3 to 3, 4 to 4, 3 to 7, 5 to 1)
            .map { StringUtil.getTypeString(it.first, it.second) }
        assertEquals(listOf("赞了你的 供需", "赞了你的 视频", "赞了你的 供需评论", "赞了你的 视频评论",
            "赞了你的 文章评论", "赞了你的 商品评论", "赞了你的", "赞了你的"), labels)
        // In these cases getString drops a trailing .0 and returns the other inputs, including
        // non-numeric text, unchanged.
        assertEquals(listOf("12", "12", "abc"), listOf("12.0", "12", "abc").map { StringUtil.getString(it) })
    }

    /**
     * The backend runs once for the whole class, started before the first test and stopped after
     * the last.
     */
    companion object {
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
