package com.valsavex.xianlan.page

import android.content.Intent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.blankj.utilcode.util.ActivityUtils
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzStatusBar

/**
 * The page a copy of StartLiveActivity.openPage opened from its location callback. Nothing in the
 * tree tells what it shows, so it is only the page frame: status bar and a header with back.
 */
class TextileActivity : BaseActivity() {

    companion object {
        fun openPage() {
            ActivityUtils.getTopActivity()?.let {
                ActivityUtils.startActivity(Intent(it, TextileActivity::class.java))
            }
        }
    }

    @Composable
    override fun ColumnScope.content() {
        YzStatusBar()
        YzHeader()
    }
}
