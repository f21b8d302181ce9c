/*
 * Shows one user's profile from JSON handed over in the intent. The profile is parsed once,
 * lazily, and read during composition. Its nickName titles the header, and its headImages string
 * is parsed again as an array for a sideways row of photos. A fixed list of keys becomes labelled
 * rows below, all inside one vertically scrolling column.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R

/**
 * 用户主页: the profile passed as the "params" extra (a JSON object whose "headImages" is a JSON
 * array string), shown as its images followed by its fields.
 */
class HomeActivity : BaseActivity() {

    /** The profile from the "params" extra, empty when the extra is missing. */
    private val params: JSONObject by lazy {
        // Parsing happens on first access, which is the first composition of content, so the
        // intent is already in place by then.
        JSON.parseObject(intent.getStringExtra("params") ?: "{}")
    }

    @Composable
    override fun ColumnScope.content() {
        YzStatusBar()
        YzHeader(params.getYzString("nickName"), true, Color.White, Color(0xFF333333), painterResource(R.mipmap.hei_lefthead))
        // verticalScroll comes before padding, so the 40 padding scrolls with the content instead
        // of staying fixed at the edges.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(40.sdp())
        ) {
            // The photo row scrolls sideways on its own, inside the column that scrolls
            // vertically.
            Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                // headImages is a string holding a JSON array. An empty value becomes "[]" and
                // yields no images, while ["a.jpg","b.jpg"] yields two cropped 200-square photos,
                // each element handed to the image loader.
                JSON.parseArray(params.getYzString("headImages").ifEmpty { "[]" }).forEach {
                    Image(
                        painter = rememberImagePainter(it),
                        contentDescription = "",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .padding(end = 16.sdp())
                            .size(200.sdp())
                            .clip(RoundedCornerShape(12.sdp()))
                    )
                }
            }
            // Each pair is a shown label and the profile key read for it. List order is display
            // order, and every row is drawn, even when its value is empty.
            listOf(
                "性别" to "gender", "年龄" to "age", "距离" to "distance", "家乡" to "hometown",
                "签证" to "visaType", "职业" to "profession", "爱好" to "hobby",
                "状态" to "userState", "邮箱" to "email", "简介" to "personalProfile",
            ).forEach { (label, key) ->
                Row(modifier = Modifier.padding(top = 24.sdp())) {
                    YzText(label, Modifier.padding(end = 24.sdp()), Color(0xFF999999), 28.ssp())
                    YzText(params.getYzString(key), Modifier, Color(0xFF333333), 28.ssp())
                }
            }
        }
    }
}
