// Stand-in for the DCloud uni-app runtime (io.dcloud.feature.uniapp.annotation): marks a module method
// callable from a mini-program page.
package io.dcloud.feature.uniapp.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class UniJSMethod(val uiThread: Boolean = true, val alias: String = "")
