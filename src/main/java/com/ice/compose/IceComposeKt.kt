/*
 * Supplies a Material theme built from the palettes, typography and shapes that IceCompose.init
 * stored, plus the top-level activity and http references.
 */
package com.ice.compose

import android.annotation.SuppressLint
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.ice.compose.base.BaseActivity
import io.ktor.client.HttpClient

@Composable
fun IceComposeTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) {
        IceCompose.DarkColorPalette
    } else {
        IceCompose.LightColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = IceCompose.Typography,
        shapes = IceCompose.Shapes,
        content = content
    )
}
/**
 * activity must be assigned before getActivity() is called; the lint suppression is needed because
 * a top-level property holds an Activity.
 */
@SuppressLint("StaticFieldLeak")
lateinit var activity: BaseActivity
/**
 * Assigned only by IceCompose.init.
 */
lateinit var http: HttpClient
