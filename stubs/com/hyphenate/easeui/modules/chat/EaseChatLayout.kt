// Stand-in for EaseIMKit (com.hyphenate.easeui.modules.chat): the chat screen's views, built in code (no
// layouts): the conversation's message texts, an input row (EditText + send) and the extend menu below it.
package com.hyphenate.easeui.modules.chat

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody

class EaseChatLayout(
    context: Context,
    private val onExtendMenuItemClick: (View?, Int) -> Unit,
) : LinearLayout(context) {
    /** The peer's user id; set by [init]. */
    var conversationId: String = ""
        private set
    val messageList = LinearLayout(context).apply { orientation = VERTICAL }
    private val inputMenu = EaseChatInputMenu(context, ::sendTextMessage, onExtendMenuItemClick)

    init {
        orientation = VERTICAL
        addView(ScrollView(context).apply { addView(messageList) }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(inputMenu, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getChatInputMenu(): EaseChatInputMenu = inputMenu

    fun init(conversationId: String) {
        this.conversationId = conversationId
        refresh()
    }

    /** Shows the conversation's messages again and marks them read. */
    fun refresh() {
        messageList.removeAllViews()
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId) ?: return
        for (message in conversation.allMessages) {
            val text = (message.body as? EMTextMessageBody)?.message ?: "[${message.type}]"
            messageList.addView(TextView(context).apply {
                this.text = text
                gravity = if (message.direct() == EMMessage.Direct.SEND) Gravity.END else Gravity.START
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        conversation.markAllMessagesAsRead()
    }

    /** The texts shown, oldest first. */
    fun messageTexts(): List<String> =
        (0 until messageList.childCount).map { (messageList.getChildAt(it) as TextView).text.toString() }

    private fun sendTextMessage(text: String) {
        if (text.isEmpty() || conversationId.isEmpty()) return
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, conversationId))
        refresh()
    }
}

/** The input row (EditText + send button) with the extend menu under it. */
class EaseChatInputMenu(
    context: Context,
    private val onSend: (String) -> Unit,
    onExtendMenuItemClick: (View?, Int) -> Unit,
) : LinearLayout(context) {
    val editText = EditText(context)
    val sendButton = Button(context).apply { text = "发送" }
    private val extendMenu = EaseChatExtendMenu(context, onExtendMenuItemClick)

    init {
        orientation = VERTICAL
        val row = LinearLayout(context).apply { orientation = HORIZONTAL }
        row.addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(sendButton)
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(extendMenu, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        sendButton.setOnClickListener {
            val text = editText.text.toString()
            editText.setText("")
            onSend(text)
        }
    }

    fun getChatExtendMenu(): EaseChatExtendMenu = extendMenu
}

/** The row of extra actions (picture, call, location ...); a click goes to the fragment with the item id. */
class EaseChatExtendMenu(
    context: Context,
    private val onItemClick: (View?, Int) -> Unit,
) : LinearLayout(context) {
    /** The registered items' ids, in order. */
    val itemIds: List<Int>
        get() = (0 until childCount).map { getChildAt(it).id }

    init {
        orientation = HORIZONTAL
    }

    fun clear() {
        removeAllViews()
    }

    fun registerMenuItem(nameRes: Int, drawableRes: Int, itemId: Int) {
        registerMenuItem(runCatching { context.getString(nameRes) }.getOrDefault(""), drawableRes, itemId)
    }

    fun registerMenuItem(name: String, drawableRes: Int, itemId: Int) {
        addView(TextView(context).apply {
            id = itemId
            text = name
            setPadding(24, 16, 24, 16)
            setOnClickListener { onItemClick(it, itemId) }
        })
    }
}
