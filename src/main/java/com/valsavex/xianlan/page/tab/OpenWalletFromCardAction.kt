/*
 * Callback opening the wallet page path via YzUniUtil.openPage, the same path OpenWalletAction
 * uses.
 */
package com.valsavex.xianlan.page.tab

import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

internal class OpenWalletFromCardAction : () -> Unit {
  override fun invoke() {
    YzUniUtil.openPage(getActivity(), "pages/my-wallet/my-wallet")
  }
}
