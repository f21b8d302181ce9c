/*
 * Shows a cancelable "Notice" dialog asking "Close the live stream now?".
 */
package com.valsavex.xianlan.page

import androidx.appcompat.app.AlertDialog
import splitties.alertdialog.appcompat.message
import splitties.alertdialog.appcompat.title

class ExitConfirmAction(private val activity: StartLiveActivity) : () -> Unit {
    override fun invoke() {
        AlertDialog.Builder(activity).apply {
            title = "提示"
            message = "立即关闭直播?"
            setIcon(null)
            setCancelable(true)
            setIcon(0)
            // OK runs FinishActivityClickListener, and cancel runs NoOpClickListener, which only
            // lets the dialog close.
            setPositiveButton(android.R.string.ok, FinishActivityClickListener())
            setNegativeButton(android.R.string.cancel, NoOpClickListener())
        }.create().show()
    }
}
