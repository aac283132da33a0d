/*
 * Shows the people who liked the current user in a two-column staggered grid, fetched one page at
 * a time by an AsyncTask through Util.getFollows. Pull-to-refresh reloads page 1, and scrolling to
 * the end appends the next page. An entry opens the liker's profile only if it was unlocked or
 * MyUtils.checkVLike passes. Otherwise a tap leads to payment, or, past a threshold with ad 1003
 * loaded, posts Ev_adm_show and waits for Ev_ad_ok to unlock that entry. Five native ads are
 * requested at creation and spliced in once both they and a fresh first page are present.
 */
package com.bit.quyue.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bit.cupid.R;
import com.bit.quyue.adapter.LoveAdapter;
import com.bit.quyue.bean.LikeBean;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.event.Ev_ad_ok;
import com.bit.quyue.event.Ev_adm_show;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.RecyclerViewUtil;
import com.bit.quyue.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragLove extends BaseFragment_EventBus implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private LoveAdapter dynamicAdapter;
    private List<LikeBean> mList = new ArrayList<>();
    private StaggeredGridLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Context mContext;
    /**
     * Copied from App once in onCreate, so a location fix that arrives later is not used by this
     * fragment's requests.
     */
    private double longitude, latitude;
    private UserInfo myInfo;
    //我被喜欢了多少次
    private int vLike;
    public TextView distance;
    //页数
    private int page = 1;
    private View loading;
    private RecyclerViewUtil mRecyclerViewUtil;
    private View love_toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            myInfo = App.getInstance().getMyInfo();
        } catch (Exception e) {
            // Without a stored user the host activity is closed, and the rest of onCreate,
            // including the ad request, is skipped.
            getActivity().finish();
            return;
        }
        mContext = getActivity();
        vLike = myInfo.getvLike();
        App app = App.getInstance();
        longitude = app.longitude;
        latitude = app.latitude;

        //加载广告
        initNativeAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_home, container, false);
        initView(view);
        initDynamic();
        initListener();
        initClick();
        // Measured before setRefreshing(true) so the spinner has a size and shows before the first
        // layout pass while page 1 loads.
        mSwipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mSwipeRefreshLayout.setRefreshing(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Resuming also clears the stored lovecount, the key App.randomLove also reads, and casts
        // the host to MainActivity to update its counts, so this fragment must be hosted by
        // MainActivity.
        super.onResume();
        // vLike holds the like count from the last check; when myInfo's value has changed, reflush
        // runs.
        if (vLike != myInfo.getvLike()) {
            vLike = myInfo.getvLike();
            reflush();
        }
        //红点取消,以最新数据为准
        MyUtils.getSharedPre_user(mContext).edit().putInt("lovecount", 0).apply();
        ((MainActivity) getActivity()).upAllnumLove();
    }


    /**
     * Acts only when MyUtils.checkVLike passes: the unlock banner is hidden and every entry is
     * rebound.
     */
    private void reflush() {
        if (MyUtils.checkVLike()) {
            love_toast.setVisibility(View.GONE);
            if (dynamicAdapter != null)
                dynamicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dynamicAdapter.stopAd();
    }


    private void initDynamic() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", myInfo.getUid());
        contentValues.put("page", page);
        getDataTask myTask = new getDataTask(mContext, myInfo.getUid(), longitude, latitude, false);
        myTask.execute(contentValues);
    }

    /**
     * Runs on the main thread after each fetch, always stopping the spinner, re-enabling load-more
     * and hiding the footer. An empty page changes nothing else. A refresh that returns nothing
     * keeps the old entries and leaves isDataGeted false, and an empty load-more still leaves page
     * advanced.
     */
    private void initAdapter(List<LikeBean> lists, boolean isAdd) {
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerViewUtil.setLoadMoreEnable(true);
        loading.setVisibility(View.GONE);
        if (lists.size() == 0) {
            return;
        }
        if (isAdd) {
            dynamicAdapter.addData(lists);
        } else {
            // Replacing the data marks it ready for addAdToView; ads go into this list only once
            // the native ads have also finished loading.
            dynamicAdapter.setNewData(lists);
            isDataGeted = true;
            addAdToView();
        }
    }

    private void initView(View view) {
        initTop(view);
        love_toast = view.findViewById(R.id.love_toast);
        loading = view.findViewById(R.id.loading);
        recyclerView = view.findViewById(R.id.RecyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.SwipeRefreshLayout);
        dynamicAdapter = new LoveAdapter(mContext, mList);
        dynamicAdapter.setOnItemClickListener(this);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(dynamicAdapter);
        //上拉加载更多
        mRecyclerViewUtil = new RecyclerViewUtil(recyclerView);
        mRecyclerViewUtil.setRecyclerViewLoadMoreListener(new RecyclerViewUtil.RecyclerViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more stays off until initAdapter re-enables it, so one scroll to the end
                // starts one request. The page number is incremented first, for example from 1 to
                // 2 on the first load-more.
                mRecyclerViewUtil.setLoadMoreEnable(false);
                loading.setVisibility(View.VISIBLE);
                ContentValues contentValues = new ContentValues();
                contentValues.put("uid", myInfo.getUid());
                contentValues.put("page", ++page);
                getDataTask myTask = new getDataTask(mContext, myInfo.getUid(), longitude, latitude, true);
                myTask.execute(contentValues);
            }
        });
        if (MyUtils.checkVLike())
            love_toast.setVisibility(View.GONE);
        else
            love_toast.setVisibility(View.VISIBLE);
    }

    private void initTop(View view) {
        TextView title = view.findViewById(R.id.top_title);
        title.setText(R.string.liker);
        ImageView top_left = view.findViewById(R.id.top_left);
        top_left.setImageResource(R.drawable.ic_top_vip);
        top_left.setOnClickListener(this);
    }

    private void initListener() {
        love_toast.setOnClickListener(this);
    }

    private void initClick() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the next load-more asks for page 2 again; a task with isAdd
                // false replaces the adapter data.
                page = 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put("uid", myInfo.getUid());
                contentValues.put("page", page);
                getDataTask myTask = new getDataTask(mContext, myInfo.getUid(), longitude, latitude, false);
                myTask.execute(contentValues);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.love_toast:
                AnalyticsUtils.trackEvent(mContext, "like_des");
                // Banner taps always go straight to payment, because isAd is false.
                goPay(false, -1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拒绝使用相机权限
        if (requestCode == 100 && resultCode == 103) {
            Toast.makeText(getActivity(), R.string.please_check_photo_permission, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Type 3 entries are the ad rows that addAdToView inserts as LikeBean(3, null); they have
        // no user.
        final LikeBean item = (LikeBean) adapter.getItem(position);
        //广告项
        if (item.getItemType() == 3) return;
        AnalyticsUtils.trackEvent(mContext, "like_unlock");
        final UserInfo info = item.getUserInfo();
        // Opens the profile if the entry was unlocked by an ad (isShow) or checkVLike passes. The
        // view is null when called from event_ad.
        if (item.isShow() || MyUtils.checkVLike()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", info.getUid());
            AnalyticsUtils.trackEvent(mContext, "like_detail", map);
            MyUtils.toSpaceOther(getActivity(), info, view);
        } else {
            goPay(true, position);
        }
    }

    /**
     * allcount comes from MyUtils.computCountMem for mn_l. With isAd and ad 1003 loaded, it is
     * compared with 3, or with mSConf.getLcoa() when that is positive; an exception reading the
     * config keeps 3. For example, with getLcoa() at 0, allcount 3 goes to payment and allcount 4
     * posts the ad event. pt is read only on the ad path, so the banner's -1 is never used.
     */
    private void goPay(boolean isAd, int pt) {
        int allcount = MyUtils.computCountMem("mn_l");
        if (isAd && MainActivity.isAdLoaded(1003)) {
            //次数超过服务器配置的值(默认3)，并且广告已加载，就展示广告
            int i = 3;
            try {
                if (App.getInstance().mSConf.getLcoa() > 0)
                    i = App.getInstance().mSConf.getLcoa();
            } catch (Exception e) {

            }
            if (allcount <= i) {
                MyUtils.payForLike(mContext);
            } else {
                // The entry travels with the event so event_ad can unlock it where it is then.
                Ev_adm_show ev = new Ev_adm_show(1003);
                ev.getData().put("pt", dynamicAdapter.getItem(pt));
                EventBus.getDefault().post(ev);
            }
        } else {
            MyUtils.payForLike(mContext);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event_ad(Ev_ad_ok event) {
        // Handles only ad 1003. Errors are swallowed, such as an entry no longer listed after a
        // refresh.
        if (event.getType() != 1003)
            return;
        try {
            Object pt = event.getData().get("pt");
            if (pt != null) {
                // The position is found again with indexOf in the current data. setShow(true)
                // comes before onItemClick so that call takes the unlocked branch and opens the
                // profile instead of calling goPay again.
                int position = dynamicAdapter.getData().indexOf(pt);
                LikeBean item = dynamicAdapter.getItem(position);
                item.setShow(true);
                dynamicAdapter.notifyItemChanged(position);
                onItemClick(dynamicAdapter, null, position);
            }
        } catch (Exception e) {

        }
    }

    private boolean isNativeAdsLoaded;
    private boolean isDataGeted;
    private AdLoader adLoader;
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /**
     * The listener runs once per ad, and the loaded flag is set only once adLoader is no longer
     * loading, so addAdToView sees the whole batch.
     */
    private void initNativeAd() {
        adLoader = new AdLoader.Builder(mContext, mContext.getString(R.string.ad_id_n_like))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.add(unifiedNativeAd);
                        if (!adLoader.isLoading()) {
                            isNativeAdsLoaded = true;
                            addAdToView();
                        }
                    }
                })
                .build();
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    private void addAdToView() {
        // Needs both the ads and a freshly replaced first page; whichever arrives second triggers
        // the insertion.
        if (!isNativeAdsLoaded || !isDataGeted) return;
        int adsize = nativeAds.size();
        int loveSize = dynamicAdapter.getItemCount();

        // loveSize is counted before any insertion. With 12 entries and 3 ads, inserts go to index
        // 1, then 5, then 10 of the growing list, so ads follow the 1st, 4th and 8th liker. With
        // no entries one ad stands alone; with exactly one entry no ad is added.
        if (loveSize < 1 && adsize > 0) {
            LikeBean likeBean = new LikeBean(3, null);
            likeBean.setAd(nativeAds.get(0));
            dynamicAdapter.addData(0, likeBean);
        }
        if (loveSize > 1 && adsize > 0) {
            LikeBean likeBean = new LikeBean(3, null);
            likeBean.setAd(nativeAds.get(0));
            dynamicAdapter.addData(1, likeBean);
        }
        if (loveSize > 5 && adsize > 1) {
            LikeBean likeBean = new LikeBean(3, null);
            likeBean.setAd(nativeAds.get(1));
            dynamicAdapter.addData(5, likeBean);
        }
        if (loveSize > 10 && adsize > 2) {
            LikeBean likeBean = new LikeBean(3, null);
            likeBean.setAd(nativeAds.get(2));
            dynamicAdapter.addData(10, likeBean);
        }
        dynamicAdapter.setAds(nativeAds);
    }

    //获取喜欢我的人
    private class getDataTask extends AsyncTask<ContentValues, Integer, List<UserInfo>> {
        private Context context;
        private String my_id;
        private boolean isAdd;
        private double longitude, latitude;

        /**
         * Clearing isDataGeted here, on the main thread before the request starts, stops
         * addAdToView from inserting ads into the old list while a replacing fetch is in flight.
         */
        public getDataTask(Context context, String my_id, double longitude, double latitude, boolean isAdd) {
            this.context = context;
            this.my_id = my_id;
            this.longitude = longitude;
            this.latitude = latitude;
            this.isAdd = isAdd;
            if (!isAdd)
                isDataGeted = false;
        }

        @Override
        protected List<UserInfo> doInBackground(ContentValues... params) {
            // Runs off the main thread. params[0] carries uid and page, and the coordinates are
            // the ones captured in onCreate.
            return Util.getFollows(context, params[0], my_id, longitude, latitude, isAdd);
        }

        @Override
        protected void onPostExecute(List<UserInfo> list) {
            // A null result counts as an empty page, so initAdapter still resets the spinner and
            // load-more state.
            if (list == null) list = new ArrayList<>();
            List<LikeBean> likeBeans = LikeBean.getList(list);
            initAdapter(likeBeans, isAdd);
        }

    }
}
