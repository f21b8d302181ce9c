/*
 * Singleton callback that opens the settings page path through YzUniUtil.openPage with
 * getActivity().
 */
package com.valsavex.xianlan.page.tab

import android.content.Context
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

internal object OpenSettingAction : () -> Unit {
  override fun invoke() {
    YzUniUtil.openPage(getActivity(), "pages/setting/setting")
  }
}
