/*
 * Click handler for one entry in the likes list. It reads the entry's type, and for liked comments
 * also likeType and articleType, from its JSON object. It then opens the matching target with the
 * entry's id: either a uni-app page path through YzUniUtil.openPage or the native
 * VideoDetailsActivity with the id as an extra. Values that match no branch fall through without
 * navigating.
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

class LikeItemClick(
    private val infoList: JSONObject
) : () -> Unit {

    override fun invoke() {
        when{
            // Type 1 is a liked supply-and-demand post, opened in the buyingDetails page.
            getYzInt(infoList,"type")==1->{
                LogUtils.i("-=-==fffff22","点赞供需的列表${StringUtil.getString(getYzString(infoList,"id"))}")
                val content="pages/buyingDetails/buyingDetails?id=${StringUtil.getString(getYzString(infoList,"id"))}"
                YzUniUtil.openPage(activity,content)
            }
            // Type 2 is a liked video, opened natively rather than through a uni-app page.
            getYzInt(infoList,"type")==2->{
                LogUtils.i("-=-==fffff22","点赞视频的列表${StringUtil.getString(getYzString(infoList,"id"))}")
                activity. startActivity(Intent(activity, VideoDetailsActivity::class.java)
                    .putExtra("id",StringUtil.getString(getYzString(infoList,"id"))))
            }
            // Types 3 and 4 are liked first- and second-level comments, per the log text. The
            // target page is chosen by likeType, and it still receives this entry's own id.
            getYzInt(infoList,"type")==3||getYzInt(infoList,"type")==4->{
                LogUtils.i("-=-==fffff22","点赞一级评论的列表 点赞二级评论的列表"+
                        StringUtil.getString(getYzString(infoList,"id"))+"type"+getYzInt(infoList,"type")+
                "liketype"+getYzInt(infoList,"likeType"))

                if (getYzInt(infoList,"likeType")==1)
                {
                    LogUtils.i("-=-==fffff22","供需"+StringUtil.getString(getYzString(infoList,"id")))
                    val content="pages/buyingDetails/buyingDetails?id=${StringUtil.getString(getYzString(infoList,"id"))}"
                    YzUniUtil.openPage(activity,content)
                }else if(getYzInt(infoList,"likeType")==2){
                    LogUtils.i("-=-==fffff22","视频"+StringUtil.getString(getYzString(infoList,"id")))
                    activity.startActivity(Intent(activity, VideoDetailsActivity::class.java).putExtra("id",getYzString(infoList,"id")))
                }else if (getYzInt(infoList,"likeType")==3)
                {
                    // For likeType 3, articleType 1, 2 and 3 select the article, market alert and
                    // corporate video pages, the same mapping CommentItemClick uses. Any other
                    // articleType opens nothing.
                    if(getYzInt(infoList,"articleType")==1){
                        LogUtils.i("-=-==fffff22","文章"+StringUtil.getString(getYzString(infoList,"id")))
                        //articleType: 1文章 2行情警报 3企业视频
                        val content="pages/article-details/article-details?id=${StringUtil.getString(getYzString(infoList,"id"))}"
                        YzUniUtil.openPage(activity,content)
                    }else if(getYzInt(infoList,"articleType")==2){
                        val content="pages/market_alerts/market_alerts?id=${StringUtil.getString(getYzString(infoList,"id"))}"
                        YzUniUtil.openPage(activity,content)
                    }else if(getYzInt(infoList,"articleType")==3){
                        //企业视频
                        val content="pages/corporateVideo/corporateVideo?id=${StringUtil.getString(getYzString(infoList,"id"))}"
                        YzUniUtil.openPage(activity,content)
                    }
                }else{
                    // likeType 4 opens the product details page; any likeType other than 1 to 4
                    // leaves the click without effect.
                    if (getYzInt(infoList,"likeType")==4)
                    {
                        LogUtils.i("-=-==fffff22","商品"+StringUtil.getString(getYzString(infoList,"id")))
                        val content="pages/product-details/product-details?id=${StringUtil.getString(getYzString(infoList,"id"))}"
                        YzUniUtil.openPage(activity,content)
                    }

                }
            }
        }
    }
}
