/*
 * Standalone do-nothing lambda, distinct from emptyAction and emptyActionInlined; invoking it
 * changes nothing.
 */
package com.valsavex.xianlan.page

internal val emptyShareAction: () -> Unit = {}
