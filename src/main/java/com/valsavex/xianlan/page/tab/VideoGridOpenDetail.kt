/*
 * Opens VideoDetailsActivity from the current activity and passes the "id" of the entry at the
 * given index as an extra. The cast requires that entry to be a JSONObject.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString
import com.ice.compose.getActivity
import com.valsavex.xianlan.page.VideoDetailsActivity

class VideoGridOpenDetail(private val jsonList: List<*>, private val index: Int) : () -> Unit {
    override fun invoke() {
        getActivity().startActivity(Intent(getActivity(), VideoDetailsActivity::class.java).putExtra("id",(jsonList[index] as JSONObject).getYzString("id")))
    }
}
