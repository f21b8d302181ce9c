/*
 * Function object taking a FrameLayout; invoking it has no effect.
 */
package com.valsavex.xianlan.page

import android.widget.FrameLayout

internal object ContentFrameListener : (FrameLayout) -> Unit {
  override fun invoke(it: FrameLayout) {

  }
}
