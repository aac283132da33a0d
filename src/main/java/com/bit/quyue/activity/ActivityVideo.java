/*
 * Incoming video-call screen: it shows the caller's avatar and name and loops the device's default
 * ringtone while the screen is in front. The static isVideo flag is true from onCreate until
 * onDestroy. On each onResume, a true MyUtils.checkVIP() shows video_err, sends a cancel system
 * message to the chat and closes; otherwise the ringtone plays, and onPause pauses it. Cancel, the
 * back key and the same check in startVideo all send the cancel message. Accepting when the check
 * is false opens the VIP payment screen.
 */
package com.bit.quyue.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.cupid.R;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.ct.model.CUser;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频聊天页面
 */
public class ActivityVideo extends BaseActivity implements View.OnClickListener {

    private UserInfo mUserInfo;
    private UserInfo myInfo;
    private ImageView icon;
    private TextView name;
    private MediaPlayer mediaPlayer;
    /**
     * Static, so other code can see whether this screen exists; onCreate sets it and onDestroy
     * clears it.
     */
    public static boolean isVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVideo = true;
        setContentView(R.layout.activity_video);
        // The player is created before the user check, so any player already exists when the screen
        // finishes early; onDestroy releases it.
        initPlay();
        try {
            // Failing to load the current user closes the screen before any view is set up.
            myInfo = App.getInstance().getMyInfo();
        } catch (Exception e) {
            finish();
            return;
        }
        initView();
        initData();
        // 没有聊天对象时界面已关闭
        if (mUserInfo == null) {
            return;
        }
        // Logged only when a caller was found, since the event needs the caller's uid and
        // nickname.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", mUserInfo.getUid());
        params.put("name", mUserInfo.getNickname());
        AnalyticsUtils.trackEvent(this, "video_start", params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当前是否是VIP
        if (MyUtils.checkVIP()) {
            // Runs on every resume, including the first after onCreate, so when the check is true
            // the ringtone never starts.
            Toast.makeText(this, R.string.video_err, Toast.LENGTH_SHORT).show();
            sendSystemMsg(getString(R.string.video_msg_cancel));
            finish();
        } else {
            playMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isVideo = false;
        // The player is stopped and released here only; the field keeps pointing to the released
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the cancel system message is still sent afterwards and
        // needs mUserInfo.
        super.onBackPressed();
        sendSystemMsg(getString(R.string.video_msg_cancel));
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
    }

    private void initData() {
        Serializable chatObj = getIntent().getSerializableExtra("chat_obj");
        // The instanceof test turns both a missing extra and a wrong type into finish().
        if (chatObj != null && chatObj instanceof UserInfo) {
            mUserInfo = (UserInfo) chatObj;
            Glide.with(ActivityVideo.this).load(mUserInfo.getIcon()).into(icon);
            name.setText(mUserInfo.getNickname());
        } else {
            finish();
        }
    }

    private void initView() {
        icon = findViewById(R.id.icon);
        name = findViewById(R.id.name);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.video).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:// 关闭聊天
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", mUserInfo.getUid());
                params.put("name", mUserInfo.getNickname());
                AnalyticsUtils.trackEvent(this, "video_cancel", params);
                sendSystemMsg(getString(R.string.video_msg_cancel));
                finish();
                break;
            case R.id.video:
                Map<String, String> params2 = new HashMap<String, String>();
                params2.put("uid", mUserInfo.getUid());
                params2.put("name", mUserInfo.getNickname());
                AnalyticsUtils.trackEvent(this, "video_ok", params2);
                startVideo();
                break;
        }
    }

    // 发送一条系统信息
    private void sendSystemMsg(String content) {
        // The chat helper takes a CUser, so the caller's UserInfo is converted first.
        CUser cUser = CUser.transform(mUserInfo);
        MyUtils.sendSystemMsgToChat(this, cUser, content);
    }

    private void startVideo() {
        // 是否是VIP用户，普通用户跳转到支付页面
        boolean checkVIP = MyUtils.checkVIP();
        // Same outcome as the check in onResume: error toast, cancel message to the other side,
        // then close.
        if (checkVIP) {
            Toast.makeText(this, R.string.video_err, Toast.LENGTH_SHORT).show();
            // 发送系统消息到对方
            sendSystemMsg(getString(R.string.video_msg_cancel));
            finish();
        } else {
            MyUtils.payForVIP(ActivityVideo.this, 1);
        }
    }

    private void initPlay() {
        // Uses the user's current default ringtone and loops until paused or destroyed. A silent
        // device (no ringtone) or a ringtone that can't be opened leaves no player, and no sound.
        Uri ringtone = getDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
        if (ringtone != null) {
            mediaPlayer = MediaPlayer.create(this, ringtone);
        }
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }
    }

    private void playMusic() {
        // The isPlaying check avoids restarting a ringtone that is already playing; start after a
        // pause resumes from where it stopped.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void pauseMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * 获取系统当前默认铃声的Uri
     * @param type {@link RingtoneManager} 中的铃声类型
     */
    public static Uri getDefaultRingtoneUri(Context context, int type) {
        // Returns the user's chosen default for the given type, which can be null when none is
        // set.
        return RingtoneManager.getActualDefaultRingtoneUri(context, type);
    }

    /**
     * 获取系统当前默认的Ringtone
     * @param type {@link RingtoneManager} 中的铃声类型
     */
    public Ringtone getDefaultRingtone(Context context, int type) {
        // Same lookup as getDefaultRingtoneUri, but wraps the Uri in a Ringtone object.
        return RingtoneManager.getRingtone(context,
                RingtoneManager.getActualDefaultRingtoneUri(context, type));
    }

}
