/*
 * Exposes an AIDL binder that lets a separately running uni-app mini-program call into the host
 * app. Through it the mini-program can read the stored token and base URL, log out, open native
 * chat, live and video pages, report analytics page views, start WeChat pay and share, and request
 * runtime permissions. Each binder method does its work and replies through the IAidlCallback with
 * a string. Most reply with an empty string, while the payment and permission calls encode their
 * outcome as digit strings. Shared state lives outside the binder: the default SPUtils store
 * ("token", "uid"), the enterprise flag on App, and the mini-program handle in YzUniUtil.
 */
package com.valsavex.xianlan.service

import android.Manifest
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.IBinder
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.easeui.domain.EaseUser
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.utils.UniappPermissionUtil
import com.jpay.wxpay.JPay
import com.umeng.analytics.MobclickAgent
import com.valsavex.hxim.YzHxIM
import com.valsavex.share.YzWechatShare
import com.valsavex.unimp.IAidlCallback
import com.valsavex.unimp.UnimpAidlInterface
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.App
import com.valsavex.xianlan.R
import com.valsavex.xianlan.page.StartLiveActivity
import com.valsavex.xianlan.page.VideoDetailsActivity
import com.valsavex.xianlan.push.UPushAlias

class UnimpService : Service() {

    /**
     * Each bind creates a new MyBinder. It keeps no fields, so every call reads its data from the
     * shared stores rather than from the binder.
     */
    override fun onBind(intent: Intent?): IBinder {
        return MyBinder()
    }

