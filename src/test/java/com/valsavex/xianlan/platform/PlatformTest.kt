/*
 * Exercises the platform integrations under Robolectric: push delivery and notification taps, the
 * mini-program bridge, the web-page activities, WeChat share and pay, location and the cover
 * upload. Before each test signedIn clears the preferences, stores the token and uid for user 1,
 * empties the push, analytics and pay recorders, and launches MainActivity. After each test the
 * city property is cleared and the screens are closed. Tests call an entry point directly, such as
 * the click receiver, an advertisement click or UniSDKEngine.callModule, then read the started
 * intent, the recorded request or the backend store.
 */
package com.valsavex.xianlan.platform

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.IceCompose
import com.ice.compose.webviewJS.APIJSInterface
import com.jpay.wxpay.JPay
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import com.valsavex.share.YzWechatShare
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.TestBackend
import com.valsavex.xianlan.closeScreens
import com.valsavex.xianlan.page.CloseAndStartLiveAction
import com.valsavex.xianlan.page.CoverSelectListener
import com.valsavex.xianlan.page.ERPPageActivity
import com.valsavex.xianlan.page.HFivePageActivity
import com.valsavex.xianlan.page.LivingActivity
import com.valsavex.xianlan.page.LoginActivity
import com.valsavex.xianlan.page.MainActivity
import com.valsavex.xianlan.page.StartLiveActivity
import com.valsavex.xianlan.page.VideoDetailsActivity
import com.valsavex.xianlan.page.tab.AdvertisementClick
import com.valsavex.xianlan.push.NotificationClickReceiver
import com.valsavex.xianlan.push.PushConstants
import com.ice.compose.utils.SPData
import com.valsavex.xianlan.push.UPushAlias
import com.valsavex.xianlan.push.UMengPushIntentService
import com.valsavex.xianlan.service.UnimpService
import com.valsavex.xianlan.settle
import com.valsavex.xianlan.viewIn
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.uniapp.UniSDKEngine
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The platform jobs: push, the mini-program bridge, web pages, WeChat share and pay, location, upload. */
@RunWith(RobolectricTestRunner::class)
class PlatformTest {
    /**
     * No activity of its own; signedIn and the tests launch every screen through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signedIn() {
        SPUtils.getInstance().clear()
        SPUtils.getInstance().put("token", "seed-token-1")
        SPUtils.getInstance().put("uid", 1)
        // PushAgent, MobclickAgent and JPay keep what they record across tests, so each is emptied
        // before any assertion reads it.
        PushAgent.resetAll()
        MobclickAgent.pageEvents.clear()
        JPay.requests.clear()
        // Launched with the token already stored, so each test starts from the signed-in main
        // screen.
        ActivityScenario.launch(MainActivity::class.java)
        compose.settle()
    }

    @After
    fun close() {
        // Only the live test sets amap.city; clearing it keeps that city out of later tests.
        System.clearProperty("amap.city")
        closeScreens()
    }

    /** A push message the backend would send: tapping it opens the screen named by textType/textId. */
    private fun message(extra: String, body: String = """"after_open":"go_app"""") = UMessage(org.json.JSONObject(
        """{"msg_id":"m1","display_type":"notification","body":{"title":"新消息","text":"点开看看",$body}$extra}"""))

    /**
     * Simulates a tap by calling the receiver directly with DOWN_ACTION and the message's raw JSON
     * as the push body.
     */
    private fun click(msg: UMessage) = NotificationClickReceiver().onReceive(app,
        Intent(app, NotificationClickReceiver::class.java).setAction(PushConstants.DOWN_ACTION)
            .putExtra(PushConstants.EXTRA_PUSH_BODY, msg.raw.toString()))

    /**
     * Each call removes and returns the oldest started intent, or null when none is left.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun pushNotificationOpensTheWebPageItNames() {
        SPData.updateAgreePrivacy()
        app.onCreate()   // a later start of the process, with consent stored, sets push up
        // Push setup registers the signed-in uid 1 as the alias under ALIAS_TAG.
        assertEquals(setOf("1"), PushAgent.getInstance(app).aliases[PushConstants.ALIAS_TAG])
        val url = TestBackend.server.baseUrl() + "/h5/index.html"
        // textType 5 names a web page, and textId carries its URL.
        PushAgent.getInstance(app).deliver(message(""","extra":{"textType":"5","textId":"$url"}"""))
        // Delivery only starts the intent service; Robolectric records started services without
        // running them, so the next line builds and runs it.
        val started = shadowOf(app).nextStartedService
        assertEquals(UMengPushIntentService::class.java.name, started.component!!.className)
        Robolectric.buildService(UMengPushIntentService::class.java, started).create().startCommand(0, 1)
        // last() takes the notification the service has just posted.
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals("新消息", n.extras.getString(Notification.EXTRA_TITLE))
        // The tap broadcasts the notification's content intent to the receiver.
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(NotificationClickReceiver::class.java.name, tap.component!!.className)
        NotificationClickReceiver().onReceive(app, tap)
        val page = nextStarted()
        assertEquals(HFivePageActivity::class.java.name, page.component!!.className)
        // The web page activity loads textId unchanged as its URL.
        ActivityScenario.launch<HFivePageActivity>(page).onActivity {
            assertEquals(url, shadowOf(viewIn(WebView::class.java, it.window.decorView)).lastLoadedUrl)
        }
    }

    @Test
    fun pushClickRoutesByTextType() {
        // textTypes 1, 3 and 4 open mini-program pages whose path repeats the page name, with
        // textId as the id.
        for ((type, path) in listOf("1" to "article-details", "3" to "product-details", "4" to "enterprise-details")) {
            click(message(""","extra":{"textType":"$type","textId":"7"}"""))
            assertEquals("pages/$path/$path?id=7", DCUniMPSDK.getInstance().lastOpened!!.path)
        }
        // textType 2 starts the native video screen, with textId as its id.
        click(message(""","extra":{"textType":"2","textId":"8"}"""))
        nextStarted().let {
            assertEquals(VideoDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("8", it.getStringExtra("id"))
        }
        // Without extra, the ids come from the custom payload.
        click(message("", """"after_open":"go_app","custom":"{\"textType\":\"6\",\"textId\":\"9\"}""""))
        nextStarted().let {
            assertEquals(LivingActivity::class.java.name, it.component!!.className)
            assertEquals("9", it.getStringExtra("userId"))
        }
        // An extra with no textType falls back to MainActivity, flagged as opened from a push.
        click(message(""","extra":{"other":"x"}"""))
        nextStarted().let {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
            assertTrue(it.getBooleanExtra(PushConstants.EXTRA_IS_PUSH, false))
        }
        // Custom actions and the delete broadcast open nothing.
        click(message(""","extra":{"textType":"2","textId":"8"}""", """"after_open":"go_custom""""))
        NotificationClickReceiver().onReceive(app, Intent().setAction(PushConstants.CLOSE_ACTION))
        // Neither the custom-action tap nor the close broadcast starts an activity.
        assertNull(nextStarted())
    }

    @Test
    fun advertisementOpensTheErpPageWithItsJsObject() {
        // popupPath 6 routes to the ERP page, and parameter becomes its URL.
        val url = TestBackend.server.baseUrl() + "/erp/index.html"
        AdvertisementClick(JSONObject().fluentPut("popupPath", 6).fluentPut("parameter", url))()
        ActivityScenario.launch<ERPPageActivity>(nextStarted()).onActivity {
            val web = shadowOf(viewIn(WebView::class.java, it.window.decorView))
            assertEquals(url, web.lastLoadedUrl)
            // The page's JavaScript interface is registered under LANZHIJIA_JS.
            val bridge = web.getJavascriptInterface("LANZHIJIA_JS") as APIJSInterface
            // A link in the page loads in the page, and the page's bridge opens the dialer.
            val page = viewIn(com.tencent.smtt.sdk.WebView::class.java, it.window.decorView)!!
            // false means the WebView loads the link itself instead of the app taking it over.
            assertFalse(page.webViewClient.shouldOverrideUrlLoading(page, "$url#next"))
            bridge.telephone("10086")
            // telephone starts an intent whose data is a tel: URI for the given number.
            assertEquals("tel:10086", nextStarted()!!.dataString)
        }
    }

    /** Calls a bridge method as a mini-program page does, answering with what the page receives. */
    private fun bridge(method: String, params: Any = JSONObject()): List<String> {
        // Collects each data string in call order, keep-alive replies included, so a method that
        // answers twice yields two entries.
        val answers = mutableListOf<String>()
        val callback = object : UniJSCallback {
            override fun invoke(data: Any?) {
                // Every answer must carry code 200; any other code fails the test inside the
                // callback.
                assertEquals(200, (data as JSONObject).getIntValue("code"))
                answers.add(data.getString("data"))
            }

            override fun invokeAndKeepAlive(data: Any?) = invoke(data)
        }
        // The call must be accepted; idling the main looper then lets answers posted to it arrive
        // before the list is returned.
        assertTrue(UniSDKEngine.callModule(app, "YzUniModule", method, params, callback))
        shadowOf(Looper.getMainLooper()).idle()
        return answers
    }

    private fun bindUnimpService() {
        // Robolectric does not bind services on its own, so the binder from a real onBind is
        // registered for this action and package.
        val intent = Intent("android.intent.action.UnimpService").setPackage(app.packageName)
        val binder = Robolectric.setupService(UnimpService::class.java).onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, UnimpService::class.java), binder)
    }

    @Test
    fun everyBridgeCallReachesTheAppAndAnswers() {
        // The service is bound and a page opened first, so finish has a running mini-program to
        // stop.
        bindUnimpService()
        YzUniUtil.openPage(app, "pages/mine-collect/mine-collect?id=1")
        assertEquals(listOf("seed-token-1"), bridge("getToken"))
        assertEquals(listOf(IceCompose.BASE_URL), bridge("getDomain"))
        assertEquals(listOf("1"), bridge("isApp"))
        bridge("setIsEnterprise", JSONObject().fluentPut("isEnterprise", true))
        assertEquals(listOf("true"), bridge("getIsEnterprise"))
        // The start and end calls record page events for mine-collect, and finish adds an end
        // event for the opened path, giving the three events checked below.
        bridge("onPageStart", "mine-collect")
        bridge("onPageEnd", "mine-collect")
        bridge("finish")
        assertFalse(YzUniUtil.iUniMP!!.isRunning)
        assertEquals(listOf("start:mine-collect", "end:mine-collect", "end:pages/mine-collect/mine-collect"),
            MobclickAgent.pageEvents)

        // getVideoDetails answers with an empty string and starts the video screen with the given
        // id.
        assertEquals(listOf(""), bridge("getVideoDetails", JSONObject().fluentPut("id", "3")))
        nextStarted().let {
            assertEquals(VideoDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("3", it.getStringExtra("id"))
        }
        // getYzHx opens a chat whose conversation id is the numeric id 2 turned into text.
        bridge("getYzHx", JSONObject().fluentPut("headUrl", "h.png").fluentPut("nickName", "线缆").fluentPut("id", 2))
        assertEquals("2", nextStarted().getStringExtra("conversationId"))

        // Sharing builds the H5 link; the page's scene 1 is a chat (WeChat's 0).
        bridge("getShare", JSONObject().fluentPut("scene", 1).fluentPut("type", 0).fluentPut("url", "news/news?id=5")
            .fluentPut("title", "标题").fluentPut("summary", "摘要"))
        val share = YzWechatShare.lastRequest!!
        assertEquals(IceCompose.BASE_URL + "/h5/index.html#/pages/news/news?id=5",
            (share.message.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals(0, share.scene)
        // Pay never succeeds without WeChat: the page hears "2", then the immediate reply.
        assertEquals(listOf("2", "没有回调"), bridge("getWxpay", JSONObject().fluentPut("appid", "wx1")
            .fluentPut("partnerid", "p").fluentPut("prepayid", "pp").fluentPut("noncestr", "n")
            .fluentPut("timestamp", "1").fluentPut("sign", "s")))
        // The pay request keeps the page's prepayid unchanged.
        assertEquals("pp", JPay.requests.single().prepayId)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With these grants, the setting type answers 1 and uploadImage answers 2.
        assertEquals(listOf("1"), bridge("getPermission", JSONObject().fluentPut("permissionType", "setting")))
        assertEquals(listOf("2"), bridge("getPermission", JSONObject().fluentPut("permissionType", "uploadImage")))

        // An alias is set first so the check below proves toLogin removes it.
        UPushAlias.set(app, "1", PushConstants.ALIAS_TAG)
        bridge("toLogin")
        // toLogin removes the push alias, the stored uid and token, and starts LoginActivity.
        assertNull(PushAgent.getInstance(app).aliases[PushConstants.ALIAS_TAG])
        assertFalse(SPUtils.getInstance().contains("uid"))
        assertFalse(SPUtils.getInstance().contains("token"))
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun startLiveFromTheBridgeLocatesUploadsTheCoverAndSendsTheCity() {
        // The amap.city property supplies the located city; close clears it after the test.
        System.setProperty("amap.city", "杭州市")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE)
        bindUnimpService()
        // startLive answers an empty string, stores the city in preferences and starts
        // StartLiveActivity.
        assertEquals(listOf(""), bridge("startLive"))
        assertEquals("杭州市", SPUtils.getInstance().getString("city"))
        val page = nextStarted()
        assertEquals(StartLiveActivity::class.java.name, page.component!!.className)
        // lateinit lets the activity captured inside onActivity be used after the callback
        // returns.
        lateinit var live: StartLiveActivity
        ActivityScenario.launch<StartLiveActivity>(page).onActivity { live = it }
        compose.settle()
        // The picked cover goes up through the generic upload; the page keeps its URL.
        val cover = File(app.cacheDir, "cover.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The listener uploads the file at realPath; its three bytes are compared with the stored
        // file below.
        CoverSelectListener(live).onResult(arrayListOf(LocalMedia().apply { realPath = cover.path }))
        compose.settle()
        val url = live.viewModel.cover
        // The stored file is keyed by the last path segment of the cover URL.
        assertEquals(listOf<Byte>(1, 2, 3), TestBackend.server.store().files[url.substringAfterLast('/')]!!.bytes.toList())
        live.viewModel.title = "开播了"
        // Starting the live room sends the title, cover URL and city to the backend, read back
        // from user 1's liveRooms row.
        CloseAndStartLiveAction(live)()
        compose.settle()
        val room = TestBackend.server.store().find("liveRooms", "userId", 1)
        assertEquals(listOf("开播了", url, "杭州市"), listOf("liveTitle", "liveCover", "city").map { room.getString(it) })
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
