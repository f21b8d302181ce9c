/*
 * Builds a click modifier that runs ArticleTypeRefreshOpener on tap, so a tap triggers the view
 * model's article type lists call and opens the details page.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.alibaba.fastjson.JSONObject
import com.valsavex.xianlan.vm.IndexTabVM

class ArticleTypeClickable(
    private val viewModel: IndexTabVM,
    private val articleTypes: JSONObject
) {
    @Composable
    fun Modifier.clickableArticleType(): Modifier{
        return this.clickable(
            interactionSource = remember {
                MutableInteractionSource()
            },
            indication = null,
            onClick = ArticleTypeRefreshOpener(viewModel, articleTypes)
        )
    }
}