    inner class MyBinder : UnimpAidlInterface.Stub() {

        /**
         * 获取token
         */
        override fun getToken(callback1: IAidlCallback?) {
            // A missing token key yields an empty string, which the caller receives unchanged.
            callback1?.invoke(SPUtils.getInstance().getString("token", ""))
        }

        override fun getDomain(callback1: IAidlCallback?){
            callback1?.invoke(IceCompose.BASE_URL)
        }
        /**
         * 登出
         */
        override fun toLogin(callback1: IAidlCallback?) {
            // The push alias is built from the stored uid, so this call must run before the uid
            // key is removed on the next line.
            UPushAlias.delete(activity, SPUtils.getInstance().getInt("uid").toString(),"uid")
            SPUtils.getInstance().remove("uid")
            IceCompose.needLogin()
            YzHxIM.logout()
            callback1?.invoke("")
        }

        override fun finish(callback1: IAidlCallback?) {
            // Strips the query string before ending the analytics page, so "pages/a?id=3" is
            // reported as "pages/a". The page URL is read before closeUniMP runs below.
            if (YzUniUtil.iUniMP?.currentPageUrl?.indexOf("?")!! > -1) {
                MobclickAgent.onPageEnd(YzUniUtil.iUniMP?.currentPageUrl?.substring(0,YzUniUtil.iUniMP?.currentPageUrl?.indexOf("?")!!))
            } else {
                MobclickAgent.onPageEnd(YzUniUtil.iUniMP?.currentPageUrl)
            }
            //直接使用默认设置关闭当前窗口
            YzUniUtil.iUniMP?.closeUniMP()
            callback1?.invoke("")
        }

        /**
         * 跳转到环信聊天页面
         */
        override fun getYzHx(headUrl: String?, nickName: String?, id: Int,callback1: IAidlCallback?) {
            // The peer's avatar and nickname travel with the chat start, and the numeric id
            // becomes the string chat id, e.g. 42 becomes "42".
            val user = EaseUser()
            user.avatar = headUrl
            user.nickname = nickName

            // When activity is null no chat opens, but the caller still gets the same empty reply.
            if (activity != null) {
                YzHxIM.startP2PChatActivity(activity, id.toString(), user)
            }
            callback1?.invoke("")
        }

        override fun setIsEnterprise(isEnterprise: Boolean, callback1: IAidlCallback?) {
            App.setEnterprise(isEnterprise)
            callback1?.invoke("")
        }

        override fun getIsEnterprise(callback1: IAidlCallback?) {
            // The callback only carries strings, so the flag is sent as "true" or "false".
            callback1?.invoke((if (App.isEnterprise()) "true" else "false"))
        }

        override fun startLive(callback1: IAidlCallback?) {
            StartLiveActivity.openPage()
            callback1?.invoke("")
        }

        override fun getVideoDetails(id: String, callback1: IAidlCallback?) {
            // The video id reaches VideoDetailsActivity as the "id" extra.
            activity.startActivity(Intent(activity, VideoDetailsActivity::class.java).putExtra("id", id))
            callback1?.invoke("")
        }

        override fun onPageStart(viewName: String?, callback1: IAidlCallback?) {
            LogUtils.d("onPageStart",viewName)
            // Page names are passed as given; unlike finish, no query string is stripped here.
            MobclickAgent.onPageStart(viewName)
            callback1?.invoke("")
        }

        override fun onPageEnd(viewName: String?, callback1: IAidlCallback?) {
            LogUtils.d("onPageEnd",viewName)
            MobclickAgent.onPageEnd(viewName)
            callback1?.invoke("")
        }

        override fun getWxpay(appid: String?, partnerid: String?, prepayid: String?, noncestr: String?, timestamp: String?, sign: String?, callback1: IAidlCallback?) {
            if (ActivityUtils.getTopActivity() != null) {
                // The listener replies "1" on success and "2" on error or cancel. The error toast
                // joins the code and message directly, so -1 and "fail" show as "-1fail". When
                // there is no top activity, no reply is sent at all.
                JPay.getIntance(ActivityUtils.getTopActivity()).toWxPay(appid, partnerid, prepayid, noncestr, timestamp, sign, object : JPay.WxPayListener {
                    override fun onPaySuccess() {
                        callback1?.invoke("1")
                        ToastUtils.showShort("支付成功")
                    }

                    override fun onPayError(error_code: Int, message: String?) {
                        callback1?.invoke("2")
                        ToastUtils.showShort("" + error_code + message)
                    }

                    override fun onPayCancel() {
                        callback1?.invoke("2")
                        ToastUtils.showShort("支付取消")
                    }

                })
                // This reply is sent as soon as the pay request is handed to JPay, before any
                // listener result arrives.
                callback1?.invoke("没有回调")
            }
        }

        override fun getShare(scene: Int,type: Int, url: String,title:String, summary: String?,imageUrl: String?, callback1: IAidlCallback?) {
            LogUtils.i("openpage",IceCompose.BASE_URL+"/h5/index.html#/pages/"+url +" 分享的链接imageUrl "+imageUrl)
            // The shared link is BASE_URL + "/h5/index.html#/pages/" + url. imageUrl is only
            // logged, and the thumbnail is always the bundled home_logo. scene 1 maps to 0 and any
            // other value maps to 1.
            YzWechatShare.shareWebUrl(
                IceCompose.BASE_URL+"/h5/index.html#/pages/"+url,
                title,
                summary?:"",
                ConvertUtils.bitmap2Bytes(BitmapFactory.decodeResource(activity.resources, R.mipmap.home_logo)),
                if (scene==1) 0 else 1)
            callback1?.invoke("")
        }

        /**
         * Both types request the same three permissions and differ only in their reply codes:
         * "1"/"0" for setting and "2"/"3" for uploadImage. Any other type gets no reply.
         */
        override fun getPermission(permissionType: String, callback1: IAidlCallback?) {
            //"setting"  权限申请permissionType:setting
            //"uploadImage" 权限申请permissionType:uploadImage
            if (permissionType =="setting"){
                LogUtils.i("permissionsss","权限申请permissionType:setting")
                UniappPermissionUtil.requestPermissions(arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),{
                    LogUtils.i("permissionsss","权限申请成功")
                    callback1?.invoke("1")
                },{
                    LogUtils.i("permissionsss","权限申请失败")
                    callback1?.invoke("0")
                })
            }else if (permissionType =="uploadImage"){
                LogUtils.i("permissionsss","权限申请permissionType:uploadImage")
                UniappPermissionUtil.requestPermissions(arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),{
                    LogUtils.i("permissionsss","权限申请成功")
                    callback1?.invoke("2")
                },{
                    LogUtils.i("permissionsss","权限申请失败")
                    callback1?.invoke("3")
                })
            }
        }
    }
}
