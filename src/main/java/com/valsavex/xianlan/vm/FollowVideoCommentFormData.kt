/*
 * Builds multipart form parts from a JSON parameter object and a map of named files, and is used
 * as a Ktor form-building lambda. Parameters are appended before files, and each file is read
 * fully into memory.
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

internal class FollowVideoCommentFormData(
    val params: JSONObject,
    val files: Map<String, File>
) : (FormBuilder) -> Unit {
    override fun invoke(formData: FormBuilder) {

        // params to formData
        for ((k, v) in params) {

            // Keys become camelCase when IS_JAVA is set and snake_case otherwise.
            if (IceCompose.IS_JAVA) formData.append(k.lowUnderline2LowCamel(), v)
            else formData.append(k.lowCamel2LowUnderline(), v)
        }

        // files to formData
        for ((k, f) in files) {
            // A new MimetypesFileTypeMap guesses each file's content type from its name.
            formData.append(k, f.readBytes(), Headers.build {
                append(
                    HttpHeaders.ContentType,
                    MimetypesFileTypeMap().getContentType(f)
                )
                append(HttpHeaders.ContentDisposition, "filename=\"${f.name}\"")
            })
        }
    }
}
