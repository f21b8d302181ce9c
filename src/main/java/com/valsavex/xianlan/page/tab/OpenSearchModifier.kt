/*
 * Builds a Compose Modifier that makes an element clickable with no visual indication. A click
 * runs OpenSearchAction to open the search page.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

// 搜索按钮 Modifier：remember 一个 MutableInteractionSource，无点击指示效果，点击打开搜索页。
class OpenSearchModifier {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // The interaction source is remembered inline, so it persists across recompositions at
        // this call site.
        val clickableModifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = OpenSearchAction()
        )
        return clickableModifier
    }
}
