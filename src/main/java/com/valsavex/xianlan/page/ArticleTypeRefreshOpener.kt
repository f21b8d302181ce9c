/*
 * When invoked, calls the view model's lists method and opens the details page for the object's
 * id; ArticleTypeClickable uses it as its click action.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.vm.IndexTabVM

class ArticleTypeRefreshOpener(
    private val viewModel: IndexTabVM,
    private val articleTypes: JSONObject
): () -> Unit{
    override fun invoke() {
        // Calls getArticleTypeLists, not getArticleTypeList, then opens the same details page.
        viewModel.getArticleTypeLists()
        YzUniUtil.openPage(activity,"pages/article-details/article-details?id=${articleTypes.getIntValue("id")}")
    }
}
