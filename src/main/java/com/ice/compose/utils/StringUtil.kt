/*
 * Turns raw strings and numeric type codes into display text. One helper cuts a string at its
 * first dot, and the others map release and like-notification codes to fixed labels. The object
 * holds no state.
 */
package com.ice.compose.utils

object StringUtil {
    fun getString(str: String): String {
        // Keeps only the part before the first dot, so "12.50" gives "12". With no dot, including
        // an empty string, the input comes back whole.
        val position: Int = str.indexOf(".")
        if (position != -1) {
            return str.substring(0, position)
        }
        return str
    }

    /**
     * 发布类型
     * 1=视频，2=直播，3=供需，4=招聘，5=商品
     */
    fun getReleaseType(type: Int): String {
        val typeString: String
        // Any code outside 1 to 5 falls back to the same video label as 1.
        when (type) {
            1 -> {
                typeString = "发布视频"
            }
            2 -> {
                typeString = "发布直播"
            }
            3 -> {
                typeString = "发布供需信息"
            }
            4 -> {
                typeString = "发布招聘"
            }
            5 -> {
                typeString = "发布商品"
            }
            else -> typeString = "发布视频"
        }
        return typeString
    }

    /**
     *  1-供需评论，2-视频评论，3-文章评论，4-商品评论
     */
    fun getTypeString(type: Int, likeType: Int): String {
        var typeString = "赞了你的"
        if (type == 1) {
            typeString = "赞了你的" + " 供需"
        } else if (type == 2) {
            typeString = "赞了你的" + " 视频"
        } else if (type == 3 || type == 4) {
            // For types 3 and 4 the label comes from likeType. A likeType outside 1 to 4, or a
            // type outside 1 to 4, leaves the bare prefix.
            typeString = when (likeType) {
                1 -> {
                    "赞了你的 供需评论"
                }
                2 -> {
                    "赞了你的 视频评论"
                }
                3 -> {
                    "赞了你的 文章评论"
                }
                4 -> {
                    "赞了你的 商品评论"
                }
                else -> typeString
            }
        }
        return typeString
    }
}
