/*
 * Holds the state for a company user's "mine" tab and fills it from the backend and the local chat
 * client. Each get* method starts its own coroutine on viewModelScope and sends a request to
 * IceCompose.BASE_URL with the token stored in SPUtils. On code 200 it writes the result into one
 * Compose-observable field; any other code shows the server's message as a toast. The inline
 * requests share the activity's showLoading flag and the inherited hideLoadingJob, so each request
 * sets the spinner on when it starts and schedules it off when it ends. The methods do not depend
 * on each other, need no call order and may run at the same time.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.chat.EMClient
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.getByPage
import com.ice.compose.utils.yzMutableStateOf
import io.ktor.client.call.body
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.coroutines.launch

class CompanyMineTabVM: BaseViewModel() {
    /**
     * Each private state holder is paired with a delegated property below it, so callers read and
     * assign plain values while Compose tracks the holder. The holders without a delegate, such as
     * refreshing and the integer counters, are read and written through .value.
     */
    private val isShowCompanyMineState= yzMutableStateOf(false)
    var isShowCompanyMine:Boolean by isShowCompanyMineState
    /**
     * Null until getCompanyInfo succeeds. A failed request leaves whatever value was already here.
     */
    private val compResState = yzMutableStateOf<JSONObject?>(null)
    var compRes:JSONObject? by compResState
    val refreshing= yzMutableStateOf(false)
    /**
     * Starts as an empty object rather than null, so screens can look up keys before
     * getFocusAndFans returns and get null for absent keys instead of a null object.
     */
    private val focusAandFansListState = yzMutableStateOf(JSONObject())
    var focusAandFansList:JSONObject by focusAandFansListState
    private val bResState = yzMutableStateOf<JSONObject?>(null)
    var bRes:JSONObject? by bResState
    /**
     * These counters start at 0 and keep that value until their request returns code 200.
     */
    var collectionNum= yzMutableStateOf(0)
    var browseNum= yzMutableStateOf(0)
    var profit= yzMutableStateOf(0)
    var sellNum= yzMutableStateOf(0)
    var orderNum= yzMutableStateOf(0)
    /**
     * A Double that reads 0.0 until getYesterdayMoney gets a 200 response with non-null data.
     */
    private val yesterdayProfitState= yzMutableStateOf(0.0)
    var yesterdayProfit:Double by yesterdayProfitState
    var publishNum= yzMutableStateOf(0)
    private val showState = yzMutableStateOf(false)
    var show:Boolean by showState
    private val yesterShowState = yzMutableStateOf(false)
    var yesterShow:Boolean by yesterShowState
    /**
     * Defaults to 1 and is overwritten with the server's integer when getIsRead succeeds.
     */
    private val isReadState = yzMutableStateOf(1)
    var isRead:Int by isReadState
    /**
     * Both JSONArray holders start empty and are replaced as a whole, never appended to, when
     * their paged request succeeds.
     */
    private val advertisementListState= yzMutableStateOf(JSONArray())
    var advertisementList:JSONArray by advertisementListState
    /**
     * Holds rows of the item type declared in MineTabVM. Nothing in this class assigns it.
     */
    private val conversationListState = yzMutableStateOf<List<MineTabVM.ConversationItem>>(
        emptyList()
    )
    var conversationList:List<MineTabVM.ConversationItem> by conversationListState
    private val newsListState= yzMutableStateOf(JSONArray())
    var newsList:JSONArray by newsListState
    fun getCompanyInfo() {
        viewModelScope.launch {
            // The path ends in the uid stored in SPUtils. SPUtils.getInt returns -1 for a missing
            // key, so without a stored uid the path ends in /-1.
            val url = "/app/userInfo/"+ SPUtils.getInstance().getInt("uid")
            // arg stays empty, so the loop inside the request adds no query parameters.
            var arg = JSONObject()
            var res: ApiResponse<JSONObject>
            try {
                // Cancelling a hide job scheduled by an earlier request stops it from clearing
                // showLoading after this request has just set it to true, provided that job has
                // not run yet.
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                res = http.get(IceCompose.BASE_URL+url) {
                    // The token is read on every call, defaulting to "". When nothing is stored,
                    // the header is still sent, but with an empty value.
                    headers { append("token", SPUtils.getInstance().getString("token", "")) }
                    // Any key put into arg would be renamed before sending: by
                    // lowUnderline2LowCamel when IceCompose.IS_JAVA is true, and by
                    // lowCamel2LowUnderline otherwise.
                    for ((key, value) in arg) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value )
                        }
                    }
                }.body()
                // Code 10001 hands control to IceCompose.needLogin and schedules no hide job, so
                // showLoading stays as this request set it.
                if (res.code==10001){
                    Log.i("-=-=nework", IceCompose.BASE_URL+url+" get res.code${res.code}")
                    IceCompose.needLogin()
                }else{
                    // The hide runs as its own job stored in hideLoadingJob, which lets the next
                    // request's cancel() stop it before it runs.
                    hideLoadingJob = viewModelScope.launch {
                        activity.showLoading.value=false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception becomes a synthetic response with code 500 and the exception text.
                // For example, a connection timeout ends as code 500 carrying the timeout message,
                // which the branch below shows as a toast.
                res = ApiResponse(500, e.message ?: e.toString(), null)
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value=false
                }
            }
            // Only 200 updates state. Code 10001 and every other code, including the synthetic
            // 500, fall to the toast branch, so the login path also shows the server's message.
            if (res.code == 200) {
                // If a 200 response carries no data, compRes becomes null again.
                compRes = res.data
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
    /**
     * Follows the same request, loading and error flow as getCompanyInfo, but parses the reply as
     * ApiResponse<Int> and stores the number in collectionNum.
     */
    fun getMyCollection() {
        viewModelScope.launch {
            val url = "/app/userInfo/getMyCollections"
            var arg = JSONObject()
            var res: ApiResponse<Int>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                res = http.get(IceCompose.BASE_URL+url) {
                    headers { append("token", SPUtils.getInstance().getString("token", "")) }
                    for ((key, value) in arg) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value )
                        }
                    }
                }.body()
                if (res.code==10001){
                    Log.i("-=-=nework", IceCompose.BASE_URL+url+" get res.code${res.code}")
                    IceCompose.needLogin()
                }else{
                    hideLoadingJob = viewModelScope.launch {
                        activity.showLoading.value=false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value=false
                }
            }
            if (res.code == 200) {
                collectionNum.value=res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
    /**
     * Same flow as getCompanyInfo with an integer payload, which is stored in isRead.
     */
    fun getIsRead() {
        viewModelScope.launch {
            val url = "/app/message/myIsRead"
            var arg = JSONObject()
            var res: ApiResponse<Int>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                res = http.get(IceCompose.BASE_URL+url) {
                    headers { append("token", SPUtils.getInstance().getString("token", "")) }
                    for ((key, value) in arg) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value )
                        }
                    }
                }.body()
                if (res.code==10001){
                    Log.i("-=-=nework", IceCompose.BASE_URL+url+" get res.code${res.code}")
                    IceCompose.needLogin()
                }else{
                    hideLoadingJob = viewModelScope.launch {
                        activity.showLoading.value=false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value=false
                }
            }
            if (res.code == 200) {
                isRead=res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }
            // Runs after either branch, so failed responses are logged as well as successful ones.
            Log.i("-=-==fffff22",res.toString())
        }
    }
    
    /**
     * Fetches the follow and fan counts as one JSONObject and, on success, replaces
     * focusAandFansList as a whole.
     */
    fun getFocusAndFans() {
        viewModelScope.launch {
            val url = "/app/userFollowUser/myFollowAndFansSize"
            var arg = JSONObject()
            var res: ApiResponse<JSONObject>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                res = http.get(IceCompose.BASE_URL+url) {
                    headers { append("token", SPUtils.getInstance().getString("token", "")) }
                    for ((key, value) in arg) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value )
                        }
                    }
                }.body()
                if (res.code==10001){
                    Log.i("-=-=nework", IceCompose.BASE_URL+url+" get res.code${res.code}")
                    IceCompose.needLogin()
                }else{
                    hideLoadingJob = viewModelScope.launch {
                        activity.showLoading.value=false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value=false
                }
            }
            if (res.code == 200) {
                focusAandFansList=res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
    
    /**
     * Same flow with an integer payload, stored in browseNum.
     */
    fun getCBrowseRecordsNum() {
        viewModelScope.launch {
            val url = "/app/userInfo/getBrowseRecordsNum"
            var arg = JSONObject()
            var res: ApiResponse<Int>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                res = http.get(IceCompose.BASE_URL+url) {
                    headers { append("token", SPUtils.getInstance().getString("token", "")) }
                    for ((key, value) in arg) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value )
                        }
                    }
                }.body()
                if (res.code==10001){
                    Log.i("-=-=nework", IceCompose.BASE_URL+url+" get res.code${res.code}")
                    IceCompose.needLogin()
                }else{
                    hideLoadingJob = viewModelScope.launch {
                        activity.showLoading.value=false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value=false
                }
            }
            if (res.code == 200) {
                browseNum.value=res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
    
    fun getMyProfit() {
        viewModelScope.launch {
            val url = "/app/userInfo/getBrowseRecordsNum"
            var arg = JSONObject()
            var res: ApiResponse<Int>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                res = http.get(IceCompose.BASE_URL+url) {
                    headers { append("token", SPUtils.getInstance().getString("token", "")) }
                    for ((key, value) in arg) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value )
                        }
                    }
                }.body()
                if (res.code==10001){
                    Log.i("-=-=nework", IceCompose.BASE_URL+url+" get res.code${res.code}")
                    IceCompose.needLogin()
                }else{
                    hideLoadingJob = viewModelScope.launch {
                        activity.showLoading.value=false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value=false
                }
            }
            if (res.code == 200) {
                browseNum.value=res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
    
    /**
     * Uses the shared getByPage helper instead of an inline request, with site set to 6. The
     * loading and error handling are therefore whatever that helper provides, not the showLoading
     * steps used elsewhere in this class.
     */
    fun getAdvertisementList() {
        viewModelScope.launch {
            val url = "/app/popup/list"
            var arg = JSONObject()
            arg["site"]=6
            val res = getByPage(url,arg)
            if (res.code == 200) {
                // On success the rows array from the paged response replaces the list.
                advertisementList=res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }
            // Runs after both branches. On failure it prints the list left by an earlier call, or
            // the initial empty array.
            Log.i("-=-=-==3333ffffdv4444",JsonUtils.formatJson(advertisementList.toString()))
        }
    }
    
    fun getMyEnterprise() {
        viewModelScope.launch {
            val url = "/app/userEnterprise/getMyEnterprise"
            var arg = JSONObject()
            var res: ApiResponse<Int>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                res = http.get(IceCompose.BASE_URL+url) {
                    headers { append("token", SPUtils.getInstance().getString("token", "")) }
                    for ((key, value) in arg) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value )
                        }
                    }
                }.body()
                if (res.code==10001){
                    Log.i("-=-=nework", IceCompose.BASE_URL+url+" get res.code${res.code}")
                    IceCompose.needLogin()
                }else{
                    hideLoadingJob = viewModelScope.launch {
                        activity.showLoading.value=false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value=false
                }
            }
            if (res.code == 200) {
                sellNum.value=res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
    
    /**
     * Same flow with an integer payload, stored in orderNum.
     */
    fun getOrderNum() {
        viewModelScope.launch {
            val url = "/app/userOrder/orderNumbers"
            var arg = JSONObject()
            var res: ApiResponse<Int>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                res = http.get(IceCompose.BASE_URL+url) {
                    headers { append("token", SPUtils.getInstance().getString("token", "")) }
                    for ((key, value) in arg) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value )
                        }
                    }
                }.body()
                if (res.code==10001){
                    Log.i("-=-=nework", IceCompose.BASE_URL+url+" get res.code${res.code}")
                    IceCompose.needLogin()
                }else{
                    hideLoadingJob = viewModelScope.launch {
                        activity.showLoading.value=false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value=false
                }
            }
            if (res.code == 200) {
                orderNum.value=res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
    
    /**
     * Same flow, but the payload is parsed as ApiResponse<Double>.
     */
    fun getYesterdayMoney() {
        viewModelScope.launch {
            val url = "/app/enterpriseWallet/getYesterdayMoney"
            var arg = JSONObject()
            var res: ApiResponse<Double>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                res = http.get(IceCompose.BASE_URL+url) {
                    headers { append("token", SPUtils.getInstance().getString("token", "")) }
                    for ((key, value) in arg) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value )
                        }
                    }
                }.body()
                if (res.code==10001){
                    Log.i("-=-=nework", IceCompose.BASE_URL+url+" get res.code${res.code}")
                    IceCompose.needLogin()
                }else{
                    hideLoadingJob = viewModelScope.launch {
                        activity.showLoading.value=false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value=false
                }
            }
            if (res.code == 200) {
                // This extra null check means a 200 response with no data keeps the last value.
                // The integer methods instead use !! directly.
                if (res.data!=null){
                    yesterdayProfit=res.data!!
                }
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
    
    /**
     * Unlike the GET methods, this one sends a POST with a multipart form body. The loading, 10001
     * and error handling are the same.
     */
    fun getPublishNum(){
        viewModelScope.launch {
            val url = "/app/userInfo/getEnterpriseRelease"
            var arg = JSONObject()
            // hashMap is a second source of form fields alongside arg. Both are empty here, so the
            // form is sent with no parts.
            var hashMap = HashMap<String,Any?>()
            var res: ApiResponse<Int>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                res = http.post(IceCompose.BASE_URL+url) {
                    headers { append("token", SPUtils.getInstance().getString("token", "")) }
                    setBody(MultiPartFormDataContent(formData {
                        // The naming rule is chosen once, outside the loops. Every value goes out
                        // through toString(), so a null entry in hashMap would be sent as the text
                        // "null".
                        if (IceCompose.IS_JAVA) {
                            for ((key, value) in arg) {
                                append(key.lowUnderline2LowCamel(), value.toString())
                            }
                            for ((key, value) in hashMap) {
                                append(key.lowUnderline2LowCamel(), value.toString())
                            }
                        } else {
                            for ((key, value) in arg) {
                                append(key.lowCamel2LowUnderline(), value.toString())
                            }
                            for ((key, value) in hashMap) {
                                append(key.lowCamel2LowUnderline(), value.toString())
                            }
                        }
                    }))
                }.body()
                if (res.code==10001){
                    Log.i("-=-=nework", IceCompose.BASE_URL+url+"post res.code${res.code}")
                    IceCompose.needLogin()
                }else{
                    hideLoadingJob = viewModelScope.launch {
                        activity.showLoading.value=false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value=false
                }
            }
            if (res.code == 200) {
                // The integer count is stored in publishNum.
                publishNum.value=res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
    /**
     * Reads wallet info from a path keyed by the same stored uid as getCompanyInfo. The JSONObject
     * goes into bRes, which stays null until the first success.
     */
    fun getBalance() {
        viewModelScope.launch {
            val url = "/app/enterpriseWallet/getInfo/"+ SPUtils.getInstance().getInt("uid")
            var arg = JSONObject()
            var res: ApiResponse<JSONObject>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                res = http.get(IceCompose.BASE_URL+url) {
                    headers { append("token", SPUtils.getInstance().getString("token", "")) }
                    for ((key, value) in arg) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value )
                        }
                    }
                }.body()
                if (res.code==10001){
                    Log.i("-=-=nework", IceCompose.BASE_URL+url+" get res.code${res.code}")
                    IceCompose.needLogin()
                }else{
                    hideLoadingJob = viewModelScope.launch {
                        activity.showLoading.value=false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value=false
                }
            }
            if (res.code == 200) {
                bRes=res.data
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
    /**
     * Collects the chat client's local conversations and hands their numeric ids to
     * loadConversationItems in a separate coroutine.
     */
    fun getAllConversation(){
        viewModelScope.launch {
            // The conversation map is read once. The same map object is later passed to
            // loadConversationItems together with the ids taken from its keys.
            var conversationMap = EMClient.getInstance().chatManager().allConversations
            // item starts empty and is handed over as is; nothing in this method fills it.
            val item = mutableListOf<MineTabVM.ConversationItem>()
            val ids = mutableListOf<Int>()
            // conversation ids are numeric user ids
            for ((key, value) in conversationMap){
                // Prints each conversation key to standard output before it is parsed.
                println("---------$key")
                // Conversation keys must parse as numbers. "1024" goes through 1024.0 to 1024, and
                // "12.0" also yields 12. A non-numeric key throws and ends this coroutine before
                // any details load.
                ids.add(key.toDouble().toInt())
            }
            // Starts a separate coroutine on viewModelScope, which this one does not wait for.
            // ArrayList(ids) passes a new list built from the collected ids.
            viewModelScope.launch {
                loadConversationItems(ArrayList(ids),conversationMap,item)
            }
        }
    }
    /**
     * Asks the notice list for page 1 with pageSize 1 through getByPage.
     */
    fun getNewsList(){
        viewModelScope.launch {
            val url = "/app/sysNotice/list"
            var arg = JSONObject()
            arg["pageNum"]=1
            arg["pageSize"]=1
            val res = getByPage(url,arg)
            if (res.code == 200) {
                // On success the rows replace newsList. On failure the earlier list stays and the
                // message is toasted.
                newsList=res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
}
