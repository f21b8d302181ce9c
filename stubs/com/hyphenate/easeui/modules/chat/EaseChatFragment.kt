// Stand-in for EaseIMKit (com.hyphenate.easeui.modules.chat): the one-to-one chat screen on the in-memory IM
// (EMClient/EMInMemoryServer). Reads "conversationId" (the peer's user id) from its arguments, shows the
// conversation in an EaseChatLayout and refreshes when a message for it arrives.
package com.hyphenate.easeui.modules.chat

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

open class EaseChatFragment : Fragment(), EMMessageListener {
    var chatLayout: EaseChatLayout? = null
    var conversationId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        conversationId = arguments?.getString("conversationId") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EaseChatLayout(requireContext()) { view, itemId -> onChatExtendMenuItemClick(view, itemId) }
            .also { chatLayout = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        initData()
    }

    open fun initView() {}

    open fun initListener() {}

    /** Loads the conversation and registers the kit's default extend items. */
    open fun initData() {
        val layout = chatLayout ?: return
        layout.init(conversationId)
        val menu = layout.getChatInputMenu().getChatExtendMenu()
        menu.registerMenuItem("拍摄", 0, View.generateViewId())
        menu.registerMenuItem("相册", 0, View.generateViewId())
        menu.registerMenuItem("位置", 0, View.generateViewId())
    }

    /** An extend-menu item was clicked; the kit's own items have no action here. */
    open fun onChatExtendMenuItemClick(view: View?, itemId: Int) {}

    override fun onResume() {
        super.onResume()
        EMClient.getInstance().chatManager().addMessageListener(this)
        chatLayout?.refresh()
    }

    override fun onPause() {
        EMClient.getInstance().chatManager().removeMessageListener(this)
        super.onPause()
    }

    override fun onDestroyView() {
        chatLayout = null
        super.onDestroyView()
    }

    override fun onMessageReceived(messages: List<EMMessage>) {
        if (messages.none { it.conversationId() == conversationId }) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            chatLayout?.refresh()
        } else {
            Handler(Looper.getMainLooper()).post { chatLayout?.refresh() }
        }
    }
}
