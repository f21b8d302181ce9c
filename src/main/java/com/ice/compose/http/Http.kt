/*
 * Sends HTTP requests to the server at IceCompose.BASE_URL through the shared Ktor client http, as
 * extensions on BaseViewModel, and decodes replies into ApiResponse or ApiPageResponse. get,
 * getByPage, post and postJson share one path: cancel the pending hideLoadingJob, set
 * activity.showLoading to true, add the token, appVersion and platform headers, rename keys by
 * IceCompose.IS_JAVA, then send. A reply with code 10001 calls IceCompose.needLogin() and is
 * returned at once, and any exception becomes a code 500 response. Otherwise a coroutine in
 * viewModelScope clears the loading flag 300 ms later, while download skips all of this.
 */
package com.ice.compose.http

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.JsonCamelFilter
import com.ice.compose.utils.JsonUnderScoreFilter

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

import java.io.File
import javax.activation.MimetypesFileTypeMap

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 网络请求模块
 */

suspend inline fun <reified T> BaseViewModel.get(url: String, params: JSONObject = JSONObject()): ApiResponse<T> {
        val res = try {
            // Cancelling the previous call's delayed hide stops it from switching the indicator
            // off while this request is still running.
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val res = http.request(IceCompose.BASE_URL + url) {
                headers {
                    // The token is read from SPUtils storage and is sent as an empty string when
                    // none is saved.
                    append("token", SPUtils.getInstance().getString("token",""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                // Each key is renamed before use, with lowUnderline2LowCamel when IS_JAVA is true
                // and lowCamel2LowUnderline otherwise, and each value is sent unchanged as a query
                // parameter.
                params.entries.forEach {
                    if (IceCompose.IS_JAVA) {
                        parameter(it.key.lowUnderline2LowCamel(), it.value)
                    } else {
                        parameter(it.key.lowCamel2LowUnderline(), it.value)
                    }
                }
                this.method = HttpMethod.Get
            }.body<ApiResponse<T>>()
            // With code 10001 the response goes back to the caller as is, after
            // IceCompose.needLogin() runs.
            if (res.code == 10001) {
                Log.i("-=-=nework", IceCompose.BASE_URL + url + " get res.code" + res.code)
                IceCompose.needLogin()
                return res
            }
            res
        } catch (e: Exception) {
            e.printStackTrace()
            // Network, decoding and other failures do not propagate. They come back as code 500
            // with the exception's message, or its toString() when the message is null, and a null
            // body.
            ApiResponse<T>(500, e.message ?: e.toString(), null)
        }
        // The 300 ms delay keeps the indicator up briefly. A request started within that window
        // cancels this job as its first step, so back-to-back requests show one unbroken
        // indicator.
        hideLoadingJob = viewModelScope.launch {
            delay(300L)
            activity.showLoading.value = false
    }
    return res
}


/**
 * Works like get, but decodes into the non-generic ApiPageResponse, so it needs no reified type.
 * On code 10001 it also shows a short toast before needLogin.
 */
suspend fun BaseViewModel.getByPage(url: String, params: JSONObject = JSONObject()): ApiPageResponse {
        val res = try {
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val res = http.request(IceCompose.BASE_URL + url) {
                headers {
                    append("token", SPUtils.getInstance().getString("token",""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                params.entries.forEach {
                    if (IceCompose.IS_JAVA) {
                        parameter(it.key.lowUnderline2LowCamel(), it.value)
                    } else {
                        parameter(it.key.lowCamel2LowUnderline(), it.value)
                    }
                }
                this.method = HttpMethod.Get
            }.body<ApiPageResponse>()
            if (res.code == 10001) {
                ToastUtils.showShort("被踢下线~")
                IceCompose.needLogin()
                return res
            }
            res
        } catch (e: Exception) {
            e.printStackTrace()
            ApiPageResponse(500, e.message ?: e.toString())
        }
        hideLoadingJob = viewModelScope.launch {
            delay(300L)
            activity.showLoading.value = false
    }
    return res
}

/**
 * Sends params and files together as one multipart form, where files maps each form field name to
 * a value that is cast to File.
 */
suspend inline fun <reified T> BaseViewModel.post(
    url: String,
    params: JSONObject = JSONObject(),
    files: Map<String, Any> = HashMap()
): ApiResponse<T> {
        val res = try {
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val res = http.request(IceCompose.BASE_URL + url) {
                headers {
                    append("token", SPUtils.getInstance().getString("token",""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                this.method = HttpMethod.Post
                //这里通过 body 来设置参数
                setBody(MultiPartFormDataContent(
                    formData {
                        // Plain fields get the same key renaming as get's query parameters, while
                        // file field names are sent as given.
                        params.entries.forEach {
                            if (IceCompose.IS_JAVA) {
                                append(it.key.lowUnderline2LowCamel(), it.value)
                            } else {
                                append(it.key.lowCamel2LowUnderline(), it.value)
                            }
                        }

                        files.entries.forEach {
                            // A value that is not a File throws ClassCastException here, which the
                            // catch turns into a 500 response. Each file is read fully into
                            // memory.
                            val file = it.value as File
                            append(it.key, file.readBytes(), Headers.build {
                                // MimetypesFileTypeMap picks the content type from the file name.
                                // The part also carries that name in Content-Disposition.
                                append(HttpHeaders.ContentType, MimetypesFileTypeMap().getContentType(file))
                                append(HttpHeaders.ContentDisposition, "filename=\"${file.name}\"")
                            })
                        }
                    }
                ))
            }.body<ApiResponse<T>>()
            if (res.code == 10001) {
                Log.i("-=-=nework", IceCompose.BASE_URL + url + "post res.code" + res.code)
                IceCompose.needLogin()
                return res
            }

            res
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResponse<T>(500, e.message ?: e.toString(), null)
        }
        hideLoadingJob = viewModelScope.launch {
            delay(300L)
            activity.showLoading.value = false
    }
    return res
}

/**
 * Posts content as a JSON body, where content is any value fastjson can serialize.
 */
suspend inline fun <reified T> BaseViewModel.postJson(url: String, content: Any?): ApiResponse<T> {
        val res = try {
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val res = http.request(IceCompose.BASE_URL + url) {
                // 请求体内容类型定义为 JSON
                contentType(ContentType.Application.Json)
                headers {
                    append("token", SPUtils.getInstance().getString("token",""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                this.method = HttpMethod.Post
                //这里通过 body 来设置参数

                val jsonContent =
                    JSON.toJSONString(content, if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter())
                // The string is parsed back into a JSONArray when isJsonArrayString says so, and
                // into a JSONObject otherwise. That parsed object, not the string, becomes the
                // body.
                val jsonObject = if (jsonContent.isJsonArrayString()) JSON.parseArray(jsonContent) else JSON.parseObject(jsonContent)
                setBody(jsonObject)
            }.body<ApiResponse<T>>()
            if (res.code == 10001) {
                Log.i("-=-=nework", IceCompose.BASE_URL + url + "postJson res.code" + res.code)
                IceCompose.needLogin()
                return res
            }

            res
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResponse<T>(500, e.message ?: e.toString(), null)
        }
        hideLoadingJob = viewModelScope.launch {
            delay(300L)
            activity.showLoading.value = false
    }
    return res
}

/**
 * 下载文件，文件下载地址要求为完整的，不拼接 baseUrl
 */
suspend fun BaseViewModel.download(url: String, targetFile: File) {
        // The url is used as given, with no headers and no loading indicator, and the whole reply
        // is read into a byte array.
        val bytes = http.request(url) {
            this.method = HttpMethod.Get
        }.body<ByteArray>()
        // writeBytes replaces any existing content of targetFile. Nothing here catches errors, so
        // failures from the request or the write reach the caller.
        targetFile.writeBytes(bytes)
}

// The same calls with the view model given as the first argument.
@JvmName("getOf")
suspend inline fun <reified T> get(viewModel: BaseViewModel, url: String, params: JSONObject = JSONObject()): ApiResponse<T> =
    viewModel.get(url, params)

/**
 * JvmName gives this wrapper a JVM name distinct from the getByPage extension above, which would
 * otherwise compile to the same signature (BaseViewModel, String, JSONObject).
 */
@JvmName("getByPageOf")
suspend fun getByPage(viewModel: BaseViewModel, url: String, params: JSONObject = JSONObject()): ApiPageResponse =
    viewModel.getByPage(url, params)

/**
 * JvmName is used here for the same reason as getByPageOf, and the reified T passes through to the
 * extension.
 */
@JvmName("postJsonOf")
suspend inline fun <reified T> postJson(viewModel: BaseViewModel, url: String, content: Any?): ApiResponse<T> =
    viewModel.postJson(url, content)
