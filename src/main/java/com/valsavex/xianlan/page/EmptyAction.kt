/*
 * One shared do-nothing lambda; every reference gets the same instance.
 */
package com.valsavex.xianlan.page

internal val emptyAction: () -> Unit = {}
