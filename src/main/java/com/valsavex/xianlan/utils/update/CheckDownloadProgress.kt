/*
 * Polls DownloadManager for one download every 500 ms, writing percent progress into the view
 * model, and returns true once it succeeds. A failed or paused download, or a missing row, deletes
 * the partial file, removes the download and returns false.
 */
package com.valsavex.xianlan.utils.update

import android.app.DownloadManager
import com.valsavex.xianlan.vm.IndexTabVM
import java.io.File
import kotlinx.coroutines.delay

/**
 * 检查下载进度
 */
suspend fun checkDownloadProgress(
    manager: DownloadManager,
    downloadId: Long,
    viewModel: IndexTabVM,
    file: File
): Boolean {
    val query = DownloadManager.Query()
    query.setFilterById(downloadId)
    while (true) {
        val cursor = manager.query(query)
        if (cursor.moveToFirst()) {
            // 获取当前下载量
            val bytesDownloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
            // 获取文件总大小
            val bytesTotal = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            //进度
            val size = bytesDownloaded * 100 / bytesTotal
            // Progress is an integer percentage: 5,242,880 of 10,485,760 bytes gives 524,288,000 /
            // 10,485,760 = 50.
            viewModel.progress = size.toInt()
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            cursor.close()
            when (status) {
                // Pending and running both suspend for 500 ms and requery, so the loop ends only
                // through a return.
                DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING -> {
                    delay(500)
                }
                DownloadManager.STATUS_SUCCESSFUL -> {
                    // 下载成功
                    return true
                }
                else -> {
                    // 下载失败或下载暂停
                    if (file.exists()) file.delete()
                    manager.remove(downloadId)
                    return false
                }
            }
        } else {
            // 查询失败
            cursor.close()
            // An empty cursor means no row matches the id, for example after the download was
            // removed, and is handled like a failure.
            if (file.exists()) file.delete()
            manager.remove(downloadId)
            return false
        }
    }
}
