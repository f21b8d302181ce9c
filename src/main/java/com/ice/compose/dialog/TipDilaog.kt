/*
 * An AlertDialog that inflates the tip_dialog layout, keeps its title, content and dismiss views,
 * and lets the secondary constructor fill both texts.
 */
package com.ice.compose.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ice.compose.R

class TipDilaog(context: Context) : AlertDialog(context) {

    var TextView_title: TextView? = null
    var TextView_content: TextView? = null
    var noButton: View? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.tip_dialog, null)
        setView(view)
        setCancelable(true)
        TextView_title = view.findViewById(R.id.dialog_custom_title)
        TextView_content = view.findViewById(R.id.dialog_custom_content)
        // Tapping this view only dismisses the dialog and reports no result back.
        noButton = view.findViewById(R.id.dialog_custom_no)

        (noButton)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The primary init runs first, so the views are already found before the texts are set. If an
     * id is missing from the layout, its field stays null and that text is skipped.
     */
    constructor(context: Context, title: String, content: String):this(context){
        TextView_title?.text = title
        TextView_content?.text = content
    }
}
