/*
 * When invoked, first asks the view model for the article type list, then opens the article
 * details page for the object's id.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.vm.IndexTabVM

class ArticleTypeListOpener(
    private val viewModel: IndexTabVM,
    private val articleType: JSONObject
): () -> Unit{
    override fun invoke() {
        viewModel.getArticleTypeList()
        YzUniUtil.openPage(activity, "pages/article-details/article-details?id=${articleType.getIntValue("id")}")
    }
}
