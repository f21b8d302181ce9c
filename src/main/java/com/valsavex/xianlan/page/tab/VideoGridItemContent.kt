/*
 * Draws one video cell in a Row: a still frame from the item's video, the nickname, the avatars in
 * threeHeadUrl, an interest count and a like icon. The caller invokes the instance with an index,
 * and every part of the cell reads list[index]. Tapping the cell opens that item's product details
 * page. The like icon's click goes to VideoGridClickModifier along with the tab, the list and the
 * index.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import coil.compose.rememberImagePainter

import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.noRippleClickable
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.R

/**
 * One instance can draw any cell of its list, chosen by the index passed to invoke.
 */
class VideoGridItemContent {

    /**
     * Shared by every cell; the index given to invoke must lie within its bounds, or the list
     * access throws.
     */
    private val list:List<JSONObject>;
    /**
     * Its viewModel is read when choosing the like icon, and the like click receives it.
     */
    private val tab: VideoSelectionTab;

    constructor(
        list:List<JSONObject>,tab: VideoSelectionTab
    ){
        this.list = list;
        this.tab = tab;
    }

    /**
     * RowScope comes in as a parameter so the cell can use weight; each cell with weight 1f gets
     * an equal share of the width left after unweighted siblings.
     */
    @Composable
    operator fun invoke(scope: RowScope, index: Int) {
        val id = index;

        val modifier5 = with(scope) {
            Modifier.padding(
                horizontal = 16.sdp,
                vertical = 12.sdp
            ).weight(1f)
        }.noRippleClickable {
            // For example, goodsId "12" gives "id=12", which is appended after "?" to the
            // product-details path.
            val param = "id=" + list[id].getYzString("goodsId")
            YzUniUtil.openPage(
                activity,
                "pages/product-details/product-details?$param"
            )
        }

        //商品
        Box(modifier5) {
            // The x-oss-process snapshot query makes the painter load a still JPEG frame instead
            // of the video itself.
            Image(
                painter = rememberImagePainter(
                    list[id].getYzString("videoUrl") +
                            "?x-oss-process=video/snapshot,t_7000,f_jpg,w_180,h_320,m_fast"
                ),
                contentDescription = "",
                contentScale = ContentScale.FillBounds,
                modifier = Modifier.size(320.sdp, 376.sdp)
            )
            // Box stacks its children, so a top padding of 270 puts the nickname over the lower
            // part of the 376-high thumbnail.
            Row(modifier = Modifier.padding(start = 24.sdp,top= 270.sdp), verticalAlignment = Alignment.CenterVertically) {
                YzText(
                    text = list[id].getYzString("nickName"),
                    color = Color.White,
                    fontSize = 28.ssp
                )
            }
            // fillMaxWidth lets the weighted count text take the leftover space, which pushes the
            // like icon to the row's end.
            Row(modifier =  Modifier
                .padding(start = 24.sdp,top= 324.sdp)
                .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Each entry is passed to the painter as it stands and clipped to a 24-unit
                // circle, so one avatar is drawn per array element.
                for (item in list[id].getJSONArray("threeHeadUrl")){
                    Image(
                        painter = rememberImagePainter(
                            item
                        ),
                        contentDescription = "",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(24.sdp)
                    )
                }
                YzText(text = if(tab.viewModel.userVideoGetInfo.toString()!= null){
                    "${list[id].getYzInt("likeNum")}人感兴趣"
                }else{
                    "${list[id].getYzInt("likeNum")}人感兴趣"
                }, color = Color.White,
                    fontSize = 24.ssp,
                    modifier = Modifier.padding(start = 16.sdp).weight(1f))
                // isLike false shows xihuan01, and true shows xihuan.
                Image(painter = painterResource(id = if(tab.viewModel.userVideoGetInfo.toString()!= null){
                    if(!list[id].getYzBoolean("isLike")){
                        R.mipmap.xihuan01
                    }else{
                        R.mipmap.xihuan
                    }
                }else{
                    if(!list[id].getYzBoolean("isLike")){
                        R.mipmap.xihuan01
                    }else{
                        R.mipmap.xihuan
                    }
                }),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 24.sdp)
                        .size(32.sdp)
                        .composed {
                            // The whole list and the index go to the click, so it can find the
                            // tapped item.
                            VideoGridClickModifier(tab, list, id)(this)
                        })
            }
        }
    }
}
