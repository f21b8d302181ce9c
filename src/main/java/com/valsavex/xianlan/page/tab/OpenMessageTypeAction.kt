/*
 * Singleton callback that starts MessageTypeActivity with an explicit Intent, calling
 * getActivity() for both the launcher and the Intent context.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent
import com.ice.compose.getActivity
import com.valsavex.xianlan.page.MessageTypeActivity

internal object OpenMessageTypeAction : () -> Unit {
  override fun invoke() {
    getActivity().startActivity(
      Intent(
        getActivity(),
        MessageTypeActivity::class.java
      )
    )
  }
}
