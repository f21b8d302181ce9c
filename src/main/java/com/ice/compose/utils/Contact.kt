/*
 * A contact's display name with its phone numbers joined by commas.
 */
package com.ice.compose.utils

data class Contact(
    val name: String,
    val phones: String
)
