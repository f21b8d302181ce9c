/*
 * Shows a screen for reporting a user. It reads the target user id from the launching intent, lets
 * the user type report text, and passes both to ReportActivityVM when the submit button is tapped.
 * openPage puts the id under the "userId" extra, and onCreate copies it into the view model before
 * any UI uses it.
 */
package com.valsavex.xianlan.page

import androidx.activity.viewModels
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import com.blankj.utilcode.util.ActivityUtils
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.ReportActivityVM

/**
 *
 * description：举报。
 */

class ReportActivity : BaseActivity() {


    /**
     * Obtained through viewModels(), so the user id and typed text are held by the view model
     * rather than by the composable.
     */
    private val viewModel: ReportActivityVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required: if the activity starts without a "userId" string, the non-null
        // assertion throws here, so launch it through openPage.
        viewModel.userId = intent.getStringExtra("userId")!!
    }

    @Composable
    override fun ColumnScope.content() {

        YzStatusBar(Color.White)

        YzHeader(
            title = "举报",
            back = false,
            backPainter = painterResource(id = R.mipmap.hei_lefthead),
            backGroud = Color.White,
            titleColor = Color.Black
        )


        // The field is controlled: its shown text comes from viewModel.content, and each change is
        // written back there by onValueChange.
        YzInputEditText(
            value = viewModel.content,
            modifier = Modifier
                .fillMaxWidth()
                .height(sdp(400))
                .background(Color(0xfff1f1f1))
                .padding(sdp(40)),
            style = TextStyle(
                color = Color.Black,
                fontSize = ssp(30),
            ),
            hintStyle = TextStyle(
                color = Color.Gray,
                fontSize = ssp(30),

                ),
            contentAlignment = Alignment.TopStart,
            onValueChange = {
                viewModel.content = it
            },
            hint = "请输入举报内容"
        )

        YzText(
            text = "提交",
            fontSize = ssp(30),
            color = Color.White,
            modifier = Modifier
                .padding(start = sdp(50), top = sdp(200), end = sdp(50))
                .fillMaxWidth()
                .height(sdp(88))
                .background(Color(0xff5cc6a8), RoundedCornerShape(sdp(44)))
                .clickable {
                    // Runs on each tap with no check in this screen, so an empty report reaches
                    // submit as it is.
                    viewModel.submit()
                },
            alignment = Alignment.Center,
        )

        YzText(
            text = "须知:",
            modifier = Modifier.padding(start = sdp(50), top = sdp(30)),
            color = Color.Gray
        )

        // These notice lines use the same 50-unit start padding as the heading above, so they line
        // up under it.
        YzText(text = "1、举报后，我们会在24小时内审核并反馈处理结果。", color = Color.Gray, modifier = Modifier.padding(start = sdp(50)),)
        YzText(text = "2、禁止随意举报", color = Color.Gray, modifier = Modifier.padding(start = sdp(50)),)

    }








    companion object {
        fun openPage(userId: String) {
            // Uses the current top activity both to start the page and as the intent's context; if
            // no activity is on top, the ?. call skips the launch without error.
            ActivityUtils.getTopActivity()?.startActivity(
                Intent(ActivityUtils.getTopActivity(), ReportActivity::class.java)
                    .putExtra("userId", userId)
            )
        }
    }
}
