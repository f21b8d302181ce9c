/*
 * Makes a grid item clickable with no ripple. A click asks the tab's view model to add or remove a
 * like, passing the entry's "id" and its index.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString

class VideoGridClickModifier(
    private val tab: VideoSelectionTab,
    private val jsonList: List<*>,
    private val index: Int
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        return modifier.clickable(
            indication = null, interactionSource = remember {
                MutableInteractionSource()
            }) {
            tab.viewModel.postAddOrDelLikeVideo(
                (jsonList[index] as JSONObject).getYzString("id"),
                index
            )
        }
    }

}
