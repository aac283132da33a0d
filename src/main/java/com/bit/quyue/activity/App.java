/*
 * Application singleton that starts app-wide services and holds state shared by every screen.
 * onCreate publishes the instance for getInstance, opens the greenDAO session, starts a
 * fused-location lookup, and initializes payments, analytics and AdMob before registering itself
 * for activity lifecycle callbacks. Screens read and write the public fields directly, while the
 * current user goes through getMyInfo and setMyInfo. A main-thread Handler schedules delayed
 * automatic like and message popups, and the lifecycle callbacks pin a floating VIP button to the
 * activities that MyUtils.checkAdAct selects.
 */
package com.bit.quyue.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDexApplication;

import com.bit.cupid.R;
import com.bit.quyue.bean.Goodx;
import com.bit.quyue.bean.Question;
import com.bit.quyue.bean.SConf;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.gdb.DaoMaster;
import com.bit.quyue.gdb.DaoSession;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.DensityUtil;
import com.bit.quyue.util.LogUtils;
import com.bit.quyue.util.MyUtils;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.pays.util.PayManagerGoogle;
import com.imuxuan.floatingview.FloatingView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class App extends MultiDexApplication implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, Application.ActivityLifecycleCallbacks {
    public static final String DB_name = "cx";
    private static final String UM_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UM_Channel = "Google";
    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static App mApp;
    private static final String AppsFlyer_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    //最多自动发消息次数
    public final static int MsgAllMaxCount = 30;
    //最多自动喜欢次数
    public final static int LoveAllMaxCount = 20;
    //最多自动邀请次数
    public final static int InvAllMaxCount = 3;
    //自动消息上限
    public static final int MsgMaxCount = 6;
    //自动邀请上限
    public static final int InvMaxCount = 1;
    //自动喜欢上限
    public static final int LoveMaxCount = new Random().nextInt(4) + 3;
    //下滑多少次刷新优惠点
    public int mSlidLikeCount;
    //自动消息 自动邀请  自动喜欢 已经弹出了几个
    public int mMsgCount, mInvCount, mLoveCount;
    //当前邀请消息个数  当前喜欢个数
    public int mInvCurrentCount, mLoveCurrentCount;
    public SConf mSConf;
    /**
     * Shared pool with 10 core threads, up to 50 threads with a 10 s idle timeout, and a queue
     * bounded at 100. ThreadPoolExecutor grows past 10 threads only once 100 tasks are already
     * queued, and it rejects further work, by default with RejectedExecutionException, when 50
     * threads are busy and the queue is full.
     */
    public static final Executor myExecutor = new ThreadPoolExecutor(10, 50, 10,
            TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(100));
    public DaoSession gdb;
    public String mCity, mCountry;
    //当前位置
    public double latitude = 1, longitude = 1;

    //首页显示的人
    public List<UserInfo> mInitUsers = new ArrayList<>();
    //vip优惠产品
    public List<Goodx> mGoodVip = new ArrayList<>();
    public List<Goodx> mGoodLike = new ArrayList<>();
    public List<Goodx> mGoodSuper = new ArrayList<>();
    public List<Goodx> mGoodJoin = new ArrayList<>();
    public List<Question> mQuestion_match = new ArrayList<>();
    public List<Question> mQuestion_chatter = new ArrayList<>();

    public List<List<String>> mHS = new ArrayList<>();
    private UserInfo myInfo;
    /**
     * Created while the App object is constructed on the main thread, so the delayed like and
     * message runnables run on the main looper.
     */
    private Handler mRandomHandler = new Handler();
    private GoogleApiClient mGoogleApiClient;

    public static App getInstance() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so the calls below, and the image getter that uses mApp,
        // can already reach the instance.
        mApp = this;
        initDB();
        mSConf = new SConf();
        startLocation();
        PayManagerGoogle.getInstance().initPay(this);
        initAnalytics();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        initAdMob();
        registerActivityLifecycleCallbacks(this);

        //按名称查找表情图片资源
        mImageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id;
                if (source != null) {
                    try {
                        // Looks the source up by reflection as a field of R.drawable, so it must
                        // be the exact drawable resource name; an unknown name throws and lands in
                        // the fallback.
                        Field field = R.drawable.class.getDeclaredField(source);
                        // The field is static, so the object passed to getInt is ignored.
                        id = field.getInt(source);
                    } catch (Exception e) {
                        e.printStackTrace();
                        id = R.drawable.f000;
                    }
                } else {
                    id = R.drawable.f000;
                }

                Drawable drawable = getResources().getDrawable(id);
                // Drawables returned to Html need bounds or they draw at zero size; every image is
                // forced to a 30 dp square whatever its own size.
                drawable.setBounds(0, 0, DensityUtil.dip2px(mApp, 30), DensityUtil.dip2px(mApp, 30));
                return drawable;
            }
        };
    }

    //广告
    private void initAdMob() {
        MobileAds.initialize(this, getString(R.string.admob_id));
    }

    public Html.ImageGetter mImageGetter;

    public UserInfo getMyInfo() throws Exception {
        return getMyInfo(true);
    }

    /**
     * Returns the user stored through setMyInfo. When none is stored it throws in both modes; with
     * useCC true it first logs main_myinfo_null and calls MyUtils.toSplash. Callers such as
     * FragLove therefore only finish themselves in their catch.
     */
    public UserInfo getMyInfo(boolean useCC) throws Exception {
        if (myInfo == null) {
            if (useCC) {
                AnalyticsUtils.trackEvent(this, "main_myinfo_null");
                MyUtils.toSplash(this);
            }
            throw new Exception("Info not null");
        }
        return myInfo;
    }

    public void setMyInfo(UserInfo userInfo) {
        myInfo = userInfo;
    }

    private void initAnalytics() {
        FacebookSdk.sdkInitialize(this);
        UMConfigure.init(this, UM_KEY, UM_Channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }


    //喜欢的随机时间  弹窗随机时间
    public void randomLove() {
        // Schedules at most one delayed automatic like per call. It does nothing once
        // mLoveCurrentCount reaches LoveMaxCount (drawn once as 3 to 6), when there are no home
        // users, or when the stored lovecount has reached LoveAllMaxCount.
        if (mLoveCurrentCount >= LoveMaxCount) return;
        if (mInitUsers.isEmpty()) return;
        if (MyUtils.getSharedPre_user(this).getInt("lovecount", 0) >= LoveAllMaxCount)
            return;
        mRandomHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyUtils.randomLove(App.this);
            }
        }, randomTime(mLoveCurrentCount));
    }

    /**
     * Posts two independent runnables, each after its own delay of 10 to 29 s (nextInt(20) is 0 to
     * 19). Each call can therefore run MyUtils.randomMsg twice, and the only guard is the
     * empty-list check.
     */
    public void randomMsg() {
        if (mInitUsers.isEmpty()) return;
        mRandomHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyUtils.randomMsg(App.this);
            }
        }, (new Random().nextInt(20) + 10) * 1000);
        mRandomHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyUtils.randomMsg(App.this);
            }
        }, (new Random().nextInt(20) + 10) * 1000);
    }


    /**
     * Alternative delay table: level 0 or below gives 20 to 39 s, levels 1 and 2 give 30 to 59 s,
     * and level 3 and up gives 50 s plus up to level×60 s.
     */
    private long randomTime2(int level) {
        int time;
        if (level < 1) {
            time = 20 + new Random().nextInt(20);
        } else if (level >= 3) {
            time = 50 + new Random().nextInt(level * 60);
        } else {
            time = 30 + new Random().nextInt(30);
        }
        return time * 1000;
    }

    /**
     * Delay before the next automatic like, growing with how many were already shown. Levels 0 to
     * 2 give 20 to 59 s, 3 to 5 give 40 to 99 s, and 6 and up give 50 s plus nextInt(level×60).
     * For example, level 7 gives 50 to 469 s, returned as 50000 to 469000 ms.
     */
    private long randomTime(int level) {
        int time;
        if (level < 3) {
            time = 20 + new Random().nextInt(40);
        } else if (level < 6) {
            time = 40 + new Random().nextInt(60);
        } else {
            time = 50 + new Random().nextInt(level * 60);
        }
        return time * 1000;
    }

    //google 定位
    public void startLocation() {
        // Built once with this App as both listeners, so repeated calls reuse the client and
        // connect only when it is not already connected.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    private void stopLocation() {
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Needs fine or coarse location. With neither granted the client disconnects and latitude
        // and longitude keep their previous values, initially 1 and 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopLocation();
            return;
        }
        // Takes only the last cached fix, which can be null just after startup, in which case
        // nothing changes. No updates are requested, so coordinates change only on a new
        // connection.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location != null) {
            LogUtils.e("maps->getLatitude=" + location.getLatitude() + " getLongitude=" + location.getLongitude());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            MyUtils.getAddrByGPS(this, latitude, longitude);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    private void initDB() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so data in cx does not survive a schema upgrade. The database opens synchronously inside
        // onCreate, and the one session gdb serves the whole app.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(), DB_name);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        gdb = daoMaster.newSession();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // onActivityDestroyed uses the same check, so each attach is paired with a detach.
        if (MyUtils.checkAdAct(activity)) {
            FloatingView.get().setDelayClose(5000).attach(activity);
            Handler handler = new Handler(activity.getMainLooper());
            // Adding the button and looking up float_btn happen together 100 ms later on the
            // activity's looper. If float_btn is not found the button shows without a click
            // handler; a tap calls MyUtils.payForVIP with the view's context.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingView.get().add();
                    View view = FloatingView.get().getView(R.id.float_btn);
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyUtils.payForVIP(v.getContext());
                            }
                        });
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (MyUtils.checkAdAct(activity))
            FloatingView.get().detach(activity);
    }
}
