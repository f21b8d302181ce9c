/*
 * Renders one job listing from a fastjson JSONObject as a Compose layout: an outer padded Row
 * wraps a Column that stacks four Rows, for the post name and salary, the optional experience and
 * education tags, the company fields, and the poster's avatar, role and location. No state is
 * kept. Every value is read from the JSON by key each time the composable runs, so a recomposition
 * with a new object redraws every field.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp

@Composable
fun RecruitInfo(recruitInfo: JSONObject) {
    // The outer padding of 12 plus the Column's padding of 24 gives 36 units of inset around all
    // content on every side.
    Row(
        modifier = Modifier
            .padding(12.sdp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.padding(24.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f makes the post name take all width the salary text leaves, which
                // pushes the salary to the Row's right end.
                YzText(
                    text = recruitInfo.getYzString("postName"),
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF333333),
                    fontSize = 32.ssp,
                    fontWeight = FontWeight.Black
                )
                // The two integers are joined into a range label, so wagesMin 8 and wagesMax 15
                // render as "8K - 15K".
                YzText(
                    text = "${recruitInfo.getYzInt("wagesMin")}K - ${
                        recruitInfo.getYzInt(
                            "wagesMax"
                        )
                    }K",
                    color = Color(0xFF5CC6A8),
                    fontSize = 28.ssp
                )
            }

            // Tags are only shown when the field is not empty
            Row(
                modifier = Modifier.padding(top = 16.sdp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The experience chip is left out entirely when its value equals the empty string,
                // so no empty grey box or stray end gap appears.
                if (recruitInfo.getYzString("experience") != "") {
                    // Modifier order shapes the chip. The end padding of 22 comes before
                    // background, so that gap falls outside the grey shape. The horizontal padding
                    // of 10 comes after it, so the text sits 10 units inside the grey edges.
                    YzText(
                        text = recruitInfo.getYzString("experience"),
                        modifier = Modifier
                            .padding(end = 22.sdp)
                            .background(
                                color = Color(0xFFEEEEEE),
                                shape = RoundedCornerShape(4.sdp)
                            )
                            .padding(horizontal = 10.sdp, vertical = 0.sdp),
                        color = Color(0xFF999999),
                        fontSize = 24.ssp,
                        align = Alignment.Center
                    )
                }
                // The education chip follows the same rule as the experience chip and follows it
                // in the Row, so with both present they sit 22 units apart.
                if (recruitInfo.getYzString("education") != "") {
                    YzText(
                        text = recruitInfo.getYzString("education"),
                        modifier = Modifier
                            .padding(end = 22.sdp)
                            .background(
                                color = Color(0xFFEEEEEE),
                                shape = RoundedCornerShape(4.sdp)
                            )
                            .padding(horizontal = 10.sdp, vertical = 0.sdp),
                        color = Color(0xFF999999),
                        fontSize = 24.ssp,
                        align = Alignment.Center
                    )
                }
            }

            Row(
                modifier = Modifier.padding(top = 16.sdp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                YzText(
                    text = recruitInfo.getYzString("enterpriseName"),
                    color = Color(0xFF333333),
                    fontSize = 24.ssp
                )
                // Horizontal padding of 16 separates the scale text from the enterprise name
                // before it and the next field after it.
                YzText(
                    text = recruitInfo.getYzString("scale"),
                    modifier = Modifier.padding(horizontal = 16.sdp, vertical = 0.sdp),
                    color = Color(0xFF333333),
                    fontSize = 24.ssp
                )
                // A fixed 120 by 34 box is used for this field, so its text is laid out within
                // that size, not sized to its content.
                YzText(
                    text = recruitInfo.getYzString("scales"),
                    modifier = Modifier
                        .width(120.sdp)
                        .height(34.sdp),
                    color = Color(0xFF333333),
                    fontSize = 24.ssp
                )
            }

            Row(
                modifier = Modifier.padding(top = 16.sdp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The Coil painter loads the image from the headUrl value. Crop fills the 48-unit
                // square before the circle clip, so non-square images show no empty bands.
                Image(
                    painter = rememberImagePainter(recruitInfo.getYzString("headUrl")),
                    contentDescription = "",
                    modifier = Modifier
                        .size(48.sdp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                // The two values are joined with a middle dot, so "A" and "B" become "A·B". Weight
                // 1f makes this text fill the free width and pushes the location text to the right
                // edge.
                YzText(
                    text = "${recruitInfo.getYzString("postUp")}·${
                        recruitInfo.getYzString(
                            "postWork"
                        )
                    }",
                    modifier = Modifier
                        .padding(start = 16.sdp)
                        .weight(1f),
                    color = Color(0xFF999999),
                    fontSize = 24.ssp
                )

                // The location text has no weight, so it keeps its own width at the Row's end
                // after the weighted text takes the rest.
                YzText(
                    text = recruitInfo.getYzString("postGps"),
                    color = Color(0xFF999999),
                    fontSize = 24.ssp
                )
            }
        }
    }
}
