/*
 * Provides a composable placeholder lambda whose body is empty, so it draws nothing.
 */
package com.valsavex.xianlan.page

import androidx.compose.runtime.Composable

internal val SEARCH_PLACEHOLDER: @Composable () -> Unit = {
}
