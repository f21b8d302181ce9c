/*
 * Base ViewModel that holds shared list-paging state and a file upload helper. The upload sends a
 * multipart POST to IceCompose.BASE_URL plus an upload path and shows the activity's loading flag
 * while it runs. Any exception becomes a code-500 response. Code 10001 calls IceCompose.needLogin
 * and leaves loading visible; otherwise loading is cleared in a job kept in hideLoadingJob, which
 * the next upload cancels first. Code 200 passes the data to the callback, and any other code
 * shows its msg as a toast.
 */
package com.ice.compose.base

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

open class BaseViewModel : ViewModel() {

    //隐藏loading的job，发起新请求时会先取消
    var hideLoadingJob : Job? = null

    /**列表页码 */
    val pageNum = mutableStateOf(1)
    /**列表每页限制个数 */
    val pageSize = mutableStateOf(10)
    /**是否可加载更多 */
    val hasMore = mutableStateOf(true)

    /** uploadFile 上传文件 */
    fun uploadFile(file: File, callback: (url: String)->Unit){
        // viewModelScope cancels this request when the ViewModel is cleared.
        viewModelScope.launch {
            val uploadFile = HashMap<String,Any>()
            uploadFile["file"] = file
            val url = "/system/oss/appUpload"
            // Nothing is put into json, so the form carries only the entries of uploadFile.
            val json = JSONObject()
            //需要登录时不隐藏loading
            var hideLoading = true
            val response: ApiResponse<String> = try {
                // A pending hide from an earlier upload is cancelled so it cannot switch off this
                // request's loading indicator.
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val builder = HttpRequestBuilder()
                builder.url(IceCompose.BASE_URL + url)
                builder.headers {
                    append(HttpHeaders.Accept, "application/json")
                }
                builder.setBody(MultiPartFormDataContent(formData {
                    json.forEach { (key, value) -> append(key, value.toString()) }
                    uploadFile.forEach { (key, value) ->
                        if (value is File) {
                            // The whole file is read into memory, and the part's
                            // Content-Disposition carries its name.
                            append(key, value.readBytes(), Headers.build {
                                append(HttpHeaders.ContentDisposition, "filename=\"${value.name}\"")
                            })
                        } else {
                            append(key, value.toString())
                        }
                    }
                }))
                builder.method = HttpMethod.Post
                val res = HttpStatement(builder, http).execute().body<ApiResponse<String>>()
                // 10001 triggers the login flow and keeps the loading indicator showing.
                if (res.code == 10001) {
                    Log.i("-=-=nework", IceCompose.BASE_URL + url + "post res.code" + res.code)
                    IceCompose.needLogin()
                    hideLoading = false
                }
                res
            } catch (e: Exception) {
                e.printStackTrace()
                // Turning the failure into code 500 sends it to the toast branch with the
                // exception message.
                ApiResponse(500, e.message ?: "", null)
            }
            if (hideLoading) {
                // The hide runs as its own job so the next upload can cancel it.
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value = false
                }
            }
            if(response.code == 200){
                // data is asserted non-null, so a 200 response without data throws here.
                callback(response.data!!)
            } else {
                ToastUtils.showShort(response.msg)
            }
        }
    }

}
