package com.ice.compose.http

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.utils.AppInfoUtils
import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.io.File
import javax.activation.MimetypesFileTypeMap

/**
 * Pieces of the hand-built requests in the count-down view models: the standard headers, the
 * form parts and the delayed hide of the loading overlay.
 */
fun HeadersBuilder.httpPostHeaders() {
    append("token", SPUtils.getInstance().getString("token", ""))
    append("appVersion", AppInfoUtils.versionName(activity))
    append("platform", "2")
}

val headersBlock: HeadersBuilder.() -> Unit = { httpPostHeaders() }

/** Text parts with keys converted as IS_JAVA says; File values become file parts under their key. */
fun FormBuilder.httpPostForm(body: JSONObject, switchMap: HashMap<String, Any>) {
    body.entries.forEach {
        append(if (IceCompose.IS_JAVA) it.key.lowUnderline2LowCamel() else it.key.lowCamel2LowUnderline(), it.value.toString())
    }
    switchMap.forEach { (key, value) ->
        if (value is File) {
            append(key, value.readBytes(), Headers.build {
                append(HttpHeaders.ContentType, MimetypesFileTypeMap().getContentType(value))
                append(HttpHeaders.ContentDisposition, "filename=\"${value.name}\"")
            })
        } else {
            append(key, value.toString())
        }
    }
}

fun formDataBlock(params: JSONObject, files: HashMap<String, Any>): FormBuilder.() -> Unit = { httpPostForm(params, files) }

/** Hides the loading overlay 300 ms after a response, unless a new request cancels it first. */
val httpPost4: suspend CoroutineScope.() -> Unit = {
    delay(300L)
    activity.showLoading.value = false
}

fun httpPost4(): suspend CoroutineScope.() -> Unit = httpPost4
