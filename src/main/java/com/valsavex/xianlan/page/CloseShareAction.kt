package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoDetailsActivityVM

/**
 * Only clears is_share; it leaves open_comment and all other state alone.
 */
internal fun closeShareAction(vm: VideoDetailsActivityVM): () -> Unit = { vm.is_share = false }
