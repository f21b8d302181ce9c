/*
 * Runs one of two callbacks depending on whether the given runtime permissions are held. It asks
 * the user through PermissionUtils only when they are not yet granted.
 */
package com.ice.compose.utils

import com.blankj.utilcode.util.PermissionUtils

object UniappPermissionUtil {


    /**
     *  权限申请
     */
    fun requestPermissions(
        permission: Array<String>,
        success: () -> Unit, fail: () -> Unit
    ) {
        if (PermissionUtils.isGranted(*permission)) {
            success()
        } else {
            PermissionUtils.permission(*permission)
                .callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: List<String>) {
                        success()
                    }

                    override fun onDenied(
                        permissionsDeniedForever: List<String>,
                        permissionsDenied: List<String>
                    ) {
                        // Permanent and ordinary denials both go to the same fail callback, and
                        // neither denied list is passed on.
                        fail()

                    }
                }).request()

        }
    }
}
