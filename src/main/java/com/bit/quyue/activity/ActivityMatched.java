/*
 * Screen shown after a match with another user: it shows both avatars, a horizontal list of
 * shuffled suggested questions and a text box. Sending typed text or tapping a question hands the
 * message to the chat code and closes the screen. The match partner comes from the "chat_obj"
 * extra; without it, or without the current user, the screen closes early. isSendMsg links sending
 * with onDestroy: if the screen closes without a message, a match message is sent after a random
 * delay. Start, cancel, send and back are each logged as analytics events with the partner's uid
 * and nickname.
 */
package com.bit.quyue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.cupid.R;
import com.bit.quyue.adapter.Match_qu_adapter;
import com.bit.quyue.bean.Question;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 匹配中界面
 */
public class ActivityMatched extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private UserInfo myInfo;
    private UserInfo mUserInfo;
    private ImageView icon_a;
    private ImageView icon_b;
    private TextView content;
    private RecyclerView list_qu;
    private Match_qu_adapter adapter;
    private ImageView send;
    private EditText msg;
    /**
     * Set only in sendMsg(Question, boolean) and read in onDestroy to decide whether the delayed
     * match message is still needed.
     */
    private boolean isSendMsg = false;// 是否消息已经发送

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matched);
        try {
            myInfo = App.getInstance().getMyInfo();
        } catch (Exception e) {
            finish();
            return;
        }
        initView();
        initData();
        // 没有匹配对象时界面已关闭
        if (mUserInfo == null) {
            // initData has already called finish(), and the event below needs the partner's uid
            // and nickname.
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", mUserInfo.getUid());
        params.put("name", mUserInfo.getNickname());
        AnalyticsUtils.trackEvent(this, "match_start", params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only when the user left without sending. nextInt(8) yields 0 to 7, so the delay is
        // 3 to 7003 ms, e.g. 5 gives 5003 ms.
        if (!isSendMsg) {
            // 发送消息到对友
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyUtils.sendMatchMsg(ActivityMatched.this, mUserInfo, false);
                }
            }, (new Random().nextInt(8) * 1000) + 3);
        }
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
    }

    private void initData() {
        // The extra is cast to UserInfo directly; when it is absent, finish() is called but
        // onCreate still returns normally to its own null check.
        Serializable chatObj = getIntent().getSerializableExtra("chat_obj");
        if (chatObj != null) {
            mUserInfo = (UserInfo) chatObj;
            Glide.with(ActivityMatched.this).load(myInfo.getIcon()).into(icon_a);
            Glide.with(ActivityMatched.this).load(mUserInfo.getIcon()).into(icon_b);
            String shows = getString(R.string.matched_content);
            content.setText(String.format(shows, mUserInfo.getNickname()));
        } else {
            finish();
        }
    }

    private void initView() {
        icon_a = findViewById(R.id.icon_a);
        icon_b = findViewById(R.id.icon_b);
        content = findViewById(R.id.content);
        send = findViewById(R.id.send);
        msg = findViewById(R.id.et_chat_con);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        // Collections.shuffle reorders the list held by App in place, so its order changes for
        // anything else reading that list.
        List<Question> mQuestion_match = App.getInstance().mQuestion_match;
        if (mQuestion_match != null && !mQuestion_match.isEmpty()) {
            Collections.shuffle(mQuestion_match);
        }
        adapter = new Match_qu_adapter(this, mQuestion_match);
        adapter.setOnItemClickListener(this);
        list_qu = findViewById(R.id.list_qu);
        list_qu.setLayoutManager(manager);
        list_qu.setAdapter(adapter);
        msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is shown only for non-empty text; INVISIBLE keeps its space in
                // the layout, so the text box does not shift.
                Editable text = msg.getText();
                if (text != null && !TextUtils.isEmpty(text.toString())) {
                    send.setVisibility(View.VISIBLE);
                    send.setBackgroundResource(R.drawable.ic_send_able);
                } else {
                    send.setVisibility(View.INVISIBLE);
                }
            }
        });
        send.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", mUserInfo.getUid());
                params.put("name", mUserInfo.getNickname());
                AnalyticsUtils.trackEvent(this, "match_cancel", params);
                finish();
                break;
            case R.id.send:
                // The event is logged before the empty-text check.
                Map<String, String> params2 = new HashMap<String, String>();
                params2.put("uid", mUserInfo.getUid());
                params2.put("name", mUserInfo.getNickname());
                AnalyticsUtils.trackEvent(this, "match_chart", params2);
                Editable text = msg.getText();
                if (text == null || TextUtils.isEmpty(text.toString())) {
                    return;
                }
                sendMsg(text.toString());
                // sendMsg has set isSendMsg by now, so onDestroy will not queue the delayed match
                // message.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Typed text is wrapped as a text Question; the result of MyUtils.checkVIP() decides whether
     * it is also posted to the server.
     */
    private void sendMsg(String word) {
        Question question = Question.createTextQuestion(word);
        boolean checkVIP = MyUtils.checkVIP();
        sendMsg(question, checkVIP);
    }

    /**
     * A suggested question from the list always takes the server-posting path.
     */
    private void sendMsg(Question question) {
        sendMsg(question, true);
    }

    private void sendMsg(Question question, boolean sendMsgToChatServer) {
        // The partner's online value is set to "-1" before the user object is handed to the chat
        // helpers.
        mUserInfo.setOnline("-1");
        // The message is first recorded locally; then it is either posted and chat opened with
        // false, or only chat opened with true.
        MyUtils.sendUserMsgToChat_my(ActivityMatched.this, mUserInfo, question.getQuestion(), sendMsgToChatServer);
        // 直接发送到服务器
        if (sendMsgToChatServer) {
            MyUtils.postMsg(ActivityMatched.this, question, mUserInfo);
            // 跳转到单聊界面
            MyUtils.toChat(ActivityMatched.this, mUserInfo, false);
        } else {
            MyUtils.toChat(ActivityMatched.this, mUserInfo, true);
        }
        isSendMsg = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both log match_back and close; returning true consumes the key so the
        // default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", mUserInfo.getUid());
            params.put("name", mUserInfo.getNickname());
            AnalyticsUtils.trackEvent(this, "match_back", params);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A failure here, such as an item that is not a Question, is swallowed and the screen
        // stays open.
        try {
            Question obj = (Question) adapter.getItem(position);
            sendMsg(obj);
            finish();
        } catch (Exception e) {
        }
    }
}
