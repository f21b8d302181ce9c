/*
 * Follow action for one listByLoginInfo object: invoking it sends the object's "id" to
 * postAdduserFollowUser, with no login check.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzInt

class SearchActivityFollowFromLoginList(
    private val activity: SearchActivity,
    private val listByLoginInfo: JSONObject,
) : () -> Unit {

    override fun invoke() {
        activity.viewModel.postAdduserFollowUser(listByLoginInfo.getYzInt("id"))
    }
}
