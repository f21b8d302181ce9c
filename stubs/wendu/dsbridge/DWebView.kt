// Stand-in for DSBridge-Android's X5 flavour (wendu.dsbridge.DWebView): a Tencent X5 WebView (which falls
// back to the system WebView here) with DSBridge's two main calls done plainly: addJavascriptObject exposes
// an object to the page's JavaScript under a namespace, callHandler calls a page function by name.
package wendu.dsbridge

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import org.json.JSONArray

open class DWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {
    /** The objects added with [addJavascriptObject], by namespace ("" for none). */
    val javascriptObjects: MutableMap<String, Any> = LinkedHashMap()

    fun interface OnReturnValue<T> {
        fun onValue(retValue: T)
    }

    fun addJavascriptObject(jsObject: Any, namespace: String?) {
        val name = namespace ?: ""
        javascriptObjects[name] = jsObject
        addJavascriptInterface(jsObject, name.ifEmpty { "_dsbridge" })
    }

    /** Runs `method(args...)` in the page; [handler] gets the result as text. */
    @JvmOverloads
    fun <T> callHandler(method: String, args: Array<Any?>? = null, handler: OnReturnValue<T>? = null) {
        val script = "$method(${JSONArray(args?.toList() ?: emptyList<Any?>()).toString().removeSurrounding("[", "]")})"
        evaluateJavascript(script, ValueCallback<String> { value ->
            @Suppress("UNCHECKED_CAST")
            handler?.onValue(value as T)
        })
    }
}
