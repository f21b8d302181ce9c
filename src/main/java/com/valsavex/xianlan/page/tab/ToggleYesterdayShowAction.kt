/*
 * Callback that flips the view model's yesterShow flag each time it is invoked.
 */
package com.valsavex.xianlan.page.tab

import com.valsavex.xianlan.vm.CompanyMineTabVM

internal class ToggleYesterdayShowAction(private val viewModel: CompanyMineTabVM) : () -> Unit {
  override fun invoke() {
    viewModel.yesterShow = !viewModel.yesterShow
  }
}
