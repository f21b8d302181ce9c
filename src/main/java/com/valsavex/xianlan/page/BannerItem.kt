/*
 * Wraps the Banner composable as a lazy list item and passes the given view model through to it.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valsavex.xianlan.vm.IndexTabVM

class BannerItem(
    private val viewModel: IndexTabVM,
) {
    @Composable
    fun LazyItemScope.Item(){
        Banner(viewModel = viewModel)
    }
}
