/*
 * Shows a profile page, either the signed-in user's own (intent extra "self") or another user's
 * (Serializable extra "user"), and returns what changed to the caller. onCreate reads the
 * signed-in user from App, then getIntentInfo, initView, initClickEvent and initData run in that
 * order, because the view setup reads isMyself and the ids that getIntentInfo fills. initData
 * shows the cover banner at once and starts getDataTask, which fetches a PersonSpace off the main
 * thread and hands it to setViewData to fill the page. Result codes from child screens either
 * reload the data or update the album grid. Leaving through the back button, a key press or
 * ignore/like returns bg_img, my_icon, my_name and changeCard through setMyResult.
 */
package com.bit.quyue.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bit.cupid.R;
import com.bit.quyue.adapter.AlbumAdapter;
import com.bit.quyue.adapter.InviteAdapter;
import com.bit.quyue.bean.Follow;
import com.bit.quyue.bean.Invitation;
import com.bit.quyue.bean.PersonSpace;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.db.DBService;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.BannerImageLoader;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.view.DropZoomScrollView;
import com.bit.quyue.view.MyDialog17;
import com.bit.quyue.view.MyPopWin;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.jaeger.library.StatusBarUtil;
import com.youth.banner.Banner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpaceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_sp_like ,rl_sp_chat;
    private ListView lv_sp_info,lv_sp_secinfo;
    private View tv_sp_checkinfo_sp;
    private ImageView iv_sp_back,iv_sp_vip,iv_sp_update,iv_sp_ignore;
    private TextView tv_sp_username,tv_sp_age,tv_sp_constellation,tv_sp_add,tv_sp_distance,tv_sp_checkinfo,tv_sp_yaoyue;
    private DropZoomScrollView sv_sp;
    private GridView mGridView;
    private AlbumAdapter gridAdapter;
    private String user_id,user_name,user_icon,sex,online;
    private MyPopWin mPopupWindow;
    private String my_id,my_icon;
    private int my_vip;
    private UserInfo myInfo;
    private Intent intent;
    private ListView mListView;
    private InviteAdapter inviteAdapter;
    private double longitude,latitude;
    private Banner iv_space_bg;
    private ImageView sp_pic_1,sp_pic_2,sp_icon;
    private TextView sp_ab_content,sp_ab_interest;
    private View sp_ab_layout,layout_yy,sp_interest_layout,mPleass,layout_photo_sp,sp_photo_layout,layout_dynamic_sp;
    private final int UPDATE_INFO =1;
    private final int CHANGE_CONVER =2;  //封面已变
    private final int CHANGE_ICON =3;
    private final int CHANGE_PHOTOS =4;
    /**
     * Album paths for the own profile. setViewData appends a trailing "add" entry, which the grid
     * click handler uses to open the photo picker, and new photos are inserted just before it.
     */
    private List<String> gridList = new ArrayList<String>();
    private List<String> gridList1 = new ArrayList<String>();
    /**
     * Replaced by setViewData with the fetched invitations, and indexed directly by the list row
     * position in toInviteDetail.
     */
    private List<Invitation> inviteList = new ArrayList<Invitation>();
    /**
     * Reused on every getData call; put overwrites the "uid" and "sex" keys, so a reload sends
     * fresh values rather than piling them up.
     */
    private ContentValues params = new ContentValues();
    private boolean isMyself;
    private int isrobot = 1,inviteposition;
    private Follow mFollow;
    private String videoUrl,bg_img ,wechat,my_name;
    private boolean mIsChangeConver = false , mIsChangeIcon = false;
    /**
     * Sent back as the "changeCard" extra: -1 when the page is left without a choice, 0 after
     * ignore and 1 after like.
     */
    private int mChangeCard = -1;
    private UserInfo mUserInfo;

    /**
     * Passed to DBService.addFollowXA when the user taps like; UPDATE_INFO is the only case it
     * handles, and that case takes no action.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what){
                case UPDATE_INFO:
                    break;
            }
        };
    };
    private MyDialog17 dialog17;
    private TextView mWxNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space);
        try {
            myInfo = App.getInstance().getMyInfo();
        } catch (Exception e) {
                finish();
                return;
        }
        getIntentInfo();
        initView();
        initClickEvent();
        initData();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTransparentForImageView(this, findViewById(R.id.top_button));
    }

    /**
     * The banner takes its images from the UserInfo in the intent, so the cover appears before the
     * server data arrives.
     */
    private void initData() {
        iv_space_bg.setImages(mUserInfo.getImg());
        iv_space_bg.start();
        getData();

    }

    /**
     * "uid" is the profile being viewed, but "sex" is the signed-in user's sex, which
     * getIntentInfo copies from myInfo. The fetch runs again after request code 1 and
     * MyUtils.REQUEST_CODE_toSpace return RESULT_OK.
     */
    private void getData() {
        params.put("uid", user_id);
        params.put("sex", sex);
        new getDataTask(this).executeOnExecutor(App.myExecutor,params);
    }

    private void reflush(){
        MyUtils.checkVIP();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's pauseRequests must run on the main thread, so the check keeps onDestroy from
        // throwing when it is reached on another thread.
        if (Util.isOnMainThread()) Glide.with(getApplicationContext()).pauseRequests();
    }

    /**
     * Formats the current moment as yyyy-MM-dd HH:mm:ss. Locale.US keeps the digits ASCII whatever
     * the device language is.
     */
    public  String time(){  //获取当前时间
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(date);
    }

    /**
     * Location comes from the fields App keeps. When "self" is absent or false, the "user" extra
     * must hold a UserInfo, because its uid, icon, name and online state are read at once.
     */
    private void getIntentInfo() {
        App mapp =  App.getInstance();
        //我的信息
        my_id = myInfo.getUid();
        my_vip = myInfo.getVip();
        my_icon = myInfo.getIcon();
        my_name = myInfo.getNickname();
        sex = String.valueOf(myInfo.getSex());
        longitude = mapp.longitude;
        latitude = mapp.latitude;
        Intent mIntent =  this.getIntent();
        isMyself = mIntent.getBooleanExtra("self",false);
        if(isMyself){
             mUserInfo = myInfo;
        }else {
            mUserInfo =  (UserInfo) mIntent.getSerializableExtra("user");
        }
        user_id = mUserInfo.getUid();
        user_icon = mUserInfo.getIcon();
        user_name = mUserInfo.getNickname();
        online = mUserInfo.getOnline();
    }

    /**
     * A null result leaves the page as it was; the progress dialog has already been dismissed in
     * onPostExecute. Only the own profile gets the album grid and dynamic section, and other
     * profiles hide them.
     */
    private void setViewData(PersonSpace mPersonSpace) {
        if( mPersonSpace != null){
            if(isMyself){
                layout_photo_sp.setVisibility(View.VISIBLE);
                sp_photo_layout.setVisibility(View.VISIBLE);
                layout_dynamic_sp.setVisibility(View.VISIBLE);
                gridList = mPersonSpace.getPhotos();
                if( gridList == null){
                    gridList = new ArrayList<>();
                }
                // Sentinel cell for the photo picker. For example, 3 photos give 4 cells, and
                // position 3 holds "add".
                gridList.add("add");
                gridAdapter = new AlbumAdapter(this,gridList);
                mGridView.setAdapter(gridAdapter);
            }else {
                layout_photo_sp.setVisibility(View.GONE);     // 相册部分
                sp_photo_layout.setVisibility(View.GONE);     // 相册部分
                layout_dynamic_sp.setVisibility(View.GONE);
            }
            List<Invitation > mInvitations = mPersonSpace.getInvites();
            // With no invitations the section is hidden and inviteList is reset, so a stale list
            // from an earlier load is not kept.
            if( mInvitations != null && mInvitations .isEmpty() == false){
                layout_yy.setVisibility(View.VISIBLE);
                this.inviteList = mInvitations;
                inviteAdapter = new InviteAdapter(this, inviteList ,isMyself);
                mListView.setAdapter(inviteAdapter);
            }else {
                layout_yy.setVisibility(View.GONE);
                inviteList = new ArrayList<Invitation>();
            }

            if(mPersonSpace.getName()!=null){
                this.user_name = mPersonSpace.getName();
                // The name and age are shown together, as in "<name>, 25". setMyResult later
                // returns this combined text as "my_name".
                tv_sp_username.setText(String.format("%s, %d", user_name, mPersonSpace.getAge()));
                MyUtils.setOnlineView(mUserInfo.getTime(),tv_sp_username);
            }
            if(mPersonSpace.getAdd()!=null){
                tv_sp_add.setText(mPersonSpace.getAdd());
            }
            tv_sp_constellation.setText(mPersonSpace.getZodiac());
            // Distance is only meaningful for another user, so it is skipped on the own profile.
            if(mPersonSpace.getDistance() !=null &&! isMyself ){
                tv_sp_distance .setText(mPersonSpace.getDistance());
            }
            // Cover images at index 1 and 2 fill the two extra picture slots. With 2 images only
            // sp_pic_1 is shown; with 3 or more both are shown.
            List<String> mUrl = mUserInfo.getImg();
            if( mUrl.size() >1){
                sp_pic_1.setVisibility(View.VISIBLE);
                Glide.with(this).load(mUrl.get(1)).into(sp_pic_1);
            }
            if(mUrl.size() >2){
                sp_pic_2.setVisibility(View.VISIBLE);
                Glide.with(this).load(mUrl.get(2)).into(sp_pic_2);
            }
            Glide.with(this).load(mUserInfo.getIcon()).into(sp_icon);
            if(TextUtils.isEmpty(mPersonSpace.getAboutme())){
                sp_ab_layout.setVisibility(View.GONE);
            }else {
                sp_ab_layout.setVisibility(View.VISIBLE);
                sp_ab_content.setText(mPersonSpace.getAboutme());
            }
            if(TextUtils.isEmpty(mPersonSpace.getInterests())){
                sp_interest_layout.setVisibility(View.GONE);
            }else {
                sp_interest_layout.setVisibility(View.VISIBLE);
                sp_ab_interest.setText(mPersonSpace.getInterests());
            }
            // mFollow is built from the fetched data. If the sex text is not a number, parseInt
            // throws, mFollow stays null and the like button then saves nothing.
            try {
                mFollow = new Follow(user_id, user_icon, user_name, Integer.parseInt(mPersonSpace.getSex()),mPersonSpace.getAge(),mPersonSpace.getSigntext());
            } catch (Exception e) {
            }
        }
    }

    /**
     * The cover banner uses BannerImageLoader without autoplay, and DropZoomScrollView is given
     * the banner as the view it zooms when the page is pulled down.
     */
    private void initView() {
        iv_sp_back=findViewById(R.id.iv_sp_back);
        iv_sp_update = findViewById(R.id.iv_sp_update);
        iv_space_bg = findViewById(R.id.iv_space_bg);
        iv_space_bg.setImageLoader(new BannerImageLoader());
        iv_space_bg.isAutoPlay(false);
        iv_space_bg.setBannerStyle(2);
        iv_sp_vip=findViewById(R.id.iv_sp_vip);
        tv_sp_checkinfo_sp = findViewById(R.id.tv_sp_checkinfo_sp);
        rl_sp_chat=findViewById(R.id.rl_sp_chat);
        tv_sp_username = findViewById(R.id.tv_sp_username);
        tv_sp_age = findViewById(R.id.tv_sp_age);
        tv_sp_constellation= findViewById(R.id.tv_sp_constellation);
        tv_sp_add = findViewById(R.id.tv_sp_add);
        tv_sp_yaoyue = findViewById(R.id.tv_sp_yaoyue);
        tv_sp_distance= findViewById(R.id.tv_sp_distance);
        iv_sp_ignore=findViewById(R.id.iv_sp_ignore);
        iv_sp_like=findViewById(R.id.iv_sp_like);
        sv_sp=findViewById(R.id.sv_sp);
        sv_sp.setTitleView(iv_space_bg);
        mGridView = findViewById(R.id.gv_sp);
        sp_pic_1= findViewById(R.id.sp_pic_1);
        sp_pic_2= findViewById(R.id.sp_pic_2);

        sp_ab_content = findViewById(R.id.sp_ab_content);
        sp_ab_interest = findViewById(R.id.sp_ab_interest);

        sp_icon = findViewById(R.id.sp_icon);
        sp_ab_layout = findViewById(R.id.sp_ab_layout);
        sp_interest_layout = findViewById(R.id.sp_interest_layout);
        layout_yy = findViewById(R.id.layout_yy);
        layout_photo_sp  = findViewById(R.id.layout_photo_sp);
        sp_photo_layout  = findViewById(R.id.sp_photo_layout);
        layout_dynamic_sp = findViewById(R.id.layout_dynamic_sp);
        mListView = findViewById(R.id.lv_sp_yaoyue);
        lv_sp_info = findViewById(R.id.lv_sp_info);
        lv_sp_secinfo = findViewById(R.id.lv_sp_secinfo);
        mPleass = findViewById(R.id.tv_space_pleass);
        tv_sp_checkinfo = findViewById(R.id.tv_sp_checkinfo);
        // The own profile hides the request, profile-info, ignore, like and chat controls and
        // shows an edit icon. Its bottom margin is set to zero so the scroll view fills the space
        // those buttons used.
        if(isMyself){
            mPleass.setVisibility(View.GONE);
            tv_sp_checkinfo.setVisibility(View.GONE);
            iv_sp_update.setImageResource(R.drawable.channel_pencil);
            tv_sp_yaoyue.setText(R.string.my_yue);
            iv_sp_ignore.setVisibility(View.GONE);
            iv_sp_like.setVisibility(View.GONE);
            rl_sp_chat.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) sv_sp.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            sv_sp.setLayoutParams(lp);
        }else{
            // A user who is already followed gets no ignore or like buttons, so the same follow is
            // not sent twice from here.
            if(DBService.isFollow(my_id, user_id)){
                iv_sp_ignore.setVisibility(View.GONE);
                iv_sp_like.setVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initClickEvent() {
        iv_sp_back.setOnClickListener(this);
        iv_sp_update.setOnClickListener(this);
        rl_sp_chat.setOnClickListener(this);
        iv_sp_ignore.setOnClickListener(this);
        iv_sp_like.setOnClickListener(this);
        mPleass.setOnClickListener(this);
        tv_sp_checkinfo.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                inviteposition = position;
                toInviteDetail(position);
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell holds "add". Its result comes back under CHANGE_PHOTOS (4),
                // which onActivityResult handles.
                if(gridList.get(position).equals("add")){//点击的是最后一个
                    intent = new Intent(SpaceActivity.this, LocalPicChoiceActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("my_id", my_id);
                    startActivityForResult(intent, CHANGE_PHOTOS);
                }else {
                    intent = new Intent(SpaceActivity.this,AlbumShowActivity.class);
                    // The list handed to the viewer still ends with "add", but the position still
                    // matches the tapped photo because photos come before the sentinel.
                    ArrayList<String> imgList = (ArrayList<String>) gridList;
                    intent.putStringArrayListExtra("list",imgList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        setMyResult();
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sp_back:
                setMyResultAndFinish();
                break;
            case R.id.iv_sp_ignore:
                Map<String, String> event = new HashMap<>();
                event.put("uid", mUserInfo.getUid());
                AnalyticsUtils.trackEvent(this, "detail_nolike",event);
                // Ignore only reports 0 to the caller through changeCard; nothing is stored here.
                mChangeCard = 0;
                setMyResultAndFinish();
                break;
            case R.id.iv_sp_like:
                Map<String, String> event2 = new HashMap<>();
                event2.put("uid", mUserInfo.getUid());
                AnalyticsUtils.trackEvent(this, "detail_like",event2);
                // The follow is written on a separate thread and the activity finishes at once,
                // without waiting for the write.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mFollow != null) {
                            DBService.addFollowXA(my_id, mFollow,mHandler);
                        }
                    }
                }).start();
                // The caller receives 1 even when mFollow was null and no follow was written.
                mChangeCard = 1;
                setMyResultAndFinish();
                break;
            case R.id.rl_sp_chat:
                Map<String, String> event0 = new HashMap<>();
                event0.put("uid", mUserInfo.getUid());
                AnalyticsUtils.trackEvent(this, "detail_chat",event0);
                MyUtils.toChat(this,mUserInfo);
                break;
            case R.id.tv_pp_bt1:
                mPopupWindow.dismiss();
                break;
            case R.id.tv_pp_bt2:
                mPopupWindow.dismiss();
                break;
            // Sends a request to the viewed user; the analytics event is tracked only when a user
            // is present.
            case R.id.tv_space_pleass: //蹲一个约
                if(mUserInfo != null){
                    Map<String, String> event3 = new HashMap<>();
                    event3.put("uid", mUserInfo.getUid());
                    AnalyticsUtils.trackEvent(this, "detail_yue",event3);
                    MyUtils.pleassInvite(this,mUserInfo);
                }
                break;
            default:
                break;
        }

    }
    /**
     * Tracks the invitation's owner, id and type, then opens its detail screen. position must be
     * within the current inviteList.
     */
    private void toInviteDetail(int position){         //约约
        Invitation invitation = inviteList.get(position);
        Map<String, String> event1 = new HashMap<>();
        event1.put("uid", invitation.getUid());
        event1.put("invite_id", invitation.getYid());
        event1.put("invite_type",String.valueOf(invitation.getType()));
        AnalyticsUtils.trackEvent(this, "detail_yue_detail",event1);
        MyUtils.toInvDetail(this,invitation);
    }
    /**
     * The progress dialog cannot be cancelled, so the page stays blocked until the fetch returns.
     * getSpace runs with the location read in getIntentInfo.
     */
    private class getDataTask extends AsyncTask<ContentValues,Integer,PersonSpace>{
        private final Context mContext;
        private ProgressDialog mDialog;
        public getDataTask(Context context) {
            mContext = context;
        }
        @Override
        protected void onPreExecute(){
            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.setMessage(mContext.getString(R.string.loading));
            mDialog.show();
        }
        @Override
        protected PersonSpace doInBackground(ContentValues... params) {
            ContentValues values = params[0];
            return com.bit.quyue.util.Util.getSpace(values, SpaceActivity.this, longitude, latitude);
        }
        @Override
        protected void onPostExecute(PersonSpace result) {
            mDialog.dismiss();
            setViewData(result);
        }
    }

    @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 100 uses its own result codes 101 (a path, shown in a toast) and 103 (photo
            // permission). These are checked before the RESULT_OK filter below, which would
            // otherwise discard them.
            case 100:
                switch (resultCode) {
                    case 101:
                        String path = data.getStringExtra("path");
                        Toast.makeText(this, path , Toast.LENGTH_SHORT).show();
                        break;
                    case 103: {
                        Toast.makeText(this, R.string.please_check_photo_permission, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // From here on only RESULT_OK (-1) results are acted on; any other result code ends the
        // method.
        if( resultCode!= -1 ){ //RESULT_OK
            return;
        }
        switch (requestCode) {
            case 1:
                getData();
                break;
            case 5:
                break;
            // Each new photo goes in just before the trailing "add". For example, [a, add] with
            // photos [b, c] becomes [a, b, add], then [a, b, c, add].
            case 4:    //照片选择
            	if( isMyself){
            		final ArrayList<String>  photos = data.getStringArrayListExtra("photos");
            		for (int i = 0; i < photos.size(); i++) {
            			gridList.add(gridList.size()-1 , photos.get(i));
            		}
            		gridAdapter.notifyDataSetChanged();
            	}
                break;
            case 3:
                break;
            // The new cover path is kept and returned to the caller as "bg_img" when the page
            // closes.
            case 2:  //背景图片已变
                mIsChangeConver = true;
                bg_img =  data.getStringExtra("bg_img");
                break;
            case MyUtils.REQUEST_CODE_toSpace:
                getData();
            	break;
            case 1002:
                // Forwards a join result to the invitation list adapter. It relies on setViewData
                // having created the adapter.
                inviteAdapter.handleJoin();
                break;
                default:break;
        }
    }
    /**
     * Always reports RESULT_OK. The cover and icon extras are added only when their flags are set,
     * while the name and changeCard are always included.
     */
    private void setMyResult(){
        intent = new Intent();
        if(mIsChangeConver ){
            intent.putExtra("bg_img", bg_img);
        }
        if(mIsChangeIcon ){
            intent.putExtra("my_icon", my_icon);
        }
        intent.putExtra("my_name",tv_sp_username.getText());
        intent.putExtra("changeCard",mChangeCard);
        setResult(RESULT_OK,intent);
    }
    private void setMyResultAndFinish(){
        setMyResult();
        // Finishes with the shared-element return transition where the platform supports it.
        ActivityCompat.finishAfterTransition(this);	//使用默认转场动画完成页面关闭功能。
    }
}
