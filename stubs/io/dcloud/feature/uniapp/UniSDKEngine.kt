// Stand-in for the DCloud uni-app runtime (io.dcloud.feature.uniapp): keeps the registered native modules
// and, in place of a page's JavaScript, calls one as the runtime would: callModule(context, "YzUniModule",
// "getToken", params, callback) makes the module, sets its mUniSDKInstance and runs the @UniJSMethod method.
package io.dcloud.feature.uniapp

import android.content.Context
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule
import java.lang.reflect.InvocationTargetException

object UniSDKEngine {
    private val modules = LinkedHashMap<String, Class<out UniModule>>()

    @JvmStatic
    fun registerUniModule(moduleName: String, moduleClass: Class<out UniModule>): Boolean {
        modules[moduleName] = moduleClass
        return true
    }

    /**
     * Runs [method] (its name or its @UniJSMethod alias) of module [moduleName] with (params, callback);
     * false when there is no such module or method. [params] is what the page passes: a JSONObject, or a
     * plain value for a method that takes one (YzUniModule.onPageStart takes the page name).
     */
    @JvmStatic
    fun callModule(
        context: Context,
        moduleName: String,
        method: String,
        params: Any,
        callback: UniJSCallback,
    ): Boolean {
        val moduleClass = modules[moduleName] ?: return false
        val target = moduleClass.methods.firstOrNull {
            val annotation = it.getAnnotation(UniJSMethod::class.java)
            annotation != null && (it.name == method || annotation.alias == method)
        } ?: return false
        val module = moduleClass.getDeclaredConstructor().newInstance()
        module.mUniSDKInstance = AbsSDKInstance(context)
        try {
            target.invoke(module, params, callback)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        return true
    }
}
