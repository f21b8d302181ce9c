package com.valsavex.xianlan.video

import android.content.Intent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.hyphenate.chat.EMTextMessageBody
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMInMemoryServer
import com.valsavex.share.YzWechatShare
import com.valsavex.xianlan.TestBackend
import com.valsavex.xianlan.page.LoginActivity
import com.valsavex.xianlan.page.MainActivity
import com.valsavex.xianlan.page.SearchActivity
import com.valsavex.xianlan.page.VideoDetailsActivity
import com.valsavex.xianlan.page.tab.VideoListActivity
import com.valsavex.xianlan.settle
import io.dcloud.feature.sdk.DCUniMPSDK
import com.valsavex.xianlan.closeScreens
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The short-video jobs from the first tab of MainActivity, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {
    /**
     * The empty rule attaches to each activity launched through ActivityScenario in the test.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val store get() = TestBackend.server.store()

    @After
    fun closeAll() = closeScreens()

    @Before
    fun reset() {
        SPUtils.getInstance().clear()
        EMInMemoryServer.reset()
        DCUniMPSDK.getInstance().opened.clear()
        // What these tests change on video 4 goes back to its seed.
        store.list("comments").removeIf { (it as JSONObject).getIntValue("videoId") == 4 }
        store.list("likes").removeIf { (it as JSONObject).getString("kind") == "video" && (it as JSONObject).getIntValue("targetId") == 4 }
        // Zeroed counts are why a single like or comment is checked by the text "1".
        store.byId("videos", 4).apply { put("likeNum", 0); put("commentNum", 0) }
    }

    private fun signIn(uid: Int) {
        SPUtils.getInstance().put("token", "seed-token-$uid")
        SPUtils.getInstance().put("uid", uid)
    }

    /**
     * Passing null skips sign-in, and reset() has already cleared the prefs, so the feed opens as
     * a guest.
     */
    private fun openFeed(uid: Int? = 1) {
        if (uid != null) signIn(uid)
        ActivityScenario.launch(MainActivity::class.java)
        compose.settle(3000)
    }

    /** The untitled tappable icons of the open sheet (a dialog): WeChat first, or a comment's like. */
    private fun sheetIcons() =
        compose.onAllNodes(hasClickAction() and hasContentDescription("") and hasAnyAncestor(isDialog()), useUnmergedTree = true)

    /** The untitled tappable icons on screen (avatar, follow, like, comment, share, WeChat, covers). */
    private fun icons(): SemanticsNodeInteractionCollection =
        compose.onAllNodes(hasClickAction() and hasContentDescription(""), useUnmergedTree = true)

    /**
     * The icon list is fetched once and its indices filtered by bounds; pick then chooses one of
     * those indices. For example, if the column holds icons 3, 5, 7 and 9, tapColumnIcon(0) taps
     * index 9 and tapColumnIcon(2) taps index 5.
     */
    private fun tapIcon(where: (Rect) -> Boolean, pick: (List<Int>) -> Int) {
        val nodes = icons().fetchSemanticsNodes()
        icons()[pick(nodes.indices.filter { where(nodes[it].boundsInRoot) })].performClick()
        compose.settle()
    }

    /** Taps the [fromEnd]-th icon of the right-hand column of a video, counted from share (0), comment (1), like (2). */
    private fun tapColumnIcon(fromEnd: Int) = tapIcon({ it.left > 250 && it.top > 72 }, { it[it.size - 1 - fromEnd] })

    /**
     * Each call consumes one recorded start.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * The unmerged tree lets text inside a merged clickable row be found on its own.
     */
    private fun text(t: String) = compose.onNodeWithText(t, useUnmergedTree = true)

    @Test
    fun recommendFeedShowsTheNewestVideoAndCountsAView() {
        val before = store.byId("videos", 4).getIntValue("readCount")
        openFeed()
        text("电缆盘装车").assertExists()
        text("@远东电缆").assertExists()
        // Opening the feed on video 4 must raise its readCount.
        assertTrue(store.byId("videos", 4).getIntValue("readCount") > before)
    }

    /** Also the page step-back: the first page was short, yet the chip's page 1 replaces the feed. */
    @Test
    fun categoryChipShowsOnlyItsVideosAndTheGridOpensThem() {
        openFeed()
        text("推荐").performClick()
        compose.settle()
        text("电力电缆").performClick()
        compose.settle()
        text("发货").assertExists()
        text("工厂实拍").assertExists()
        text("技术分享").assertDoesNotExist()
        // The grid cell's click starts VideoListActivity at index 0, and relaunching that intent
        // shows the same video.
        compose.onNodeWithText("发货").performClick()
        val intent = nextStarted()!!
        assertEquals(VideoListActivity::class.java.name, intent.component!!.className)
        assertEquals(0, intent.getIntExtra("index", -1))
        ActivityScenario.launch<VideoListActivity>(intent)
        compose.settle()
        text("电缆盘装车").assertExists()
    }

    @Test
    fun followFeedShowsFollowedVideosAndCollectsOne() {
        openFeed()
        text("关注").performClick()
        compose.settle()
        text("电缆盘装车").assertExists()
        // From the end of the column, 2 is like and 1 opens the comment sheet.
        tapColumnIcon(2)
        assertTrue(store.liked(1, "video", 4))
        tapColumnIcon(1)
        text("0条评论").assertExists()
        compose.onNode(hasSetTextAction()).performTextInput("有现货吗")
        text("发送").performClick()
        compose.settle()
        // single() also checks that exactly one comment was stored for video 4.
        assertEquals("有现货吗", store.where("comments") { it.getIntValue("videoId") == 4 }.single().getString("comment"))
        tapColumnIcon(1)
        text("有现货吗").assertExists()
        // Another user's newer comment comes with the reload after a like, so the top row shows it.
        val newer = store.add("comments", JSONObject().apply {
            put("videoId", 4); put("userId", 2); put("comment", "还有货"); put("createTime", "2099-01-01 00:00:00")
        })
        // The sheet's images: close, then each row's avatar and like, which take taps without a click action.
        val topLike = { compose.onAllNodes(hasContentDescription("") and hasAnyAncestor(isDialog()), useUnmergedTree = true)[2] }
        // The first tap likes the top row, the user's own comment, and the reload brings the 2099
        // comment to the top. The second tap on the same slot likes that newer comment.
        topLike().performClick()
        compose.settle()
        topLike().performClick()
        compose.settle()
        assertTrue(store.liked(1, "comment", newer.getIntValue("id")))
    }

    @Test
    fun followSuggestionsFollowAUser() {
        openFeed(2)
        text("关注").performClick()
        compose.settle()
        text("您还没有关注的用户哦！").assertExists()
        // The third node reading 关注 is taken as the first suggestion's follow button; the earlier
        // ones show the same text elsewhere on the page.
        compose.onAllNodesWithText("关注", useUnmergedTree = true)[2].performClick()
        compose.settle()
        assertTrue(store.follows(2, 3))
        // Toggling back removes the follow of 3 by 2, since reset() does not restore follows.
        store.toggleFollow(2, 3)
    }

    /** The short last page is asked again when the feed's end is reached twice; no video shows twice. */
    @Test
    fun feedEndReachedTwiceRepeatsNoVideo() {
        val added = (101..112).map { id ->
            (store.byId("videos", 1).clone() as JSONObject).apply { put("id", id); put("createTime", "2024-04-01 10:00:00") }
        }
        store.list("videos").addAll(added)   // 16 videos: a page of 10, then a short page of 6
        try {
            openFeed()
            val pager = compose.onNode(hasScrollToIndexAction())
            // Index 9 ends the first page of 10, which makes the feed ask for the next page.
            pager.performScrollToIndex(9)
            compose.settle()
            pager.performScrollToIndex(15)
            compose.settle()
            // Indexes 0–15 cover the 16 videos, so scrolling to 16 must throw if no page was
            // appended twice.
            assertTrue("a 17th page", runCatching { pager.performScrollToIndex(16) }.isFailure)
        } finally {
            // The clones are removed even when an assertion fails, because reset() does not clear
            // videos.
            store.list("videos").removeAll(added)
        }
    }

    /** Signed in, the author's "+" stores the follow and goes away. */
    @Test
    fun followOnTheFeedStoresTheFollowAndHidesThePlus() {
        store.toggleFollow(1, 2)   // user 1 no longer follows the first video's author
        openFeed()
        // Counts icons in the same right-hand region tapColumnIcon uses.
        val column = { icons().fetchSemanticsNodes().count { it.boundsInRoot.left > 250 && it.boundsInRoot.top > 72 } }
        val before = column()
        // Index 3 from the end, past like, is the author's follow plus.
        tapColumnIcon(3)
        assertTrue(store.follows(1, 2))
        // The plus disappears once the follow is stored, leaving one icon fewer in the column.
        assertEquals(before - 1, column())
    }

    @Test
    fun likeOnTheFeedTogglesTheVideoLikeAndItsCount() {
        openFeed()
        tapColumnIcon(2)
        assertTrue(store.liked(1, "video", 4))
        // After the like, video 4's count shows 1; the second tap removes the like and the 1.
        text("1").assertExists()
        tapColumnIcon(2)
        assertFalse(store.liked(1, "video", 4))
        text("1").assertDoesNotExist()
    }

    @Test
    fun commentsArePostedAndLikedInTheSheet() {
        openFeed()
        tapColumnIcon(1)
        text("0条评论").assertExists()
        compose.onNode(hasSetTextAction()).performTextInput("发货快吗")
        text("发送").performClick()
        compose.settle()
        val posted = store.where("comments") { it.getIntValue("videoId") == 4 }.single()
        assertEquals("发货快吗", posted.getString("comment"))
        text("1").assertExists()
        tapColumnIcon(1)
        text("1条评论").assertExists()
        text("发货快吗").assertExists()
        // The sheet's last icon is the like of its only comment row.
        sheetIcons()[sheetIcons().fetchSemanticsNodes().size - 1].performClick()
        compose.settle()
        assertTrue(store.liked(1, "comment", posted.getIntValue("id")))
    }

    @Test
    fun shareGoesToWechatAndToAFollowedUser() {
        openFeed()
        // Signed in to the IM stand-in as MainActivity does once the privacy policy is accepted.
        EMClient.getInstance().logout(true)
        EMClient.getInstance().login("1", "1", null)
        tapColumnIcon(0)
        // Sheet icon 0 shares to a WeChat chat, and icon 1 shares to the timeline scene.
        sheetIcons()[0].performClick()
        compose.settle()
        val shared = YzWechatShare.lastRequest!!.message
        assertEquals("远东电缆", shared.title)
        assertEquals("电缆盘装车", shared.description)
        sheetIcons()[1].performClick()
        compose.settle()
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, YzWechatShare.lastRequest!!.scene)
        assertEquals("远东电缆", YzWechatShare.lastRequest!!.message.title)
        text("1").assertExists()
        // 分享 sends the video to the followed user 2 over IM.
        text("分享").performClick()
        compose.settle()
        val inbox = EMInMemoryServer.conversationsOf("2")
        // User 2's inbox must hold one conversation, with "1"; the message shows the current IM
        // user if it differs.
        assertEquals("IM user " + EMClient.getInstance().currentUser, setOf("1"), inbox.keys)
        val sent = inbox.getValue("1").allMessages.single()
        // The IM message text is the same webpage URL that the WeChat share carried.
        assertEquals(shared.mediaObject.let { (it as WXWebpageObject).webpageUrl }, (sent.body as EMTextMessageBody).message)
    }

    @Test
    fun productTagOpensTheProductPage() {
        openFeed(null)
        text("BV 铜芯线").performClick()
        compose.settle()
        assertEquals("pages/product-details/product-details?id=2", DCUniMPSDK.getInstance().lastOpened!!.path)
    }

    @Test
    fun detailsPageShowsTheVideoAndTogglesItsLike() {
        signIn(1)
        val read = store.byId("videos", 1).getIntValue("readCount")
        val details = ActivityScenario.launch<VideoDetailsActivity>(
            Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity::class.java).putExtra("id", "1"))
        compose.settle()
        text("高压电缆生产线").assertExists()
        text("YJV22 电力电缆").assertExists()
        text("无锡").assertExists()
        details.onActivity {   // the signed-in user's like and follow are known
            assertTrue(it.viewModel.userVideoGetInfo!!.getBooleanValue("isLike"))
            assertTrue(it.viewModel.userVideoGetInfo!!.getBooleanValue("isFollow"))
            assertEquals(1, it.viewModel.myFollowList.size)
        }
        // isLike starts true for video 1, so the first tap removes the like and the second
        // restores it.
        tapColumnIcon(2)
        assertFalse(store.liked(1, "video", 1))
        tapColumnIcon(2)
        assertTrue(store.liked(1, "video", 1))
        assertEquals(read + 1, store.byId("videos", 1).getIntValue("readCount"))   // counted once, not on each recomposition
    }

    @Test
    fun searchFindsVideosAndAnchorsAndFollowsOne() {
        signIn(1)
        ActivityScenario.launch(SearchActivity::class.java)
        compose.settle()
        compose.onNode(hasSetTextAction()).performTextInput("展会")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.settle()
        // After searching 展会, the only icon below the search bar is the single video result, and
        // tapping it passes id 3.
        tapIcon({ it.top > 150 }, { it.single() })
        assertEquals("3", nextStarted()!!.getStringExtra("id"))
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("李")
        compose.onNode(hasSetTextAction()).performImeAction()
        text("主播").performClick()
        compose.settle()
        text("远东电缆").assertDoesNotExist()
        val row = text("李工").fetchSemanticsNode().boundsInRoot
        val followed = compose.onAllNodesWithText("已关注", useUnmergedTree = true).fetchSemanticsNodes().size
        val follows = compose.onAllNodesWithText("关注", useUnmergedTree = true)
        // Picks the 关注 button whose top lies within 李工's row, allowing 20 above its top.
        follows[follows.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.top >= row.top - 20 && it.boundsInRoot.top <= row.bottom }].performClick()
        compose.settle()
        assertTrue(store.follows(1, 3))
        // The count of 已关注 grows by one when the button changes.
        assertEquals(followed + 1, compose.onAllNodesWithText("已关注", useUnmergedTree = true).fetchSemanticsNodes().size)
        // Removes the follow again, since reset() does not restore follows.
        store.toggleFollow(1, 3)
    }

    @Test
    fun guestsAreSentToLoginToFollowOrComment() {
        openFeed(null)
        tapColumnIcon(3)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        // A guest's plus tap starts LoginActivity and stores nothing: the follows list keeps its
        // single seeded row.
        assertEquals(1, store.list("follows").size)
        ActivityScenario.launch(MainActivity::class.java)
        compose.settle(3000)
        tapColumnIcon(1)
        compose.onNode(hasSetTextAction()).performTextInput("好")
        text("发送").performClick()
        compose.settle()
        var next = nextStarted()
        // Other starts made while relaunching are skipped until LoginActivity is found, or the
        // record runs out.
        while (next != null && next.component!!.className != LoginActivity::class.java.name) next = nextStarted()
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        // The guest's comment must not be stored for video 4.
        assertTrue(store.where("comments") { it.getIntValue("videoId") == 4 }.isEmpty())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Unlike the portal tests, nothing is snapshotted here; reset() and each test's own
            // clean-up restore the store.
            TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop()
    }
}
