/*
 * Holds a height as Compose state, applying each requested value after a 500 ms delay and
 * cancelling any earlier pending update.
 */
package com.ice.compose.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class YzSideSlipLayoutVM: ViewModel() {
    private var job: Job? = null
    val height = mutableStateOf(0)

    // Debounced: only the last height set within 500 ms is applied
    fun setHeight(h: Int){
        job?.cancel()
        // Launched in viewModelScope, so a pending update is also cancelled when the ViewModel is
        // cleared.
        job = viewModelScope.launch {
            delay(500)
            height.value = h
        }
    }
}
