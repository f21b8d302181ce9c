/*
 * Singleton callback opening the focus-on page path through YzUniUtil.openPage with getActivity().
 */
package com.valsavex.xianlan.page.tab

import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

internal object OpenFocusOnAction : () -> Unit {
  override fun invoke() {
    YzUniUtil.openPage(getActivity(), "pages/mine-focusOn/mine-focusOn")
  }
}
