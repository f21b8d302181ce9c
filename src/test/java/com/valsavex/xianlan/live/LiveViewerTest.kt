/*
 * Tests the viewer's side of a live room in LivingActivity and holds the helpers both live test
 * classes share: Peer, signIn, clickInSheet, toast and nextStarted. A Peer is a second RTM client
 * joined to the room's channel, so a test can speak as the anchor and read what the app sends. The
 * tests use viewer uid 1 and anchor uid 2, whose channel is "2". Purchases are checked in the
 * backend's carts table and in the path of the mini program the app opens through DCUniMPSDK.
 * Preferences, RTM channels and the opened mini programs are reset before each test, and changes
 * to seeded goods are undone in finally blocks.
 */
package com.valsavex.xianlan.live

import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.SPUtils
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.TestBackend
import com.valsavex.xianlan.closeScreens
import com.valsavex.xianlan.bean.IMMsg
import com.valsavex.xianlan.bean.IMMsgType
import com.valsavex.xianlan.bean.TextMessage
import com.valsavex.xianlan.page.*
import com.valsavex.xianlan.page.tab.LiveverticalListActivity
import com.valsavex.xianlan.settle
import com.valsavex.xianlan.utils.RtmUtils
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine
import io.agora.rtm.*
import io.dcloud.feature.sdk.DCUniMPSDK
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Another member of a live room's RTM channel, e.g. the anchor, that records what reaches it. */
class Peer(private val uid: String, room: String) {
    /**
     * The text of each channel message received, in arrival order, so last() is the newest.
     */
    val got = mutableListOf<String>()
    /**
     * Each Peer uses its own client, logged in as uid, separate from the app's RtmUtils client.
     */
    private val client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "id", null)
        .also { it.login("t", uid, null) }
    /**
     * The channel is named after room and joined at once, so the Peer receives everything sent
     * after it is constructed.
     */
    val channel = client.createChannel(room, object : RtmChannelListener {
        override fun onMemberCountUpdated(count: Int) {}
        override fun onAttributesUpdated(list: MutableList<RtmChannelAttribute>?) {}
        override fun onMessageReceived(message: RtmMessage, from: RtmChannelMember) { got.add(message.text) }
        override fun onMemberJoined(member: RtmChannelMember?) {}
        override fun onMemberLeft(member: RtmChannelMember?) {}
    })!!.also { it.join(null) }

    /**
     * Wraps msg in an IMMsg of the given type and sends the JSON, the same shape the app's
     * messages have.
     */
    fun send(type: IMMsgType, msg: String) = channel.sendMessage(
        client.createMessage(JSON.toJSONString(IMMsg(type, msg))), SendMessageOptions(), null
    )

    /**
     * A TEXTMSG's msg is itself JSON (name, text, sender uid), so the text is encoded twice;
     * roomMessagesAreParsed checks that quotes survive this.
     */
    fun say(name: String, text: String) = send(IMMsgType.TEXTMSG, JSON.toJSONString(TextMessage(name, text, uid)))
}

/** Signs in as [uid] and logs the app's RTM client in, as MainActivity does on start. */
fun signIn(token: String, uid: Int) {
    SPUtils.getInstance().put("token", token)
    SPUtils.getInstance().put("uid", uid)
    // Replaces the app's RTM client with a fresh one for this test.
    RtmUtils.rtmClient = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "YOUR_AGORA_APP_ID", null)
    // The empty callback ignores the login result.
    RtmUtils.login("rtm-token") {}
}

/** Scrolls the open sheet's list to [index] and clicks the [text] shown there first. */
fun ComposeTestRule.clickInSheet(index: Int, text: String) {
    // onLast takes the last scrollable list in tree order, the one in the open sheet, and scrolls
    // its item index into view.
    onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(index)
    settle(300)
    val nodes = onAllNodesWithText(text)
    // Clicks the first match with a nonzero height, skipping matches that are laid out but take no
    // space. If none qualifies the index is -1 and the click fails.
    nodes[nodes.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.height > 0 }].performClick()
}

/** The latest toast's text (blankj's ToastUtils shows a view of its own). */
fun toast(): String? = ShadowToast.getLatestToast()?.let { t ->
    ShadowToast.getTextOfLatestToast() ?: (t.view as? TextView)?.text?.toString()
        ?: t.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}

/** The next started activity of class [cls], skipping others. */
fun nextStarted(cls: Class<*>): Intent {
    // Each call consumes intents from the queue, so the intents skipped here are gone for later
    // checks too.
    val app = shadowOf(RuntimeEnvironment.getApplication())
    while (true) {
        // An empty queue ends the search with an assertion error that names the missing screen.
        val next = app.nextStartedActivity ?: throw AssertionError("${cls.simpleName} was not started")
        if (next.component?.className == cls.name) return next
    }
}

