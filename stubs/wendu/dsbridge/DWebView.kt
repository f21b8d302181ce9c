// Stand-in for DSBridge-X5's DWebView (wendu.dsbridge, not served here): the X5 WebView (tbssdk, which
// falls back to the system WebView) with the members the app calls.
package wendu.dsbridge

import android.content.Context
import com.tencent.smtt.sdk.WebView

open class DWebView(context: Context) : WebView(context)
