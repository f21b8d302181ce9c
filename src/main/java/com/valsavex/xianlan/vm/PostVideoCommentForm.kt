/*
 * Builds a multipart form body by first adding each JSON parameter as a field, then attaching each
 * mapped file as raw bytes under its map key.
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

class PostVideoCommentForm(val params: JSONObject, val file: MutableMap<String, File>):
    (FormBuilder) -> Unit {
    override fun invoke(formData: FormBuilder) {
        for((k, v) in params){
            // With IS_JAVA set, keys are converted to lower camel case; otherwise they become
            // lower underscore case.
            if(IceCompose.IS_JAVA){
                formData.append(k.lowUnderline2LowCamel(), v)
            }else{
                formData.append(k.lowCamel2LowUnderline(), v)
            }

        }
        for(f in file){
            // Each file is read fully into memory, and its content type is guessed from the file
            // by MimetypesFileTypeMap.
            formData.append(f.key, f.value.readBytes(), Headers.build {
                append(HttpHeaders.ContentType, MimetypesFileTypeMap().getContentType(f.value))
                append(HttpHeaders.ContentDisposition, "filename=\"${f.value.name}\"")
            })
        }
    }

}
