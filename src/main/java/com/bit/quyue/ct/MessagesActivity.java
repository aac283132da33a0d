/*
 * Shows one chat dialog with a single peer, loads its stored messages into a chatkit list, and
 * lets the user send text, photos and recorded voice. Each send first passes checkUnlock, which
 * allows it for an unlocked dialog, a VIP user, or a one-time trial per peer. Allowed messages are
 * posted to the peer; others are kept as unsent and lead to goPay. goPay opens the VIP pay page or
 * shows a rewarded ad carrying the message, and a matching Ev_ad_ok event later marks that message
 * sent through updateMsgToSended. Tapping an unsent message takes the same retry path, and
 * EventBus events add or update messages of this dialog while it is open.
 */
package com.bit.quyue.ct;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.ax.emotionkeyboard.fragment.EmotionMainFragment;
import com.bit.cupid.R;
import com.bit.quyue.activity.App;
import com.bit.quyue.activity.BaseActivity_EventBus;
import com.bit.quyue.am.RecordAudioButton;
import com.bit.quyue.am.RecordVoicePopWindow;
import com.bit.quyue.am.VoiceImageView;
import com.bit.quyue.bean.Question;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.ct.model.CMessage;
import com.bit.quyue.ct.model.CSystem;
import com.bit.quyue.ct.model.CUser;
import com.bit.quyue.ct.model.CVoice;
import com.bit.quyue.db.DBService;
import com.bit.quyue.event.Ev_ad_ok;
import com.bit.quyue.event.Ev_adm_show;
import com.bit.quyue.event.Ev_msg_add;
import com.bit.quyue.event.Ev_msg_update;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.EmojiUtil;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.RewardedAdUtils;
import com.bit.quyue.util.Util;
import com.bumptech.glide.Glide;
import com.imuxuan.floatingview.FloatingView;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioPlayListener;
import com.lqr.audio.IAudioRecordListener;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import gun0912.tedbottompicker.TedBottomPicker;
import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * sendImage and initVoice are reached only through MessagesActivityPermissionsDispatcher, and
 * onRequestPermissionsResult forwards permission results to it.
 */
