package com.ice.compose.webviewJS

import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ActivityUtils

/** Opens a link that a web page hands over (APIJSInterface.openUrl) in the phone's browser. */
class WebviewIsArgee {
    fun setUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        ActivityUtils.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
