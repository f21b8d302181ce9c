package com.valsavex.xianlan.page

import android.widget.FrameLayout

// Nothing to update on the frame layout
internal val LivingFrameLayoutAction: (FrameLayout) -> Unit = {

}
