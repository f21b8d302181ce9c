/*
 * Renders the market news page as one lazy list item that uses the given view model.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valsavex.xianlan.vm.IndexTabVM

@Composable
fun LazyItemScope.MarketNewsItem(viewModel: IndexTabVM) {
    MarketNewsPage(viewModel)
}
