/*
 * A dialog button listener that finishes StartLiveActivity by its class through ActivityUtils,
 * whichever button was pressed.
 */
package com.valsavex.xianlan.page

import android.content.DialogInterface
import com.blankj.utilcode.util.ActivityUtils

class FinishActivityClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = ActivityUtils.finishActivity(StartLiveActivity::class.java)
}
