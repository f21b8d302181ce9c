package com.ice.compose.utils

import android.content.Context

/**
 * Asks for [permissions] through UniappPermissionUtil. Callers name the two outcomes in
 * several ways (granted/refused, action/reject, grantedMethod/refuseMethod); the given ones run.
 */
object PermissionUtil {
    fun requestPermissions(
        context: Context,
        permissions: Array<String>,
        granted: () -> Unit = {},
        refused: () -> Unit = {},
        action: (() -> Unit)? = null,
        reject: (() -> Unit)? = null,
        grantedMethod: (() -> Unit)? = null,
        refuseMethod: (() -> Unit)? = null,
    ) = UniappPermissionUtil.requestPermissions(
        permissions, action ?: grantedMethod ?: granted, reject ?: refuseMethod ?: refused
    )
}

/** The publish tab's requests: the same as PermissionUtil. */
typealias PermissionReleaseUtil = PermissionUtil
