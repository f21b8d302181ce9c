package com.valsavex.xianlan.utils.update

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.valsavex.xianlan.vm.IndexTabVM
import java.io.File
import kotlinx.coroutines.launch

/**
 * 应用升级：下载新版本安装包并打开系统安装界面
 */
object UpgradeUtil {

    /**
     * Downloads the APK at [downloadUrl] with the system DownloadManager into the app's external
     * download folder as "<appName><versionCode>.apk", follows the download in [vm]'s scope through
     * [checkDownloadProgress], and opens the package installer once it has succeeded.
     */
    fun upgradeApk(context: Context, appName: String, versionCode: String, downloadUrl: String, vm: IndexTabVM) {
        val fileName = "$appName$versionCode.apk"
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
        if (file.exists()) file.delete()
        // Only the path is encoded, so that the scheme, host and port stay as they are
        val uri = Uri.parse(downloadUrl)
        val url = "${uri.scheme}://${uri.encodedAuthority}${encodeGB(uri.path ?: "")}" + (uri.encodedQuery?.let { "?$it" } ?: "")
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(appName)
            .setDescription(fileName)
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = manager.enqueue(request)
        vm.viewModelScope.launch {
            if (checkDownloadProgress(manager, downloadId, vm, file)) {
                // 下载完成，打开安装界面
                val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(manager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(intent)
            } else {
                ToastUtils.showShort("下载失败")
            }
        }
    }
}
