/*
 * Wraps the blankj PermissionUtils request flow. When every permission is already granted, it
 * calls success and returns. Otherwise it shows an explanation dialog at the top of the screen
 * while the system request runs. The shared alert field ties that dialog to the callbacks that
 * dismiss it.
 */
package com.valsavex.hxim.utils

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import com.blankj.utilcode.util.PermissionUtils

object PermissionUtil {

    fun requestPermissions(context: Context, permission: Array<String>, success: () -> Unit, fail : () -> Unit) {
        // isGranted is true only when every listed permission is held, and in that case no dialog
        // appears.
        if (PermissionUtils.isGranted(*permission)) {
            success.invoke()
            return
        }
        showDialog(context)
        PermissionUtils.permission(*permission).callback(object: PermissionUtils.FullCallback {
            // The dialog is dismissed before success runs, so the caller's work starts without the
            // explanation on screen.
            override fun onGranted(granted: MutableList<String>) {
                alert?.dismiss()
                alert = null
                success.invoke()
            }

            override fun onDenied(deniedForever: MutableList<String>, denied: MutableList<String>) {
                // fail runs first. The explanation is then dismissed and a TipDilaog pointing to
                // the app's permission settings is shown on the same context.
                fail.invoke()
                alert?.dismiss()
                alert = null
                TipDilaog(context, "提示", "线缆之家在使用时 会读取或写入图片到存储空间,需要获取拍摄照片或录制视频权限，会获取本地录音功能权限，用于聊天发送语音,图片,版本更新下载文件等功能。为了保证功能正常使用，需要您开启相应的权限,在 设置-应用-线缆之家-权限 中开启相应的权限").show()
            }
        }).request()
    }
    /**
     * Held in the singleton, so only one explanation dialog is tracked, and a new request replaces
     * the reference.
     */
    var alert: AlertDialog? = null
    fun showDialog(context: Context){
        // The context has to be one that can host a dialog window, such as an Activity.
        alert = AlertDialog.Builder(context).create()
        alert?.window?.setGravity(Gravity.TOP)
        alert?.setTitle("权限使用说明")
        alert?.setMessage("在使用该功能时 1.会读取或写入图片到存储空间,2.需要获取拍摄照片或录制视频权限，3.会获取本地录音功能权限，用于聊天发送语音,图片,版本更新下载文件等功能")
        alert?.show()
    }
}
