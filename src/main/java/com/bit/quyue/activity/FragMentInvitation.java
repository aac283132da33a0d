/*
 * Shows a paged list of invitations that can be filtered by category, with a horizontal tab strip,
 * swipe-to-refresh, load-more and a floating boom menu for posting a new invitation. Tab clicks,
 * swipe refresh and load-more all go through getData. It copies the shared params into a
 * getDataTask on App.myExecutor, and the result comes back to handleData, which either appends
 * rows or replaces them. mPage and mInViType hold the current page and category for all three
 * paths: refresh and tab change reset mPage to 1, and load-more raises it. Scroll callbacks from
 * the list slide the title bar out or back with TranslateAnimation, and onAnimationEnd finishes
 * the hide. onResume separately loads the user's own invitations into myInvite.
 */
package com.bit.quyue.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bit.cupid.R;
import com.bit.quyue.adapter.InvitationAdapter;
import com.bit.quyue.adapter.InvitationListAdapter;
import com.bit.quyue.bean.Data_head;
import com.bit.quyue.bean.Invitation;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.bit.quyue.view.RefreshListView;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.SimpleCircleButton;
import com.nightonke.boommenu.BoomMenuButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragMentInvitation extends BaseFragment implements OnBMClickListener, View.OnClickListener,
        Animation.AnimationListener, AdapterView.OnItemClickListener, InvitationListAdapter.Click {
    private final static int REFRESH = 0x00;
    private final static int LOADMORE = 0x01;
    /**
     * Boom menu icons, looked up by button position in initPopMenu, so the menu cannot have more
     * pieces than this array has entries. Their order matches the index-to-type mapping in
     * onBoomButtonClick and the icons in getHeadIconByType.
     */
    private static final int[] IMGS = {R.drawable.space_infood, R.drawable.space_inmovie, R.drawable.space_insing, R.drawable.space_insprot, R.drawable.space_insing_bar, R.drawable.space_inother};
    public static boolean lvEnable = true;
    public String my_id;
    public String my_icon;
    public String my_name;
    public int my_age;
    public int my_sex;
    public String my_city;
    private UserInfo myInfo;
    private ContentValues params = new ContentValues();
    private RefreshListView invitation_listview;
    private BoomMenuButton relases_2;
    private HorizontalScrollView scrview;
    private InvitationAdapter barAdapter;
    private InvitationListAdapter lvAdapter;
    private GridView recyclerView_bar;
    private Dialog release_Dialog;
    private RelativeLayout titleRelativeLayout;
    private LinearLayout mainLinearlayout;
    /**
     * Set when the hide animation starts so that onAnimationEnd knows it must hide the title bar.
     * onAnimationEnd clears it again.
     */
    private boolean isHide = false;
    /**
     * Index of the highlighted tab in the strip. 0 is the first tab, which initData builds for
     * type -1.
     */
    private int selectPosition = 0;
    /**
     * Page number of the latest list request. Refresh and tab change set it to 1, and each
     * load-more adds one.
     */
    private int mPage = 1;
    private boolean ifhasNext = true;
    private boolean isRefresh = false;
    private TextView holderDistance;
    private double longitude;//位置
    private double latitude;
    private Context mContext;
    private SharedPreferences spinfo;
    private SharedPreferences.Editor infoEditor;
    private int sorting;
    private int verify;
    private String ct;
    private String pro;
    private String next = "1";
    /**
     * Category type being shown, where -1 is the "all" tab. onPostExecute compares each result's
     * type with this value, so late results from a tab the user has left are dropped.
     */
    private int mInViType = -1;
    private int firstIndext;
    private int endIndext;
    private SwipeRefreshLayout swipeRefresh;

    private List<Invitation> myInvite;
    private int searchSex;
    private int searchRz;
    private int searchGift;
    private boolean isLocal = true;
    private String searchCity;
    /**
     * Screen width in pixels, read in onViewCreated before initData calls horizontal_layout, which
     * uses it.
     */
    private int wid;
    private boolean isSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mContext = getActivity();
            myInfo = App.getInstance().getMyInfo();
        } catch (Exception e) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_invitation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The width must be set before initData runs, because horizontal_layout adds it to the
        // strip width.
        wid = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        spinfo = mContext.getSharedPreferences(my_id + "info", Context.MODE_PRIVATE);
        initView(view);
        initRefresh();
        initListViewListenter();
        initData();
        // initData has to run first because it creates barAdapter. Position 0 highlights the "all"
        // tab, which matches the starting type of -1.
        barAdapter.changeState(selectPosition);
        // Measures the layout before setRefreshing(true) so the spinner has a size and can show
        // before the first layout pass.
        swipeRefresh.measure(0, 0);
        swipeRefresh.setRefreshing(true);
        // First load: page 1 of type -1, with the list replaced rather than appended.
        getData(mPage, mInViType, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so myInvite picks up invitations posted on other screens.
        getMyInv();
    }

    private void getData(int page, int type, boolean isAdd) {
        // Passes rd as 0. Only swipe-to-refresh passes 1.
        getData(page, type, isAdd, 0);
    }

    /**
     * Every key is rewritten on each call, so no value from an earlier request stays in the shared
     * params; each request takes its own copy, so a later call can't change one still running.
     */
    private void getData(int page, int type, boolean isAdd, int rd) {
        params.put("page", page);
        params.put("type", type);
        params.put("uid", myInfo.getUid());
        params.put("sex", myInfo.getSex());
        params.put("country", myInfo.getCountry());
        // rd is 1 only for a swipe refresh.
        params.put("rd", rd);
        // Loaded on App.myExecutor. The result reaches handleData on the main thread through
        // onPostExecute, unless another type has been chosen meanwhile.
        new getDataTask(isAdd, type).executeOnExecutor(App.myExecutor, new ContentValues(params));
    }

    private void getMyInv() {
        ContentValues cv = new ContentValues();
        cv.put("uid", myInfo.getUid());
        new getMyInvTask().executeOnExecutor(App.myExecutor, cv);

    }

    /**
     * Hiding slides mainLinearlayout up by the tab strip's height and leaves onAnimationEnd to set
     * the title GONE. Showing slides it down from minus the title's height and makes the title
     * visible at once.
     */
    private void initListViewListenter() {
        invitation_listview.setOnVisibleListener(new RefreshListView.OnVisibleListener() {
            @Override
            public void OnhideAni() {
                // The guard keeps repeated hide callbacks from restarting the animation while the
                // title is already gone.
                if (titleRelativeLayout.getVisibility() == View.VISIBLE) {
                    float fromY = 0;
                    // For example, with a tab strip 120 px tall, the content moves from 0 to -120
                    // px.
                    float toY = -scrview.getHeight();
                    TranslateAnimation ani = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
                    ani.setInterpolator(new OvershootInterpolator(0.4f));
                    ani.setDuration(400);
                    // Only the hide animation gets this listener, so onAnimationEnd reacts only to
                    // hiding.
                    ani.setAnimationListener(FragMentInvitation.this);
                    mainLinearlayout.startAnimation(ani);
                    isHide = true;
                }
            }

            @Override
            public void OnTop() {

            }

            @Override
            public void onFling() {

            }

            @Override
            public void onPressFling() {
                // Shows the bar only when it is hidden. The content starts one title-height above
                // and settles at 0.
                if (titleRelativeLayout.getVisibility() == View.GONE) {
                    float fromY = -titleRelativeLayout.getHeight();
                    float toY = 0;
                    TranslateAnimation ani = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
                    ani.setInterpolator(new OvershootInterpolator(0.4f));
                    ani.setDuration(400);
                    mainLinearlayout.startAnimation(ani);
                    titleRelativeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onToritght() {

            }

            @Override
            public void onScroll() {
                // Makes sure the main layout is visible again whenever the list scrolls.
                mainLinearlayout.setVisibility(View.VISIBLE);

            }

        });
    }

    /**
     * Wires two refresh sources: the list's own listener handles load-more, and SwipeRefreshLayout
     * handles a full refresh.
     */
    private void initRefresh() {
        invitation_listview.setOnRefreshListener(new MyListener());
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh starts again at page 1 of the current type and replaces the
                // rows.
                mPage = 1;
                getData(mPage, mInViType, false, 1);
            }
        });
    }

    private void initPopMenu() {
        // Adds one button per piece the menu's place enum defines. getPopImg indexes IMGS, so that
        // count must stay within its length.
        for (int i = 0; i < relases_2.getPiecePlaceEnum().pieceNumber(); i++) {
            SimpleCircleButton.Builder builder = new SimpleCircleButton.Builder().normalImageRes(getPopImg(i))
                    .normalColorRes(android.R.color.white).pieceColorRes(android.R.color.white).listener(this);
            relases_2.addBuilder(builder);
        }
    }

    private int getPopImg(int i) {
        return IMGS[i];
    }


    /**
     * Logs the chosen button index, then maps the index to an invitation type: 0→6, 1→2, 2→3, 3→4,
     * 4→1, and anything else→0. For example, button 0 has the food icon and posts type 6, the same
     * type the food tab filters on.
     */
    @Override
    public void onBoomButtonClick(int index) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("invite_type", String.valueOf(index));
        AnalyticsUtils.trackEvent(mContext, "yue_realease", map);
        int type = 4;
        switch (index) {
            case 0:
                type = 6;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 4;
                break;
            case 4:
                type = 1;
                break;
            default:
                type = 0;
                break;
        }
        MyUtils.toRealseInv(mContext, type);
    }

    private void initView(View view) {
        scrview = view.findViewById(R.id.scrview);
        recyclerView_bar = view.findViewById(R.id.recycleView_bar);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        invitation_listview = view.findViewById(R.id.invitation_listview);
        titleRelativeLayout = view.findViewById(R.id.titleRelativeLayout);
        mainLinearlayout = view.findViewById(R.id.main);
        relases_2 = view.findViewById(R.id.relases_2);
        // The adapter starts empty, and handleData fills it later.
        lvAdapter = new InvitationListAdapter(mContext, new ArrayList<Invitation>(), this);
        invitation_listview.setAdapter(lvAdapter);
        invitation_listview.setOnItemClickListener(this);
        // initPopMenu needs relases_2 to be found first.
        initPopMenu();
        initTop(view);

    }

    private void initTop(View view) {
        TextView title = view.findViewById(R.id.top_title);
        title.setText(R.string.invite);
        ImageView left = view.findViewById(R.id.top_left);
        left.setImageResource(R.drawable.ic_top_vip);
        left.setOnClickListener(this);
    }

    private void initData() {
        // The order of this array is the order of the tabs. A tab at a given position filters on
        // types[position]; for example, position 2 gives type 2. Type -1 comes first so that
        // selectPosition 0 matches the starting mInViType.
        int types[] = {-1, 6, 2, 3, 4, 1, 0};
        List<Data_head> heads = new ArrayList<>();
        for (int type : types) {
            Data_head head = new Data_head();
            head.setType(type);
            head.setName(getString(MyUtils.getInvTitleByType(type)));
            head.setImg(getHeadIconByType(type));
            heads.add(head);
        }
        // Called with the tab count, 7 here, so all tabs sit on one row.
        horizontal_layout(heads.size());
        barAdapter = new InvitationAdapter(mContext, heads);
        recyclerView_bar.setAdapter(barAdapter);
        recyclerView_bar.setOnItemClickListener(this);
    }

    /**
     * isAdd is true for load-more, which appends. Otherwise the rows are replaced and the list
     * scrolls to the top. Both paths stop both refresh indicators.
     */
    private void handleData(List<Invitation> list, boolean isAdd) {
        if (isAdd) {
            lvAdapter.addData(list);
        } else {
            lvAdapter.resetData(list);
            invitation_listview.setSelection(0);
        }
        swipeRefresh.setRefreshing(false);
        invitation_listview.completeRefresh();
    }

    /**
     * Each column is 55dp converted to pixels. The grid width is four columns plus the screen
     * width plus 50 px. For example, at density 2 on a 1080 px screen: 110×4 + 1080 + 50 = 1570
     * px, which is wide enough for the scroll view to scroll. NO_STRETCH keeps columns at that
     * width, and num columns puts every tab on one row.
     */
    public void horizontal_layout(int num) {
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int columnWidth = (int) (55 * dm.density);
        int mMarginWidth = 50;
        int w = columnWidth * 4 + wid + mMarginWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
        recyclerView_bar.setLayoutParams(params);
        recyclerView_bar.setColumnWidth(columnWidth);

        recyclerView_bar.setHorizontalSpacing(mMarginWidth);
        recyclerView_bar.setStretchMode(GridView.NO_STRETCH);
        recyclerView_bar.setNumColumns(num);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clears the translation and then sets the title to GONE, so the layout closes the gap
        // instead of leaving the content drawn shifted.
        if (isHide) {
            mainLinearlayout.clearAnimation();
            titleRelativeLayout.setVisibility(View.GONE);
            animation.setFillAfter(true);
            isHide = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                // Users who already have VIP get no action from this button.
                if (!MyUtils.checkVIP()) {
                    MyUtils.payForVIP(mContext);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 列表中的头像被点击
     *
     * @param view
     * @param inv
     */
    @Override
    public void onIconClick(View view, Invitation inv) {
        MyUtils.toSpaceFromInv(getActivity(), inv);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The invitation list and the tab strip share this listener and are told apart by the
        // parent's id. List rows open the detail screen, and tabs switch the category.
        switch (parent.getId()) {
            case R.id.invitation_listview:
                Invitation model = (Invitation) parent
                        .getItemAtPosition(position);
                MyUtils.toInvDetail(getActivity(), model);
                break;
            case R.id.recycleView_bar:
                doInvTypeChange((Data_head) parent.getItemAtPosition(position), position);
                break;
            default:
                break;
        }

    }

    /**
     * The new type is stored before getData, so any in-flight task for the old type fails the type
     * check in onPostExecute and its rows are thrown away.
     */
    private void doInvTypeChange(Data_head head, int position) {
        selectPosition = position;
        barAdapter.changeState(selectPosition);
        mPage = 1;
        mInViType = head.getType();
        invitation_listview.setSelection(0);
        invitation_listview.changeState();
        swipeRefresh.measure(0, 0);
        swipeRefresh.setRefreshing(true);
        getData(mPage, mInViType, false);
    }

    private int getHeadIconByType(int type) {
        int d;
        // -1 and any type not listed fall back to the "all" icon.
        switch (type) {
            case 0:
                d = R.drawable.bdzy_other;
                break;
            case 1:
                d = R.drawable.bdzy_bar;
                break;
            case 2:
                d = R.drawable.bdzy_movie;
                break;
            case 3:
                d = R.drawable.bdzy_sing;
                break;

            case 4:
                d = R.drawable.bdzy_sports;
                break;
            case 6:
                d = R.drawable.bdzy_food;
                break;
            case -1:
            default:
                d = R.drawable.bdzy_all;
                break;
        }
        return d;
    }

    private class MyListener implements RefreshListView.OnRefreshListener {

        @Override
        public void onPullRefresh() {
        }

        @Override
        public void onLoadingMore() {
            // Raises the page before the request and appends the rows that come back.
            mPage++;
            getData(mPage, mInViType, true);
        }
    }

    /**
     * Keeps the type it was started for, so onPostExecute can tell whether the user has switched
     * tabs since.
     */
    private class getDataTask extends AsyncTask<ContentValues, Integer, List<Invitation>> {
        private boolean isAdd;
        private int type;

        public getDataTask(boolean isAdd, int type) {
            this.isAdd = isAdd;
            this.type = type;
        }

        @Override
        protected List<Invitation> doInBackground(ContentValues... values) {
            return Util.getInvitations_x(values[0]);
        }

        @Override
        protected void onPostExecute(List<Invitation> list) {
            // Runs on the main thread, so touching views here is allowed. A list of a type left
            // meanwhile is dropped.
            if (type == mInViType) {
                handleData(list, isAdd);
            }

        }
    }

    private class getMyInvTask extends AsyncTask<ContentValues, Integer, List<Invitation>> {

        @Override
        protected List<Invitation> doInBackground(ContentValues... params) {
            return Util.getMyInvite(params[0]);
        }

        @Override
        protected void onPostExecute(List<Invitation> list) {
            // A null result leaves the previous myInvite in place.
            if (null != list) {
                myInvite = list;
            }
        }
    }

}
