// Stand-in for the DCloud uni-MP SDK (io.dcloud.feature.unimp.config): what openUniMP opens.
package io.dcloud.feature.unimp.config

import org.json.JSONObject

class UniMPOpenConfiguration {
    /** The page to open, e.g. "pages/a/a?id=3"; null for the mini program's home page. */
    @JvmField
    var path: String? = null

    @JvmField
    var redirectPath: String? = null

    @JvmField
    var extraData: JSONObject = JSONObject()

    @JvmField
    var splashClass: Class<*>? = null
}
