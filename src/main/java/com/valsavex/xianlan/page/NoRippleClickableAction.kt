/*
 * No-argument function object whose invoke has no effect when called.
 */
package com.valsavex.xianlan.page

class NoRippleClickableAction : () -> Unit {
  override fun invoke() {

  }
}
