/*
 * Holds one observable integer, starting at zero, as Compose-backed state for a view model.
 */
package com.valsavex.xianlan.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.ice.compose.base.BaseViewModel
import com.ice.compose.utils.yzMutableStateOf

class LoginActivityVM : BaseViewModel() {
    var signInType by yzMutableStateOf(0)
}
