/*
 * Customizes the Ease chat fragment. It replaces the input's extend menu with five items and turns
 * the voice and video items into one-to-one calls through EaseCallKit. Each call is made to the
 * conversation peer and carries the current user's nickname and avatar, read from
 * YzHxIM.userInfoMap, as extension data.
 */
package com.valsavex.hxim.fragment

import android.view.View
import com.hyphenate.chat.EMClient
import com.hyphenate.easecallkit.EaseCallKit
import com.hyphenate.easecallkit.base.EaseCallType
import com.hyphenate.easecallkit.base.EaseCallUserInfo
import com.hyphenate.easeui.R
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.modules.chat.EaseChatFragment
import com.valsavex.hxim.YzHxIM

class ChatFragment : EaseChatFragment() {
    override fun initData() {
        // chatLayout must be non-null once the parent has run its initData, or the !! below
        // throws.
        super.initData()
        val chatExtendMenu = chatLayout!!.getChatInputMenu().getChatExtendMenu()
        // Clearing first drops the default items, so only the five registered below appear, in
        // this order.
        chatExtendMenu.clear()
        chatExtendMenu.registerMenuItem(
            R.string.attach_take_pic,
            R.drawable.ease_chat_takepic_selector,
            R.id.extend_item_take_picture
        )
        chatExtendMenu.registerMenuItem(
            R.string.attach_picture,
            R.drawable.ease_chat_image_selector,
            R.id.extend_item_picture
        )
        // The call item ids come from this module's R rather than easeui's R.
        // onChatExtendMenuItemClick matches against these same ids.
        chatExtendMenu.registerMenuItem(
            R.string.attach_voice_call,
            R.drawable.em_chat_voice_call_selector,
            com.valsavex.hxim.R.id.extend_item_voice_call
        )
        chatExtendMenu.registerMenuItem(
            R.string.attach_video_call,
            R.drawable.em_chat_video_call_selector,
            com.valsavex.hxim.R.id.extend_item_video_call
        )
        chatExtendMenu.registerMenuItem(
            R.string.attach_location,
            R.drawable.ease_chat_location_selector,
            R.id.extend_item_location
        )

    }



    override fun onChatExtendMenuItemClick(view: View?, itemId: Int) {
        // The parent still handles its own ids, such as picture and location. Only the two call
        // ids are matched below, and any other id starts nothing here.
        super.onChatExtendMenuItemClick(view, itemId)
        val map: MutableMap<String, Any> = HashMap()
        // A user missing from userInfoMap, or a null field, yields "" instead of null. The map is
        // built on every click, even for items that are not calls.
        map["nickname"]=(YzHxIM.userInfoMap.get(EMClient.getInstance().currentUser) as EaseUser?)?.nickname?:""
        map["avatar"]=(YzHxIM.userInfoMap.get(EMClient.getInstance().currentUser) as EaseUser?)?.avatar?:""
        if(itemId==com.valsavex.hxim.R.id.extend_item_voice_call){
            // Only the voice branch registers the peer's nickname and avatar with the call kit
            // config, keyed by conversationId. Those values are null when the peer is not in
            // userInfoMap.
            EaseCallKit.getInstance().callKitConfig.setUserInfo(
                conversationId,
                EaseCallUserInfo().apply {
                    this.setNickName((YzHxIM.userInfoMap.get(conversationId) as EaseUser?)?.nickname)
                    this.setHeadImage((YzHxIM.userInfoMap.get(conversationId) as EaseUser?)?.avatar)
                })
            EaseCallKit.getInstance()
                .startSingleCall(EaseCallType.SINGLE_VOICE_CALL, conversationId, map)
        }else if(itemId==com.valsavex.hxim.R.id.extend_item_video_call){
            EaseCallKit.getInstance()
                .startSingleCall(EaseCallType.SINGLE_VIDEO_CALL, conversationId, map)
        }


    }
}
