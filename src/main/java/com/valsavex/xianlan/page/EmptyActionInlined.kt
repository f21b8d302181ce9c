/*
 * Another do-nothing lambda, a separate instance from emptyAction with identical behavior.
 */
package com.valsavex.xianlan.page

internal val emptyActionInlined: () -> Unit = {}
