/*
 * Callback that opens the collection page path through YzUniUtil.openPage with getActivity().
 */
package com.valsavex.xianlan.page.tab

import android.content.Context
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

internal class OpenCollectAction : () -> Unit {
  override fun invoke() {
    YzUniUtil.openPage(getActivity(), "pages/mine-collect/mine-collect")
  }
}
