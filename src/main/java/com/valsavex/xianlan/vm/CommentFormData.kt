/*
 * Works as a multipart form body builder that is handed to ktor's form DSL. It appends each
 * parameter as a plain field, converting its key to camelCase when IceCompose.IS_JAVA is set and
 * to snake_case otherwise. It then appends each file as a binary part. Each file part gets a MIME
 * type from MimetypesFileTypeMap and a filename header.
 */
package com.valsavex.xianlan.vm

import com.alibaba.fastjson.JSONObject
import com.ice.compose.IceCompose
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File
import javax.activation.MimetypesFileTypeMap

/**
 * 拼接其他参数
 */
class CommentFormData(
    private val params: JSONObject,
    private val files:Map<String, File>
) : (FormBuilder) -> Unit {

    override fun invoke(formData: FormBuilder) {
        for ((k, v) in params) {
            if (IceCompose.IS_JAVA) {
                formData.append(lowUnderline2LowCamel(k), v)
            } else {
                formData.append(lowCamel2LowUnderline(k), v)
            }
        }
        for ((k, v) in files){
            // Reads the whole file into memory. File part names are the map keys as given, with no
            // case conversion.
            formData.append(k, v.readBytes(), Headers.build {
                append(HttpHeaders.ContentType, MimetypesFileTypeMap().getContentType(v))
                append(HttpHeaders.ContentDisposition, "filename=\"${v.name}\"")
            })
        }
    }

}
