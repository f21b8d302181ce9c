/*
 * Robolectric UI tests for MainActivity's 供需, 博缆会, publish and 我 tabs, plus the update dialog, run
 * against TestBackend and an in-memory IM server. A class-start snapshot of five store lists and
 * the version setting is restored before every test. The listed permissions are also granted then.
 * open() keeps the launched scenario in screen, so a second open() closes the first before
 * relaunching. tap() scrolls a text into view before clicking. Results are read from the
 * DCUniMPSDK opened path or from the next started intent. Each read of started() consumes one
 * recorded start. DeviceDownloadManager replaces the download service so the test itself decides
 * when a download finishes.
 */
package com.valsavex.xianlan.portal

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.hyphenate.chat.EMInMemoryServer
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.DateUtil
import com.valsavex.xianlan.TestBackend
import com.valsavex.hxim.YzHxIM
import com.hyphenate.easeui.domain.EaseUser
import com.valsavex.xianlan.page.HFivePageActivity
import com.valsavex.xianlan.page.MainActivity
import com.valsavex.xianlan.page.MessageSearchActivity
import com.valsavex.xianlan.page.VideoDetailsActivity
import com.valsavex.xianlan.settle
import io.dcloud.feature.sdk.DCUniMPSDK
import com.valsavex.xianlan.closeScreens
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import java.text.SimpleDateFormat

