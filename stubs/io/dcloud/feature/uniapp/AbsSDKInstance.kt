// Stand-in for the DCloud uni-app runtime (io.dcloud.feature.uniapp): the page instance a native module runs
// for; here it only carries the Context.
package io.dcloud.feature.uniapp

import android.content.Context

open class AbsSDKInstance(val context: Context)
