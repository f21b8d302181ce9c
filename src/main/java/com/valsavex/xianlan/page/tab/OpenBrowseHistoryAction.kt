/*
 * Callback that opens the browse history page path through YzUniUtil.openPage with getActivity().
 */
package com.valsavex.xianlan.page.tab

import android.content.Context
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

internal class OpenBrowseHistoryAction : () -> Unit {
  override fun invoke() {
    YzUniUtil.openPage(getActivity(), "pages/hst-browse/hst-browse")
  }
}
