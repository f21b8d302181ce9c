// Stand-in for the DCloud uni-app runtime (io.dcloud.feature.uniapp.common): base of native modules that
// mini-program pages call; the runtime (here UniSDKEngine.callModule) sets mUniSDKInstance before a call.
package io.dcloud.feature.uniapp.common

import io.dcloud.feature.uniapp.AbsSDKInstance

open class UniModule {
    lateinit var mUniSDKInstance: AbsSDKInstance

    /** The runtime calls this when the activity that hosts the pages is destroyed. */
    open fun onActivityDestroy() {}
}
