/*
 * A dialog click listener that does nothing, used for the exit dialog's cancel button.
 */
package com.valsavex.xianlan.page

import android.content.DialogInterface

class NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = Unit
}
