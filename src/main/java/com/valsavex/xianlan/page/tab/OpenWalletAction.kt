/*
 * Callback that opens the wallet page path through YzUniUtil.openPage with getActivity().
 */
package com.valsavex.xianlan.page.tab

import android.content.Context
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

internal class OpenWalletAction : () -> Unit {
  override fun invoke() {
    YzUniUtil.openPage(getActivity(),"pages/my-wallet/my-wallet")
  }
}
