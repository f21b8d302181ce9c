/*
 * Holds app-wide settings in a companion object: palettes, typography, shapes, base URL, screen
 * flags and an optional login screen, all set by init, which also builds the shared Ktor client
 * stored in the top-level http. init must run before IceComposeTheme or getHttp read these values,
 * because reading an unset lateinit throws. needLogin removes the saved token, finishes every
 * activity in BaseActivity.activityTasks, empties that list and, if a login class was given,
 * starts it from the last tracked activity.
 */
package com.ice.compose

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.compose.material.Colors
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.base.BaseActivity
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.gson.gson

class IceCompose {
    companion object {
        var IS_JAVA = true
        private var LoginActivityClass: Class<Activity>? = null
        var BASE_URL = ""
        lateinit var DarkColorPalette: Colors
        lateinit var LightColorPalette: Colors
        lateinit var Typography: Typography
        lateinit var Shapes: Shapes
        var STATUS_BAR_IS_LIGHT = true
        var IS_VERTICAL_SCREEN = true
        fun init(
            DarkColorPalette: Colors,
            LightColorPalette: Colors,
            Typography: Typography,
            Shapes: Shapes,
            baseUrl: String ="",
            statusBarIsLight: Boolean = true,
            isVerticalScreen: Boolean = true,
            loginActivityClass: Class<Activity>? = null,
            isJava: Boolean = true,
        ) {
            this.IS_JAVA = isJava
            this.LoginActivityClass = loginActivityClass
            this.DarkColorPalette = DarkColorPalette
            this.LightColorPalette = LightColorPalette
            this.Typography = Typography
            this.Shapes = Shapes
            this.BASE_URL = baseUrl
            this.STATUS_BAR_IS_LIGHT = statusBarIsLight
            this.IS_VERTICAL_SCREEN = isVerticalScreen
            // The client converts JSON bodies with Gson, logs every request and response to Logcat
            // under the tag Http, and allows 1000 * 100 = 100000 ms, that is 100 s, to connect and
            // to read.
            http = HttpClient(Android) {
                install(ContentNegotiation) { gson() }

                install(Logging) {
                    logger = object : Logger {
                        override fun log(message: String) {
                            Log.d("Http", message);
                        }
                    }
                    level = LogLevel.ALL;
                }
                engine {
                    this.connectTimeout = 1000 * 100;
                    this.socketTimeout = 1000 * 100;
                }


            }
        }

        fun needLogin() {
            SPUtils.getInstance().remove("token")
            // Needs at least one tracked activity, since an empty list gives index -1; the last
            // entry is captured before the list is cleared so it can still launch the login
            // screen.
            val currentActivity = BaseActivity.activityTasks[BaseActivity.activityTasks.size - 1]
            for (activity in BaseActivity.activityTasks) {
                activity.finish()
            }
            BaseActivity.activityTasks.clear()
            // With no login class set, every screen is closed and nothing new is started.
            LoginActivityClass?.let {
                val intent = Intent(currentActivity, it)
                currentActivity.startActivity(intent)
            }
        }
    }
}

/** The screen in front, as the callers that write getActivity() read it. */
fun getActivity(): BaseActivity = activity

/** The shared client, as the callers that write getHttp() read it. */
fun getHttp(): HttpClient = http
