/*
 * Exposes a set of JS-callable methods to a uni-app page and forwards almost every one of them,
 * over AIDL, to a service in another app package. getInstance holds one shared binding. A call
 * made before the service connects is queued in mPending and run once onServiceConnected delivers
 * the binder. Each forwarded call passes an IAidlCallback stub, and the stub wraps the service's
 * string reply with AjaxResult.success for the JS callback. onActivityDestroy releases the binding
 * and resets all three fields, so a later call starts a fresh bind.
 */
package com.valsavex.unimp

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.alibaba.fastjson.JSONObject
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule

class YzUniModule : UniModule() {
    /**
     * Set only between onServiceConnected and either a disconnect or onActivityDestroy; while it
     * is set, getInstance runs the caller's callback straight away.
     */
    private var mService: UnimpAidlInterface? = null
    /**
     * Non-null from the moment a bind is requested, not just once it succeeds, so it doubles as
     * the flag that a bind is already in progress.
     */
    private var mConnection: ServiceConnection? = null
    /**
     * Callbacks waiting for the first connection, kept in arrival order; they are drained together
     * by onServiceConnected.
     */
    private val mPending = mutableListOf<(service: UnimpAidlInterface) -> Unit>()

    private fun getInstance(callback: (service: UnimpAidlInterface) -> Unit) {
        // All calls share one binding, released when the activity is destroyed. The callback runs only once
        // the service is connected, so a JS call gets no reply if the service cannot be bound.
        mService?.let { callback(it); return }
        // The callback is queued before checking mConnection, so calls that arrive while a bind is
        // pending join the same queue instead of starting a second bindService.
        mPending.add(callback)
        if (mConnection != null) return
        // The intent names both an action and an explicit package, so only that package's service
        // can answer the bind.
        val bound = mUniSDKInstance.context.bindService(
            Intent("android.intent.action.UnimpService").setPackage("com.valsavex.xianlan"),
            object : ServiceConnection {
                override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
                    val service = UnimpAidlInterface.Stub.asInterface(iBinder)
                    mService = service
                    // The queue is copied and cleared before any callback runs. A callback that
                    // re-enters getInstance then finds mService already set and runs at once,
                    // rather than changing the list being iterated.
                    val pending = mPending.toList()
                    mPending.clear()
                    pending.forEach { it(service) }
                }

                override fun onServiceDisconnected(p0: ComponentName?) {
                    // mConnection is left in place, so calls made after a disconnect are queued
                    // and wait for onServiceConnected to fire again on this same connection.
                    mService = null
                }
            }.also { mConnection = it },
            // BIND_AUTO_CREATE 在没有服务的时候创建
            Context.BIND_AUTO_CREATE
        )
        // When bindService returns false, the connection is still unbound, as Android expects. The
        // fields are then reset so the next JS call retries the bind, and callbacks already queued
        // are dropped without a reply.
        if (!bound) {
            mUniSDKInstance.context.unbindService(mConnection!!)
            mConnection = null
            mPending.clear()
        }
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        // unbindService is called only if a bind was requested, since unbinding an unknown
        // connection throws.
        mConnection?.let { mUniSDKInstance.context.unbindService(it) }
        mConnection = null
        mService = null
        mPending.clear()
    }

    /**
     * 获得token
     */
    @UniJSMethod(uiThread = true)
    fun getToken(params: JSONObject, callback: UniJSCallback) {
        // Every forwarding method follows this shape: the service call runs inside getInstance,
        // and the stub's invoke passes the reply to the JS callback. The reply is unwrapped with
        // !!, so a null reply throws inside invoke before the callback is reached.
        getInstance {
            it.getToken(
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                    }
                }
            )
        }
    }

    /**
     * 获得域名
     */
    @UniJSMethod(uiThread = true)
    fun getDomain(params: JSONObject, callback: UniJSCallback) {
        getInstance {
            it.getDomain(
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                    }
                }
            )
        }
    }

    /**
     * 跳转登录
     */
    @UniJSMethod(uiThread = true)
    fun toLogin(params: JSONObject, callback: UniJSCallback) {
        getInstance {
            it.toLogin(
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                    }
                }
            )
        }
    }

    /**
     * 打开主页面
     */
    @UniJSMethod(uiThread = true)
    fun finish(params: JSONObject, callback: UniJSCallback) {
        getInstance {
            it.finish(
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                    }
                }
            )
        }
    }

    /**
     * 接入验证
     */
    @UniJSMethod(uiThread = true)
    fun isApp(params: JSONObject, callback: UniJSCallback) {
        // Answers "1" right away without touching the service, so it replies even when the binding
        // can never be made.
        callback.invoke(AjaxResult.success("1"))
    }

    /**
     * 跳转直播
     */
    @UniJSMethod(uiThread = true)
    fun startLive(params: JSONObject, callback: UniJSCallback) {
        getInstance {
            it.startLive(
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                    }
                }
            )
        }
    }

    /**
     * 获取环信相关
     * @param headUrl：头像路径
     * @param nickName ：昵称
     * @param id ：id
     */
    @UniJSMethod(uiThread = true)
    fun getYzHx(params: JSONObject, callback: UniJSCallback) {
        getInstance {
            // The params fields are read inside the lambda. For a call queued before the
            // connection, they are read only when the service connects, from the same JSONObject.
            it.getYzHx(
                params.getString("headUrl"),
                params.getString("nickName"),
                params.getInteger("id"),
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                        println("----------++++++++++++++---------" + res)
                    }
                }
            )
        }
    }

    /**
     * 获取用户绑定企业
     */
    @UniJSMethod(uiThread = true)
    fun getIsEnterprise(params: JSONObject, callback: UniJSCallback) {
        getInstance {
            it.getIsEnterprise(
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                    }
                }
            )
        }
    }

    /**
     * 设置用户绑定企业
     */
    @UniJSMethod(uiThread = true)
    fun setIsEnterprise(params: JSONObject, callback: UniJSCallback) {
        println("-------------------" + params.toJSONString())
        getInstance {
            it.setIsEnterprise(
                params.getBooleanValue("isEnterprise"),
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                    }
                })
        }
    }

    /**
     * 绑定页面开始
     */
    @UniJSMethod(uiThread = true)
    fun onPageStart(viewName: String, callback: UniJSCallback) {
        // Unlike most methods here, this takes a plain String as its first argument rather than a
        // JSONObject, so the JS side passes the view name directly.
        getInstance {
            it.onPageStart(
                viewName,
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                    }
                })
        }
    }

    /**
     * 绑定页面结束
     */
    @UniJSMethod(uiThread = true)
    fun onPageEnd(viewName: String, callback: UniJSCallback) {
        getInstance {
            it.onPageEnd(
                viewName,
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                    }
                })
        }
    }

    /**
     * 获取微信支付信息
     * @param appid：appid
     * @param partnerid ：partnerid
     * @param prepayid ：prepayid
     * @param noncestr ：noncestr
     * @param timestamp ：timestamp
     * @param sign ：sign
     */
    @UniJSMethod(uiThread = true)
    fun getWxpay(params: JSONObject, callback: UniJSCallback) {
        println("-------------------" + params.toJSONString())
        getInstance {
            // The six strings are passed by position, and a missing key yields null. Their order
            // must match the parameter order of getWxpay in the AIDL interface.
            it.getWxpay(
                params.getString("appid"),
                params.getString("partnerid"),
                params.getString("prepayid"),
                params.getString("noncestr"),
                params.getString("timestamp"),
                params.getString("sign"),
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                        println("******************" + res)
                    }
                })
        }
    }

    /**
     * 获取分享信息
     * @param scene：scene
     * @param type ：type
     * @param url ：url
     * @param title ：title
     * @param summary ：summary
     * @param imageUrl ：imageUrl
     */
    @UniJSMethod(uiThread = true)
    fun getShare(params: JSONObject, callback: UniJSCallback) {
        println("-------------------" + params.toJSONString())
        getInstance {
            // scene and type are read with getInteger, which returns a boxed Integer that is null
            // when the key is missing, while the other four values are strings.
            it.getShare(
                params.getInteger("scene"),
                params.getInteger("type"),
                params.getString("url"),
                params.getString("title"),
                params.getString("summary"),
                params.getString("imageUrl"),
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                        println("******************" + res)
                    }
                })
        }
    }

    /**
     * 获取视频相关详情
     * @param id：视频id
     */
    @UniJSMethod(uiThread = true)
    fun getVideoDetails(params: JSONObject, callback: UniJSCallback) {
        println("-------------------" + params.toJSONString())
        getInstance {
            // The video id is read as a string, even if the JS side sends a number.
            it.getVideoDetails(
                params.getString("id"),
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                    }
                })
        }
    }

    /**
     * 获取权限
     * String permissionType
     */
    @UniJSMethod(uiThread = true)
    fun getPermission(params: JSONObject, callback: UniJSCallback) {
        Log.i("permissionsss","diagonalized")
        getInstance {
            // permissionType is passed unchanged, and the service's reply string goes back to JS
            // wrapped by AjaxResult.success.
            it.getPermission(
                params.getString("permissionType"),
                object : IAidlCallback.Stub() {
                    override fun invoke(res: String?) {
                        callback.invoke(AjaxResult.success(res!!))
                    }
                })
        }
    }
}
