/*
 * A custom AlertDialog that shows the tip_dialog layout with a title, a content text and a close
 * button. The init block inflates the layout and finds the views. The three-argument constructor
 * then fills in the texts.
 */
package com.valsavex.hxim.utils

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valsavex.hxim.R

class TipDilaog(
    context: Context
) :
    AlertDialog(context) {
    var TextView_title: TextView? = null
    var TextView_content: TextView? = null
    var noButton: View? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.tip_dialog, null)
        setView(view)
        // Back press or an outside tap also closes it, on top of the close button.
        setCancelable(true)
        TextView_title = view.findViewById(R.id.dialog_custom_title)
        TextView_content = view.findViewById(R.id.dialog_custom_content)
        noButton = view.findViewById(R.id.dialog_custom_no)
        noButton?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * This delegates to the primary constructor, so init has already found the views. If the
     * layout lacks those ids, the ?. leaves the text unset.
     */
    constructor(context: Context, title: String, content: String) : this(context) {
        TextView_title?.text = (title)
        TextView_content?.text = (content)
    }
}
