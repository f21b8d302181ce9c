/*
 * Requests /app/appTitle/twoList for a parent id, stores the returned array in titleTwoList and
 * then calls getResearchTypeLists. The shared loading flag is set before the GET and, outside the
 * 10001 case, cleared 300 ms afterwards through hideLoadingJob.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.http
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.http.HeadersBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private suspend fun IndexTabVM.hideLoadingTitleTwoList():Unit {
delay(300)
activity.showLoading.value = false
}

private fun HeadersBuilder.titleTwoListHeaders():Unit {
val  token = SPUtils . getInstance ( ) . getString ( "token" , "" )
append("token",token)
append("appVersion",AppInfoUtils.versionName(activity))
append("platform", "2")
}

private fun IndexTabVM.showLoadingTitleTwoList():Unit {
activity.showLoading.value = true
}

suspend fun IndexTabVM.titleTwoListRequest(parentId:Int, ) {
val param = JSONObject()
param . put ( "parentId" , parentId )
// 接口名
val path = "/app/appTitle/twoList"
val response = run request@{
val result = try {
// Cancels an earlier request's pending hide so it cannot clear the flag while this call runs.
hideLoadingJob?.cancel()
showLoadingTitleTwoList()
http.get(IceCompose.BASE_URL + path) {
    headers { titleTwoListHeaders() }
// Parameter keys are renamed by IS_JAVA before being sent.
param.forEach {
if (IceCompose.IS_JAVA) parameter(it.key.lowUnderline2LowCamel(), it.value)
                 else parameter(it.key.lowCamel2LowUnderline(), it.value)
              }
}.body<ApiResponse<JSONArray>>().apply {
// Code 10001 calls needLogin and returns at once, skipping the hide job below.
if(code == 10001){
Log.i("-=-=nework", "${IceCompose.BASE_URL + path} get res.code" + code)
IceCompose.needLogin()
// 需要登录时直接返回，不再安排隐藏加载框
return@request this
}
}
} catch (e: Exception) {
e.printStackTrace()
// Any exception becomes a code-500 response carrying its message.
ApiResponse<JSONArray>(500, e.message ?: e.toString(), null)
}
// Launched after both success and failure, and kept in hideLoadingJob so the next request can
// cancel it.
hideLoadingJob = viewModelScope.launch { hideLoadingTitleTwoList() }
result
}
// Any code but 200, including the 500 above and 10001, shows msg as a toast.
if (response.code== 200){
   titleTwoList = response.data!!
    getResearchTypeLists()
    Log.i("-=-=-=-=4t4t4t", JsonUtils.formatJson(titleTwoList.toJSONString()))
   }else ToastUtils.showShort(response.msg)
}
