/*
 * Holds the countdown state and the request that starts it. getCode checks the phone number, posts
 * it to the code endpoint and calls startCountDown only when the response code is 200.
 * startCountDown then lowers countDownSecond once a second and finally resets it to 60, which the
 * button reads as idle.
 */
package com.ice.compose.components

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.base.BaseViewModel
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.post

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ForgetPwdCountDownViewModel(
) : BaseViewModel() {
    /**
     * 60 means idle; any other value is the number of seconds left.
     */
    val countDownSecond = mutableStateOf(60)

    fun getCode(mobile: String) {

        viewModelScope.launch {

            if (mobile.isEmpty()) {
                ToastUtils.showShort("请输入手机号")
                return@launch
            }

            // Only the length is checked, and it must be exactly 11 characters.
            if (mobile.length != 11) {
                ToastUtils.showShort("手机号格式不正确")
                return@launch
            }

            viewModelScope.launch {
                val cmd = JSONObject()
                cmd["phone"] = mobile
                val data = HashMap<String, Any>()
                val res: ApiResponse<Any> = post<Any>("/app/user/getCode1", cmd, data)
                // For any other code the server message is shown and the counter stays at 60, so
                // the user can retry.
                if (res.code == 200) {
                    startCountDown()
                } else {
                    ToastUtils.showShort( res.msg)
                }
                Log.i("-=-=-=-=4t4t4t", res.toString())
            }


        }
    }

    fun startCountDown() {
        viewModelScope.launch {
            var timeLimit = 60
            // The post-decrement makes the first pass show 59. The last pass tests 1, sets 60
            // without a delay, and the next test of 0 ends the loop.
            while (timeLimit-- > 0) {
                if (timeLimit == 0) {
                    countDownSecond.value = 60

                } else {
                    countDownSecond.value = timeLimit
                    delay(1000)
                }

            }
        }

    }
}
