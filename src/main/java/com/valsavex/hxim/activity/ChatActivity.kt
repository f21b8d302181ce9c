/*
 * Sets up the chat screen. It fills the title bar from the intent extras. It then requests camera,
 * audio and storage permissions, and it adds ChatFragment only after all of them are granted. The
 * fragment gets the same extras as its arguments.
 */
package com.valsavex.hxim.activity

import android.Manifest
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hyphenate.easeui.widget.EaseTitleBar
import com.valsavex.hxim.R
import com.valsavex.hxim.YzHxIM
import com.valsavex.hxim.fragment.ChatFragment
import com.valsavex.hxim.utils.PermissionUtil

class ChatActivity : AppCompatActivity() {

    var isShowDialog = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // The title comes from the "nickname" extra and is null when the intent has no extras.
        findViewById<EaseTitleBar>(R.id.title_bar)!!.setTitle(intent.extras?.getString("nickname"))
        findViewById<EaseTitleBar>(R.id.title_bar)!!.setLeftLayoutClickListener {
            finish()
        }
        findViewById<EaseTitleBar>(R.id.title_bar)!!.setRightTitle("举报")
        findViewById<EaseTitleBar>(R.id.title_bar)!!.setOnRightClickListener {
            // The "conversationId" extra must be present, or the !! throws when the right title is
            // tapped.
            YzHxIM.onReportCallBack(this@ChatActivity,intent.getStringExtra("conversationId")!!)
        }
        val fragment = ChatFragment()
        // The whole extras bundle is handed on, so the fragment reads the same conversation keys
        // the activity received.
        fragment.arguments = intent.extras
        PermissionUtil.requestPermissions(this, arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ), {
            // This runs at once if the permissions were already granted, or later from the
            // permission callback. After a denial the container stays empty.
            isShowDialog = false
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }, {

        })
    }
}
