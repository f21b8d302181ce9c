/*
 * Robolectric UI tests that drive MainActivity's 供需 portal pages and the enterprise 我 tab against
 * the in-memory TestBackend store, on a fixed 360×800 dp screen. The companion starts the backend
 * once and snapshots four store lists as JSON. clean() restores those lists before each test, so a
 * test's added rows never reach the next one. open() writes the sign-in prefs, launches the
 * activity, taps the bottom tab and then an optional portal title. Each test then checks three
 * things: the text nodes on screen, the last mini-program path recorded by DCUniMPSDK, and the
 * next activity Robolectric saw started.
 */
package com.valsavex.xianlan.portal

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.utils.DateUtil
import com.valsavex.xianlan.TestBackend
import com.valsavex.xianlan.closeScreens
import com.valsavex.xianlan.page.LoginActivity
import com.valsavex.xianlan.page.MainActivity
import com.valsavex.xianlan.page.WebActivity
import com.valsavex.xianlan.settle
import io.dcloud.feature.sdk.DCUniMPSDK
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
import org.robolectric.annotation.Config
import java.net.URL

/** The portal (供需 tab) pages and the enterprise Me tab, read at the top of the screen (no scrolling). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class PortalPagesTest {
    /**
     * An empty compose rule owns no activity; it attaches to whatever ActivityScenario.launch
     * starts, which is why each test launches MainActivity itself through open().
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * A getter rather than a stored value, so every access reads the store of the server that
     * startBackend started for this class.
     */
    private val store get() = TestBackend.server.store()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Matches tappable images, such as a like icon or the balance toggle. Tests add hasAnyAncestor
     * to pick the one inside a given row.
     */
    private val image = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image) and hasClickAction()

    /**
     * Each test leaves its screens open, so they are closed here and the next launch starts fresh.
     */
    @After
    fun closeAll() = closeScreens()

    @Before
    fun clean() {
        // Clearing the prefs removes any token or uid, so a test that passes uid 0 really runs as
        // a guest.
        SPUtils.getInstance().clear()
        // Emptying the opened record makes lastPage() null until this test opens a mini-program
        // page.
        DCUniMPSDK.getInstance().opened.clear()
        // Each seeded list is cleared and refilled from the class-start JSON. The rows added by
        // tests (articles 101–120, supplyDemands 11–18, tender 3, likes) are therefore gone before
        // the next test. Lists missing from seed are not restored.
        for ((name, rows) in seed) store.list(name).apply { clear(); addAll(JSON.parseArray(rows)) }
    }

    /** Opens MainActivity as [uid] (guest for 0), selects the bottom tab [label], then the portal title [title]. */
    private fun open(label: String, uid: Int = 1, title: String? = null) {
        // Dropping earlier start records means the next nextStartedActivity read only sees starts
        // made after this launch.
        shadowOf(app).clearNextStartedActivities()
        // For uid 0 nothing is written, and the prefs cleared in clean() leave the user signed
        // out.
        if (uid > 0) SPUtils.getInstance().put("token", "seed-token-$uid")
        if (uid > 0) SPUtils.getInstance().put("uid", uid)
        ActivityScenario.launch(MainActivity::class.java)
        compose.settle()
        // Several nodes can show the label (供需 is both a bottom tab and a portal title), and the
        // last match is the one tapped.
        compose.onAllNodesWithText(label).onLast().performClick()
        compose.settle(3000)
        if (title != null) click(title)
    }

    private fun click(text: String) {
        // A substring match lets a title embedded in a longer row text still match. onFirst takes
        // the topmost such node when the text repeats.
        compose.onAllNodes(hasText(text, substring = true)).onFirst().performClick()
        compose.settle(3000)
    }

    /**
     * Null when no mini-program page has been opened since clean() emptied the record.
     */
    private fun lastPage() = DCUniMPSDK.getInstance().lastOpened?.path

    @Test
    fun portalShowsTitlesAndNewsWhoseArticleOpens() {
        open("供需")
        compose.onNodeWithText("小王发布了需求:").assertExists()   // the newest demands
        compose.onNodeWithText("求购光缆接头盒").assertExists()
        for (t in listOf("资讯", "技术", "招标", "招聘", "政策")) compose.onNodeWithText(t).assertExists()
        compose.onNodeWithText("电缆行业年度报告发布", substring = true).assertExists()
        click("铜价本周小幅上涨")
        // The !! makes the test fail outright if tapping the headline opened no mini-program page.
        assertTrue(lastPage()!!.startsWith("pages/article-details/article-details?id="))
        // Three upward swipes on the last scrollable list bring the article feed below the
        // headlines into view. How far each swipe moves depends on the configured screen size.
        repeat(3) { compose.onAllNodes(hasScrollToIndexAction()).onLast().performTouchInput { swipeUp() }; compose.settle() }
        click("电缆行业年度报告发布")   // the article feed, below the headlines
        shadowOf(app).nextStartedActivity.let {
            assertEquals(WebActivity::class.java.name, it.component!!.className)
            // readText fetches the page over HTTP from the running backend, so the check covers
            // both the extra passed to WebActivity and what that URL serves.
            assertTrue(URL(it.getStringExtra("url")).readText().contains("<h1>电缆行业年度报告发布</h1>"))   // the page it loads
        }
        // Choosing 政策 swaps the feed: a policy article appears and the 资讯 headline disappears.
        click("政策")
        compose.onNodeWithText("新基建政策汇总", substring = true).assertExists()
        compose.onNodeWithText("铜价本周小幅上涨", substring = true).assertDoesNotExist()
    }

    @Test
    fun researchShowsSubTitlesAndTheirArticles() {
        open("供需", title = "技术")
        compose.onNodeWithText("标准解读").assertExists()
        compose.onNodeWithText("GB/T 12706 解读", substring = true).assertExists()
        click("工艺")
        compose.onNodeWithText("GB/T 12706 解读", substring = true).assertDoesNotExist()
        click("标准解读")
        click("GB/T 12706 解读")
        assertEquals("pages/article-details/article-details?id=3", lastPage())
        // 21 articles of the type: leaving the page and coming back pages on without repeating a page.
        store.list("articles").addAll((101..120).map { id ->
            (store.byId("articles", 3).clone() as JSONObject).apply { put("id", id); put("articleTitle", "标准条文 $id") }
        })
        // Tapping the sub-title again reloads the list so the new rows are fetched.
        click("标准解读")
        // A lambda, because the list node is looked up again after each tab switch recomposes the
        // page.
        val list = { compose.onAllNodes(hasScrollToIndexAction()).onLast() }
        list().performScrollToIndex(9)
        compose.settle()
        // Switching to 我 and back to 供需 leaves the portal and returns, which is the step that must
        // not append a page twice.
        for (tab in listOf("我", "供需")) compose.onAllNodesWithText(tab).onLast().performClick().also { compose.settle(3000) }
        list().performScrollToIndex(9)
        compose.settle()
        list().performScrollToIndex(19)
        compose.settle()
        // performScrollToIndex throws when the index is at or past the list's item count. With 21
        // articles (indexes 0–20), a failure at 21 shows no row was duplicated.
        assertTrue("a 22nd row", runCatching { list().performScrollToIndex(21) }.isFailure)
    }

    @Test
    fun tendersShowEachStatusWithTheCountdown() {
        // Inserting at position 0 makes the not-yet-started tender the first row of the list.
        store.list("tenders").add(0, JSONObject.parseObject(
            """{"id":3,"city":"上海","biddingTitle":"海缆预告","biddingStatus":1,"startTime":"2031-01-01 00:00:00","stopTime":"2031-02-01 00:00:00"}"""))
        // The countdown is taken just before and just after opening. If the minute rolls over
        // during open(), the row's text still matches one of the two.
        val before = DateUtil.getDatePoor("2030-06-01 00:00:00", DateUtil.getNowDate())
        open("供需", title = "招标")
        val after = DateUtil.getDatePoor("2030-06-01 00:00:00", DateUtil.getNowDate())
        compose.onNodeWithText("上海 | 海缆预告", substring = true).assertExists()
        // Both texts must sit in one merged node, so the start time and 未开始 are checked on the
        // same row.
        compose.onNode(hasText("2031-01-01 00:00:00", substring = true) and hasText("未开始", substring = true)).assertExists()
        val bidding = compose.onAllNodes(hasText("江苏 | 110kV 电缆采购招标", substring = true) and hasText("还有", substring = true)
                and (hasText(before, substring = true) or hasText(after, substring = true)))
        // Exactly one row may show the 江苏 tender with 还有 and a matching countdown.
        assertEquals(1, bidding.fetchSemanticsNodes().size)
        // The 浙江 tender is shown with its 2024-02-01 time rather than a countdown.
        compose.onNode(hasText("浙江 | 通信光缆框架采购", substring = true) and hasText("2024-02-01 00:00:00", substring = true)).assertExists()
    }

    @Test
    fun supplyDemandListsAndItsLikeIsRecordedOrAsksToSignIn() {
        store.list("supplyDemands").addAll((11..18).map { id ->   // 11 rows: page 2 holds one
            (store.byId("supplyDemands", 2).clone() as JSONObject).apply { put("id", id); put("sdTitle", "库存电缆 $id"); put("createTime", "2024-04-0${id - 10} 08:00:00") }
        })
        open("供需", title = "供需")
        compose.onNodeWithText("求购光缆接头盒", substring = true).assertExists()
        compose.onNodeWithText("现货供应 BV 铜芯线", substring = true).assertExists()
        val list = compose.onAllNodes(hasScrollToIndexAction()).onLast()
        list.performScrollToIndex(9)   // the end of page 1: page 2 loads
        compose.settle()
        // Returning to index 0 brings the 求购光缆接头盒 row back into view for its like icon.
        list.performScrollToIndex(0)
        compose.settle()
        // A lambda, because after the like reloads the list the earlier node no longer matches.
        val like = { compose.onAllNodes(image and hasAnyAncestor(hasText("求购光缆接头盒", substring = true))).onFirst() }
        like().performClick()
        compose.settle(3000)
        compose.onNode(hasText("求购光缆接头盒", substring = true) and hasText("1")).assertExists()   // reloaded from page 1
        // The like must be stored for user 1 as kind supplyDemand on target 3.
        val liked = store.list("likes").map { it as JSONObject }
            .any { it.getIntValue("userId") == 1 && it.getString("kind") == "supplyDemand" && it.getIntValue("targetId") == 3 }
        assertTrue(liked)
        click("求购光缆接头盒")
        assertEquals("pages/buyingDetails/buyingDetails?id=3", lastPage())
        closeScreens()
        // The prefs are cleared again so the second open() runs with no token as a guest.
        SPUtils.getInstance().clear()
        open("供需", uid = 0, title = "供需")
        like().performClick()
        compose.settle()
        // A guest's like starts LoginActivity instead of storing anything.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun recruitmentListsJobsAndOpensTheirPage() {
        open("供需", title = "招聘")
        compose.onNodeWithText("电缆销售经理", substring = true).assertExists()
        click("电缆销售经理")
        assertEquals("pages/recruitment/recruitment?id=1", lastPage())
    }

    @Test
    fun enterpriseMeTabTogglesTheWalletBalance() {
        // User 2's Me tab shows the enterprise name and wallet, with the balance first masked as
        // ****.
        open("我", uid = 2)
        compose.onNodeWithText("远东电缆").assertExists()
        compose.onNodeWithText("我的钱包").assertExists()
        compose.onNode(hasText("账户余额", substring = true) and hasText("****", substring = true)).assertExists()
        // Tapping the image inside the balance row reveals the amount, here 1280.
        compose.onAllNodes(image and hasAnyAncestor(hasText("账户余额", substring = true))).onFirst().performClick()
        compose.settle()
        compose.onNode(hasText("账户余额", substring = true) and hasText("1280", substring = true)).assertExists()
    }

    private fun tapPublishIcon() {
        // The publish icon has no text, so the test takes the third-from-last clickable node. This
        // depends on the order of clickable nodes in the bottom bar.
        val bar = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        // The matcher compares semantics ids, so it hits exactly the node fetched above.
        compose.onNode(SemanticsMatcher("publish icon") { it.id == bar[bar.size - 3].id }).performClick()
        compose.settle(3000)
    }

    @Test
    fun publishTabCardsOpenTheirMiniProgramPagesAndGuestsSignIn() {
        // As a guest, tapping publish starts LoginActivity and opens no mini-program page, so
        // lastPage() stays null.
        open("我", uid = 0)
        tapPublishIcon()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(null, lastPage())
        closeScreens()
        open("我", uid = 2)
        tapPublishIcon()
        // Signed in as user 2, each publish card opens its own mini-program page path.
        click("发布招聘")
        assertEquals("pages/rlse-recruitment/rlse-recruitment", lastPage())
        click("发布商品")
        assertEquals("pages/rlse-commodity/rlse-commodity", lastPage())
    }

    companion object {
        /**
         * Maps a store list name to its JSON text as it stood right after the backend started.
         */
        private val seed = mutableMapOf<String, String>()

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestBackend.start()
            // The snapshot is taken before any test edits the store; clean() relies on it being
            // the seed.
            for (name in listOf("tenders", "likes", "articles", "supplyDemands")) seed[name] = TestBackend.server.store().list(name).toJSONString()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop()
    }
}
