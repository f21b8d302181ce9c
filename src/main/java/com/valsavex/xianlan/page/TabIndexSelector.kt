/*
 * When invoked, sets the view model's tab index to 5.
 */
package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.IndexTabVM

class TabIndexSelector(
    private val viewModel: IndexTabVM
) : () -> Unit {
    override fun invoke() {
        viewModel.tabIndex = 5
    }
}
