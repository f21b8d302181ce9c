/*
 * Click handler for one comment list entry. It reads the entry's type (and articleType for article
 * comments) from its JSON object and opens the matching detail screen for the entry's id. Most
 * targets are uni-app page paths opened through YzUniUtil.openPage; video comments start the
 * native VideoDetailsActivity instead. A type outside 1/11, 2/22 and 3/33 navigates nowhere.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.utils.StringUtil
import com.valsavex.unimp.YzUniUtil

class CommentItemClick(val infoList: JSONObject) : () -> Unit {
    override fun invoke() {
        //跳转
        if (infoList.getYzInt("type") == 1 || infoList.getYzInt("type") == 11) {//表示文章评论
            LogUtils.i("-=-==fffff22", "文章评论 表示评论你的文章评论的评论")
            // Article comments branch again on articleType: 1, 2 and 3 pick the article, market
            // alert and corporate video pages, and any other value opens nothing.
            if (infoList.getYzInt("articleType") == 1) {
                LogUtils.i("-=-==fffff22", "文章评论")
                YzUniUtil.openPage(activity,
                    "pages/article-details/article-details?id="+ StringUtil.getString(infoList.getYzString("id")),)
            } else if (infoList.getYzInt("articleType") == 2) {
                LogUtils.i("-=-==fffff22", "市场快讯评论")
                YzUniUtil.openPage(activity,
                    "pages/market_alerts/market_alerts?id="+ StringUtil.getString(infoList.getYzString("id")),)
            } else if (infoList.getYzInt("articleType") == 3) {
                LogUtils.i("-=-==fffff22", "企业视频评论")
                YzUniUtil.openPage(activity,
                    "pages/corporateVideo/corporateVideo?id="+ StringUtil.getString(infoList.getYzString("id")),)
            }
        } else if (infoList.getYzInt("type") == 2 || infoList.getYzInt("type") == 22) {//供需评论
            LogUtils.i("-=-==fffff22", "供需的二级评论"+ StringUtil.getString(infoList.getYzString("id")) )
            // Supply-and-demand comments always go to the buyingDetails page, whatever their
            // articleType.
            YzUniUtil.openPage(activity,
                "pages/buyingDetails/buyingDetails?id="+ StringUtil.getString(infoList.getYzString("id")),)
        } else if (infoList.getYzInt("type") == 3 || infoList.getYzInt("type") == 33) {//视频评论
            LogUtils.i("-=-==fffff22", "表示评论视频的评论")
            // Video comments open a native activity rather than a uni-app page, passing the id as
            // the "id" string extra.
            val intent = Intent(activity, VideoDetailsActivity::class.java)
                .putExtra("id", StringUtil.getString(infoList.getYzString("id"))
            )
            activity.startActivity(intent)
        }
    }
}
