package com.ice.compose.http

/**
 * Generic wrapper: data is null when a call fails (code 500 made by the client) or the server sends none.
 */
data class ApiResponse<T>(
    val code: Int,
    val msg: String,
    val data: T?
)