@RuntimePermissions
public class MessagesActivity extends BaseActivity_EventBus
        implements
        MessagesListAdapter.OnLoadMoreListener, MessagesListAdapter.OnMessageClickListener<CMessage>,
        MessageHolders.ContentChecker<CMessage>, DateFormatter.Formatter, View.OnClickListener, TextWatcher {

    /**
     * Content type ids registered with MessageHolders in initAdapter; hasContentFor maps each one
     * to the message field that must be present for that holder to be used.
     */
    private static final byte CONTENT_TYPE_VOICE = 1;
    private static final byte CONTENT_TYPE_SYSTEM = 2;
    /**
     * Longest voice recording in seconds, handed to AudioRecordManager in initVoice.
     */
    private static final int MAX_VOICE_TIME = 60;
    /**
     * Folder under the external storage root where recordings are saved.
     */
    private static final String AUDIO_DIR_NAME = "caudio";
    /**
     * onLoadMore asks for more only while the adapter holds fewer than this many items.
     */
    private static final int TOTAL_MESSAGES_COUNT = 100;

    /**
     * Dialog being shown. After initData succeeds, its first user is treated as the chat peer
     * everywhere in this class.
     */
    private CDialog mDialog;
    protected MessagesListAdapter<CMessage> messagesAdapter;
    private MessagesList messagesList;
    private ImageLoader imageLoader;
    private ImageView v_emoji;
    private EditText v_input;
    private ImageView v_photo;
    private RecordAudioButton v_audio;
    private ImageView v_send;

    /**
     * Per-dialog unlock flag read from DBService in getData. When true, checkUnlock allows every
     * send.
     */
    private boolean isUnlock;

    private View v_root;
    private RecordVoicePopWindow mRecordVoicePopWindow;
    private File mAudioDir;
    private EmotionMainFragment emotionFragment;
    private View emotionview;
    /**
     * Trial sends granted while the "try_msg" preference has never been written. Each new peer
     * that takes a trial uses up one.
     */
    private int DEFAULT_chat_count = 2;
    /**
     * Rewarded ad helpers, created only for non-VIP users. For VIP users both stay null, so every
     * ad check tests for null first.
     */
    private RewardedAdUtils ads_1, ads_2;
    /**
     * Current user. onCreate closes the screen if it cannot be read, and its uid marks which
     * messages are outgoing in the adapter.
     */
    private UserInfo myInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_messages);
        try {
            // Read first because initAdapter uses the uid as the sender id. Any exception closes
            // the screen before views are set up.
            myInfo = App.getInstance().getMyInfo();
        } catch (Exception e) {
            finish();
            return;
        }

        // Must exist before initAdapter, which hands it to the adapter so avatars and images load
        // through Glide.
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {
                Glide.with(MessagesActivity.this).load(url).into(imageView);
            }
        };

        // Without a dialog that has a user, initTop and every send would fail on
        // get_users().get(0), so the screen closes.
        if (!initData()) {
            finish();
            return;
        }

        // Order matters: initView binds the views that initAdapter and initVoice use, and getData
        // needs the adapter.
        initView();
        initAdapter();
        getData();

        // Recording setup runs only after the audio and storage permissions are granted. Without
        // them, v_audio never gets its callback.
        MessagesActivityPermissionsDispatcher.initVoiceWithPermissionCheck(this);
        // Ads start loading up front so that goPay can check isAdLoaded later.
        initAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared once used, so returning to the chat does not open the pay page again.
        if (getIntent().getBooleanExtra("chat_pay", false)) {
            getIntent().removeExtra("chat_pay");
            MyUtils.payForVIP(this, 1);
        }
    }

    private boolean initData() {
        // Resolves mDialog from the serialized "msg_obj" extra and falls back to a DBService
        // lookup by the "msg_key" id. Returns false unless one of them yields a dialog with at
        // least one user.
        Intent intent = getIntent();
        try {
            // A failed cast or deserialization is ignored so the id fallback can still run.
            mDialog = (CDialog) intent.getSerializableExtra("msg_obj");
        } catch (Exception ignore) {

        }
        if (mDialog == null) {
            String did = intent.getStringExtra("msg_key");
            if (!TextUtils.isEmpty(did)) {
                mDialog = DBService.getDialog(did);
            }
        }
        if (mDialog == null || mDialog.get_users().size() <= 0) {
            return false;
        }
        return true;
    }

    private void initView() {
        initTop();
        v_root = findViewById(R.id.rootview);
        messagesList = findViewById(R.id.messagesList);
        emotionview = findViewById(R.id.emotionview);
        v_input = findViewById(R.id.input);
        v_emoji = findViewById(R.id.emoji);
        v_photo = findViewById(R.id.photo);
        v_audio = findViewById(R.id.audio);
        v_send = findViewById(R.id.send);

        v_input.addTextChangedListener(this);
        v_emoji.setOnClickListener(this);
        v_photo.setOnClickListener(this);
        v_send.setOnClickListener(this);
        // Runs last because the emoji fragment binds the list, input, button and panel that are
        // looked up above.
        initEmotion();
    }

    private void initTop() {
        // The header is filled from the peer: the title is "name, age" with emoji decoded from the
        // stored name, plus the online state and avatar. The right action is hidden.
        CUser user = mDialog.get_users().get(0);

        TextView title = findViewById(R.id.top_title);
        // If the name cannot be decoded, the title keeps its layout text, and the online marker is
        // still applied.
        try {
            title.setText(String.format("%s, %d", EmojiUtil.toEmojiFromByte(user.getName()), user.getAge()));
        } catch (Exception ignore) {
        }
        MyUtils.setOnlineView(user.isOnline(), title, false);

        ImageView iv_left = findViewById(R.id.top_left);
        iv_left.setImageResource(R.drawable.arrow_left_black);
        iv_left.setOnClickListener(this);

        ImageView iv_icon = findViewById(R.id.top_icon);
        Glide.with(this).load(user.getAvatar()).into(iv_icon);

        ImageView iv_right = findViewById(R.id.top_right);
        iv_right.setVisibility(View.GONE);
    }

    public void initEmotion() {
        if (v_input == null) {
            finish();
            return;
        }
        // The fragment ties the emoji button, input, panel and list together. onBackPressed reads
        // it, so it must be created during onCreate.
        emotionFragment = new EmotionMainFragment();
        emotionFragment
                .bindToContentView(messagesList)
                .bindToEditView(v_input)
                .bindToEmotionButton(v_emoji)
                .bindToEmotionLayout(emotionview)
                .startFrag(getSupportFragmentManager());
    }

    @Override
    public boolean hasContentFor(CMessage message, byte type) {
        // chatkit calls this for each registered type to choose a holder. Voice needs a non-empty
        // url and system needs non-empty content. Any other type returns false.
        switch (type) {
            case CONTENT_TYPE_VOICE:
                CVoice voice = message.get_voice();
                return voice != null && !TextUtils.isEmpty(voice.getUrl());
            case CONTENT_TYPE_SYSTEM:
                CSystem system = message.get_system();
                return system != null && !TextUtils.isEmpty(system.getContent());
        }
        return false;
    }

    @Override
    public String format(Date date) {
        // Date header text: a message from today shows the ct_today string, one from earlier this
        // year uses CTUtils' STRING_DAY_MONTH template, and older ones also show the year.
        if (DateFormatter.isToday(date)) {
            return getString(R.string.ct_today);
        } else if (DateFormatter.isYesterday(date)) {
            return getString(R.string.ct_yesterday);
        } else if (DateFormatter.isCurrentYear(date)) {
            return DateFormatter.format(date, CTUtils.Template.STRING_DAY_MONTH.get());
        } else {
            return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
        }
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        // Paging stops once 100 items are in the adapter.
        if (totalItemsCount < TOTAL_MESSAGES_COUNT) {
            loadMessages();
        }
    }

    protected void loadMessages() {
    }

    @Override
    public void onMessageClick(CMessage message) {
        // Unsent messages go to the retry-or-pay path instead of opening. A sent image opens at
        // full size in ImagePreview, which can be closed by dragging.
        if (!message.getStatus()) {
            onNoSendClick(message);
            return;
        }
        if (message.get_image() != null) {
            ImagePreview
                    .getInstance()
                    .setContext(MessagesActivity.this)
                    .setIndex(0)
                    .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                    .setEnableDragClose(true)
                    .setShowCloseButton(true)
                    .setImage(message.getImageUrl())
                    .start();
        }
    }

    private void onNoSendClick(final CMessage msg) {
        // VIP users get the message marked sent right away. Others go to goPay with the message,
        // so a watched ad can unlock it.
        if (MyUtils.checkVIP()) {
            updateMsgToSended(msg);
        } else {
            goPay(true, msg);
        }
    }

    private void updateMsgToSended(final CMessage msg) {
        // 将未发送的消息改为已发送状态，并发送到服务器

        DBService.updateMessageLogState(msg.get_id(), true);
        // Handler() binds to the calling thread's looper. Both callers run on the main thread: the
        // click path and the MAIN-mode ad event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                msg.setStatus(true);
                messagesAdapter.update(msg);
            }
        }, 1000);

        if (msg.get_text() != null) {
            MyUtils.postMsg(MessagesActivity.this, Question.createTextQuestion(msg.get_text().getContent()), mDialog.get_users().get(0));
        } else {
            MyUtils.postMsg(MessagesActivity.this, Question.createMediaQuestion(), mDialog.get_users().get(0));
        }
    }

    @NeedsPermission(value = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})
    protected void sendImage() {
        // Opens the bottom image picker once camera and storage permissions are held. The picked
        // Uri's path goes to doSendImage.
        TedBottomPicker.with(this)
                .setPreviewMaxCount(1000)
                .setTitle(R.string.ct_pick_img_title)
                .setPeekHeight(Util.dip2px(MessagesActivity.this, 300))
                .show(new TedBottomSheetDialogFragment.OnImageSelectedListener() {
                    @Override
                    public void onImageSelected(Uri uri) {
                        doSendImage(uri.getPath());
                    }
                });
    }

    private void initAdapter() {
        // Voice and system messages get their own holders, with this activity as the
        // ContentChecker. Text and image use the incoming and outgoing classes paired with their
        // layouts.
        MessageHolders holdersConfig = new MessageHolders()
                .setIncomingTextConfig(
                        IncomingTextMessageViewHolder.class,
                        R.layout.ct_item_incoming_text_message)
                .setOutcomingTextConfig(
                        OutcomingTextMessageViewHolder.class,
                        R.layout.ct_item_outcoming_text_message)
                .setIncomingImageConfig(
                        IncomingImageMessageViewHolder.class,
                        R.layout.ct_item_incoming_image_message)
                .setOutcomingImageConfig(
                        OutcomingImageMessageViewHolder.class,
                        R.layout.ct_item_outcoming_image_message)
                .registerContentType(
                        CONTENT_TYPE_VOICE,
                        IncomingVoiceMessageViewHolder.class,
                        R.layout.ct_item_incoming_voice_message,
                        OutcomingVoiceMessageViewHolder.class,
                        R.layout.ct_item_outcoming_voice_message,
                        this)
                .registerContentType(
                        CONTENT_TYPE_SYSTEM,
                        IncomingSystemMessageViewHolder.class,
                        R.layout.ct_item_incoming_system_message,
                        OutcomingSystemMessageViewHolder.class,
                        R.layout.ct_item_outcoming_system_message,
                        this);

        // chatkit compares each message's user id with this sender id to pick the incoming or
        // outgoing layout.
        messagesAdapter = new MessagesListAdapter<>(myInfo.getUid(), holdersConfig, imageLoader);
        messagesAdapter.setLoadMoreListener(this);
        messagesAdapter.setDateHeadersFormatter(this);
        messagesAdapter.setOnMessageClickListener(this);
        // A click anywhere on an item's rootview first runs the unsent check, then playVoice,
        // which ignores non-voice messages.
        messagesAdapter.registerViewClickListener(R.id.rootview,
                new MessagesListAdapter.OnMessageViewClickListener<CMessage>() {
                    @Override
                    public void onMessageViewClick(View view, CMessage message) {
                        if (!message.getStatus()) {
                            onNoSendClick(message);
                            return;
                        }
                        playVoice(view, message);
                    }
                });
        messagesList.setAdapter(messagesAdapter);
    }

    private void getData() {
        // isUnlock is read here, before any send can happen.
        isUnlock = DBService.getUserAllow(mDialog.getId());
        List<CMessage> list = DBService.getMessageLog(mDialog.getId());
        if (list != null && !list.isEmpty()) {
            // Because of the true flag, the adapter reverses the stored list before appending it.
            messagesAdapter.addToEnd(list, true);
        }
    }

    @NeedsPermission(value = {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})
    protected void initVoice() {
        // Sets up recording into the caudio folder with a 60 second cap. The record button's
        // gestures are forwarded to AudioRecordManager, and the manager's listener drives the
        // popup.
        mAudioDir = new File(Environment.getExternalStorageDirectory(), AUDIO_DIR_NAME);
        if (!mAudioDir.exists()) {
            mAudioDir.mkdirs();
        }

        AudioRecordManager.getInstance(this).setAudioSavePath(mAudioDir.getAbsolutePath());
        AudioRecordManager.getInstance(this).setMaxVoiceDuration(MAX_VOICE_TIME);

        v_audio.setOnVoiceButtonCallBack(new RecordAudioButton.OnVoiceButtonCallBack() {
            @Override
            public void onStartRecord() {
                AudioRecordManager.getInstance(MessagesActivity.this).startRecord();
            }

            @Override
            public void onStopRecord() {
                AudioRecordManager.getInstance(MessagesActivity.this).stopRecord();
            }

            @Override
            public void onWillCancelRecord() {
                AudioRecordManager.getInstance(MessagesActivity.this).willCancelRecord();
            }

            @Override
            public void onContinueRecord() {
                AudioRecordManager.getInstance(MessagesActivity.this).continueRecord();
            }
        });

        AudioRecordManager.getInstance(this).setAudioRecordListener(new IAudioRecordListener() {
            @Override
            public void initTipView() {
                // The popup is created on the first recording and reused afterwards. The other tip
                // callbacks do nothing until it exists.
                if (mRecordVoicePopWindow == null) {
                    mRecordVoicePopWindow = new RecordVoicePopWindow(MessagesActivity.this);
                }
                mRecordVoicePopWindow.showAsDropDown(v_root);
            }

            @Override
            public void setTimeoutTipView(int counter) {
                if (mRecordVoicePopWindow != null) {
                    mRecordVoicePopWindow.showTimeOutTipView(counter);
                }
            }

            @Override
            public void setRecordingTipView() {
                if (mRecordVoicePopWindow != null) {
                    mRecordVoicePopWindow.showRecordingTipView();
                }
            }

            @Override
            public void setAudioShortTipView() {
                if (mRecordVoicePopWindow != null) {
                    mRecordVoicePopWindow.showRecordTooShortTipView();
                }
            }

            @Override
            public void setCancelTipView() {
                if (mRecordVoicePopWindow != null) {
                    mRecordVoicePopWindow.showCancelTipView();
                }
            }

            @Override
            public void destroyTipView() {
                if (mRecordVoicePopWindow != null) {
                    mRecordVoicePopWindow.dismiss();
                }
            }

            @Override
            public void onStartRecord() {

            }

            @Override
            public void onFinish(Uri audioPath, int duration) {
                // Only a recording file that exists on disk is sent, with the duration the manager
                // reports.
                File file = new File(audioPath.getPath());
                if (file.exists()) {
                    doSendVoice(file.getAbsolutePath(), duration);
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                if (mRecordVoicePopWindow != null) {
                    mRecordVoicePopWindow.updateCurrentVolume(db);
                }
            }
        });
    }

    private void playVoice(View rootView, CMessage message) {
        // Works as a toggle: tapping the bubble whose file is playing stops it, and tapping
        // another stops current playback first. Non-voice items also arrive here from the rootview
        // click, so they return early.
        if (!hasContentFor(message, CONTENT_TYPE_VOICE)) {
            return;
        }
        // The icon is looked up inside the clicked item, and a layout without iv_voice is skipped.
        final VoiceImageView iv_voice = rootView.findViewById(R.id.iv_voice);
        if (iv_voice == null) {
            return;
        }
        Uri uri = Uri.fromFile(new File(message.get_voice().getUrl()));
        if (AudioPlayManager.getInstance().getPlayingUri() != null && AudioPlayManager.getInstance().getPlayingUri().equals(uri)) {
            AudioPlayManager.getInstance().stopPlay();
        } else {
            AudioPlayManager.getInstance().stopPlay();
            // 开始播放录音
            AudioPlayManager.getInstance().startPlay(MessagesActivity.this, uri, new IAudioPlayListener() {
                @Override
                public void onStart(Uri playUri) {//开始播放
                    iv_voice.startPlay();
                }

                @Override
                public void onStop(Uri playUri) {//停止播放
                    iv_voice.stopPlay();
                }

                @Override
                public void onComplete(Uri playUri) {//播放完成
                    iv_voice.stopPlay();
                }
            });
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty input shows photo and audio, any text shows send. The visibility checks keep the
        // views from being set again on every keystroke.
        if (s.length() == 0) {
            if (v_photo.getVisibility() == View.GONE) {
                v_photo.setVisibility(View.VISIBLE);
                v_audio.setVisibility(View.VISIBLE);
                v_send.setVisibility(View.GONE);
            }
        } else {
            if (v_photo.getVisibility() == View.VISIBLE) {
                v_photo.setVisibility(View.GONE);
                v_audio.setVisibility(View.GONE);
                v_send.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.photo:
                // Goes through the dispatcher so the picker opens only with camera and storage
                // permissions.
                MessagesActivityPermissionsDispatcher.sendImageWithPermissionCheck(this);
                break;
            case R.id.send:
                doSendText(v_input.getText());
                break;
        }
    }

    /**
     * 发送文本消息
     *
     * @param editable 输入的文本
     */
    public void doSendText(Editable editable) {
        if (editable == null || editable.length() < 1) {
            // 消息无效
            return;
        }

        // Every attempt is tracked, including ones later held back as unsent.
        Map<String, String> params = new HashMap<>();
        params.put("uid", myInfo.getUid());
        AnalyticsUtils.trackEvent(this, "chat_send", params);

        // Checked before the message is created because the result becomes the message's sent
        // flag, and the check may use up a trial.
        boolean isSend = checkUnlock();

        // The helper may return null. Then nothing is added, and goPay is skipped even if the send
        // was refused.
        CMessage msg = MyUtils.sendUserMsgToChat_my(this, mDialog, editable.toString(), isSend);
        if (msg != null) {
            messagesAdapter.addToStart(msg, true);
        }
        if (isSend) {
            MyUtils.postMsg(this, Question.createTextQuestion(editable.toString()), mDialog.get_users().get(0));
        } else if (msg != null) {
            goPay(true, msg);
        }

        // The input is cleared even when the message is held back. It stays in the list as unsent,
        // and tapping it retries through onNoSendClick.
        v_input.setText("");
    }

    /**
     * 发送语音
     *
     * @param fileIn 原始文件
     * @param seconds 长度
     */
    private void doSendVoice(String fileIn, int seconds) {
        // Same flow as doSendText, except the peer receives a media question instead of the text.
        Map<String, String> params = new HashMap<>();
        params.put("uid", myInfo.getUid());
        AnalyticsUtils.trackEvent(this, "chat_send", params);

        boolean isSend = checkUnlock();
        CMessage msg = MyUtils.sendUserMsgToChat_voice_my(this, mDialog, fileIn, seconds, isSend);
        if (msg != null) {
            messagesAdapter.addToStart(msg, true);
        }
        if (isSend) {
            MyUtils.postMsg(this, Question.createMediaQuestion(), mDialog.get_users().get(0));
        } else if (msg != null) {
            goPay(true, msg);
        }
    }

    /**
     * 处理发送图片逻辑
     *
     * @param path 图片路径
     */
    private void doSendImage(String path) {
        // Same flow as doSendVoice, with the local message built from the picked image path.
        Map<String, String> params = new HashMap<>();
        params.put("uid", myInfo.getUid());
        AnalyticsUtils.trackEvent(this, "chat_send", params);

        boolean isSend = checkUnlock();
        CMessage msg = MyUtils.sendUserMsgToChat_photo_my(this, mDialog, path, isSend);
        if (msg != null) {
            messagesAdapter.addToStart(msg, true);
        }
        if (isSend) {
            MyUtils.postMsg(this, Question.createMediaQuestion(), mDialog.get_users().get(0));
        } else if (msg != null) {
            goPay(true, msg);
        }
    }

    /**
     * 是否允许发送消息
     *
     * @return 是否允许发送消息
     */
    private boolean checkUnlock() {
        // VIP用户，等解锁的用户，可以发送
        boolean isSend = isUnlock || MyUtils.checkVIP();

        // 如果无权限，则检查试用权限
        if (!isSend) {
            // The peer id is used as its own key in the same preferences file, recording that this
            // peer has already had its trial.
            String uid = mDialog.get_users().get(0).getId();
            SharedPreferences sp = MyUtils.getSharedPre_info(this);
            // Example with the default of 2: the first send to peer A stores try_msg=1 and A=1 and
            // is allowed. A later send to A is refused because A is already stored. A first send
            // to B brings try_msg to 0 and is allowed. A send to peer C is then refused.
            int count = sp.getInt("try_msg", DEFAULT_chat_count);
            if (count > 0) {
                if (!sp.contains(uid)) {
                    // 获取试用权
                    sp.edit().putInt("try_msg", count - 1).putInt(uid, 1).apply();
                    isSend = true;
                }
            }
        }

        return isSend;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher run sendImage or initVoice after the user grants the
        // request.
        MessagesActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The emoji fragment gets the back press first. The activity closes only when the fragment
        // does not intercept it.
        if (!emotionFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * 收到新消息时，若属于当前对话则添加到列表
     *
     * @param event 新消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAdd(Ev_msg_add event) {
        // ThreadMode.MAIN delivers on the UI thread, which the adapter calls need. An event
        // without a message is dropped.
        if (event.getMessage() == null) {
            return;
        }
        CMessage msg = event.getMessage();
        // Messages whose did does not match this dialog's id are ignored here.
        if (msg.getDid().equals(mDialog.getId())) {
            messagesAdapter.addToStart(msg, true);
            DBService.cancelUserNum(mDialog.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpdate(Ev_msg_update event) {
        if (event.getMessage() == null) {
            return;
        }
        CMessage msg = event.getMessage();
        // The adapter finds the shown item by the message's id and redraws it, for example after
        // its sent status changes.
        if (msg.getDid().equals(mDialog.getId())) {
            messagesAdapter.update(msg);
        }
    }

    private void initAd() {
        // Two helpers load the same ad unit, so showAd can fall back to the second when the first
        // has nothing loaded.
        if (!MyUtils.checkVIP()) {
            ads_1 = new RewardedAdUtils(this, getString(R.string.ad_id_r_msg));
            ads_2 = new RewardedAdUtils(this, getString(R.string.ad_id_r_msg));
        }
    }

    private void showAd(Ev_adm_show event) {
        // Sets the floating hint, then shows the first helper whose ad is loaded. If neither is
        // loaded, no ad is shown.
        FloatingView.get().setText(getString(R.string.ad_hint_msg));
        if (ads_1 != null && ads_1.isAdLoaded()) {
            ads_1.showAd(event);
        } else if (ads_2 != null && ads_2.isAdLoaded()) {
            ads_2.showAd(event);
        }
    }

    private boolean isAdLoaded() {
        if (ads_1 != null && ads_1.isAdLoaded()) {
            return true;
        } else if (ads_2 != null && ads_2.isAdLoaded()) {
            return true;
        }
        return false;
    }


    private void goPay(boolean show, CMessage msg) {
        // With show false or no ad ready, the pay page opens. Otherwise vcoa comes from App's
        // mSConf, falling back to 3 when it is not positive or cannot be read. Example with vcoa
        // 3: a sendCount of 2 opens the pay page, and 4 shows a rewarded ad carrying the message.
        int sendCount = MyUtils.computCountMem("mn_v");
        if (show && isAdLoaded()) {
            int vcoa;
            try {
                vcoa = App.getInstance().mSConf.getVcoa() > 0 ? App.getInstance().mSConf.getVcoa() : 3;
            } catch (Exception e) {
                vcoa = 3;
            }
            // 发送次数不超过阈值时弹出付费页，否则展示激励广告
            if (sendCount <= vcoa) {
                MyUtils.payForVIP(this, 1);
            } else {
                // Type 1004 is the tag event_ad checks to tie the reward back to this message.
                Ev_adm_show ad = new Ev_adm_show(1004);
                // 携带消息，方便在展示广告后，根据广告成功与否来做处理
                ad.getData().put("msg", msg);
                showAd(ad);
            }
        } else {
            MyUtils.payForVIP(this, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event_ad(Ev_ad_ok event) {
        // Only rewards from goPay's 1004 ad are handled here.
        if (event.getType() != 1004) {
            return;
        }

        // 看视频后，将消息改为已发送，并上传
        try {
            // The message travels in the event data. A missing value, a value of another type, or
            // any error leaves the message unsent.
            Object obj = event.getData().get("msg");
            if (obj != null && obj instanceof CMessage) {
                updateMsgToSended((CMessage) obj);
            }
        } catch (Exception e) {
        }
    }
}
