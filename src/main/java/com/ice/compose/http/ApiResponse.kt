package com.ice.compose.http

/**
 * Generic wrapper: data has type T, so whether it can be null depends on the type argument.
 */
data class ApiResponse<T>(
    val code: Int,
    val msg: String,
    val data: T
)
