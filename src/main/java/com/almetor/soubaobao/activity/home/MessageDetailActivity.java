/*
 * Reads the "title" and "content" extras through AppActivity's getString and shows each in its own
 * text view; nothing is loaded from the network.
 */
package com.almetor.soubaobao.activity.home;

import android.widget.TextView;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;

/**
 * 消息详情: the title and content of the message HomeMessageActivity passes.
 */
public class MessageDetailActivity extends AppActivity {

    private TextView title;
    private TextView content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
    }

    @Override
    protected void initData() {
        title.setText(getString("title"));
        content.setText(getString("content"));
    }
}
