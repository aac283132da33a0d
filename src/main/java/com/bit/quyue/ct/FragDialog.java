/*
 * Fragment for the message tab: a vertical chatkit list of conversations read from the local
 * database, and a horizontal strip of profiles fetched page by page in the background. Dialogs
 * load once in refresh and are later upserted and re-sorted from Ev_dialog_update events. Native
 * ads load in parallel from onCreate, and addAdToView inserts placeholder ad rows only once both
 * the ads and the dialogs are ready, triggered by whichever finishes last. Profile paging goes
 * through getPros and getProsNext, guarded by isGetData_pro, which the background task clears when
 * it posts its result. VIP status gates further pages and opening a profile.
 */
package com.bit.quyue.ct;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.cupid.R;
import com.bit.quyue.activity.App;
import com.bit.quyue.activity.BaseFragment_EventBus;
import com.bit.quyue.activity.MainActivity;
import com.bit.quyue.adapter.MsgLikeAdapter;
import com.bit.quyue.adapter.MyDialogsAdapter;
import com.bit.quyue.bean.ProBean;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.db.DBService;
import com.bit.quyue.event.Ev_dialog_update;
import com.bit.quyue.event.Ev_pay_ok;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.RecyclerViewUtil;
import com.bit.quyue.util.Util;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.dialogs.DialogsList;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragDialog extends BaseFragment_EventBus
        implements DialogsListAdapter.OnDialogClickListener<CDialog>, DateFormatter.Formatter, BaseQuickAdapter.OnItemClickListener
{

    private DialogsList dialogsList;
    private MyDialogsAdapter<CDialog> dialogsAdapter;

    private ImageLoader imageLoader;

    private RecyclerView likeList;
    private MsgLikeAdapter proAdapter;

    /**
     * A non-VIP user sees at most 16 profiles from any fetched page; onPostExecute cuts longer
     * results down to this.
     */
    private static final int ALL_COUNT_pro = 16;
    /**
     * isDataGeted becomes true once refresh has put the dialogs in the adapter, and addAdToView
     * waits for it.
     */
    private boolean isDataGeted, isDataLoaded_pro;
    private RecyclerViewUtil mProRecyclerViewUtil;
    /**
     * True while a profile request is running; getPros and getProsNext both return early while it
     * is set, and onPostExecute clears it.
     */
    private boolean isGetData_pro;
    /**
     * Page counter for the profile strip: getPros resets it to 1 and getProsNext increments it
     * before each request.
     */
    private int page_pro = 1;
    private UserInfo myInfo;
    private MainActivity mActivity;

    private AdLoader adLoader;
    /**
     * Collects every ad the loader delivers, in arrival order; addAdToView uses the first three at
     * most.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private boolean isNativeAdsLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If the signed-in user's info can't be read, the host activity is closed and the rest of
        // setup, including ad loading, is skipped.
        try {
            myInfo = App.getInstance().getMyInfo();
        }
        catch (Exception e)
        {
            getActivity().finish();
            return;
        }

        mActivity = (MainActivity) getActivity();

        // chatkit calls this loader for the dialog avatars, and Glide is tied to the host
        // activity.
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {
                Glide.with(mActivity).load(url).into(imageView);
            }
        };

        // Ads start loading here, before any view exists, so they can arrive before or after the
        // dialogs are read.
        initNativeAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.ct_dialogs, container, false);
        initView(view);
        initAdapter();

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        dialogsAdapter.stopAd();
    }

    /**
     * Picks a date label by age: today gives the time template, yesterday the localized string,
     * earlier this year day and month, and older dates also get the year.
     */
    @Override
    public String format(Date date) {
        if (DateFormatter.isToday(date)) {
            return DateFormatter.format(date, CTUtils.Template.TIME.get());
        }
        else if (DateFormatter.isYesterday(date)) {
            return getString(R.string.ct_yesterday);
        }
        else if (DateFormatter.isCurrentYear(date)) {
            return DateFormatter.format(date, CTUtils.Template.STRING_DAY_MONTH.get());
        }
        else {
            return DateFormatter.format(date, CTUtils.Template.STRING_DAY_MONTH_YEAR.get());
        }
    }

    private void initView(View view)
    {
        dialogsList = view.findViewById(R.id.dialogsList);
        likeList = view.findViewById(R.id.list_like);

        initTop(view);
    }

    private void initTop(View v)
    {
        TextView txt = v.findViewById(R.id.top_title);
        txt.setText(R.string.letter);
    }

    private void initAdapter()
    {

        // Rows are built from the ct_dialog_item layout with DialogViewHolder, and this fragment
        // receives both row clicks and date formatting.
        dialogsAdapter = new MyDialogsAdapter<>(R.layout.ct_dialog_item, DialogViewHolder.class, imageLoader);
        dialogsAdapter.setOnDialogClickListener(this);
        dialogsAdapter.setDatesFormatter(this);
        dialogsList.setAdapter(dialogsAdapter);

        proAdapter = new MsgLikeAdapter(mActivity, new ArrayList<ProBean>());
        proAdapter.setOnItemClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        likeList.setLayoutManager(manager);
        likeList.setAdapter(proAdapter);

        mProRecyclerViewUtil = new RecyclerViewUtil(likeList);
        mProRecyclerViewUtil.setRecyclerViewLoadMoreListener(new RecyclerViewUtil.RecyclerViewLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // A non-VIP user who scrolls to the strip's end only sends an analytics event; no
                // page is fetched and load-more stays enabled.
                if (!MyUtils.checkVIP()) {
                    AnalyticsUtils.trackEvent(FragDialog.this.mActivity, "msg_like_scroll_pay");
                    return;
                }

                // Load-more stays off until initAdapter_pro turns it back on, so one scroll to the
                // end fires one request.
                mProRecyclerViewUtil.setLoadMoreEnable(false);
                getProsNext();
            }
        });

        // refresh needs dialogsAdapter, which is set above, so the order matters.
        refresh();
        getPros();
    }

    private void refresh()
    {
        // Reads all dialogs from DBService and hands the list to the activity's upAllnum before
        // the ad rows are added.
        List<CDialog> list = DBService.getDialogs();
        dialogsAdapter.setItems(list);

        mActivity.upAllnum(list);

        isDataGeted = true;

        addAdToView();
    }

    //点击头像
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Position 0 is the like tile that onPostExecute puts at the front of a first page; users
        // who pass checkVLike open the like screen, the rest are sent to payment.
        if (position == 0){

            if (MyUtils.checkVLike()){
                AnalyticsUtils.trackEvent(mActivity, "msg_like_to");
                mActivity.setfg_like();
            }
            else{
                AnalyticsUtils.trackEvent(mActivity, "msg_like_pay");
                MyUtils.payForLike(mActivity);
            }

            return;
        }



        // Every other position opens the profile only for VIP users and sends the rest to the VIP
        // payment.
        if (MyUtils.checkVIP()){
            AnalyticsUtils.trackEvent(mActivity, "msg_pro_to");
            ProBean bean = (ProBean) adapter.getItem(position);

            MyUtils.toSpaceOther(getActivity(), bean.getUserInfo(), view);
            return;
        }

        AnalyticsUtils.trackEvent(mActivity, "msg_pro_pay");
        MyUtils.payForVIP(mActivity, 0);
        return;
    }

    //点击切换对话
    @Override
    public void onDialogClick(CDialog dialog)
    {
        // Ad rows ignore clicks.
        if (dialog.getType() == 1)
            return;

        // Subtracts the unread count from the activity total and zeroes it before saving; if the
        // save throws, the in-memory count still stays at zero.
        if (dialog.getUnreadCount() > 0){
            mActivity.upAllnum_del(dialog.getUnreadCount());
            dialog.setUnreadCount(0);
            try {
                dialog.update();
            }
            catch (Exception e){

            }

            dialogsAdapter.notifyDataSetChanged();
        }

        Map<String, String> map = new HashMap<>();
        // The uid is taken from the first user; with no users the exception is swallowed and the
        // event goes out without it.
        try {
            String uid = dialog.get_users().get(0).getId();
            map.put("uid", uid);
        }
        catch (Exception e)
        {
            
        }

        AnalyticsUtils.trackEvent(mActivity, "msg_toChat", map);

        MyUtils.toMessage(mActivity, dialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //事件类型订阅
    public void event_like(Ev_pay_ok ev)
    {
        // Only pay events of type 102 re-bind the profile strip.
        if (ev.getType() != 102)
            return;

        proAdapter.notifyDataSetChanged();
    }

    /**
     * Starts over from page 1 unless a request is already running.
     */
    private synchronized void getPros()
    {
        if (isGetData_pro)
            return;

        isGetData_pro = true;

        page_pro = 1;
        isDataLoaded_pro = false;
        doGetPros(page_pro, false);
    }

    private synchronized void getProsNext()
    {
        if (isGetData_pro)
            return;
        isGetData_pro = true;

        // Pre-increment means that after page 1 the next request asks for page 2.
        doGetPros(++page_pro, true);
    }

    private void doGetPros(int page, boolean next)
    {
        // Every request sends next as 1 and an empty city, with the user's uid, sex and country.
        ContentValues pValues = new ContentValues();
        pValues.put("uid", myInfo.getUid());
        pValues.put("sex", myInfo.getSex());
        pValues.put("next", 1);
        pValues.put("page", page);
        pValues.put("country", myInfo.getCountry());
        pValues.put("city", "");

        // Runs on App.myExecutor instead of the default serial executor.
        new getProsTask(mActivity, next).executeOnExecutor(App.myExecutor, pValues);
    }

    /**
     * Inner class, so onPostExecute writes the fragment's paging flag and adapter on the main
     * thread.
     */
    private class getProsTask extends AsyncTask<ContentValues,Integer,List<UserInfo>>
    {
        private Context context;
        private boolean isAdd;
        public getProsTask(Context context, boolean isAdd)
        {
            this.context = context;
            this.isAdd = isAdd;
        }

        @Override
        protected List<UserInfo> doInBackground(ContentValues... params)
        {
            return Util.getPros(context, params[0]);
        }

        @Override
        protected void onPostExecute(List<UserInfo> result)
        {
            isGetData_pro = false;

            // A null result counts as empty, so a first page still gets the like tile.
            if (result == null)
                result = new ArrayList<>();
            List<ProBean> list = ProBean.getList(result);

            // For example, 20 profiles for a non-VIP user are cut to the first 16.
            if (!MyUtils.checkVIP()){
                if (list.size() >= ALL_COUNT_pro) {
                    list = list.subList(0, ALL_COUNT_pro);
                }
            }

            // Only a first page gets the like tile, which keeps it at position 0 for onItemClick.
            if (!isAdd)
                list.add(0, new ProBean(ProBean.TYPE_like, null));

            initAdapter_pro(list, isAdd);
        }

    }

    /**
     * Always turns load-more back on; an empty next page appends nothing, while a first page
     * replaces the whole strip.
     */
    private void initAdapter_pro(List<ProBean> list, boolean isAdd)
    {
        mProRecyclerViewUtil.setLoadMoreEnable(true);

        if (list.size() > 0)
        {
            if (isAdd) {
                proAdapter.addData(list);
            }
            else {
                proAdapter.setNewData(list);

                isDataLoaded_pro = true;
            }
        }
    }

    //dialog的更新
    @Subscribe(threadMode = ThreadMode.MAIN) //事件类型订阅
    public void eventUpdate(Ev_dialog_update ev_dialog_update)
    {

        // A null dialog is ignored; otherwise the dialog is inserted or replaced, then the list is
        // re-sorted by last message date.
        CDialog dialog = ev_dialog_update.getDialog();

        if (dialog == null)
            return;

        dialogsAdapter.upsertItem(dialog);
        dialogsAdapter.sortByLastMessageDate();

    }

    private void initNativeAd()
    {
        // Asks for up to 5 ads, and the callback runs once per ad; the ads are marked loaded and
        // placed only when the loader reports it has stopped loading.
        adLoader = new AdLoader.Builder(mActivity, mActivity.getString(R.string.ad_id_n_msg))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        nativeAds.add(ad);

                        if (!adLoader.isLoading()) {
                            isNativeAdsLoaded = true;
                            addAdToView();
                        }
                    }
                }).build();

        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * Places ad rows at fixed indexes by the dialog count num, read before any insert: index 0 for
     * an empty list, then 2, 7 and 13 with ads 0, 1 and 2 if that many arrived. With 10 dialogs
     * and 3 ads, ad 0 lands at index 2 and ad 1 at index 7, and ad 2 is not placed because 10 is
     * below 13. An empty list gets only the one ad at index 0.
     */
    private void addAdToView() {

        if (!isNativeAdsLoaded)
            return;

        if (!isDataGeted)
            return;

        int size = nativeAds.size();
        int num = dialogsAdapter.getItemCount();

        if (num < 1){
            if (size > 0) {
                CDialog adDialog = new CDialog("ad", "ad", "ad", false);
                adDialog.setType(1);
                adDialog.setAd(nativeAds.get(0));

                dialogsAdapter.addItem(0, adDialog);
            }
        }

        if (num >= 2){
            if (size > 0) {
                CDialog adDialog = new CDialog("ad", "ad", "ad", false);
                adDialog.setType(1);
                adDialog.setAd(nativeAds.get(0));

                dialogsAdapter.addItem(2, adDialog);
            }
        }

        if (num >= 7){
            if (size > 1) {
                CDialog adDialog = new CDialog("ad", "ad", "ad", false);
                adDialog.setType(1);
                adDialog.setAd(nativeAds.get(1));

                dialogsAdapter.addItem(7, adDialog);
            }
        }

        if (num >= 13) {
            if (size > 2) {
                CDialog adDialog = new CDialog("ad", "ad", "ad", false);
                adDialog.setType(1);
                adDialog.setAd(nativeAds.get(2));
                dialogsAdapter.addItem(13, adDialog);
            }
        }

        // The adapter receives the full ad list even when no ad row was inserted.
        dialogsAdapter.setAds(nativeAds);

    }

}
