/*
 * Shows a two-column grid of profiles with a header, loaded page by page in a background task and
 * rebuilt on refresh or when VIP status changes. For users who aren't VIP, a first page is capped,
 * a pay card is inserted, and pull-to-refresh and scrolling for more lead to payment instead. Up
 * to three native ads are added once both the first page and the ad loader have finished, in
 * whichever order they finish. Tapping a hidden row either opens the pay screen or posts an
 * ad-show event; a matching Ev_ad_ok of type 1002 then unlocks that row and replays the click.
 */
package com.bit.quyue.activity;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bit.cupid.R;
import com.bit.quyue.adapter.ProAdapter;
import com.bit.quyue.bean.ProBean;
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

public class FragPro extends BaseFragment_EventBus
		implements
			View.OnClickListener,
			BaseQuickAdapter.OnItemClickListener {
	/**
	 * Replaced in onCreate by mSConf.getPvo() when that is positive; being static, the value
	 * carries over to later instances, and it sets both the pay-card index and the ad slots.
	 */
	public static int SHOW_COUNT = 6;
	/**
	 * Upper bound on rows a user who isn't VIP gets from one load.
	 */
	public static final int ALL_COUNT = 16;
	private Context mContext;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ProAdapter dynamicAdapter;
	private List<ProBean> mList = new ArrayList<>();
	/**
	 * 页码
	 */
	private int page = 1;
	/**
	 * 避免同时加载最新和更多
	 */
	private boolean isGetData;

	/**
	 * Last VIP value seen, so onResume can tell when it has changed.
	 */
	private int vip;
	private UserInfo myInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the own profile can't be read, the host activity is finished and the rest of onCreate
		// is skipped.
		try {
			myInfo = App.getInstance().getMyInfo();
		} catch (Exception e) {
			getActivity().finish();
			return;
		}
		try {
			if (App.getInstance().mSConf.getPvo() > 0) {
				SHOW_COUNT = App.getInstance().mSConf.getPvo();
			}
		} catch (Exception ignored) {
		}
		mContext = getActivity();
		vip = myInfo.getVip();
		// Ads start loading before any data arrives; addAdToView waits until both flags are set.
		initNativeAd();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_pro, container, false);
		initView(view);
		initDynamic();
		initListener();
		initClick();

		mSwipeRefreshLayout.measure(0, 0);
		// The spinner stays on until the first page reaches initAdapter.
		mSwipeRefreshLayout.setRefreshing(true);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A changed VIP status reloads from page 1, so the cap, card and ad rules are applied
		// again.
		if (vip != myInfo.getVip()) {
			vip = myInfo.getVip();
			initDynamic();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter's ads are stopped along with the view.
		dynamicAdapter.stopAd();
	}

	/**
	 * 加载新动态数据
	 */
	private synchronized void initDynamic() {
		// isGetData is cleared only in getDataTask.onPostExecute, so a request made while a load
		// is in flight is dropped, not queued.
		if (isGetData) {
			return;
		}
		isGetData = true;
		page = 1;
		// Keeps addAdToView from inserting ads until the new first page is in the adapter.
		isDataGeted = false;
		getDynamic(page, false);
	}

	/**
	 * 加载更多动态数据
	 */
	private synchronized void getDynamicNext() {
		if (isGetData) {
			return;
		}
		isGetData = true;
		// Pre-increment: after page 1 the request is for page 2, and page is not rolled back if
		// that load returns nothing.
		getDynamic(++page, true);
	}

	/**
	 * 获取动态数据
	 */
	private void getDynamic(int p, boolean isAdd) {
		ContentValues cv = new ContentValues();
		cv.put("uid", myInfo.getUid());
		cv.put("sex", myInfo.getSex());
		// Only page differs between first and later requests; uid, sex and country come from the
		// own profile.
		cv.put("next", 1);
		cv.put("page", p);

		cv.put("country", myInfo.getCountry());
		cv.put("city", "");
		// Runs on App.myExecutor; the result comes back on the main thread in onPostExecute.
		new getDataTask(mContext, isAdd).executeOnExecutor(App.myExecutor, cv);
	}

	/**
	 * Carries isAdd from the request to initAdapter to choose between appending and replacing.
	 */
	private class getDataTask extends AsyncTask<ContentValues, Integer, List<UserInfo>> {
		private Context context;
		private boolean isAdd;

		public getDataTask(Context context, boolean isAdd) {
			this.context = context;
			this.isAdd = isAdd;
		}

		@Override
		protected List<UserInfo> doInBackground(ContentValues... cvp) {
			return Util.getPros(context, cvp[0]);
		}

		@Override
		protected void onPostExecute(List<UserInfo> it) {
			// Cleared first, so the next load can start even when this result is empty.
			isGetData = false;
			// A null result is treated as an empty list, so the spinner is still stopped.
			if (it == null) {
				it = new ArrayList<>();
			}
			List<ProBean> list = ProBean.getList(it);
			// Non-VIP rule: keep at most ALL_COUNT rows, then insert a pay card at SHOW_COUNT, or
			// after the last kept row when SHOW_COUNT is beyond them. With 20 rows and SHOW_COUNT 6,
			// that is 16 rows with the card at index 6, 17 items in total. size is read before the
			// cap.
			if (!MyUtils.checkVIP()) {
				int size = list.size();
				if (size >= ALL_COUNT) {
					list = list.subList(0, ALL_COUNT);
				}
				if (size > SHOW_COUNT) {
					ProBean card = new ProBean(2, null);// card
					list.add(Math.min(SHOW_COUNT, list.size()), card);
				}
			}
			initAdapter(list, isAdd);
		}
	}

	private RecyclerViewUtil mRecyclerViewUtil;

	/**
	 * 初始化适配器
	 */
	private void initAdapter(List<ProBean> list, boolean isAdd) {
		mSwipeRefreshLayout.setRefreshing(false);
		// An empty result still stops the spinner and re-enables load more, but leaves the adapter
		// contents unchanged.
		mRecyclerViewUtil.setLoadMoreEnable(true);
		loading.setVisibility(View.GONE);
		if (list.size() > 0) {
			if (isAdd) {
				dynamicAdapter.addData(list);
			} else {
				// Only a first page replaces the data and triggers ad insertion; appended pages
				// get no ads.
				dynamicAdapter.setNewData(list);
				isDataGeted = true;
				addAdToView();
			}
		}
	}

	private View loading;

	private void initView(View v) {
		loading = v.findViewById(R.id.loading);
		RecyclerView rv = v.findViewById(R.id.RecyclerView);
		mSwipeRefreshLayout = v.findViewById(R.id.SwipeRefreshLayout);
		dynamicAdapter = new ProAdapter(mContext, mList);
		dynamicAdapter.setOnItemClickListener(this);
		// The header makes adapter positions one more than data indices; event_ad relies on that
		// offset.
		dynamicAdapter.addHeaderView(
				getActivity().getLayoutInflater().inflate(R.layout.pro_header, null));

		rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
		rv.setAdapter(dynamicAdapter);

		mRecyclerViewUtil = new RecyclerViewUtil(rv);
		mRecyclerViewUtil.setRecyclerViewLoadMoreListener(
				new RecyclerViewUtil.RecyclerViewLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// At the end of the list, a user who isn't VIP is sent to payment and no
						// next page is requested.
						if (!MyUtils.checkVIP()) {
							AnalyticsUtils.trackEvent(mContext, "pro_scroll_pay");
							goPay(false, -1);
							return;
						}
						// Load more stays off and the loading view shows until initAdapter
						// re-enables it.
						mRecyclerViewUtil.setLoadMoreEnable(false);
						loading.setVisibility(View.VISIBLE);
						getDynamicNext();
					}
				});
	}

	private void initTop(View v) {
		TextView top_title = v.findViewById(R.id.top_title);
		top_title.setText(R.string.pro_title);
	}

	private void initListener() {
	}

	private void initClick() {
		mSwipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// For users who aren't VIP, pulling only dismisses the spinner and nothing
						// is reloaded.
						if (!MyUtils.checkVIP()) {
							mSwipeRefreshLayout.setRefreshing(false);
							return;
						}
						initDynamic();
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Ad rows ignore clicks; for VIP users or rows already shown the profile opens; the pay
		// card goes to payment, and other hidden rows go to goPay with the ad route allowed.
		ProBean item = (ProBean) adapter.getItem(position);
		if (item.getItemType() == 3)// ads
		{
			return;
		}
		Map<String, String> map = new HashMap<>();
		// The pay card has null user info, so reading its uid throws and the map stays empty; the
		// catch keeps tracking going.
		try {
			map.put("uid", item.getUserInfo().getUid());
		} catch (Exception ignored) {
		}
		AnalyticsUtils.trackEvent(mContext, "pro_item", map);
		if (MyUtils.checkVIP()) {
			AnalyticsUtils.trackEvent(mContext, "pro_detail_vip", map);
			MyUtils.toSpaceOther(getActivity(), item.getUserInfo(), view);
		} else {
			if (item.isShow()) {
				AnalyticsUtils.trackEvent(mContext, "pro_detail_top", map);
				MyUtils.toSpaceOther(getActivity(), item.getUserInfo(), view);
			} else {
				if (item.getItemType() == 2)// is card
				{
					AnalyticsUtils.trackEvent(mContext, "pro_item_card_pay");
					goPay(false, -1);
				} else {
					AnalyticsUtils.trackEvent(mContext, "pro_item_pay", map);
					// The position lets goPay attach this row to the ad event.
					goPay(true, position);
				}
			}
		}
	}

	private void goPay(boolean ads, int position) {
		int payNum = MyUtils.computCountMem("mn_p");
		if (ads && MainActivity.isAdLoaded(1002)) {
			// Default 3, replaced by getPcoa() when positive; with 3, payNum 3 opens the pay
			// screen and payNum 4 posts the ad event.
			int countForAds = 3;
			try {
				if (App.getInstance().mSConf.getPcoa() > 0) {
					countForAds = App.getInstance().mSConf.getPcoa();
				}
			} catch (Exception ignored) {
			}

			if (payNum <= countForAds) {
				MyUtils.payForVIP(mContext, 0);
			} else {
				Ev_adm_show admShow = new Ev_adm_show(1002);
				// The row is kept so event_ad can unlock it where it is then.
				admShow.getData().put("pt", dynamicAdapter.getItem(position));
				EventBus.getDefault().post(admShow);
			}
		} else {
			// Taken when ads is false (pay card, scrolling for more) or when
			// MainActivity.isAdLoaded(1002) is false.
			MyUtils.payForVIP(mContext, 0);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void event_ad(Ev_ad_ok data) {
		if (data.getType() != 1002) {
			return;
		}
		// Any exception here is swallowed, so a row that can't be found or unlocked leaves the
		// list as it was.
		try {
			Object row = data.getData().get("pt");
			if (row != null) {
				// "pt" is the row, found by its data position: +1 for the header when notifying. The
				// click is then replayed with a null view, and because the row is now shown it opens
				// the profile.
				int position = dynamicAdapter.getData().indexOf(row);
				ProBean item = dynamicAdapter.getItem(position);
				item.setShow(true);
				dynamicAdapter.notifyItemChanged(position + 1);// header；
				onItemClick(dynamicAdapter, null, position);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * for 原生广告
	 */
	private boolean isNativeAdsLoaded;
	private AdLoader adLoader;
	/**
	 * True only after a first page has been set in the adapter; together with isNativeAdsLoaded it
	 * gates addAdToView.
	 */
	private boolean isDataGeted;
	/**
	 * Ads in arrival order; the first three are placed in the list and all are passed to setAds.
	 */
	private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

	private void initNativeAd() {
		AdLoader.Builder builder = new AdLoader.Builder(mContext,
				mContext.getString(R.string.ad_id_n_pro));
		adLoader = builder
				.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(
							UnifiedNativeAd unifiedNativeAd) {
						nativeAds.add(unifiedNativeAd);
						// The flag is set only once the loader has stopped loading; if no ad
						// loads, it stays false and no ads are inserted.
						if (!adLoader.isLoading()) {
							isNativeAdsLoaded = true;
							addAdToView();
						}
					}
				}).build();
		// Requests up to five ads in one call.
		adLoader.loadAds(new AdRequest.Builder().build(), 5);
	}

	private void addAdToView() {
		if (isNativeAdsLoaded && isDataGeted) {
			int addCount = nativeAds.size();
			int currentCount = dynamicAdapter.getItemCount();
			// Slots are adapter positions read against a count taken before any insert; with
			// SHOW_COUNT 6 they are 8, 11 and 16, and a count of 18 lets all three ads in, each
			// later slot counted after the earlier inserts have shifted the list.
			int adPosi = 2 + SHOW_COUNT;
			if (currentCount > adPosi && addCount > 0) {
				ProBean adsItem = new ProBean(3, null);
				adsItem.setAd(nativeAds.get(0));
				dynamicAdapter.addData(adPosi, adsItem);
			}
			adPosi = 2 + SHOW_COUNT + 3;
			if (currentCount > adPosi && addCount > 1) {
				ProBean adsItem = new ProBean(3, null);
				adsItem.setAd(nativeAds.get(1));
				dynamicAdapter.addData(adPosi, adsItem);
			}
			adPosi = 2 + SHOW_COUNT + 8;
			if (currentCount > adPosi && addCount > 2) {
				ProBean adsItem = new ProBean(3, null);
				adsItem.setAd(nativeAds.get(2));
				dynamicAdapter.addData(adPosi, adsItem);
			}
			// The adapter gets the whole ad list, including ads not placed in a slot.
			dynamicAdapter.setAds(nativeAds);
		}
	}
}
