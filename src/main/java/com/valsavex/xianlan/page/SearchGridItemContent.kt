/*
 * Renders one search-result cell as a video cover with the user's nickname and like count
 * overlaid. The cell takes a weighted share of its parent Row. Tapping anywhere outside the like
 * row copies the item's profile fields into a JSON string and starts HomeActivity with it. The
 * like row's click handling comes from SearchActivityVideoItemModifier. Every value is read
 * through items[index], so index must be a valid position in items.
 */
package com.valsavex.xianlan.page

import com.ice.compose.extend.noRippleClickable
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ice.compose.components.YzText
import com.ice.compose.extend.*
import com.valsavex.xianlan.R

/**
 * The RowScope receiver is what makes weight(1f) available, so this can only be called inside a
 * Row.
 */
@Composable
internal fun RowScope.SearchGridItemContent(index: Int, items: List<JSONObject>, activity: SearchActivity) {
    Box(modifier = Modifier
        .padding(horizontal = 16.sdp, vertical = 12.sdp)
        .weight(1f)
        .noRippleClickable{
            val intent = Intent(activity, HomeActivity::class.java)
            val params = JSONObject()
            // The source key "id" is renamed to "userId" for HomeActivity; the other keys keep
            // their names.
            params["userId"] = items[index].getYzString("id")
            params["nickName"] = items[index].getYzString("nickName")
            params["email"] = items[index].getYzString("email")
            params["personalProfile"] = items[index].getYzString("personalProfile")
            val headImages = items[index].getJSONArray("headImages")
            // Fall back to the single head image when no image list is present
            if(headImages.isNullOrEmpty()){
                // For example, with no headImages array and headImage "a.jpg", the extra holds the
                // JSON text ["a.jpg"], the same shape as the list branch.
                params["headImages"] = JSON.toJSONString(listOf(items[index].getYzString("headImage")))
            }else{
                params["headImages"] = JSON.toJSONString(headImages)
            }
            params["gender"] = items[index].getYzString("gender")
            params["age"] = items[index].getYzString("age")
            params["visaType"] = items[index].getYzString("visaType")
            // distance is passed as a double, while most other fields are passed as strings.
            params["distance"] = items[index].getYzDouble("distance")
            params["hometown"] = items[index].getYzString("hometown")
            params["userState"] = items[index].getYzString("userState")
            params["liveCityNum"] = items[index].getYzString("liveCityNum")
            params["visitCityNum"] = items[index].getYzString("visitCityNum")
            params["profession"] = items[index].getYzString("profession")
            params["hobby"] = items[index].getYzString("hobby")
            // isDynamicUpdated is passed as a boolean.
            params["isDynamicUpdated"] = items[index].getYzBoolean("isDynamicUpdated")
            // The whole map travels as one string extra under "params", so the receiving activity
            // has to parse it back from JSON.
            intent.putExtra("params", params.toJSONString())
            activity.startActivity(intent)
        }) {
        // Cover frame taken from the video by the OSS snapshot processor
        Image(
            painter = rememberImagePainter(data = items[index].getYzString("videoUrl") + "?x-oss-process=video/snapshot,t_7000,f_jpg,w_180,h_320,m_fast"),
            contentDescription = "",
            modifier = Modifier.size(320.sdp, 376.sdp),
            contentScale = ContentScale.FillBounds
        )
        // Both overlay rows anchor at the bottom-start corner, and their bottom padding (80
        // against 40) stacks the nickname above the like row.
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
            .padding(start = 24.sdp, bottom = 80.sdp)
            .align(Alignment.BottomStart)) {
            YzText(
                text =  items[index].getYzString("nickName"),
                color = Color.White,
                fontSize = 28.ssp
            )
        }
        // The like row gets its own handler from SearchActivityVideoItemModifier, apart from the
        // cell tap that opens the profile.
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
            .padding(start = 24.sdp, bottom = 40.sdp)
            .align(Alignment.BottomStart)
            .composed {
                // A fresh SearchActivityVideoItemModifier is built for this cell's index, and
                // videoLikeClickable is called inside its scope.
                with(SearchActivityVideoItemModifier(activity, items, index)) { Modifier.videoLikeClickable() }
            }) {
            // The icon is xihuan when isLike is true and xihuan01 otherwise.
            Image(painter = painterResource(id = if (items[index].getYzBoolean("isLike")) R.mipmap.xihuan else R.mipmap.xihuan01),  modifier = Modifier.size(32.sdp), contentDescription = "")
            // likeNum is read as an integer and shown as plain digits.
            YzText(
                text = items[index].getYzInt("likeNum").toString(),
                modifier = Modifier.padding(start = 8.sdp),
                color = Color.White,
                fontSize = 24.ssp
            )
        }
    }
}
