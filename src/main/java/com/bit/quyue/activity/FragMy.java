/*
 * Builds the signed-in user's profile page: portrait, name with age, a row of recent visitor
 * icons, and entries for balance, VIP purchase, the user's own space and settings. onCreate reads
 * the user from App. onCreateView builds the views and starts getDataTask for page 1 of visitors,
 * whose result setViewData turns into icon views. onResume shows or hides the VIP button from the
 * current VIP state. onActivityResult and setIcon refresh the portrait when it is changed from
 * outside.
 */
package com.bit.quyue.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.bean.Visitor;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.DensityUtil;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class FragMy extends BaseFragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult checks before it reads a new icon and name.
     */
    private final int CHANGE_CONVER = 2;
    private UserInfo myInfo;
    /**
     * Visitor icon URLs collected by setViewData and drawn into ll_visitors.
     */
    private List<String> visitorList = new ArrayList<String>();
    private ImageView iv_portrait;
    private TextView tv_name;
    private RelativeLayout rl_setting, ll_space;
    private LinearLayout ll_visitors;
    private View balance;
    private Button getVip;
    private Context mContext;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The user record is read before any view is built. If it throws, the activity is
            // finished and the method returns without setting mContext.
            myInfo = App.getInstance().getMyInfo();
        } catch (Exception e) {
            getActivity().finish();
            return;
        }
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myfragment, container, false);
        initView(view);
        ContentValues params = new ContentValues();
        params.put("uid", myInfo.getUid());
        params.put("page", 1);
        // Loads page 1 of visitors on AsyncTask's default executor, and onPostExecute passes the
        // list to setViewData.
        new getDataTask().execute(params);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so a purchase made elsewhere hides the button when the
        // user returns.
        if (MyUtils.checkVIP()) {
            getVip.setVisibility(View.GONE);
        } else {
            getVip.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View view) {
        iv_portrait = view.findViewById(R.id.iv_portrait);

        // With an empty icon URL, the ImageView keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(myInfo.getIcon())) {
            Glide.with(mContext).load(myInfo.getIcon()).into(iv_portrait);

        }

        tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(myInfo.getNickname() + ", " + myInfo.getAge());

        ll_visitors = view.findViewById(R.id.ll_visitors);
        ll_space = view.findViewById(R.id.ll_space);
        rl_setting = view.findViewById(R.id.rl_setting);

        getVip = view.findViewById(R.id.getVip);

        balance = view.findViewById(R.id.balance);
        getVip.setOnClickListener(this);
        iv_portrait.setOnClickListener(this);
        ll_space.setOnClickListener(this);
        rl_setting.setOnClickListener(this);

        balance.setOnClickListener(this);
    }

    private void setViewData(List<Visitor> visitor) {
        // Takes at most the first five visitors. For example, with 8 visitors only indexes 0–4 are
        // used, and with 3 visitors all of them are.
        if (visitor.size() > 5) {
            for (int i = 0; i < 5; i++) {
                visitorList.add(visitor.get(i).getIcon());
            }
        } else {
            for (int i = 0; i < visitor.size(); i++) {
                visitorList.add(visitor.get(i).getIcon());
            }
        }
        // Each visitor icon is a 40dp square, converted to pixels for the current density.
        int size = DensityUtil.dip2px(mContext, 40);
        for (String icon : visitorList) {
            ImageView iv = new ImageView(mContext);
            ll_visitors.addView(iv, size, size);
            Glide.with(mContext).load(icon).into(iv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance: {
                AnalyticsUtils.trackEvent(mContext, "mine_balance");
                Intent intent = new Intent(mContext, ActivityBalance.class);
                mContext.startActivity(intent);
                break;
            }
            case R.id.getVip:

                AnalyticsUtils.trackEvent(mContext, "mine_vip");

                MyUtils.payForVIP(mContext);
                break;
            case R.id.iv_portrait:
                AnalyticsUtils.trackEvent(mContext, "mine_icon");
                // The portrait and the space entry open the same screen with the same argument, 2.
                MyUtils.toSpaceSelf(getActivity(), 2);
                break;
            case R.id.ll_space:
                AnalyticsUtils.trackEvent(mContext, "mine_space");
                MyUtils.toSpaceSelf(getActivity(), 2);
                break;

            case R.id.rl_setting:
                AnalyticsUtils.trackEvent(mContext, "mine_set");
                // Passes the user's id, icon and name to the settings screen.
                intent = new Intent(mContext, SettingActivity.class);
                intent.putExtra("my_id", myInfo.getUid());


                intent.putExtra("my_icon", myInfo.getIcon());

                intent.putExtra("my_name", myInfo.getNickname());
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled or failed results. Only CHANGE_CONVER is handled after that.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CHANGE_CONVER) {
            String icon = data.getStringExtra("my_icon");
            // An empty icon keeps the current portrait, but the name is set from the result either
            // way.
            if (!TextUtils.isEmpty(icon)) {
                myInfo.setIcon(icon);
                Glide.with(this).load(icon).into(iv_portrait);
            }
            tv_name.setText(data.getStringExtra("my_name"));
        }
    }

    /**
     * 设置头像
     *
     * @param actionUrl
     */
    public void setIcon(String actionUrl) {
        // An empty URL is ignored. Otherwise the URL is stored in myInfo and loaded into the
        // portrait.
        if (TextUtils.isEmpty(actionUrl)) {
            return;
        }
        myInfo.setIcon(actionUrl);
        Glide.with(mContext).load(actionUrl).into(iv_portrait);

    }

    /**
     * AsyncTask 三个泛型 参数就是运行时的参数 进度信息 最终返回的类型
     */
    class getDataTask extends AsyncTask<ContentValues, Integer, List<Visitor>> {

        @Override
        protected List<Visitor> doInBackground(ContentValues... params) {
            // Reads page 1 from the params with 0 as the second argument. The list goes to
            // setViewData on the main thread.
            return Util.getVisitorCome(params[0], 0);
        }

        @Override
        protected void onPostExecute(List<Visitor> result) {
            super.onPostExecute(result);
            setViewData(result);

        }
    }

}
