/*
 * Builds a multipart form body. Each JSON parameter becomes a text field, and each map entry
 * becomes a file part named by its key.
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

class CompanyMineTabVMPublishNumForm(private val params: JSONObject, private val files: Map<String, File>) : (FormBuilder) -> Unit {
    /**
     * Parameter keys go through lowUnderline2LowCamel when IceCompose.IS_JAVA is true, otherwise
     * through lowCamel2LowUnderline.
     */
    override operator fun invoke(formData: FormBuilder) {
        // 添加参数
        params.forEach { formData.append(if (IceCompose.IS_JAVA) lowUnderline2LowCamel(it.key) else lowCamel2LowUnderline(it.key), it.value) }
        // 添加文件
        files.forEach {
            // Each file is read whole into memory. MimetypesFileTypeMap picks its content type
            // from the file name.
            formData.append(
                it.key, it.value.readBytes(), Headers.build {
                    append(HttpHeaders.ContentType, MimetypesFileTypeMap().getContentType(it.value))
                    append(HttpHeaders.ContentDisposition, "filename=\"${it.value.name}\"")
                }
            )
        }
    }
}
