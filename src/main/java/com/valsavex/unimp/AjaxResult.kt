package com.valsavex.unimp

import com.alibaba.fastjson.JSONObject

/**
 * What a bridge method hands back to the mini-program page: the envelope of the backend's own
 * answers, `{"code": 200, "msg": "操作成功", "data": …}`, so a page reads a native reply as it
 * reads an HTTP one.
 */
class AjaxResult private constructor(code: Int, msg: String, data: String) : JSONObject() {
    init {
        put("code", code)
        put("msg", msg)
        put("data", data)
    }

    companion object {
        fun success(data: String): AjaxResult = AjaxResult(200, "操作成功", data)
    }
}
