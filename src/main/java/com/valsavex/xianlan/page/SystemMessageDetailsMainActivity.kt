/*
 * Shows a system message detail screen for the id passed in the launching intent. onCreate asks
 * the view model to load that item, and content() builds a white status bar and header above a
 * padded, scrollable column. That column passes the view model's newsInfo with the key
 * "noticeInfo" to getYzString and renders the result through YzHtml.
 */
package com.valsavex.xianlan.page

import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzHtml
import com.ice.compose.components.YzStatusBar
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.SystemMessageDetailsMainActivityVM

class SystemMessageDetailsMainActivity : BaseActivity() {
    /**
     * Constructed directly as a field, so each activity instance gets its own view model, created
     * anew whenever the activity is recreated.
     */
    val viewModel = SystemMessageDetailsMainActivityVM()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an "id" extra this is 0, and 0 is still passed to newsInfo.
        val id = intent.getIntExtra("id", 0)

        viewModel.newsInfo(id)
    }

    @Composable
    override fun ColumnScope.content() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            YzStatusBar(color = Color(0xFFFFFFFF))
            YzHeader("系统消息", false, Color(0xFFFFFFFF), Color(0xFF333333),painterResource(id = R.mipmap.hei_lefthead))
            Column(
                Modifier
                    .padding(sdp(35))
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Reads the newsInfo property, which is distinct from the newsInfo(id) call made
                // in onCreate.
                val info = getYzString(viewModel.newsInfo, "noticeInfo")
                YzHtml(Modifier.fillMaxSize(), info)
            }
        }
    }
}
