/*
 * Adds a tap handler to any Modifier that runs AdvertisementClick for the advertisement record
 * stored in this object.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.alibaba.fastjson.JSONObject

class MineTabAdvertisementModifier(private val advertisementInfo: JSONObject) : (Modifier) -> Modifier {

    // Clickable without ripple indication
    override fun invoke(modifier: Modifier): Modifier {
        // composed gives a composition scope, so remember keeps one MutableInteractionSource per
        // modified element across recompositions, while a new AdvertisementClick is built each
        // time the block runs.
        return modifier.composed {
            clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = AdvertisementClick(advertisementInfo)
            )
        }
    }
}
