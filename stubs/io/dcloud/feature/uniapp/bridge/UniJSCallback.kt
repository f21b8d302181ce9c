// Stand-in for the DCloud uni-app runtime (io.dcloud.feature.uniapp.bridge): the page's callback of a module call.
package io.dcloud.feature.uniapp.bridge

interface UniJSCallback {
    fun invoke(data: Any?)

    fun invokeAndKeepAlive(data: Any?)
}
