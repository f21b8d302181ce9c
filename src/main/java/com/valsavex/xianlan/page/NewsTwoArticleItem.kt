/*
 * Wraps the two-article news page as a lazy list item and passes the given view model through to
 * it.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valsavex.xianlan.vm.IndexTabVM

class NewsTwoArticleItem(
    private val viewModel: IndexTabVM
) {
    @Composable
    fun LazyItemScope.Item(){
        NewsTwoArticlePage(viewModel)
    }
}