@RunWith(RobolectricTestRunner::class)
class LiveViewerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun reset() {
        SPUtils.getInstance().clear()
        RtmClient.resetAll()
        // lastOpened below relies on this initialisation.
        YzUniUtil.init(RuntimeEnvironment.getApplication())   // as MainActivity does
        // Forgets the mini programs opened earlier, so lastOpened refers to this test.
        DCUniMPSDK.getInstance().opened.clear()
    }

    /** The room of [anchor], opened as the push receiver opens it (the id as text). */
    private fun enterRoom(anchor: Int, millis: Long = 3000) = ActivityScenario.launch<LivingActivity>(
        Intent(RuntimeEnvironment.getApplication(), LivingActivity::class.java).putExtra("userId", "$anchor")
    ).also { compose.settle(millis) }

    /** The live tab lists the rooms; a room opens the swipe list, whose page enters the room. */
    @Test
    fun liveTabListsRoomsAndOpensOne() {
        SPUtils.getInstance().put("token", "seed-token-1")
        SPUtils.getInstance().put("uid", 1)
        // A Peer with uid 3 is the one member of channel "2", which the list reads back as
        // memberCount 1.
        val viewer = Peer("3", "2")
        ActivityScenario.launch(MainActivity::class.java)
        compose.settle(3000)
        compose.onNodeWithText("直播").performClick()
        compose.settle(2000)
        compose.onNodeWithText("新品直播").performClick()
        val list = nextStarted(LiveverticalListActivity::class.java)
        // The swipe list receives the rooms as a JSON array in the "videos" extra.
        val rooms = JSON.parseArray(list.getStringExtra("videos"))
        assertEquals(1, rooms.getJSONObject(0).getIntValue("memberCount"))   // from RTM: the one viewer
        ActivityScenario.launch<LiveverticalListActivity>(list)
        compose.settle()
        compose.onAllNodesWithText("新品直播").onLast().performClick()   // not the grid's below
        // The room is opened with the anchor's id as text.
        assertEquals("2", nextStarted(LivingActivity::class.java).getStringExtra("userId"))
    }

    /** The viewer joins the anchor's room, sees the shop and the explained goods, and chats. */
    @Test
    fun viewerWatchesAndChats() {
        signIn("seed-token-1", 1)
        // The anchor Peer joins before the room is entered, so it receives the viewer's arrival
        // notice.
        val anchor = Peer("2", "2")
        val scenario = enterRoom(2)
        compose.onNodeWithText("远东电缆有限公司").assertExists()
        compose.onNodeWithText("YJV22 电力电缆").assertExists()
        val engine = RtcEngine.current!!
        assertEquals("2", engine.channelId)
        // The viewer joins the anchor's channel as audience.
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, engine.options!!.clientRoleType)
        // single() asserts that the arrival notice was the only message.
        assertTrue(anchor.got.single().contains("来了"))
        compose.onNodeWithText("小王：来了", substring = true).assertExists()
        // Counts two: the anchor Peer and the viewer.
        scenario.onActivity { assertEquals(2, it.viewModel.number) }

        anchor.say("远东电缆", "欢迎光临")
        compose.settle(500)
        compose.onNodeWithText("欢迎光临", substring = true).assertExists()
        compose.onNode(hasSetTextAction()).performTextInput("多少钱一米")
        compose.onNodeWithText("发送").performClick()
        compose.settle(500)
        assertTrue(anchor.got.last().contains("多少钱一米"))
        compose.onNodeWithText("小王：多少钱一米", substring = true).assertExists()

        scenario.onActivity { LeaveRoomAndFinish(it)() }
        // After leaving, only the anchor is in the channel and the engine holds no channel.
        assertEquals(listOf("2"), RtmClient.channelMembers("2"))
        assertNull(engine.channelId)
    }

    /** Spec, quantity, add to cart; then another goods from the list, bought at once. */
    @Test
    fun viewerBuysGoods() {
        signIn("seed-token-1", 1)
        val scenario = enterRoom(2)
        compose.onNodeWithText("抢").performClick()   // on the explained goods' card
        compose.settle(300)
        // Picks a spec, then the plus button raises the quantity from 1 to 2.
        compose.onNodeWithText("3x120").performClick()
        compose.onNodeWithText("+").performClick()
        compose.onNodeWithText("加入购物车").performClick()
        compose.settle(1500)
        assertEquals("添加成功", toast())
        val cart = TestBackend.server.store().list("carts").getJSONObject(0)
        // The cart row records goods 1, spec 12 and quantity 2, with the price and store id as
        // strings, as the store holds them.
        assertEquals(listOf(1, 12, 2, "329.00", "101"),
            listOf(cart["goodsId"], cart["normValueId"], cart["addNum"], cart["price"], cart["storeId"]))

        scenario.onActivity { it.viewModel.showProductDialog = true }   // the cart button
        compose.settle(300)
        compose.clickInSheet(1, "抢购")   // BV 铜芯线, one spec only
        compose.settle(300)
        // Buying without a spec is refused with the spec prompt.
        compose.onNodeWithText("立即购买").performClick()
        compose.settle(100)
        assertEquals("请选择规格", toast())
        compose.onNodeWithText("2.5平方 100米").performClick()
        compose.onNodeWithText("立即购买").performClick()
        // Buying opens the submit-order page of the mini program, with URL-encoded JSON goods info
        // and the stock count in the path.
        val path = DCUniMPSDK.getInstance().lastOpened!!.path!!
        assertTrue(path, path.startsWith("pages/submit-order/submit-order?goodsInfo=") && path.endsWith("&stockNum=500"))
        // The goods info is cut out between its key and the stockNum parameter, then URL-decoded
        // and parsed.
        val order = JSON.parseArray(EncodeUtils.urlDecode(path.substringAfter("goodsInfo=").substringBefore("&stockNum")))
        assertEquals("1", order.getJSONObject(0).getJSONObject("enterpriseInfo")["isCooperation"])
        val line = order.getJSONObject(0).getJSONArray("valsavexUserShoppingCar").getJSONObject(0)
        // Here goodsId is text, unlike the cart row, and spec 21 of goods 2 has quantity 2 at
        // 199.00.
        assertEquals(listOf("2", 21, 2, "199.00"),
            listOf(line["goodsId"], line["normValueId"], line["addNum"], line.getJSONObject("goodsProduct")["price"]))
    }

    /** Quantity never drops below 1; no spec, no cart entry. */
    @Test
    fun quantityAndSpecRules() {
        signIn("seed-token-1", 1)
        enterRoom(2)
        compose.onNodeWithText("抢").performClick()
        compose.settle(300)
        // Minus at quantity 1 leaves it at 1. Adding without a spec creates no row for spec 11.
        compose.onNodeWithText("-").performClick()
        compose.onNodeWithText("加入购物车").performClick()
        compose.settle(500)
        assertEquals("请选择规格", toast())
        assertEquals(0, TestBackend.server.store().where("carts") { it.getIntValue("normValueId") == 11 }.size)
        compose.onNodeWithText("3x95").performClick()
        // Plus gives 2, and then two minuses give 1, not 0.
        compose.onNodeWithText("+").performClick()
        compose.onNodeWithText("-").performClick()
        compose.onNodeWithText("-").performClick()
        compose.onNodeWithText("加入购物车").performClick()
        compose.settle(1500)
        val cart = TestBackend.server.store().where("carts") { it.getIntValue("normValueId") == 11 }.single()
        assertEquals(1, cart.getIntValue("addNum"))
    }

    /** The room's messages: a text is shown as sent; CHANGEPRODUCT reloads the explained goods. */
    @Test
    fun roomMessagesAreParsed() {
        signIn("seed-token-1", 1)
        val anchor = Peer("2", "2")
        val scenario = enterRoom(2)
        // A name with quotes and a text that looks like JSON must be shown as sent, as name,
        // full-width colon, text.
        anchor.say("远东\"电缆\"", "{\"a\":1} 你好")
        compose.settle(300)
        compose.onNodeWithText("远东\"电缆\"：{\"a\":1} 你好", substring = true).assertExists()
        val goods = TestBackend.server.store().list("goods")
        // Marks the third seeded goods as explained on the backend before the notice is sent.
        for (i in 0 until goods.size) goods.getJSONObject(i).put("isExplain", if (i == 2) 1 else 0)
        try {
            // CHANGEPRODUCT carries no body; the app reloads the explained goods from the backend.
            anchor.send(IMMsgType.CHANGEPRODUCT, "")
            compose.settle(1500)
            scenario.onActivity { assertEquals("光缆接头盒", it.viewModel.explainGoods!!.getString("goodsName")) }
        } finally {
            // Restores the seeding, with only the first goods explained.
            for (i in 0 until goods.size) goods.getJSONObject(i).put("isExplain", if (i == 0) 1 else 0)
        }
    }

    /** Leaving at once, before the token has come back and the chat is joined, closes the room. */
    @Test
    fun leavingBeforeTheRoomIsJoined() {
        signIn("seed-token-1", 1)
        // With millis = 0 nothing has settled, so the token has not come back and the chat has not
        // been joined when the room is left.
        enterRoom(2, millis = 0).onActivity {
            LeaveRoomAndFinish(it)()
            assertTrue(it.isFinishing)
        }
    }

    /**
     * Runs after every test, so no late answer keeps the rule waiting.
     */
    @After
    fun close() = closeScreens()

    companion object {
        // Started before any activity is created, so the app reads the backend's address.
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.start() }
        @AfterClass @JvmStatic fun stopBackend() = TestBackend.stop()
    }
}
