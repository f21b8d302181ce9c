package com.ice.compose.utils

import com.alibaba.fastjson.serializer.NameFilter
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel

/** Writes JSON keys in camelCase (page_num → pageNum), for a Java backend. */
class JsonCamelFilter : NameFilter {
    override fun process(`object`: Any?, name: String?, value: Any?): String? = name?.lowUnderline2LowCamel()
}

/** Writes JSON keys in snake_case (pageNum → page_num). */
class JsonUnderScoreFilter : NameFilter {
    override fun process(`object`: Any?, name: String?, value: Any?): String? = name?.lowCamel2LowUnderline()
}
