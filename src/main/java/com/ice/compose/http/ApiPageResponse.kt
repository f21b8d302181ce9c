/*
 * Paged reply carrying code and message; rows default to empty, total to 0.
 */
package com.ice.compose.http

import com.alibaba.fastjson.JSONArray

data class ApiPageResponse(
    val code: Int,
    val msg: String,
    val rows: JSONArray = JSONArray(),
    val total: Int = 0
)
