package com.lordevia.customer.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.tools.KeyboardUtils

import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imlib.model.Conversation

import kotterknife.bindView

class ConversationListActivity : BaseActivity() {

    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)

    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.conversationlist)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hide(activity)
                finish()
            }
        })
        titleView.text = "消息列表"


        // The cast throws if the layout has no fragment with id conversationlist, or if it has one
        // of another type.
        val fragment = supportFragmentManager.findFragmentById(R.id.conversationlist) as ConversationListFragment

        val uri = Uri.parse("rong://" + applicationInfo.packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .build()


        // setUri runs after the fragment is found, and it is the only configuration this screen
        // passes to the fragment.
        fragment.setUri(uri)
    }
}
