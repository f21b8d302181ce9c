/*
 * When invoked as a no-argument function, opens the article details page with the id from the
 * given JSON object.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.valsavex.unimp.YzUniUtil

class ArticleDetailsOpener(
    private val articleTypes: JSONObject
): () -> Unit{
    override fun invoke() {
        YzUniUtil.openPage(activity,"pages/article-details/article-details?id=${articleTypes.getIntValue("id")}")
    }
}
