/*
 * Holds a name with two integer icon values, plain and selected.
 */
package com.valsavex.xianlan.bean

data class TabItem(val icon: Int, val selectIcon: Int, val name: String)
