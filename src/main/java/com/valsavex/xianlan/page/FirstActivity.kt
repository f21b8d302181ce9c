/*
 * Shows a start screen: on creation the view model is asked to load start images and a protocol
 * list, and the SPData.first flag is set to false. The content draws the loaded images as a slide,
 * with a skip button over its top-right corner. Tapping the button opens LoginActivity and
 * finishes this screen.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzSlide
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.utils.SPData
import com.valsavex.xianlan.vm.FirstActivityVm

class FirstActivity : BaseActivity() {
    var viewModel = FirstActivityVm()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getStartImgList()
        viewModel.getprotocolList()
        SPData.first = false

    }

    /**
     * Both steps use safe calls, so if activity is null no screen is opened and nothing is
     * finished.
     */
    fun enter() {
        activity?.startActivity(Intent(activity, LoginActivity::class.java))
        activity?.finish()
    }

    @Composable
    override fun ColumnScope.content() {
        Box(modifier = Modifier.fillMaxHeight()) {
            // Each entry of startImgList is read as a JSONObject, and only its imgUrl string is
            // passed on, in list order.
            YzSlide(images = viewModel.startImgList.toJavaList(JSONObject::class.java).map {
                it.getYzString("imgUrl")
            }, modifier = Modifier.fillMaxWidth().fillMaxWidth(), onItemClick = {
            })
            // The button comes last in the Box, so it draws over the slide. Padding comes before
            // width and height, so the 60 and 30 offsets sit outside its 118 by 50 area.
            Box(modifier = Modifier.padding(top = 60.sdp, end = 30.sdp).width(118.sdp)
                .height(50.sdp).background(Color(0x77000000), RoundedCornerShape(23.sdp))
                .align(alignment = Alignment.TopEnd).clickable { enter() }) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = "跳过",
                    color = Color.White,
                    fontSize = 24.ssp
                )
            }
        }

    }
}
