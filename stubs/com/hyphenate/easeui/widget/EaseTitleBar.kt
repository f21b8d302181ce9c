// Stand-in for EaseIMKit (com.hyphenate.easeui.widget): a title bar built in code (back, title, right text).
package com.hyphenate.easeui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Here attrs and defStyleAttr only reach LinearLayout; the kit's own title-bar XML attributes,
 * such as a title set in a layout, are never read, unlike EaseIMKit.
 */
class EaseTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    val leftLayout = TextView(context).apply { text = "<"; setPadding(32, 24, 32, 24) }
    val titleView = TextView(context).apply { gravity = Gravity.CENTER }
    val rightLayout = TextView(context).apply { setPadding(32, 24, 32, 24); visibility = View.INVISIBLE }

    fun interface OnRightClickListener {
        fun onRightClick(view: View)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(leftLayout)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightLayout)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setLeftLayoutClickListener(listener: OnClickListener?) {
        leftLayout.setOnClickListener(listener)
    }

    fun setRightTitle(title: String?) {
        rightLayout.text = title
        rightLayout.visibility = if (title.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    fun setOnRightClickListener(listener: OnRightClickListener?) {
        rightLayout.setOnClickListener(listener?.let { l -> OnClickListener { l.onRightClick(it) } })
    }
}
