package com.valsavex.xianlan.page

import androidx.compose.foundation.lazy.LazyListScope

internal class ProductDialogGoodsList(
  private val activity: StartLiveActivity
) : (LazyListScope) -> Unit {
  override fun invoke(scope: LazyListScope) {
    // One row per goodsList entry; ProductItemContent builds each row by index.
    scope.items(activity.viewModel.goodsList.size
    ,itemContent = { index -> with(ProductItemContent(activity)) { invoke(index) } },
    )
  }
}
