/*
 * Renders one enterprise record from a list of fastjson JSONObjects as a card inside a lazy list.
 * The class holds the list, and the ExpositionItem extension reads the record at the given index
 * each time it composes, so callers must pass an index within the list. Each card stacks three
 * parts: an optional header (index 0 only), a cover box with a badge and the enterprise name, and
 * a white panel with goods thumbnails and two action labels. Click behaviour comes from factory
 * functions that take the record; most are wrapped in Modifier.composed, and the goods tiles
 * attach theirs with then.
 */
package com.valsavex.xianlan.page.tab

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R

/**
 * items is only read by position and never changed here, so the lazy list calling ExpositionItem
 * must use indices drawn from this same list.
 */
class ExpositionItemContent(private val items: List<JSONObject>){

    /**
     * ExpositionItem is a member extension on LazyItemScope, so a caller needs both an
     * ExpositionItemContent receiver and a LazyItemScope, for example inside with(content) within
     * an items block.
     */
    @Composable
    fun LazyItemScope.ExpositionItem(index: Int) {
        // No bounds check is made: an index outside 0 until items.size throws
        // IndexOutOfBoundsException during composition.
        val item = items[index]
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.sdp, end = 24.sdp, bottom = 20.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header lives in the same Column as the first card, so it scrolls with item 0 and
            // adds its height to that item only. In its Row, background comes before padding, so
            // the 10-unit start and bottom padding is tinted too. The click factory runs inside
            // composed, so it may call composable functions.
            if (index == 0) {
                // section header shown above the first entry only
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = Color(0xffF3F8FF))
                        .padding(start = 10.sdp, bottom = 10.sdp)
                        .height(85.sdp)
                        .composed { EnterpriseExhibitClickable()(this) },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    YzText(
                        "优质企业",
                        color = Color(0xff000000),
                        textSize = 30.ssp
                    )
                    // The label is placed by a fixed 480-unit start padding after the title
                    // instead of a weighted spacer, so its position shifts with the title's
                    // rendered width.
                    YzText(
                        "更多",
                        modifier = Modifier.padding(start = 480.sdp),
                        color = Color(0xff333333),
                        textSize = 28.ssp
                    )
                    Image(
                        painter = painterResource(id = R.mipmap.detail),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 16.sdp)
                            .size(width = 16.sdp, height = 28.sdp)
                    )
                }
            }
            // The whole 352-unit-high cover box, including the badge and name drawn over it,
            // carries the modifier built by EnterpriseDetailsClickable for this record.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(352.sdp)
                    .composed { EnterpriseDetailsClickable(item)(this) },
                contentAlignment = Alignment.TopStart
            ) {
                // Cover fallback: enterpriseCover2 wins when non-empty, else enterpriseCover1,
                // else enterpriseCover with no emptiness check. TextUtils.isEmpty treats null and
                // "" the same. For example, a record with enterpriseCover2 empty and
                // enterpriseCover1 set shows enterpriseCover1.
                if (!TextUtils.isEmpty(item.getYzString("enterpriseCover2"))){
                    Image(
                        painter = rememberImagePainter(item.getYzString("enterpriseCover2")),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }else if (!TextUtils.isEmpty(item.getYzString("enterpriseCover1"))){
                    Image(
                        painter = rememberImagePainter(item.getYzString("enterpriseCover1")),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }else{
                    // This last branch is taken even when enterpriseCover is empty, so the painter
                    // may receive an empty value.
                    Image(
                        painter = rememberImagePainter(item.getYzString("enterpriseCover")),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
                // Box draws children in order, so this badge is painted over the cover at the top
                // end. Only its bottom-start corner is rounded, giving a tab shape. No record
                // field is checked, so every card shows the badge.
                Row(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(width = 207.sdp, height = 56.sdp)
                        .background(
                            brush = Brush.horizontalGradient(
                                listOf(
                                    Color(0xffFFE884),
                                    Color(0xffF0C73F)
                                )
                            ),
                            shape = RoundedCornerShape(bottomStart = 90.sdp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A resource id is passed to rememberImagePainter here, while the header arrow
                    // and the triangle below use painterResource.
                    Image(
                        painter = rememberImagePainter(R.mipmap.jiangzhang),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 24.sdp)
                            .size(width = 32.sdp, height = 32.sdp)
                    )
                    YzText(
                        "金质企业",
                        modifier = Modifier.padding(start = 12.sdp),
                        color = Color(0xffA1791E),
                        textSize = 24.ssp
                    )
                }

                // The name is drawn after the image so it sits on top, anchored bottom-start and
                // lifted 24 units above the box's bottom edge.
                YzText(
                    item.getYzString("enterpriseName"),
                    modifier = Modifier
                        .padding(start = 5.sdp, bottom = 24.sdp)
                        .align(Alignment.BottomStart),
                    color = Color(0xffffffff),
                    textSize = 32.ssp,
                    overflow = TextOverflow.Ellipsis
                )
                // The triangle shares the name's BottomStart alignment but has no bottom padding.
                // It sits flush with the box's bottom edge, 62 units in from the start.
                Image(
                    painter = painterResource(id = R.mipmap.sanjiao),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 62.sdp)
                        .size(width = 28.sdp, height = 16.sdp)
                        .align(Alignment.BottomStart)
                )
            }
            // Only the bottom corners are rounded, so the panel meets the cover box squarely along
            // its top edge.
            Column(
                modifier = Modifier
                    .background(
                        color = Color(0xffFFFFFF),
                        shape = RoundedCornerShape(
                            bottomEnd = 10.sdp,
                            bottomStart = 10.sdp
                        )
                    )
                    .fillMaxWidth()
                    .padding(start = 24.sdp, end = 24.sdp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // goods thumbnails
                val classifyList = item.getJSONArray("goods")?.toJavaList(JSONObject::class.java) ?: emptyList<JSONObject>()
                // A missing or null goods array becomes an empty list through the elvis fallback.
                // Then both the thumbnail row and the divider are skipped; the divider appears
                // only when at least one goods entry exists.
                if (classifyList.size > 0){
                    Row(
                        modifier = Modifier
                            .padding(top = 24.sdp)
                            .fillMaxWidth() ,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each entry takes 112 units plus 5 units of padding per side, so 122 in
                        // all; four goods span 4 × 122 = 488 units. A plain Row is used, so tiles
                        // neither scroll nor wrap.
                        classifyList.forEach {
                            // Unlike the other click handlers, GoodsClickModifier is called
                            // directly during composition and chained with then, not wrapped in
                            // composed.
                            Box(
                                modifier = Modifier
                                    .padding(horizontal = 5.sdp, vertical = 0.sdp)
                                    .width(112.sdp)
                                    .height(112.sdp)
                                    .then(GoodsClickModifier(it)),
                                contentAlignment = Alignment.TopStart
                            ){
                                // clip comes after fillMaxSize, so the full tile image is rounded
                                // at 16 units. This matches the bottom corners of the name strip
                                // drawn over it.
                                Image(
                                    painter = rememberImagePainter(it.getYzString("goods_cover")),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clip(RoundedCornerShape(16.sdp))
                                )
                                // The 46-unit strip is pinned to the tile's bottom and uses a
                                // translucent background rounded only at the bottom. It overlays
                                // the image's lower edge without covering its top corners.
                                YzText(
                                    it.getYzString("goods_name"),
                                    color = Color(0xffffffff),
                                    textSize = 24.ssp,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .align(Alignment.BottomCenter)
                                        .height(46.sdp)
                                        .background(
                                            color = Color(0x55000000),
                                            shape = RoundedCornerShape(
                                                topStart = 0.sdp,
                                                topEnd = 0.sdp,
                                                bottomEnd = 16.sdp,
                                                bottomStart = 16.sdp
                                            )
                                        ),
                                    alignment = Alignment.Center
                                )
                            }
                        }
                    }
                    Divider(
                        modifier = Modifier
                            .padding(top = 25.sdp, bottom = 10.sdp)
                            .height(1.sdp)
                            .fillMaxWidth()
                    )
                }
                // In the action row, the weighted Spacer pushes the details label and arrow to the
                // end. The consult pill stays at the start.
                Row(
                    modifier = Modifier
                        .padding(top = 15.sdp, bottom = 15.sdp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // The click modifier is applied after width, height and background, so the
                    // touch area covers the whole 160 × 64 pill.
                    YzText(
                        "在线咨询",
                        modifier = Modifier
                            .width(160.sdp)
                            .height(64.sdp)
                            .background(
                                color = Color(0xff5CC6A8),
                                shape = RoundedCornerShape(120.sdp)
                            )
                            .composed { EnterpriseChatClickable(item)(this) },
                        color = Color(0xffffffff),
                        textSize = 28.ssp,
                        alignment = Alignment.Center,
                    )
                    Spacer(modifier = Modifier.weight(1.0f))
                    // The details label and the arrow get separate modifiers from
                    // EnterpriseDetailsLabelClickable and EnterpriseDetailsButtonClickable, so
                    // each has its own touch area.
                    YzText(
                        "查看详情",
                        modifier = Modifier.composed { EnterpriseDetailsLabelClickable(item)(this) },
                        color = Color(0xff333333),
                        textSize = 28.ssp
                    )
                    // padding precedes the click modifier, so the 16-unit gap before the arrow is
                    // outside its touch area. Only the 16 × 28 image responds.
                    Image(
                        painter = painterResource(id = R.mipmap.detail),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 16.sdp)
                            .size(width = 16.sdp, height = 28.sdp)
                            .composed { EnterpriseDetailsButtonClickable(item)(this) }
                    )
                }
            }
        }
    }
}
