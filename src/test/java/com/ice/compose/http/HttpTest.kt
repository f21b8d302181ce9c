/*
 * Runs the library's HTTP helpers on a BaseViewModel against a local HttpServer whose base URL is
 * handed to IceCompose.init. Every request is appended to requests as its URI, its token header
 * and its body. Each test changes answer to steer what the server replies. The tests cover
 * envelope decoding, the renaming of keys that follows IceCompose.IS_JAVA, the sign-out on code
 * 10001, failures mapped to code 500, file upload and the SPData flags.
 */
package com.ice.compose.http

import android.app.Activity
import android.os.Looper
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.IceCompose
import com.ice.compose.base.BaseActivity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.utils.SPData
import com.sun.net.httpserver.HttpServer
import com.valsavex.xianlan.closeScreens
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

/** The library's HTTP helpers against a server on 127.0.0.1 that records what it gets. */
@RunWith(RobolectricTestRunner::class)
class HttpTest {
    private lateinit var server: HttpServer
    /**
     * The body for the next reply. Tests reassign it before the call it should answer.
     */
    private var answer = """{"code":200,"msg":"ok","data":{"name":"a"}}"""
    private val requests = mutableListOf<String>()
    private val vm = BaseViewModel()

    @Suppress("UNCHECKED_CAST")
    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is read back from server.address for the
        // base URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Each record has three lines: the URI, the token header (the text "null" when the header
        // is absent) and the body. Assertions read requests.last().
        server.createContext("/") { ex ->
            requests += ex.requestURI.toString() + "\n" + ex.requestHeaders.getFirst("token") + "\n" +
                ex.requestBody.readBytes().decodeToString()
            val body = answer.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        IceCompose.init(darkColors(), lightColors(), Typography(), Shapes(), "http://127.0.0.1:${server.address.port}",
            loginActivityClass = LoginScreen::class.java as Class<Activity>)
        // Opens a BaseActivity, so the 10001 test has an open screen for the sign-out path to
        // close.
        Robolectric.buildActivity(BaseActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        server.stop(0)
        closeScreens()
    }

    @Test
    fun envelopesDecodeAndKeysFollowIsJava() = runBlocking {
        SPUtils.getInstance().put("token", "t1")
        // IS_JAVA is true at this point, so page_num goes out as pageNum. The stored token "t1" is
        // sent as the token header.
        val res = vm.get<JSONObject>("/app/a", JSONObject().fluentPut("page_num", 1))
        assertEquals(200, res.code)
        assertEquals("a", res.data!!.getString("name"))
        assertTrue(requests.last().startsWith("/app/a?pageNum=1\nt1"))

        // With IS_JAVA false the conversion runs the other way: pageNum becomes page_num, and
        // otherUserId becomes other_user_id in the JSON body.
        IceCompose.IS_JAVA = false
        answer = """{"code":200,"msg":"","rows":[{"id":"1"},{"id":"2"}],"total":2}"""
        assertEquals(2, vm.getByPage("/app/p", JSONObject().fluentPut("pageNum", 2)).rows.size)
        assertTrue(requests.last().startsWith("/app/p?page_num=2"))
        vm.postJson<Any>("/app/j", JSONObject().fluentPut("otherUserId", 5))
        assertTrue(requests.last().endsWith("""{"other_user_id":5}"""))
        // Set back to true, so the multipart field video_id is sent as videoId, next to the file
        // part with its file name and content.
        IceCompose.IS_JAVA = true
        val file = File.createTempFile("cover", ".png").apply { writeText("png") }
        vm.post<Any>("/app/f", JSONObject().fluentPut("video_id", "9"), mapOf("file" to file))
        val form = requests.last()
        assertTrue(form.contains("name=videoId") && form.contains("filename=\"${file.name}\"") && form.contains("png"))
    }

    @Test
    fun code10001SignsOutAndFailuresBecome500() = runBlocking {
        SPUtils.getInstance().put("token", "old")
        answer = """{"code":10001,"msg":"expired","data":null}"""
        // A 10001 envelope is still returned to the caller. The stored token is removed, every
        // tracked activity is closed, and the login class is started.
        assertEquals(10001, vm.get<JSONObject>("/app/me").code)
        assertFalse(SPUtils.getInstance().contains("token"))
        assertTrue(BaseActivity.activityTasks.isEmpty())
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginScreen::class.java.name, started.component!!.className)

        // A body that cannot be parsed, or data of the wrong shape (an array where a JSONObject is
        // expected), both come back as code 500.
        answer = "not json"
        assertEquals(500, vm.get<JSONObject>("/app/x").code)
        answer = """{"code":200,"msg":"","data":[1,2]}"""
        assertEquals(500, vm.postJson<JSONObject>("/app/y", JSONArray()).code)
    }

    @Test
    fun uploadFileSendsThePartAndHandsBackTheUrl() {
        answer = """{"code":200,"msg":"","data":"http://127.0.0.1/files/1-a.png"}"""
        val file = File.createTempFile("upload", ".png").apply { writeText("image") }
        // uploadFile answers through a callback. The loop idles the main looper every 10 ms until
        // the URL arrives, for at most 10 seconds.
        var url = ""
        vm.uploadFile(file) { url = it }
        val end = System.currentTimeMillis() + 10_000
        while (url.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("http://127.0.0.1/files/1-a.png", url)
        // The upload goes to /system/oss/appUpload as a part named file.
        assertTrue(requests.last().startsWith("/system/oss/appUpload") && requests.last().contains("name=file"))
    }

    @Test
    fun spDataFlagsAsTheStartPageReadsThem() {
        // With nothing stored, the first-start flag reads true and the privacy flag reads false.
        assertTrue(SPData.isFirst())
        assertFalse(SPData.isAgreePrivacy())
        SPData.updateAgreePrivacy()
        SPData.first = false
        assertTrue(SPData.isAgreePrivacy())
        assertFalse(SPData.isFirst())
    }

    /**
     * Passed as loginActivityClass, so the 10001 test can expect it as the next started activity.
     */
    class LoginScreen : Activity()
}
