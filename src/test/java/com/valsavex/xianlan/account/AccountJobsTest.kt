/*
 * Drives the app's account screens under Robolectric against the backend replacement, one test per
 * job, and checks what the screens show as well as what ends up in the backend's store, the
 * preferences and the push aliases. Each test starts from cleared preferences, reset push state
 * and an empty queue of started activities, and every screen is closed afterwards; the backend
 * runs once for the whole class. Moving to another screen is checked through Robolectric's queue
 * of started intents, and a test launches such an intent itself only when it goes on there. The
 * helpers poll by settling the app's clock in steps, because HTTP answers arrive on other threads.
 * The fixed screen size keeps the position-based icon picks stable.
 */
package com.valsavex.xianlan.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyNotDefined
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.utils.SPData
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.umeng.message.PushAgent
import com.valsavex.xianlan.TestBackend
import com.valsavex.xianlan.page.AgreementActivity
import com.valsavex.xianlan.page.FirstActivity
import com.valsavex.xianlan.page.ForgetPasswordActivity
import com.valsavex.xianlan.page.LoginActivity
import com.valsavex.xianlan.page.MainActivity
import com.valsavex.xianlan.page.RegisterActivity
import com.valsavex.xianlan.page.SetPasswordActivity
import com.valsavex.xianlan.page.SignInActivity
import com.valsavex.xianlan.page.StartpageActivity
import com.valsavex.xianlan.page.VideoDetailsActivity
import com.valsavex.xianlan.settle
import com.valsavex.xianlan.closeScreens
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The account jobs: consent, launch ad, first run, agreements, guest, sign-in, WeChat, register, reset, expiry. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class AccountJobsTest {
    /**
     * An empty rule launches no activity: each test launches its own through ActivityScenario, and
     * the rule works on the Compose content of whatever screen is showing.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * These are getters, so each use calls SPUtils.getInstance() and reads TestBackend.server at
     * that moment; server is set only once startBackend has run.
     */
    private val sp get() = SPUtils.getInstance()
    private val server get() = TestBackend.server

    /**
     * Runs after every test, so a late HTTP answer cannot keep the rule waiting for Compose to go
     * idle.
     */
    @After
    fun closeAll() = closeScreens()

    @Before
    fun reset() {
        // Clears the stored token, uid and everything else kept there, so a session from an
        // earlier test does not carry over.
        sp.clear()
        // Without this reset, the uid alias assertions would also see bindings made by earlier
        // tests.
        PushAgent.resetAll()
        // The loop body is empty because each next() call removes one intent. The loop stops at
        // null, so nextIs and next() only see activities started during this test.
        while (next() != null) Unit
    }

    /**
     * Removes and returns the oldest recorded started intent, or null when none is left.
     */
    private fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Lets the app run until [done] holds (HTTP answers come on other threads), at most ~10 s of app time. */
    private fun await(done: () -> Boolean) {
        // Checks before each settle and returns as soon as done() holds. Fifty rounds of 200 ms
        // give the bound of about 10 s. On timeout it just falls through, and the caller's own
        // assertion reports the failure.
        for (i in 0 until 50) if (done()) return else compose.settle(200)
    }

    /**
     * Unlike assertExists, this only answers true or false, so it can serve as an await condition.
     */
    private fun exists(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Takes the first intent started, not the first one of class cls. So an unexpected screen
     * started earlier fails the assertion instead of being skipped, which is stricter than
     * nextStarted in the live tests.
     */
    private fun nextIs(cls: Class<out Activity>): Intent {
        var intent: Intent? = null
        await { next().also { intent = it } != null }
        assertEquals(cls.name, intent?.component?.className)
        // An empty queue after the wait fails the assertion above, so a null intent never reaches
        // this line.
        return intent!!
    }

    /**
     * The 3 s of app time let the screen load its first data before the test looks at it.
     */
    private fun <A : Activity> open(cls: Class<A>): ActivityScenario<A> =
        ActivityScenario.launch(cls).also { compose.settle(3000) }

    /**
     * The caller picks A; the intent decides which activity is actually launched.
     */
    private fun <A : Activity> open(intent: Intent): ActivityScenario<A> =
        ActivityScenario.launch<A>(intent).also { compose.settle(3000) }

    /** Clicks the last node showing [text] (a page's button comes after its title). */
    private fun click(text: String, wait: Long = 1500) {
        // Matches come in tree order and the last one is clicked. For example, where "登录" is both
        // the title and the button, the title is index 0 and the button is index 1. With no match
        // the index is -1 and the lookup fails.
        compose.onAllNodesWithText(text).run { get(fetchSemanticsNodes().size - 1) }.performClick()
        // The default 1500 ms lets requests answer. Callers pass less when they check a
        // short-lived state such as a prompt, and more for slower flows.
        compose.settle(wait)
    }

    /** Types into the page's text fields in order; blank entries leave a field alone. */
    private fun type(vararg texts: String) = texts.forEachIndexed { i, t ->
        if (t.isNotEmpty()) compose.onAllNodes(hasSetTextAction())[i].performTextInput(t)
    }

    /**
     * field is 0-based in tree order. performTextInput appends to the existing text, so the field
     * is cleared first. For example, retype(1, "123456") replaces the wrong password typed
     * earlier.
     */
    private fun retype(field: Int, text: String) = compose.onAllNodes(hasSetTextAction())[field].run {
        performTextClearance(); performTextInput(text)
    }

    /** Clicks the unlabelled clickable image that comes last by [order]. */
    private fun clickIcon(order: (SemanticsNode) -> Float) {
        // Matches clickable nodes that have an empty content description and no text, which is how
        // images without a label appear in the tree.
        val icons = compose.onAllNodes(hasContentDescriptionExactly("") and hasClickAction() and keyNotDefined(SemanticsProperties.Text))
        val nodes = icons.fetchSemanticsNodes()
        // maxByOrNull picks the node with the largest order value, and indexOf maps it back to its
        // position in the same match list so it can be clicked.
        icons[nodes.indexOf(nodes.maxByOrNull(order))].performClick()
        compose.settle(100)
    }

    /** Ticks the agreement box: the unlabelled clickable image nearest the bottom-left. */
    private fun tick() = clickIcon { it.boundsInRoot.top - it.boundsInRoot.left }

    /** blankj's ToastUtils shows its text in a TextView of the toast's own view. */
    private fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Waits for the text and then asserts, so a timeout reports the toast actually shown.
     * Resetting ShadowToast keeps a later check of the same text from passing on this old toast.
     */
    private fun assertToast(text: String) {
        await { toast() == text }
        assertEquals(text, toast())
        ShadowToast.reset()
    }

    @Test
    fun consentThenLaunchAdRoutesItsDetailsAndEntersTheApp() {
        // Marks the first run as done, so after consent the start page shows the launch ad and
        // then LoginActivity. firstRunShowsTheSlidesAndSkipsToLogin covers the FirstActivity
        // branch.
        SPData.first = false
        val start = open(StartpageActivity::class.java)
        await { exists("了解详情") }
        click("《隐私协议》")
        // The privacy link opens AgreementActivity with type 2 and the user agreement link with
        // type 1, the same mapping agreementsOpenFromEveryLinkAndShowTheirText checks on the other
        // screens.
        assertEquals(2, nextIs(AgreementActivity::class.java).getIntExtra("type", 0))
        click("《用户协议》")
        assertEquals(1, nextIs(AgreementActivity::class.java).getIntExtra("type", 0))
        assertFalse(SPData.isAgreePrivacy())
        click("同意并接受")
        assertTrue(SPData.isAgreePrivacy())
        compose.onNodeWithText("同意并接受").assertDoesNotExist()
        // After consent the ad's countdown label ending in "跳过" is shown in place of the consent
        // buttons.
        compose.onNodeWithText("s 跳过", substring = true).assertExists()
        click("了解详情", 6000)
        assertEquals("1", nextIs(VideoDetailsActivity::class.java).getStringExtra("id"))
        // Nothing else was started while the details were opened, so the ad's countdown did not
        // also move on to login.
        assertNull(next())
        // Dropping to CREATED and back to RESUMED stands for returning from the details page; only
        // then is LoginActivity expected.
        start.moveToState(Lifecycle.State.CREATED)
        start.moveToState(Lifecycle.State.RESUMED)
        compose.settle(100)
        nextIs(LoginActivity::class.java)
    }

    @Test
    fun declineEndsTheAppWithoutConsent() {
        SPData.first = false
        open(StartpageActivity::class.java)
        await { exists("不同意并退出App") }
        // The click and waitForIdle run inside the action so that the exit requested on decline
        // happens while exits are being intercepted; status 0 is expected.
        assertEquals(0, exitStatusOf { compose.onNodeWithText("不同意并退出App").performClick(); compose.waitForIdle() })
        assertFalse(SPData.isAgreePrivacy())
    }

    @Test
    fun firstRunShowsTheSlidesAndSkipsToLogin() {
        // Consent is given, but the first-run flag is left cleared by reset(), so the start page
        // routes to FirstActivity.
        SPData.updateAgreePrivacy()
        open(StartpageActivity::class.java)
        val first = open<FirstActivity>(nextIs(FirstActivity::class.java))
        var slides = 0
        // onActivity reads the view model on the main thread. The wait goes on until both slides
        // have arrived from the backend.
        await { first.onActivity { slides = it.viewModel.startImgList.size }; slides == 2 }
        assertEquals(2, slides)
        // Opening FirstActivity already cleared the first-run flag, before any slide was skipped.
        assertFalse(SPData.isFirst())
        click("跳过")
        nextIs(LoginActivity::class.java)
    }

    @Test
    fun agreementsOpenFromEveryLinkAndShowTheirText() {
        val agreement = Intent(RuntimeEnvironment.getApplication(), AgreementActivity::class.java)
        // use closes each scenario at the end of its block. The same intent is reused, and
        // putExtra replaces its type extra.
        open<AgreementActivity>(agreement.putExtra("type", 1)).use {
            compose.onNodeWithText("用户协议").assertExists()
            compose.onNodeWithText("隐私政策").assertDoesNotExist()
        }
        open<AgreementActivity>(agreement.putExtra("type", 2)).use { compose.onNodeWithText("隐私政策").assertExists() }
        // Each screen with both agreement links must map them to the same type numbers; the class
        // name in the message tells which screen failed.
        for (screen in listOf(SignInActivity::class.java, RegisterActivity::class.java, SetPasswordActivity::class.java)) {
            open(screen).use {
                click("用户协议", 100)
                assertEquals(screen.simpleName, 1, nextIs(AgreementActivity::class.java).getIntExtra("type", 0))
                click("隐私政策", 100)
                assertEquals(screen.simpleName, 2, nextIs(AgreementActivity::class.java).getIntExtra("type", 0))
            }
        }
    }

    @Test
    fun aGuestBrowsesAndPublishingSendsThemToLogin() {
        open(LoginActivity::class.java)
        click("我再看看")
        open<MainActivity>(nextIs(MainActivity::class.java))
        compose.onNodeWithText("供需").assertExists()
        // The order value is the node's top, so the unlabelled clickable icon lowest on the screen
        // is clicked.
        clickIcon { it.boundsInRoot.top }   // the centre "+" of the bottom bar
        compose.settle()
        assertToast("请先登录，再发布!")
        nextIs(LoginActivity::class.java)
    }

    @Test
    fun signInChecksAgreementAndFieldsThenStoresTheSession() {
        open(SignInActivity::class.java)
        val signIn = { click("登录", 500) }
        // The first attempt is made with the agreement box unticked, which brings up the privacy
        // prompt instead of a request.
        signIn()
        compose.onNodeWithText("隐私保护提示").assertExists()
        click("同意", 300)
        compose.onNodeWithText("隐私保护提示").assertDoesNotExist()
        signIn()
        // After consent the fields are checked in order: phone, then password, then the backend's
        // password check.
        assertToast("请输入手机号")
        type("13800000000")
        signIn()
        assertToast("请输入密码")
        type("", "654321")
        signIn()
        assertToast("密码错误")
        // A refused sign-in stores no token.
        assertFalse(sp.contains("token"))
        retype(1, "123456")
        signIn()
        nextIs(MainActivity::class.java)
        assertEquals(1, sp.getInt("uid"))
        // The backend resolves the stored token to uid 1, so the app kept the token the server
        // issued.
        assertEquals(1, server.store().uidFor(sp.getString("token")))
        // The push alias of type "uid" is bound to the user's id as text.
        assertEquals(setOf("1"), PushAgent.getInstance(RuntimeEnvironment.getApplication()).aliases["uid"])
    }

    /** WeChat's answer as the OpenSDK delivers it: an intent aimed at the app's entry activity, launched. */
    private fun wechatAnswers(resp: SendAuth.Resp) {
        val app = RuntimeEnvironment.getApplication()
        // toBundle writes the response fields into the bundle as the SDK would deliver them.
        val extras = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; content = "auth"; bundle = extras })
        // MMessageActV2.send records a started activity in the app's package. Launching that
        // intent lets the app's WeChat entry handle the response.
        ActivityScenario.launch<Activity>(next()!!)
    }

    @Test
    fun wechatSignInBindsANewUserAndLetsABoundOneIn() {
        SPData.first = false
        SPData.updateAgreePrivacy()
        open(StartpageActivity::class.java).close()   // the launcher registers the app with WeChat
        open(SignInActivity::class.java).use {
            // The agreement box has to be ticked before the WeChat button starts a request.
            tick()
            click("微信登录", 100)
            wechatAnswers(SendAuth.Resp().apply { errCode = 0; code = "new1" })
            compose.settle(2500)
        }
        val bind = nextIs(SetPasswordActivity::class.java)
        // The backend answers an unbound code with a new openId, and the app carries it to the
        // binding screen.
        assertEquals("openid-new1", bind.getStringExtra("openId"))
        open<SetPasswordActivity>(bind).use {
            type("13612345678")
            click("获取验证码")
            // The code is read from the backend's record of the last code sent to that phone; the
            // password goes into the last two fields.
            type("", server.lastCode("13612345678"), "pass123", "pass123")
            tick()
            click("确定")
            nextIs(MainActivity::class.java)
        }
        val user = server.store().userByPhone("13612345678")
        // Binding writes the openId onto the user with that phone, and the session belongs to the
        // same user.
        assertEquals("openid-new1", user.getString("openId"))
        assertEquals(user.getIntValue("id"), sp.getInt("uid"))
        assertEquals(server.store().uidFor(sp.getString("token")), user.getIntValue("id"))

        // Clearing the preferences signs the user out for the second half of the test.
        sp.clear()
        open(SignInActivity::class.java)
        tick()
        click("微信登录", 100)
        wechatAnswers(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        compose.settle()
        assertNull(next())   // a cancelled sign-in leads nowhere
        click("微信登录", 100)
        // The code "enterprise" resolves to a user who is already bound (uid 2), so the app goes
        // straight to MainActivity.
        wechatAnswers(SendAuth.Resp().apply { errCode = 0; code = "enterprise" })
        compose.settle()
        nextIs(MainActivity::class.java)
        assertEquals(2, sp.getInt("uid"))
        assertEquals(setOf("2"), PushAgent.getInstance(RuntimeEnvironment.getApplication()).aliases["uid"])
    }

    @Test
    fun registerChecksThePhoneCountsDownAndCreatesTheAccount() {
        var register: Activity? = null
        open(RegisterActivity::class.java).onActivity { register = it }
        // Seven digits fail the format check before any request is made, which is why no code is
        // recorded below.
        type("1361234")
        click("获取验证码", 300)
        assertToast("手机号格式不正确")
        assertNull(server.lastCode("1361234"))
        // Appends to the field, giving the 11-digit 13612345679.
        type("5679")
        click("获取验证码", 2000)
        // After a code is sent, the button text turns into a countdown ending in the resend label.
        compose.onNodeWithText("获取验证码").assertDoesNotExist()
        compose.onNodeWithText("S重新发送", substring = true).assertExists()
        // The second field gets a wrong code and the third field the password.
        type("", "000000", "pass123")
        tick()
        click("注册")
        assertToast("验证码错误")
        assertNull(server.store().userByPhone("13612345679"))
        retype(1, server.lastCode("13612345679"))
        click("注册")
        assertToast("注册成功！")
        assertEquals("pass123", server.store().userByPhone("13612345679").getString("password"))
        // A successful registration finishes the screen.
        assertTrue(register!!.isFinishing)
    }

    @Test
    fun forgottenPasswordIsResetInTwoSteps() {
        val screen = open(ForgetPasswordActivity::class.java)
        type("13700000000")
        click("获取验证码")
        type("", "000000")
        click("下一步")
        // A wrong code keeps the first step on screen.
        compose.onNodeWithText("新密码").assertDoesNotExist()
        retype(1, server.lastCode("13700000000"))
        click("下一步")
        await { exists("新密码") }
        // Recreating the activity must keep the second step on screen.
        screen.recreate()
        await { exists("新密码") }
        compose.onNodeWithText("新密码").assertExists()
        // The two passwords differ, so submitting is refused locally with a toast.
        type("newpass1", "newpass2")
        click("提交", 300)
        assertToast("两次密码请保持一致！")
        retype(1, "newpass1")
        click("提交")
        nextIs(SignInActivity::class.java)
        assertEquals("newpass1", server.store().userByPhone("13700000000").getString("password"))
    }

    @Test
    fun anExpiredTokenSendsTheUserToLoginWithoutIt() {
        // The backend does not know this token.
        sp.put("token", "expired-token"); sp.put("uid", 1)
        open(MainActivity::class.java)
        compose.settle(3000)
        // The app drops the rejected token and routes to login.
        assertFalse(sp.contains("token"))
        nextIs(LoginActivity::class.java)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Started before Robolectric creates the app, so the app reads the backend's address.
            TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop()
    }
}

/** Runs [action] and answers the status it ends the process with, the exit refused meanwhile. */
@Suppress("DEPRECATION", "removal")
private fun exitStatusOf(action: () -> Unit): Int? {
    // Extends SecurityException because checkExit refuses an exit by throwing one, and it carries
    // the requested status back out.
    class Exit(val status: Int) : SecurityException()
    val before = System.getSecurityManager()
    // Every permission is allowed; only exit is intercepted.
    System.setSecurityManager(object : SecurityManager() {
        override fun checkPermission(perm: java.security.Permission) = Unit
        override fun checkExit(status: Int) = throw Exit(status)
    })
    try {
        action()
    } catch (e: Throwable) {
        // The Exit may arrive wrapped by the test framework, so the whole cause chain is searched.
        // Anything else is rethrown.
        generateSequence(e) { it.cause }.filterIsInstance<Exit>().firstOrNull()?.let { return it.status } ?: throw e
    } finally {
        // The previous manager is restored whether the action exited, threw or returned.
        System.setSecurityManager(before)
    }
    // Null means the action finished without asking to exit.
    return null
}