/** The portal (供需), exposition (博缆会), publish and Me (我) tabs of MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class PortalTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val store get() = TestBackend.server.store()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun closeAll() = closeScreens()

    @Before
    fun clean() {
        SPUtils.getInstance().clear()
        // Resets the in-memory IM server, so conversations from one test do not show in the next
        // one's Me tab.
        EMInMemoryServer.reset()
        DCUniMPSDK.getInstance().opened.clear()
        for ((name, rows) in seed) store.list(name).apply { clear(); addAll(JSON.parseArray(rows)) }
        // The version lives in settings rather than in a list, so it is restored separately and
        // re-parsed so no test shares an object with the snapshot.
        store.settings()["version"] = JSONObject.parseObject(seedVersion)
        // Grants the listed permissions to the application under Robolectric before each test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET)
    }

    /**
     * Keeps the launched scenario so open() can close it before launching again within one test.
     */
    private var screen: ActivityScenario<MainActivity>? = null

    /** Opens MainActivity as [uid] (no token for 0) and selects the tab labelled [label] ("" = the publish icon). */
    private fun open(label: String, uid: Int = 1) {
        // Closing the earlier scenario first means only one MainActivity shows nodes to the
        // compose queries.
        screen?.close()
        shadowOf(app).clearNextStartedActivities()
        if (uid > 0) SPUtils.getInstance().put("token", "seed-token-$uid")
        if (uid > 0) SPUtils.getInstance().put("uid", uid)
        screen = ActivityScenario.launch(MainActivity::class.java)
        compose.settle()
        // An empty label selects the publish icon: the third-from-last clickable node, which has
        // no text to match.
        if (label.isEmpty()) {
            val bar = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            compose.onNode(SemanticsMatcher("publish icon") { it.id == bar[bar.size - 3].id }).performClick()
        } else compose.onAllNodesWithText(label).onLast().performClick()
        compose.settle(3000)
    }

    /** Taps the first node showing [text], scrolled into view first. */
    private fun tap(text: String, substring: Boolean = false) {
        val node = hasText(text, substring)
        compose.mainClock.autoAdvance = true   // scrolling is animated
        // If no node shows the text yet, for example an item of a lazy list not yet composed, the
        // last scrollable container is scrolled until that node exists.
        if (compose.onAllNodes(node).fetchSemanticsNodes().isEmpty())
            compose.onAllNodes(hasScrollAction()).onLast().performScrollToNode(node)
        // A matching node inside a scrollable container is brought into view before clicking, so
        // the click lands on a visible item.
        if (compose.onAllNodes(node and hasAnyAncestor(hasScrollAction())).fetchSemanticsNodes().isNotEmpty())
            compose.onAllNodes(node and hasAnyAncestor(hasScrollAction())).onFirst().performScrollTo()
        compose.onAllNodes(node).onFirst().performClick()
        compose.settle()
    }
    /** Scrolls the node into view; scrolling is animated, so the clock runs on its own meanwhile. */
    private fun SemanticsNodeInteraction.scrolledTo() = also { compose.mainClock.autoAdvance = true }.performScrollTo()
    private fun lastPage() = DCUniMPSDK.getInstance().lastOpened?.path
    /**
     * Each call consumes one recorded start, so tests read it once per expected launch.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Matches tappable images: popup pictures, the floating apply button and the Me tab icons.
     */
    private val image = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image) and hasClickAction()
    private fun closeMemberPopup() {
        // The last tappable image inside a dialog is taken as the popup's close control.
        compose.onAllNodes(image and hasAnyAncestor(isDialog())).onLast().scrolledTo().performClick()
        compose.settle()
    }

    @Test
    fun memberPopupRoutesEachPopupPath() {
        // Site 2's seeded popups are replaced so the dialog shows exactly the five built below, in
        // this order.
        store.list("popups").removeIf { (it as JSONObject).getIntValue("site") == 2 }
        for ((path, p) in listOf(1 to "1", 2 to "1", 3 to "101", 4 to "2", 5 to "http://h5.example/a"))
            // Each popupPath selects a route and parameter is its argument. For example, path 3
            // with "101" is expected to open enterprise-details?id=101, and path 5 opens
            // HFivePageActivity with the URL.
            store.list("popups").add(JSONObject.parseObject("""{"site":2,"popupUrl":"","popupPath":$path,"parameter":"$p"}"""))
        open("供需")
        // A lambda, so every use re-queries the dialog's images after the previous tap.
        val popups = { compose.onAllNodes(image and hasAnyAncestor(isDialog())) }
        popups()[0].performClick()
        assertEquals("pages/article-details/article-details?id=1", lastPage())
        popups()[1].scrolledTo().performClick()
        // Path 2 starts VideoDetailsActivity rather than a mini-program page, passing parameter
        // "1" as the id extra.
        started().let { assertEquals(VideoDetailsActivity::class.java.name, it.component!!.className); assertEquals("1", it.getStringExtra("id")) }
        popups()[2].scrolledTo().performClick()
        assertEquals("pages/enterprise-details/enterprise-details?id=101", lastPage())
        popups()[3].scrolledTo().performClick()
        assertEquals("pages/product-details/product-details?id=2", lastPage())
        popups()[4].scrolledTo().performClick()
        started().let { assertEquals(HFivePageActivity::class.java.name, it.component!!.className); assertEquals("http://h5.example/a", it.getStringExtra("parameter")) }
        closeMemberPopup()
        // After the close control is tapped, no image remains inside any dialog.
        assertEquals(0, popups().fetchSemanticsNodes().size)
    }

    @Test
    @Config(shadows = [DeviceDownloadManager::class])
    fun updateDialogDownloadsTheNewerVersionAndOpensTheInstaller() {
        val apk = TestBackend.server.baseUrl() + "/files/app.apk"
        // Version 9.9.9 is newer than the app, so the dialog shows V9.9.9 and the upgrade text.
        store.settings()["version"] = JSONObject.parseObject("""{"type":1,"versionCode":"9.9.9","upgradePoint":"修复若干问题","apkUrl":"$apk"}""")
        open("供需")
        compose.onNodeWithText("V9.9.9").assertExists()
        compose.onNodeWithText("修复若干问题").assertExists()
        compose.onNodeWithText("立即更新").performClick()
        compose.settle()
        // Tapping 立即更新 dismisses the dialog as the download starts.
        compose.onNodeWithText("立即更新").assertDoesNotExist()
        val manager = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // requestCount - 1 is the index of the newest enqueued request, the one the dialog just
        // made.
        val request = Shadow.extract<ShadowDownloadManager.ShadowRequest>(manager.getRequest(manager.requestCount - 1L))
        assertEquals(apk, request.uri.toString())
        // The device's download service finishes the download.
        request.totalSize = 2048; request.bytesSoFar = 2048; request.status = DownloadManager.STATUS_SUCCESSFUL
        compose.settle()
        // After the download completes, the app starts a VIEW intent with the APK MIME type, which
        // is the package installer.
        started().let { assertEquals("android.intent.action.VIEW", it.action); assertEquals("application/vnd.android.package-archive", it.type) }
        closeScreens()
        // With 1.0.0 offered, the test expects no update dialog, since that version is not newer.
        store.settings()["version"] = JSONObject.parseObject("""{"type":1,"versionCode":"1.0.0","apkUrl":"$apk"}""")
        open("供需")
        // No 立即更新 button appears after relaunching.
        compose.onNodeWithText("立即更新").assertDoesNotExist()
    }

    @Test
    fun newsTabSearchApplyToSettleAndConsult() {
        open("供需")
        // The seeded member popup covers the page, so it is closed before tapping the tab's items.
        closeMemberPopup()
        tap("热点新闻")
        assertEquals("pages/index-srch/index-srch", lastPage())
        tap("在线咨询")
        // 在线咨询 starts a chat whose conversationId extra is "2".
        assertEquals("2", started().getStringExtra("conversationId"))
        val apply = { compose.onAllNodes(image).onLast() }   // the floating button, composed last on the page
        apply().performClick()
        compose.settle()
        assertEquals("pages/dataUpload/dataUpload", lastPage())
        (store.list("users")[0] as JSONObject).apply { put("applyStatus", 2); put("rejectReason", "营业执照不清晰") }
        store.list("popups").removeIf { (it as JSONObject).getIntValue("site") == 2 }   // no member popup: nothing to close first
        open("供需")
        apply().performClick()
        compose.settle()
        assertEquals("pages/success/success?type=2&message=营业执照不清晰", lastPage())
    }

    @Test
    fun expositionListsExhibitorsWithGoodsAndItsTapsOpenTheirPages() {
        open("博缆会")
        compose.onNodeWithText("2024 博缆会").assertExists()
        compose.onNodeWithText("远东电缆有限公司").assertExists()
        tap("BV 铜芯线")
        assertEquals("pages/product-details/product-details?id=2", lastPage())
        tap("查看详情")
        assertEquals("pages/enterprise-details/enterprise-details?id=101", lastPage())
        tap("优质企业")
        assertEquals("pages/enterprise-exhibit/enterprise-exhibit", lastPage())
        tap("搜索商品、展会、店铺")
        assertEquals("pages/exposition-search/exposition-search", lastPage())
        tap("在线咨询")
        assertEquals("2", started().getStringExtra("conversationId"))
    }

    @Test
    fun personalMeTabShowsTheUserNoticesConversationsAndSettings() {
        YzHxIM.login("1", EaseUser(), {}, {})
        EMInMemoryServer.deliver("2", "1", "电缆报价多少")
        open("我")
        compose.onNodeWithText("电缆报价多少").assertExists()
        compose.onNodeWithText("小王").assertExists()
        compose.onNodeWithText("账号：13800000000").assertExists()
        compose.onNodeWithText("系统维护通知").assertExists()
        // The personal user's Me tab has no wallet, unlike user 2's enterprise tab in
        // PortalPagesTest.
        compose.onNodeWithText("我的钱包").assertDoesNotExist()
        tap("收藏")
        assertEquals("pages/mine-collect/mine-collect", lastPage())
        // The first tappable image is taken as the settings icon and the last as the message
        // search icon.
        compose.onAllNodes(image).onFirst().performClick()
        assertEquals("pages/setting/setting", lastPage())
        compose.onAllNodes(image).onLast().scrolledTo().performClick()
        assertEquals(MessageSearchActivity::class.java.name, started().component!!.className)
        compose.onNodeWithText("远东电缆").assertExists()   // the peer's name, from getIdsInfo
        tap("电缆报价多少")
        // Tapping the conversation passes the peer's id and the nickname shown for it.
        started().let { assertEquals("2", it.getStringExtra("conversationId")); assertEquals("远东电缆", it.getStringExtra("nickname")) }
    }

    @Test
    fun versionComparisonAndTenderCountdownRules() {
        // Versions compare segment by segment as numbers: 10 > 9 and 9 < 10. A missing segment
        // counts as 0, so 1.2 equals 1.2.0 while 1.2.1 is greater than 1.2.
        assertEquals(1, AppInfoUtils.compareVersion("1.0.10", "1.0.9"))
        assertEquals(-1, AppInfoUtils.compareVersion("1.9", "1.10"))
        assertEquals(0, AppInfoUtils.compareVersion("1.2", "1.2.0"))
        assertEquals(1, AppInfoUtils.compareVersion("1.2.1", "1.2"))
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-05-30 21:55:00")!!
        // From 2030-05-30 21:55 to 2030-06-01 00:00 is 1 day, 2 hours and 5 minutes. When the day
        // part is 0 it is left out ("3小时0分"), and a past end time gives "0分".
        assertEquals("1天2小时5分", DateUtil.getDatePoor("2030-06-01 00:00:00", now))
        assertEquals("3小时0分", DateUtil.getDatePoor("2030-05-31 00:55:00", now))
        assertEquals("0分", DateUtil.getDatePoor("2030-05-01 00:00:00", now))
    }

    companion object {
        /**
         * Maps each restored list name to its JSON text at class start.
         */
        private val seed = mutableMapOf<String, String>()
        /**
         * Empty until startBackend stores the seeded version setting's JSON.
         */
        private var seedVersion = ""

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestBackend.start()
            for (name in listOf("popups", "tenders", "likes", "supplyDemands", "users")) seed[name] = TestBackend.server.store().list(name).toJSONString()
            // Taken right after start, so clean() restores the seed version even after a test
            // installs 9.9.9 or 1.0.0.
            seedVersion = TestBackend.server.store().settings().getJSONObject("version").toJSONString()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop()
    }
}

/** The device's download service as the tests play it: a new download is pending, its size unknown (-1). */
@Implements(DownloadManager::class)
class DeviceDownloadManager : ShadowDownloadManager() {
    /**
     * super.enqueue registers the request so getRequest and requestCount can see it. The shadow
     * then sets it to pending with size -1 until the test writes completion fields.
     */
    @Implementation
    override fun enqueue(request: DownloadManager.Request): Long =
        super.enqueue(request).also {
            Shadow.extract<ShadowDownloadManager.ShadowRequest>(request).apply { totalSize = -1; status = DownloadManager.STATUS_PENDING }
        }
}
