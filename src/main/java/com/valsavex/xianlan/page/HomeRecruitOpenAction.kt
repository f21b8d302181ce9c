/*
 * Logs a record's id, then opens the recruitment page for that id; as a () -> Unit it can be
 * passed as a callback.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.valsavex.unimp.YzUniUtil

class HomeRecruitOpenAction(private val recruitInfo: JSONObject): () -> Unit {

  override fun invoke() {
    LogUtils.d(recruitInfo.getYzInt("id"))
    YzUniUtil.openPage(activity, "pages/recruitment/recruitment?id=${recruitInfo.getYzInt("id")}")
  }

}
