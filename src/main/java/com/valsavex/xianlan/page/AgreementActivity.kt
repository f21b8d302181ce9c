/*
 * Shows agreement documents. The activity asks its view model for a list chosen by the launching
 * intent's "type" extra. Its content then draws each returned JSON entry as its own page section.
 * Each section has a white status bar and a header titled from "protocolName", above a scrolling
 * HTML body built from "protocolValue". The fetch has to run in onCreate before content reads
 * protocolList, since content only iterates whatever the list holds.
 */
package com.valsavex.xianlan.page

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.alibaba.fastjson.JSONObject
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzHtml
import com.ice.compose.components.YzStatusBar
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.AgreementActivityVM

class AgreementActivity : BaseActivity() {
    /**
     * Built directly with the activity rather than taken from a provider, so each activity
     * instance starts with its own fresh view model.
     */
    var viewModel = AgreementActivityVM()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch without a "type" extra passes 0 to the fetch.
        viewModel.getprotocolList(intent.getIntExtra("type", 0))
    }

    @Composable
    override fun ColumnScope.content() {
        // Each element gets its own status bar, header and body, so an empty list draws nothing
        // and two entries stack two headers.
        viewModel.protocolList.toJavaList(JSONObject::class.java).forEach { it ->
            YzStatusBar(Color.White)
            YzHeader(
                title = it.getYzString("protocolName"),
                isShowCallBack = true,
                backgroundColor = Color.White,
                textColor = Color(0xff333333),
                drawableStart = painterResource(R.mipmap.hei_lefthead)
            )
            // Padding sits outside the scroll, so the body scrolls inside a fixed 32 margin.
            Column(
                Modifier
                    .padding(sdp(32))
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                YzHtml(
                    modifier = Modifier.fillMaxSize(),
                    htmlBody = it.getYzString("protocolValue")
                )

            }
        }
    }
}
