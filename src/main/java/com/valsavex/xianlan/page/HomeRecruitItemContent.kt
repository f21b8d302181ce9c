/*
 * Shows one JSON record from a list as a white card containing RecruitInfo, and opens the
 * recruitment page for that record's id when the card is tapped. invoke picks the record by its
 * index.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.sdp
import com.valsavex.unimp.YzUniUtil

class HomeRecruitItemContent(private val items: List<Any?>?) {

  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // Throws if items is null or if the element at index is not a JSONObject.
    val item = items!![index] as JSONObject
    // Padding comes before background, so the 40 sdp top gap stays transparent and only the card
    // area is white.
    Card(
      modifier = Modifier
        .padding(top = sdp(40))
        .fillMaxWidth()
        .background(Color.White)
        .composed {
          // Click without a ripple indication.
          clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null
          ) {
            // The id is read when the card is clicked and placed in the query string of the page
            // path.
            YzUniUtil.openPage(activity, "pages/recruitment/recruitment?id=${item.getYzInt("id")}")
          }
        }
    ) {
      RecruitInfo(item)
    }
  }

}
