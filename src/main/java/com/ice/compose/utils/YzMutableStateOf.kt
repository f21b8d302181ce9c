package com.ice.compose.utils

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy

/**
 *   des : 使用 neverEqualPolicy,每次赋值都会触发界面刷新,即使值相同
 */

fun <T> T.yzMutableStateOf(): MutableState<T> {
    // The receiver becomes the initial value, e.g. 0.yzMutableStateOf().
    return mutableStateOf(this, neverEqualPolicy())
}

/** The same state with the initial value given as an argument. */
@JvmName("yzMutableStateOfOf")
fun <T> yzMutableStateOf(initialValue: T): MutableState<T> = initialValue.yzMutableStateOf()
