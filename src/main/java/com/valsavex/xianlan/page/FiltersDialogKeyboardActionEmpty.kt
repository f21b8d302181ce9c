/*
 * A keyboard action that does nothing, for callbacks needing a KeyboardActionScope handler.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.text.KeyboardActionScope

private object FiltersDialogKeyboardActionEmpty : Function1<KeyboardActionScope, Unit> {
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
    }
}
