/*
 * Static helpers shared across the app: constants for intents, payments and invitation types;
 * cached SharedPreferences files; chat sends that write to DBService and announce changes on the
 * EventBus; screen navigation; entitlement checks and counters for VIP, likes, super likes and
 * joins; and AsyncTasks that call Util on App.myExecutor and report through Handler Messages,
 * toasts or broadcasts. Most state lives in the App singleton's current user (getMyInfo), and many
 * methods treat an exception from it as "no user" and quietly return. Entitlement changes follow
 * one pattern: save the value in the per-user preferences, upload it with UploadTask, update the
 * in-memory UserInfo, then post Ev_pay_ok. saveUserInfo must run at sign-in before the per-user
 * preferences or payload are read, because both are cached from the current uid.
 */
package com.bit.quyue.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ax.emotionkeyboard.utils.EmotionUtils;
import com.bit.cupid.R;
import com.bit.quyue.activity.ActivityEat;
import com.bit.quyue.activity.ActivityMatched;
import com.bit.quyue.activity.ActivityPayGoogle;
import com.bit.quyue.activity.ActivityVideo;
import com.bit.quyue.activity.Activity_Food_Details;
import com.bit.quyue.activity.App;
import com.bit.quyue.activity.LoginAndReg;
import com.bit.quyue.activity.MainActivity;
import com.bit.quyue.activity.PayTryActivity;
import com.bit.quyue.activity.SpaceActivity;
import com.bit.quyue.activity.SplashActivity;
import com.bit.quyue.bean.Data_Response;
import com.bit.quyue.bean.Follow;
import com.bit.quyue.bean.Goodx;
import com.bit.quyue.bean.Invitation;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.bean.Question;
import com.bit.quyue.bean.SConf;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.ct.MessagesActivity;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.ct.model.CImage;
import com.bit.quyue.ct.model.CMessage;
import com.bit.quyue.ct.model.CSystem;
import com.bit.quyue.ct.model.CText;
import com.bit.quyue.ct.model.CUser;
import com.bit.quyue.ct.model.CVoice;
import com.bit.quyue.db.DBService;
import com.bit.quyue.event.Ev_dialog_update;
import com.bit.quyue.event.Ev_msg_add;
import com.bit.quyue.event.Ev_msg_num;
import com.bit.quyue.event.Ev_pay_ok;
import com.bit.quyue.view.MyDialog19;
import com.bit.quyue.view.MyDialog20;
import com.google.pays.util.Purchase;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class MyUtils {

	/**
	 * Sex codes as stored on UserInfo; setSexLable switches on the same values 1 and 2.
	 */
	public static final int SEX_boy = 1;// 男
	public static final int SEX_girl = 2;// 女

	/**
	 *  用户登录返回
	 */
	public static final String LOGIN_KEY_account = "account";
	/**
	 * Keys for the login account, password and ids; getLogin reads account and password back from
	 * the user preferences, and getLoginKey picks email, fbid or uid as the request field.
	 */
	public static final String LOGIN_KEY_email = "email";
	public static final String LOGIN_KEY_password = "password";
	public static final String LOGIN_KEY_uid = "uid";
	public static final String LOGIN_KEY_FB = "fbid";
	/**
	 * Login type codes sent as "type" to Util.Login; getLoginKey maps them to the field name,
	 * falling back to email for unknown types.
	 */
	public static final int LOGIN_TYPE_FB = 2;
	public static final int LOGIN_TYPE_EMAIL = 1;
	public static final int LOGIN_TYPE_UID = 5;

	/**
	 * JOIN_TYPE_normal costs JOIN_normal_count join credits and JOIN_TYPE_super costs
	 * JOIN_super_count, as resolved by getJoinCountByType.
	 */
	public static final int JOIN_TYPE_normal = 0;
	public static final int JOIN_TYPE_super = 1;
	public static final int JOIN_normal_count = 1;
	public static final int JOIN_super_count = 3;

	/**
	 * checkVIP and checkVLike count gold, wgold, diamand and VIP_test as paid, while VIP_normal
	 * does not; setVipLable hides the badge for normal.
	 */
	public static final int VIP_normal = 1;
	public static final int VIP_gold = 2;
	public static final int VIP_wgold = 3;
	public static final int VIP_diamand = 4;

	/**
	 * Same numbers as the VIP levels; checkVLike compares the like value against the VIP_
	 * constants, so both sets must keep equal values.
	 */
	public static final int LIKE_normal = 1;
	public static final int LIKE_gold = 2;
	public static final int LIKE_wgold = 3;
	public static final int LIKE_diamand = 4;

	/**
	 * Super-like credits consumed by each handleVSuper call.
	 */
	public static final int SUPER_count = 1;

	public static final int yaoqing_JOIN_count = 1;

	/**
	 * Key in the user preferences holding the start time, in milliseconds, of the super-show
	 * window read by checkVSuperTime and getVSuperRatio.
	 */
	public static final String SHARE_KEY_supershow = "sush";

	// 注册Broadcas action

	public static final String ACTION_love = "com.a.lo";
	/**
	 * ACTION_love is broadcast by RandomLoveTask, and ACTION_inv by RandomInvTask and by
	 * RandomMsgTask after each sent line.
	 */
	public static final String ACTION_inv = "com.a.inv";
	public static final String ACTION_chat_update = "com.ca.up";

	/**
	 * Intent extra keys for invitation, chat and message screens; INTENT_KEY_msg_obj carries a
	 * CDialog and INTENT_KEY_msg_pay the insert flag passed to MessagesActivity.
	 */
	public static final String INTENT_KEY_INV_type = "inv_type";
	public static final String INTENT_KEY_INV_user = "inv_user";
	public static final String INTENT_KEY_INV_obj = "inv_obj";
	public static final String INTENT_KEY_INV_yid = "inv_yid";
	public static final String INTENT_KEY_chat_obj = "chat_obj";
	public static final String INTENT_KEY_chat_level = "chat_level";
	public static final String INTENT_KEY_chat_start_pay = "chat_start_pay";
	public static final String INTENT_KEY_msg_obj = "msg_obj";
	public static final String INTENT_KEY_msg_key = "msg_key";
	public static final String INTENT_KEY_msg_pay = "chat_pay";

	/**
	 * 邀请
	 */
	public static final int INV_MAX = 3;
	/**
	 * Invitation categories; getInvTitleByType maps each to a title string and sends any value
	 * without its own case to the "other" title.
	 */
	public static final int INV_TYPE_other = 0;
	public static final int INV_TYPE_bar = 1;
	public static final int INV_TYPE_movie = 2;
	public static final int INV_TYPE_all = -1;
	public static final int INV_TYPE_sing = 3;
	public static final int INV_TYPE_sprot = 4;
	public static final int INV_TYPE_food = 6;
	/**
	 * Sex limits and fee modes for invitations, turned into string resources by getInvYSexByType
	 * and getInvFeeByType.
	 */
	public static final int INV_SEX_boy = 0;
	public static final int INV_SEX_girl = 1;
	public static final int INV_SEX_no = 2;
	public static final int INV_FEE_aa = 0;
	public static final int INV_FEE_my = 1;


	/**
	 * Extras for the payment screen: KEY_PAY_TYPE selects the goods group (vip, like, super,
	 * join), KEY_PAY_item the starting item, and KEY_PAY_TYPE_join_my marks a join bought for
	 * one's own invitation.
	 */
	public static final String KEY_PAY_TYPE = "PAY_TYPE";
	public static final int KEY_PAY_TYPE_vip = 1;
	public static final String KEY_PAY_item = "PAY_item";
	public static final int KEY_PAY_TYPE_like = 2;
	public static final int KEY_PAY_TYPE_super = 3;
	public static final int KEY_PAY_TYPE_join = 4;
	public static final String KEY_PAY_TYPE_join_my = "PAY_TYPE_join_my";

	/**
	 * Purchase kinds: subscription versus one-off in-app item.
	 */
	public static final int PAY_TYPE_sub = 1;
	public static final int PAY_TYPE_inapp = 2;

	public static final int PAY_index_1 = 1;
	public static final int PAY_index_2 = 2;
	public static final int PAY_index_3 = 3;

	/**
	 * Test level that checkVIP and checkVLike count as paid.
	 */
	public static final int VIP_test = -1;

	/**
	 * Message.what codes set by the async tasks before sendToTarget; success and error codes sit
	 * in separate ranges so a Handler can switch on them.
	 */
	public static final int MSG_KEY_joinInvite_success = 1001;
	public static final int MSG_KEY_joinInvite_success_super = 1002;
	public static final int MSG_KEY_joinInvite_err = 90001;

	public static final int MSG_KEY_fileupoad_success = 40001;
	public static final int MSG_KEY_fileupoad_err = 40002;

	public static final int MSG_KEY_getJoined_success = 2001;
	public static final int MSG_KEY_getJoined_err = 90002;

	public static final int MSG_KEY_getOneInvite_success = 3001;
	public static final int MSG_KEY_getOneInvite_err = 90003;

	/**
	 * Request codes for startActivityForResult: doToSpace and toInvDetail use
	 * REQUEST_CODE_toSpace, and the super and join payment screens use their own codes.
	 */
	public static final int REQUEST_CODE_toSpace = 1000;
	public static final int REQUEST_CODE_pay_super = 1001;
	public static final int REQUEST_CODE_pay_join = 1002;

	/**
	 * Values for the "type" field of the account update request, one each for updateVip,
	 * updateLike, updateSuper and updateJoin.
	 */
	public static final int PARAMS_update_account_vip = 1;
	public static final int PARAMS_update_account_like = 2;
	public static final int PARAMS_update_account_super = 3;
	public static final int PARAMS_update_account_join = 4;

	public static final long AD_change_step = 5 * 1000;

	/**
	 * Length of the super-show window: 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes.
	 */
	public static final long super_show_sp = 30 * 60 * 1000;

	/**
	 * Preference files opened lazily and cached for the process: info is per user, while init and
	 * user are shared across accounts.
	 */
	private static SharedPreferences sharedPre_info = null;
	private static SharedPreferences sharedPre_init = null;
	private static SharedPreferences sharedPre_user = null;

	/**
	 * In-memory counters for computCountMem; they start again from 1 after a process restart,
	 * unlike computCount's stored counts.
	 */
	private static Map<String, Integer> Counts = new HashMap<String, Integer>();

	/**
	 * Set by payForJoinForMy just before the join payment screen starts; this class only writes
	 * them.
	 */
	public static UserInfo payForJoinMyInfo = null;
	public static Invitation payForJoinMyInvitation = null;

	/**
	 * Shared generator for the random distance labels in getDistanceFormated.
	 */
	private static final Random mRandom = new Random();

	/**
	 * Class name compared by checkAdAct to tell the ads screen apart from app screens.
	 */
	private static final String AD_ACTIVITY_NAME = "com.google.android.gms.ads.AdActivity";
	/**
	 * Cached purchase payload from getPayload; empty means not built yet, and saveUserInfo empties
	 * it so a new account gets its own uid.
	 */
	private static String mPayload = "";

	/**
	 * Returns the per-user preferences named uid + "info", for example "42info", or "1info" when
	 * no user is loaded. The instance is cached, so a later sign-in keeps using the old file until
	 * saveUserInfo sets sharedPre_info back to null.
	 */
	public static SharedPreferences getSharedPre_info(Context context) {
		if (sharedPre_info == null) {
			String uid = "1";
			try {
				uid = App.getInstance().getMyInfo().getUid();
			} catch (Exception e) {
			}
			sharedPre_info = context.getSharedPreferences(uid + "info",
					Context.MODE_PRIVATE);
		}
		return sharedPre_info;
	}

	/**
	 * Opens the shared "init" file once and reuses it.
	 */
	public static SharedPreferences getSharedPre_init(Context context) {
		if (sharedPre_init == null) {
			sharedPre_init = context.getSharedPreferences("init",
					Context.MODE_PRIVATE);
		}
		return sharedPre_init;
	}

	/**
	 * Shared "user" file holding the saved login, the super-show time and the love, invitation and
	 * message counters; it is not split per account.
	 */
	public static SharedPreferences getSharedPre_user(Context context) {
		if (sharedPre_user == null) {
			sharedPre_user = context.getSharedPreferences("user",
					Context.MODE_PRIVATE);
		}
		return sharedPre_user;
	}

	/**
	 * Reads the saved account and password; both come back as empty strings when nothing was
	 * saved.
	 */
	public static ContentValues getLogin(Context context) {
		SharedPreferences sp = getSharedPre_user(context);
		ContentValues values = new ContentValues(2);
		values.put(LOGIN_KEY_account,
				sp.getString(LOGIN_KEY_account, ""));
		values.put(LOGIN_KEY_password,
				sp.getString(LOGIN_KEY_password, ""));
		return values;
	}

	/**
	 * Stores a system notice in the dialog with user, with the sender set to that user and isOut
	 * true, then posts the dialog, message and unread-count events. The dialog's fourth
	 * constructor argument is false here, unlike the text send.
	 */
	public static void sendSystemMsgToChat(Context context, CUser user, String content) {
		String id = CDialog.buildId(user.getId());
		List<CUser> _users = new ArrayList<>();
		_users.add(user);
		CDialog dialog = new CDialog(id, user.getName(), user.getAvatar(), false);
		CMessage message = new CMessage(id, user.getId(), new Date(), true);
		CSystem system = new CSystem(null, content);
		// Passing the CSystem as the last argument selects the eight-argument doSendMsg; text,
		// image and voice stay null so only the system part is stored.
		doSendMsg(context, dialog, message, _users, null, null, null, system);
		doEventDialogAndMsg(dialog, message);
	}

	/**
	 * Wraps a UserInfo as a CUser and sends the text with isOut true; level is handed on to the
	 * CUser overload.
	 */
	public static void sendUserMsgToChat(Context context, UserInfo userInfo, String content, int level) {
		sendUserMsgToChat(context, CUser.transform(userInfo), content, level, true);
	}

	/**
	 * The dialog id comes from the other user's id, so repeated calls for one user land in one
	 * dialog; the message sender is that user. After the DBService write, events update the dialog
	 * list, append the message and may raise the unread count.
	 */
	public static void sendUserMsgToChat(Context context, CUser user, String content, int level, boolean isOut) {
		String id = CDialog.buildId(user.getId());
		List<CUser> _users = new ArrayList<>();
		_users.add(user);
		CDialog dialog = new CDialog(id, user.getName(), user.getAvatar(), true);
		CMessage message = new CMessage(id, user.getId(), new Date(), isOut);
		CText text = new CText(null, content);
		doSendMsg(context, dialog, message, _users, text, null, null);
		doEventDialogAndMsg(dialog, message);
	}

	/**
	 * Sends text from the signed-in user to userInfo: registers the dialog and the other user in
	 * DBService first, then gives the in-memory dialog a one-user list so the send stores the
	 * right participants.
	 */
	public static CMessage sendUserMsgToChat_my(Context context, UserInfo userInfo, String content, boolean isOut) {
		String id = CDialog.buildId(userInfo.getUid());
		DBService.addDialogAndUser(id, CUser.transform(userInfo));
		CDialog dialog = new CDialog(id, userInfo.getNickname(), userInfo.getIcon(), false);
		// An ArrayList is built around the singleton list, since Collections.singletonList cannot
		// be changed afterwards.
		dialog.set_users(new ArrayList<>(Collections.singletonList(CUser.transform(userInfo))));
		return sendUserMsgToChat_my(context, dialog, content, isOut);
	}

	/**
	 * Sends text as the signed-in user into an existing dialog and returns the stored message, or
	 * null when no user is loaded. Only doEventDialog runs, so no Ev_msg_add or Ev_msg_num is
	 * posted for these messages.
	 */
	public static CMessage sendUserMsgToChat_my(Context context, CDialog dialog, String content, boolean isOut) {

		UserInfo userInfo;
		try {
			userInfo = App.getInstance().getMyInfo();
		} catch (Exception e) {
			return null;
		}
		CUser me = CUser.transform(userInfo);
		// Cleared before the send and the dialog event; the photo and voice sends as the signed-in
		// user do the same.
		dialog.setAddNum(false);
		CMessage message = new CMessage(dialog.getId(), me.getId(), new Date(), isOut);
		message.set_user(me);
		CText text = new CText(null, content);

		DBService.addUser(me);
		doSendMsg(context, dialog, message, dialog.get_users(), text, null, null);
		doEventDialog(dialog, message);
		return message;
	}

	/**
	 * UserInfo overload of the photo send; converts with CUser.transform and forwards level.
	 */
	public static void sendUserMsgToChat_photo(Context context, UserInfo userInfo, String photo, int level) {
		sendUserMsgToChat_photo(context, CUser.transform(userInfo), photo, level);
	}

	/**
	 * Stores an image from user with isOut true; level 1 sets the dialog's fourth argument true
	 * and any other level false. Then posts the same three events as a text message.
	 */
	public static void sendUserMsgToChat_photo(Context context, CUser user, String photo, int level) {
		String id = CDialog.buildId(user.getId());
		List<CUser> _users = new ArrayList<>();
		_users.add(user);
		CDialog dialog = new CDialog(id, user.getName(), user.getAvatar(), level == 1);
		CMessage message = new CMessage(id, user.getId(), new Date(), true);
		CImage image = new CImage(photo);
		doSendMsg(context, dialog, message, _users, null, image, null);
		doEventDialogAndMsg(dialog, message);
	}

	/**
	 * Photo form of sendUserMsgToChat_my: content is the image reference given to CImage, and null
	 * comes back when no user is loaded.
	 */
	public static CMessage sendUserMsgToChat_photo_my(Context context, CDialog dialog, String content, boolean isOut) {

		UserInfo userInfo;
		try {
			userInfo = App.getInstance().getMyInfo();
		} catch (Exception e) {
			return null;
		}
		CUser me = CUser.transform(userInfo);
		dialog.setAddNum(false);
		CMessage message = new CMessage(dialog.getId(), me.getId(), new Date(), isOut);
		message.set_user(me);
		CImage image = new CImage(content);

		DBService.addUser(me);
		doSendMsg(context, dialog, message, dialog.get_users(), null, image, null);
		doEventDialog(dialog, message);
		return message;
	}

	/**
	 * Voice form: content and duration go into CVoice; otherwise the same steps as the text and
	 * photo sends by the signed-in user.
	 */
	public static CMessage sendUserMsgToChat_voice_my(Context context, CDialog dialog, String content, int duration, boolean isOut) {

		UserInfo userInfo;
		try {
			userInfo = App.getInstance().getMyInfo();
		} catch (Exception e) {
			return null;
		}
		CUser me = CUser.transform(userInfo);
		dialog.setAddNum(false);
		CMessage message = new CMessage(dialog.getId(), me.getId(), new Date(), isOut);
		message.set_user(me);
		CVoice voice = new CVoice(null, content, duration);

		DBService.addUser(me);
		doSendMsg(context, dialog, message, dialog.get_users(), null, null, voice);
		doEventDialog(dialog, message);
		return message;
	}

	/**
	 * Seven-argument form used for user content; fills the system part with null.
	 */
	private static void doSendMsg(Context context, CDialog dialog, CMessage message, List<CUser> _users,
								  CText text, CImage image, CVoice voice
	) {
		doSendMsg(context, dialog, message, _users, text, image, voice, null);
	}

	/**
	 * Single point where every chat send in this class reaches the database; each caller here sets
	 * exactly one of text, image, voice or system and leaves the rest null.
	 */
	private static void doSendMsg(Context context, CDialog dialog, CMessage message, List<CUser> _users,
								  CText text, CImage image, CVoice voice, CSystem system
	) {

		DBService.addMessage(dialog, message, _users, text, image, voice, system);
	}

	/**
	 * Order matters: doEventDialog sets the dialog's last message before its event, then the
	 * message-added and unread-count events follow.
	 */
	private static void doEventDialogAndMsg(CDialog dialog, CMessage message) {
		doEventDialog(dialog, message);
		doEventMsg(message);
		doEventMsgNum(message);
	}

	/**
	 * Sets the last message on the dialog object before posting, so Ev_dialog_update subscribers
	 * read the new message from it.
	 */
	private static void doEventDialog(CDialog dialog, CMessage message) {
		dialog.setLastMessage(message);
		EventBus.getDefault().post(new Ev_dialog_update(dialog));
	}

	private static void doEventMsg(CMessage message) {
		EventBus.getDefault().post(new Ev_msg_add(message));
	}

	/**
	 * Posts Ev_msg_num only when the message's user differs from the signed-in user; any
	 * exception, such as no signed-in user, skips the event.
	 */
	private static void doEventMsgNum(CMessage message) {
		try {
			if (!App.getInstance().getMyInfo().getUid().equals(message.get_user().getId())) {
				EventBus.getDefault().post(new Ev_msg_num(message));
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Sends one opening line to a matched user and, on the first call, schedules one follow-up. On
	 * the first call random.nextInt(3) != 0, two times in three, picks a question from
	 * App.mQuestion_chatter; otherwise, and always for the follow-up, EmotionUtils gives a random
	 * name. An empty question list makes nextInt(0) throw, and the catch returns without sending.
	 */
	public static void sendMatchMsg(final Context context, final UserInfo userInfo, final boolean followUp) {
		final String q;
		final Random random = new Random();
		if (!followUp && random.nextInt(3) != 0) {
			try {
				List<Question> _questions = App.getInstance().mQuestion_chatter;
				q = _questions.get(random.nextInt(_questions.size())).getQuestion();
			} catch (Exception e) {
				return;
			}
		} else {
			q = EmotionUtils.getNameRandom(context);
		}
		MyUtils.sendUserMsgToChat(context, userInfo, q, 1);

		if (!followUp) {
			// The follow-up waits (0..29 + 60) * 1000 ms, 60 to 89 seconds, on a plain thread and
			// is skipped if the user has become VIP by then; followUp true stops further chaining.
			// sendMatchMsg therefore also runs off the main thread.
			new Thread() {
				@Override
				public void run() {
					try {
						sleep((random.nextInt(30) + 60) * 1000);
					} catch (Exception e) {
					}
					if (!checkVIP())
						sendMatchMsg(context, userInfo, true);
				}
			}.start();
		}
	}

	/**
	 * Increments and returns an in-memory count per key: the first call for a key returns 1, the
	 * next 2, and so on.
	 */
	public static int computCountMem(String det) {
		Integer i = Counts.get(det);
		if (i == null) {
			i = 1;
		} else {
			i++;
		}
		Counts.put(det, i);
		return i;
	}

	/**
	 * Stored version: reads det from the per-user preferences (0 if absent), saves the value plus
	 * one with apply and returns it; a stored 4 becomes and returns 5.
	 */
	public static int computCount(Context context, String det) {
		SharedPreferences sp = getSharedPre_info(context);
		int i = sp.getInt(det, 0);
		i++;
		sp.edit().putInt(det, i).apply();
		return i;
	}

	/**
	 * A null user is not pro; only pro value 1 counts.
	 */
	public static boolean checkPro(UserInfo info) {
		if (info == null)
			return false;
		return info.getPro() == 1;
	}

	/**
	 * Runs task on the app's shared executor with params as its single argument; a null task is
	 * ignored.
	 */
	public static void executeTask(AsyncTask task, ContentValues params) {

		if (task == null)
			return;
		task.executeOnExecutor(App.myExecutor, params);
	}

	/**
	 * True for gold, wgold, diamand or test levels; normal (1), 0, any other value, or no
	 * signed-in user give false.
	 */
	public static boolean checkVIP() {
		int vip;
		try {
			vip = App.getInstance().getMyInfo().getVip();
		} catch (Exception e) {
			return false;
		}
		return vip == MyUtils.VIP_gold || vip == MyUtils.VIP_wgold
				|| vip == MyUtils.VIP_diamand || vip == MyUtils.VIP_test;
	}

	/**
	 * Same level test as checkVIP, applied to the like entitlement.
	 */
	public static boolean checkVLike() {
		int vlike;
		try {
			vlike = App.getInstance().getMyInfo().getvLike();
		} catch (Exception e) {
			return false;
		}
		return vlike == MyUtils.VIP_gold || vlike == MyUtils.VIP_wgold
				|| vlike == MyUtils.VIP_diamand || vlike == MyUtils.VIP_test;
	}

	/**
	 * True while at least one super-like credit remains; no user gives false.
	 */
	public static boolean checkVSuper() {
		int vsuper;
		try {
			vsuper = App.getInstance().getMyInfo().getvSuper();
		} catch (Exception e) {
			return false;
		}
		return vsuper > 0;
	}

	/**
	 * Spends join credits for one join: 1 for normal or unknown types, 3 for super. With 2
	 * credits, a normal join leaves 1 and returns true; a super join gives -1 and returns false
	 * without changing anything. On success updateJoin saves, uploads and posts the new count.
	 */
	public static boolean handleVJoin(Context context, int joinType) {
		int _vjoin;
		UserInfo userInfo;
		try {
			userInfo = App.getInstance().getMyInfo();
			_vjoin = userInfo.getvJion();
		} catch (Exception e) {
			return false;
		}

		int left = _vjoin - getJoinCountByType(joinType);
		if (left >= 0) {
			updateJoin(context, userInfo.getUid(), left);
			return true;
		}
		return false;
	}

	/**
	 * Adds one super credit to the in-memory user only; unlike updateSuper nothing is saved,
	 * uploaded or posted.
	 */
	public static void addVSuperOne() {
		try {
			UserInfo _info = App.getInstance().getMyInfo();
			_info.setvSuper(_info.getvSuper() + 1);
		} catch (Exception e) {
		}
	}

	/**
	 * Spends SUPER_count (1) credit, so 0 credits return false; tid is passed to updateSuper as
	 * the uid of the account to update.
	 */
	public static boolean handleVSuper(Context context, String tid) {
		UserInfo userInfo;
		int _vsuper;
		try {
			userInfo = App.getInstance().getMyInfo();
			_vsuper = userInfo.getvSuper();
		} catch (Exception e) {
			return false;
		}
		int left = _vsuper - SUPER_count;
		if (left >= 0) {
			updateSuper(context, tid, left);
			return true;
		}
		return false;
	}

	/**
	 * True while less than 30 minutes lie between now and the stored super-show time, in either
	 * direction through Math.abs. Once that passes the key is reset to 0, the value that means no
	 * window, so later calls skip the time check.
	 */
	public static boolean checkVSuperTime(Context context) {
		SharedPreferences sp = getSharedPre_user(context);
		long suTime = sp.getLong(SHARE_KEY_supershow, 0);
		if (suTime > 0 && Math.abs(System.currentTimeMillis() - suTime) < super_show_sp) {
			return true;
		}
		if (suTime > 0)
			sp.edit().putLong(SHARE_KEY_supershow, 0).apply();
		return false;
	}

	/**
	 * Share of the 30-minute window used, as a percentage clamped to 20..100: 15 minutes elapsed
	 * gives 50, 3 minutes gives 10 which is raised to 20, 40 minutes gives 133 which is cut to
	 * 100. No stored time returns 100.
	 */
	public static int getVSuperRatio(Context context) {
		SharedPreferences sp = getSharedPre_user(context);
		long suTime = sp.getLong(SHARE_KEY_supershow, 0);
		if (suTime > 0) {
			int ratio = (int) ((Math.abs(System.currentTimeMillis() - suTime)
					/ (double) super_show_sp
					* 100d));
			if (ratio >= 100) {
				return 100;
			} else if (ratio <= 20) {
				return 20;
			} else {
				return ratio;
			}
		} else {
			return 100;
		}
	}

	/**
	 * Sets the VIP level: saves my_vip in the per-user preferences, uploads it with type
	 * PARAMS_update_account_vip, updates the in-memory user and posts Ev_pay_ok(102).
	 */
	public static void updateVip(Context context, String tid, int vip) {
		getSharedPre_info(context).edit().putInt("my_vip", vip).apply();
		ContentValues values = new ContentValues();
		values.put("uid", tid);
		values.put("type", PARAMS_update_account_vip);
		values.put("vip", vip);
		new UploadTask().executeOnExecutor(App.myExecutor, values);
		try {
			UserInfo info = App.getInstance().getMyInfo();
			info.setVip(vip);
		} catch (Exception e) {
		}
		EventBus.getDefault().post(new Ev_pay_ok(102));
	}

	/**
	 * Same four steps for the like level: my_like, field vlike, Ev_pay_ok(103).
	 */
	public static void updateLike(Context context, String tid, int like) {
		getSharedPre_info(context).edit().putInt("my_like", like).apply();
		ContentValues values = new ContentValues();
		values.put("uid", tid);
		values.put("type", PARAMS_update_account_like);
		values.put("vlike", like);
		new UploadTask().executeOnExecutor(App.myExecutor, values);
		try {
			UserInfo info = App.getInstance().getMyInfo();
			info.setvLike(like);
		} catch (Exception e) {
		}
		EventBus.getDefault().post(new Ev_pay_ok(103));
	}

	/**
	 * Same steps for super credits: my_super, field vsuper, Ev_pay_ok(101); handleVSuper calls it
	 * with the count left after spending one.
	 */
	public static void updateSuper(Context context, String tid, int _super) {
		getSharedPre_info(context).edit().putInt("my_super", _super).apply();
		ContentValues values = new ContentValues();
		values.put("uid", tid);
		values.put("type", PARAMS_update_account_super);
		values.put("vsuper", _super);
		new UploadTask().executeOnExecutor(App.myExecutor, values);
		try {
			UserInfo info = App.getInstance().getMyInfo();
			info.setvSuper(_super);
		} catch (Exception e) {
		}
		EventBus.getDefault().post(new Ev_pay_ok(101));
	}

	/**
	 * Same steps for join credits: my_join, field vjoin, Ev_pay_ok(104); handleVJoin calls it with
	 * the count left.
	 */
	public static void updateJoin(Context context, String tid, int join) {
		getSharedPre_info(context).edit().putInt("my_join", join).apply();
		ContentValues values = new ContentValues();
		values.put("uid", tid);
		values.put("type", PARAMS_update_account_join);
		values.put("vjoin", join);
		new UploadTask().executeOnExecutor(App.myExecutor, values);
		try {
			UserInfo info = App.getInstance().getMyInfo();
			info.setvJion(join);
		} catch (Exception e) {
		}
		EventBus.getDefault().post(new Ev_pay_ok(104));
	}

	/**
	 * Sends one account update in the background through Util.updateAccount; the values carry uid,
	 * type and the single changed field.
	 */
	private static class UploadTask extends
			AsyncTask<ContentValues, Integer, Integer> {
		@Override
		protected Integer doInBackground(ContentValues... params) {
			return Util.updateAccount(params[0]);
		}

		@Override
		protected void onPostExecute(Integer code) {
			super.onPostExecute(code);
			code.intValue();
		}
	}

	/**
	 * Convenience overloads that fill level with 0 and insert with false before reaching the
	 * four-argument form.
	 */
	public static void toChat(Context context, UserInfo info) {
		toChat(context, info, 0);
	}

	public static void toChat(Context context, UserInfo info, boolean insert) {
		toChat(context, info, 0, insert);
	}

	public static void toChat(Context context, UserInfo info, int level) {
		toChat(context, info, level, false);
	}

	/**
	 * Builds a dialog for info with the id from CDialog.buildId and a one-user list, then opens
	 * MessagesActivity with it; insert travels as the INTENT_KEY_msg_pay extra.
	 */
	public static void toChat(Context context, UserInfo info, int level, boolean insert) {
		CUser user = CUser.transform(info);
		List<CUser> _users = new ArrayList<>();
		_users.add(user);
		String id = CDialog.buildId(info.getUid());
		CDialog dialog = new CDialog(id, user.getName(), user.getAvatar(), false);
		dialog.set_users(_users);

		toMessage(context, dialog, insert);
	}

	public static void toChat(Context context, String tid, String name, String icon) {
		toChat(context, tid, name, icon, 0);
	}

	/**
	 * Builds a minimal UserInfo from id, name and icon, which is all toChat reads for the dialog
	 * id, title and avatar.
	 */
	public static void toChat(Context context, String tid, String name, String icon, int level) {
		UserInfo info = new UserInfo();
		info.setUid(tid);
		info.setNickname(name);
		info.setIcon(icon);
		toChat(context, info, level);
	}

	/**
	 * Opens the message screen for a dialog without the insert extra.
	 */
	public static void toMessage(Context context, CDialog dialog) {
		Intent intent = new Intent(context, MessagesActivity.class);
		intent.putExtra(INTENT_KEY_msg_obj, dialog);
		context.startActivity(intent);
	}

	public static void toMessage(Context context, CDialog dialog, boolean insert) {
		Intent intent = new Intent(context, MessagesActivity.class);
		intent.putExtra(INTENT_KEY_msg_obj, dialog);
		intent.putExtra(INTENT_KEY_msg_pay, insert);
		context.startActivity(intent);
	}

	/**
	 * Opens the message screen by key instead of a dialog object, under INTENT_KEY_msg_key.
	 */
	public static void toMessage(Context context, String key, boolean insert) {
		Intent intent = new Intent(context, MessagesActivity.class);
		intent.putExtra(INTENT_KEY_msg_key, key);
		intent.putExtra(INTENT_KEY_msg_pay, insert);
		context.startActivity(intent);
	}

	/**
	 * Tracks a yue_detail analytics event with the inviter uid, invitation id and type, then opens
	 * the details screen for a result under REQUEST_CODE_toSpace; a null invitation does nothing.
	 */
	public static void toInvDetail(Activity context, Invitation invitation) {
		if (invitation == null)
			return;
		Map<String, String> values = new HashMap<>();
		values.put("uid", invitation.getUid());
		values.put("invite_id", invitation.getYid());
		values.put("invite_type", String.valueOf(invitation.getType()));
		AnalyticsUtils.trackEvent(context, "yue_detail", values);

		Intent intent = new Intent(context, Activity_Food_Details.class);
		intent.putExtra(INTENT_KEY_INV_obj, invitation);
		context.startActivityForResult(intent, REQUEST_CODE_toSpace);
	}

	/**
	 * Opens the user's own space with the caller's request code; doToSpace replaces a negative
	 * code with REQUEST_CODE_toSpace.
	 */
	public static void toSpaceSelf(Activity context, int requestCode) {

		doToSpace(context, true, null, null, requestCode);
	}

	/**
	 * Opens another user's space with the default request code.
	 */
	public static void toSpaceOther(Activity context, UserInfo info, View v) {
		doToSpace(context, false, info, v, -1);
	}

	/**
	 * Builds a UserInfo from the inviter fields of an invitation (uid, nickname, icon, images) and
	 * opens that space; a null context or invitation does nothing.
	 */
	public static void toSpaceFromInv(Activity context, Invitation invitation) {
		if (context == null || invitation == null) return;
		UserInfo userInfo = new UserInfo();
		userInfo.setUid(invitation.getUid());
		userInfo.setNickname(invitation.getNickname());
		userInfo.setIcon(invitation.getIcon());
		userInfo.setImg(invitation.getImg());
		doToSpace(context, false, userInfo, null, -1);
	}

	/**
	 * Only visits to another user carry the user extra; "self" tells SpaceActivity which case it
	 * has.
	 */
	private static void doToSpace(Activity context, boolean isSelf, UserInfo info, View v, int requestCode) {
		Intent intent = new Intent(context, SpaceActivity.class);
		intent.putExtra("self", isSelf);
		if (!isSelf) {
			intent.putExtra("user", info);
		}

		context.startActivityForResult(intent, requestCode < 0 ? REQUEST_CODE_toSpace : requestCode);
	}

	/**
	 * Opens the screen for releasing an invitation of type, optionally aimed at reinv_user; the
	 * two-argument form passes null.
	 */
	public static void toRealseInv(Context context, int type,
								   UserInfo reinv_user) {
		Intent intent = new Intent(context, ActivityEat.class);
		intent.putExtra(INTENT_KEY_INV_type, type);
		intent.putExtra(INTENT_KEY_INV_user, reinv_user);
		context.startActivity(intent);
	}

	public static void toRealseInv(Context context, int type) {
		toRealseInv(context, type, null);
	}

	/**
	 * Starts MainActivity as the root of a fresh task, clearing the back stack, with profile
	 * fields, the password included, as extras.
	 */
	public static void toMainActivity(Context context, MyInfo user) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("my_id", user.getUid());
		intent.putExtra("password", user.getPsd());
		intent.putExtra("my_name", user.getNickname());
		intent.putExtra("my_icon", user.getIcon());
		intent.putExtra("my_sex", user.getSex());
		intent.putExtra("my_city", user.getCity());
		intent.putExtra("my_vip", user.getVip());
		intent.putExtra("my_age", user.getAge());
		intent.putExtra("my_bg", user.getBg_img());
		intent.putExtra("verify", user.getVerify());
		context.startActivity(intent);
	}

	/**
	 * The uid "-1" counts as online; any other value, including null, is offline.
	 */
	public static boolean checkOnline(String uid) {
		return "-1".equals(uid);
	}

	public static void setOnlineView(String uid, TextView name) {
		setOnlineView(uid, name, true);
	}

	/**
	 * A null view or empty uid returns early and leaves any drawable already set.
	 */
	public static void setOnlineView(String uid, TextView name, boolean start) {
		if (name == null || TextUtils.isEmpty(uid)) return;
		setOnlineView(checkOnline(uid), name, start);
	}

	/**
	 * Online shows the green dot at the start (start true) or end of the text, following layout
	 * direction; offline removes all compound drawables.
	 */
	public static void setOnlineView(boolean isOnline, TextView name, boolean start) {

		if (name == null) return;
		if (isOnline) {
			if (start) {
				name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_green, 0, 0, 0);
			} else {
				name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_green, 0);
			}
		} else {
			name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Sex 1 gets the boy background and icon, 2 the girl ones; any other value leaves the view as
	 * it was.
	 */
	public static void setSexLable(TextView name, int sex) {
		if (name == null)
			return;
		switch (sex) {
			case 1:
				name.setBackgroundResource(R.drawable.round_boy);
				name.setCompoundDrawablesRelativeWithIntrinsicBounds(
						R.drawable.boy, 0, 0, 0);
				break;
			case 2:
				name.setBackgroundResource(R.drawable.round_girl);
				name.setCompoundDrawablesRelativeWithIntrinsicBounds(
						R.drawable.girl, 0, 0, 0);
				break;
		}
	}

	/**
	 * Gold, wgold and diamand show their badge; normal and every other value hide the view with
	 * GONE.
	 */
	public static void setVipLable(ImageView iv, int vip) {
		if (iv == null)
			return;
		switch (vip) {
			case VIP_gold:
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.goldvips);
				break;

			case VIP_diamand:
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.diamandvips);
				break;

			case VIP_wgold:
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.wgoldvips);
				break;

			case VIP_normal:
				iv.setVisibility(View.GONE);
				break;

			default:
				iv.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Distance in meters from Location.distanceBetween; with a one-element array only the distance
	 * is written.
	 */
	public static float getDistance(double lat_1, double lon_1, double lat_2,
									double lon_2) {
		float[] results = new float[1];
		Location.distanceBetween(lat_1, lon_1, lat_2, lon_2, results);
		return results[0];
	}

	/**
	 * Converts meters to km rounded half up to two decimals. Up to 5 km gives "1km"; above that
	 * the measured value is not shown and a random whole number from 1 to 8 is returned, so 12.40
	 * km may come out as "3km".
	 */
	public static String getDistanceFormated(double lat_1, double lon_1,
											 double lat_2, double lon_2) {
		BigDecimal distance = new BigDecimal(getDistance(lat_1, lon_1, lat_2, lon_2) / 1000)
				.setScale(2, BigDecimal.ROUND_HALF_UP);
		if (distance.doubleValue() <= 5) {
			return "1km";
		} else {
			return (mRandom.nextInt(8) + 1) + "km";
		}
	}

	/**
	 * If handleVJoin can spend the credits for type, sends a join request with the invitation id,
	 * owner uid and the user's uid as xuid. Otherwise, when showPay is true, opens the join
	 * payment screen with joinType in the bundle. Credits are deducted before the request is sent.
	 */
	public static void joinInvite(final Activity context, final Message message,
								  Invitation invitation, int type, boolean showPay) {
		if (handleVJoin(context, type)) {
			String uid;
			try {
				uid = App.getInstance().getMyInfo().getUid();
			} catch (Exception e) {
				return;
			}
			ContentValues values = new ContentValues();
			values.put("yid", invitation.getYid());
			values.put("uid", invitation.getUid());
			values.put("xuid", uid);
			JoinInviteTask task = new JoinInviteTask(context, type, message);
			task.executeOnExecutor(App.myExecutor, values);
		} else {
			if (showPay) {
				Bundle bundle = new Bundle();
				bundle.putInt("joinType", type);
				payForJoin(context, bundle);
			}
		}
	}

	/**
	 * Shows a non-cancelable progress dialog while Util.applyInvitation runs, then reports through
	 * the caller's Message: "1" means success, with a separate what for super joins, and any other
	 * code shows a toast and sends the error what. A null Message only skips the report.
	 */
	private static class JoinInviteTask extends AsyncTask<ContentValues, Integer, String> {

		private ProgressDialog mDialog;
		private Context mContext;
		private int mType;
		private Message mMessage;

		public JoinInviteTask(Context context, int type, Message msg) {
			mContext = context;
			mType = type;
			mMessage = msg;
		}

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage(mContext.getString(R.string.loading));
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(ContentValues... params) {
			return Util.applyInvitation(params[0]);
		}

		@Override
		protected void onPostExecute(String code) {
			mDialog.dismiss();
			if (code.equals("1")) {
				if (mMessage != null) {
					if (JOIN_TYPE_super == mType)
						mMessage.what = MSG_KEY_joinInvite_success_super;
					else
						mMessage.what = MSG_KEY_joinInvite_success;
					mMessage.sendToTarget();
				}

			} else {
				Toast.makeText(mContext, R.string.join_falied, Toast.LENGTH_LONG).show();
				if (mMessage != null) {
					mMessage.what = MSG_KEY_joinInvite_err;
					mMessage.sendToTarget();
				}
			}
		}
	}

	/**
	 * Fetches the applicants for invitation yid; the list arrives as message.obj with
	 * MSG_KEY_getJoined_success, or MSG_KEY_getJoined_err when Util returns null.
	 */
	public static void getJoinedList(final Context context, final Message message, String yid) {

		ContentValues values = new ContentValues();
		values.put("yid", yid);
		CheckInviteTask task = new CheckInviteTask(context, message);
		task.executeOnExecutor(App.myExecutor, values);
	}

	private static class CheckInviteTask extends AsyncTask<ContentValues, Integer, List<Data_Response>> {

		private Context mContext;
		private Message mMessage;

		public CheckInviteTask(Context context, Message msg) {
			mContext = context;
			mMessage = msg;
		}

		@Override
		protected List<Data_Response> doInBackground(ContentValues... params) {
			return Util.getApplyInUsers(params[0]);
		}

		@Override
		protected void onPostExecute(List<Data_Response> data) {
			if (data == null) {
				if (mMessage != null) {
					mMessage.what = MSG_KEY_getJoined_err;
					mMessage.sendToTarget();
				}
			} else {
				if (mMessage != null) {
					mMessage.what = MSG_KEY_getJoined_success;
					mMessage.obj = data;
					mMessage.sendToTarget();
				}
			}
		}

	}

	/**
	 * Loads one invitation by yid and delivers it the same way, as message.obj under
	 * MSG_KEY_getOneInvite_success.
	 */
	public static void getInv(final Context context, final Message message, String yid) {
		ContentValues values = new ContentValues();
		values.put("yid", yid);
		GetInviteTask task = new GetInviteTask(context, message);
		task.executeOnExecutor(App.myExecutor, values);
	}

	private static class GetInviteTask extends
			AsyncTask<ContentValues, Integer, Invitation> {

		private Context context = null;
		private Message mMessage = null;

		public GetInviteTask(Context context, Message msg) {
			this.context = context;
			this.mMessage = msg;
		}

		@Override
		protected Invitation doInBackground(ContentValues... params) {
			return Util.getOneInvite(params[0]);
		}

		@Override
		protected void onPostExecute(Invitation data) {

			if (data == null) {
				if (mMessage != null) {
					mMessage.what = MSG_KEY_getOneInvite_err;
					mMessage.sendToTarget();
				}
			} else {
				if (mMessage != null) {
					mMessage.what = MSG_KEY_getOneInvite_success;
					mMessage.obj = data;
					mMessage.sendToTarget();
				}
			}
		}

	}

	/**
	 * True when the signed-in uid is among the applicants; a null or empty list, or no user, gives
	 * false. Each entry's getUid() is called, so entries need a non-null uid.
	 */
	public static boolean checkMyInInvite(
			List<Data_Response> data) {

		if (data == null || data.isEmpty())
			return false;
		String uid;
		try {
			uid = App.getInstance().getMyInfo().getUid();
		} catch (Exception e) {
			return false;
		}
		Iterator<Data_Response> iterator = data.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getUid().equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Invites info: loads the signed-in user's own invitations in the background, then lets the
	 * user pick one to send or create a new one.
	 */
	public static void pleassInvite(Activity context, UserInfo info) {
		String uid;
		try {
			uid = App.getInstance().getMyInfo().getUid();
		} catch (Exception e) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		PleassInviteTask task = new PleassInviteTask(context, info);
		task.executeOnExecutor(App.myExecutor, values);
	}

	/**
	 * Shows a non-cancelable progress dialog while loading the invitations for the uid passed in;
	 * the result decides which dialog follows.
	 */
	private static class PleassInviteTask extends
			AsyncTask<ContentValues, Integer, List<Invitation>> {
		private Activity mContext = null;
		private ProgressDialog mDialog = null;
		private UserInfo mInfo = null;

		PleassInviteTask(Activity context, UserInfo info) {
			mContext = context;
			mInfo = info;
		}

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage(mContext.getString(R.string.loading));
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected List<Invitation> doInBackground(
				ContentValues... params) {
			return Util.getMyInvite(params[0]);
		}

		@Override
		protected void onPostExecute(List<Invitation> invitations) {

			mDialog.dismiss();
			// No invitations opens the release dialog directly; otherwise MyDialog19 lists them
			// and can still lead to a new one through sendNew.
			if (invitations == null || invitations.isEmpty()) {
				showRealseInvDialog(mContext, mInfo);
			} else {
				MyDialog19 join = new MyDialog19(mContext,
						R.style.Dialog, invitations,
						new MyDialog19.MD19CallBack() {
							@Override
							public void sendInvitation(Invitation inv) {
								// Sending an existing invitation costs a super join, 3 credits;
								// without enough, the payment screen opens with the invitation and
								// user kept in the static fields.
								if (MyUtils.handleVJoin(mContext, JOIN_TYPE_super)) {
									goChat(mContext, inv, mInfo);
								} else {
									payForJoinForMy(mContext, inv, mInfo);
								}
							}

							@Override
							public void sendNew() {
								showRealseInvDialog(mContext, mInfo);
							}
						});
				join.show();
			}
		}

	}

	/**
	 * Dialog that picks an invitation type and opens the release screen for it, aimed at mInfo.
	 */
	private static void showRealseInvDialog(final Activity mContext, final UserInfo mInfo) {
		new MyDialog20(mContext, R.style.Dialog, new MyDialog20.MD20CallBack() {
			@Override
			public void ReleaseInvitation(int type) {
				MyUtils.toRealseInv(mContext, type, mInfo);
			}
		}).show();
	}

	/**
	 * Sends a line built as "<title for the type>: <title> @ <place>" from the signed-in user into
	 * the dialog with info, then opens that chat.
	 */
	public static void goChat(Activity context, Invitation invitation, UserInfo info) {
		sendUserMsgToChat_my(context, info, context.getString(getInvTitleByType(invitation.getType())) + ": " + invitation.getTitle() + " @ " + invitation.getPlace(), true);
		toChat(context, info);
	}

	/**
	 * Loads the server config and the starter user list in the background for user; the results go
	 * into App fields.
	 */
	public static void getInitUsers(Context context, MyInfo user) {
		GetInitUsersTask task = new GetInitUsersTask(context);
		task.executeOnExecutor(App.myExecutor, user);
	}

	private static class GetInitUsersTask extends
			AsyncTask<MyInfo, Integer, List<UserInfo>> {
		private Context mContext = null;

		public GetInitUsersTask(Context context) {
			mContext = context;
		}

		@Override
		protected List<UserInfo> doInBackground(
				MyInfo... params) {

			// Missing params return null, which onPostExecute ignores.
			if (params == null || params.length < 1)
				return null;

			// A null config keeps the previous mSConf; the starter users are requested by the
			// user's sex.
			SConf conf = Util.getSConf(params[0].getUid());
			if (conf != null) {
				App.getInstance().mSConf = conf;
			}

			ContentValues values = new ContentValues();
			values.put("sex", params[0].getSex());
			return Util.getInitUserInfo(values);
		}

		@Override
		protected void onPostExecute(List<UserInfo> results) {
			// A failed or empty result leaves mInitUsers unchanged and does not start randomLove
			// or randomMsg.
			if (results == null || results.isEmpty())
				return;
			App.getInstance().mInitUsers = results;
			App.getInstance().randomLove();
			App.getInstance().randomMsg();
		}
	}

	/**
	 * Accepts only status 1; anything else shows a toast and opens login, finishing the caller if
	 * it is an Activity. On success copies profile and entitlement fields into a new UserInfo for
	 * App and stores uid and password as the saved login.
	 */
	public static void saveUserInfo(Context context, MyInfo user) {

		if (user == null || user.getStatus() != 1) {
			Toast.makeText(context, R.string.login_err, Toast.LENGTH_SHORT)
					.show();
			toRegAndLogin(context);
		} else {
			UserInfo _user = new UserInfo();
			_user.setAge(user.getAge());
			_user.setIcon(user.getIcon());
			_user.setImg(user.getImg());
			_user.setNickname(user.getNickname());
			_user.setPassword(user.getPsd());
			_user.setSex(user.getSex());
			_user.setUid(user.getUid());
			_user.setVip(user.getVip());
			_user.setvLike(user.getVlike());
			_user.setvSuper(user.getVsuper());
			_user.setvJion(user.getVjoin());
			App.getInstance().setMyInfo(_user);
			sharedPre_info = null; // counters and payload belong to the account signing in
			mPayload = "";
			getSharedPre_user(context).edit()
					.putString(LOGIN_KEY_account, user.getUid())
					.putString(LOGIN_KEY_password, user.getPsd()).apply();
		}
	}

	/**
	 * These random tasks take no parameters; each reads App.mInitUsers when it runs.
	 */
	public static void randomLove(Context mContext) {
		RandomLoveTask love = new RandomLoveTask(mContext);
		love.executeOnExecutor(App.myExecutor);
	}

	public static void randomInv(Context mContext) {
		RandomInvTask inv = new RandomInvTask(mContext);
		inv.executeOnExecutor(App.myExecutor);
	}

	public static void randomMsg(Context mContext) {
		RandomMsgTask msg = new RandomMsgTask(mContext);
		msg.executeOnExecutor(App.myExecutor);
	}

	/**
	 * NEW_TASK lets a non-Activity context start the match screen.
	 */
	public static void toMatched(Context context, UserInfo info) {
		Intent intent = new Intent(context, ActivityMatched.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(INTENT_KEY_chat_obj, info);
		context.startActivity(intent);
	}

	public static void toVideo(Context context, UserInfo info) {
		Intent intent = new Intent(context, ActivityVideo.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(INTENT_KEY_chat_obj, info);
		context.startActivity(intent);
	}

	/**
	 * Opens login and finishes the caller when it is an Activity, so back does not return to it.
	 */
	public static void toRegAndLogin(Context context) {
		context.startActivity(new Intent(context, LoginAndReg.class));
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * Restarts at the splash screen on a cleared task.
	 */
	public static void toSplash(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * Picks a random starter user and stores, through DBService.addFollow, a Follow built from the
	 * signed-in user's fields under that user's id. On success it raises the love counters in App
	 * and the user preferences and broadcasts ACTION_love with the picked user's name and icon.
	 */
	private static class RandomLoveTask extends AsyncTask<Void, Integer, UserInfo> {

		private Context mContext = null;

		public RandomLoveTask(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected UserInfo doInBackground(Void... params) {
			App _app = App.getInstance();
			List<UserInfo> userList = _app.mInitUsers;
			// mInitUsers must not be null here; an empty list gives no result.
			if (userList.isEmpty())
				return null;
			UserInfo mInfo;
			try {
				mInfo = _app.getMyInfo();
			} catch (Exception e) {
				return null;
			}
			UserInfo tInfo = userList.get(new Random().nextInt(userList.size()));
			Follow follow = new Follow(mInfo.getUid(), null, mInfo.getNickname(), mInfo.getSex(), mInfo.getAge(), "si");

			if (DBService.addFollow(tInfo.getUid(), follow)) {
				return tInfo;
			}
			return null;
		}

		@Override
		protected void onPostExecute(UserInfo info) {
			if (info != null) {
				App.getInstance().mLoveCount++;
				App.getInstance().mLoveCurrentCount++;
				SharedPreferences sp = getSharedPre_user(mContext);
				int count = sp.getInt("lovecount", 0);
				sp.edit().putInt("lovecount", count + 1).apply();
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(ACTION_love);
				intent.putExtra("name", info.getNickname());
				intent.putExtra("icon", info.getIcon());
				mContext.sendBroadcast(intent);
			}
			// Runs for every result, including null, so App.randomLove is asked again each time.
			App.getInstance().randomLove();
		}

	}

	/**
	 * Picks a random starter user and checks whether Util.getMyInvite returns any invitations for
	 * that uid; if so, raises the invitation counters and broadcasts ACTION_inv.
	 */
	private static class RandomInvTask extends AsyncTask<Void, Integer, Boolean> {

		private Context mContext = null;

		public RandomInvTask(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			List<UserInfo> userList = App.getInstance().mInitUsers;
			if (userList.isEmpty())
				return false;
			UserInfo tInfo = userList.get(new Random().nextInt(userList.size()));
			ContentValues values = new ContentValues();
			values.put("uid", tInfo.getUid());
			List<Invitation> result = Util.getMyInvite(values);
			if (result == null || result.isEmpty()) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				App.getInstance().mInvCount++;
				App.getInstance().mInvCurrentCount++;
				SharedPreferences sp = getSharedPre_user(mContext);
				int count = sp.getInt("invcount", 0);
				sp.edit().putInt("invcount", count + 1).apply();
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(ACTION_inv);
				mContext.sendBroadcast(intent);
			}
		}

	}

	/**
	 * Plays scripted conversations: each entry of App.mHS is a list of lines, sent one by one from
	 * a starter user not used before, with pauses between lines and scripts.
	 */
	private static class RandomMsgTask extends AsyncTask<Void, Integer, Boolean> {

		private Context mContext = null;
		/**
		 * Static, so the shuffled copies outlive each task, and entries removed by one run stay
		 * removed for the next; they are filled only while null.
		 */
		private static List<UserInfo> userList = null;
		private static List<List<String>> quList = null;

		public RandomMsgTask(Context mContext) {
			this.mContext = mContext;
			if (userList == null) {
				List<UserInfo> users = App.getInstance().mInitUsers;
				if (users == null || users.isEmpty()) {
					userList = null;
				} else {
					userList = new ArrayList<>();
					userList.addAll(users);
					Collections.shuffle(userList);
				}
			}
			if (quList == null) {
				List<List<String>> qus = App.getInstance().mHS;
				if (qus == null || qus.isEmpty()) {
					quList = null;
				} else {
					quList = new ArrayList<>();
					quList.addAll(qus);
					Collections.shuffle(quList);
				}
			}
		}

		/**
		 * Runs on the main thread after each sent line and broadcasts ACTION_inv.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values[0] == 1) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(ACTION_inv);
				mContext.sendBroadcast(intent);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				if (userList == null || quList == null)
					return false;
				SharedPreferences sp = getSharedPre_user(mContext);

				// Stops when scripts or users run out, the user becomes VIP, six scripts have run
				// this session (mMsgCount), or 30 have run in total per the stored msgcount.
				while (!quList.isEmpty() && !userList.isEmpty()
						&& !(MyUtils.checkVIP()) && App.getInstance().mMsgCount < 6
						&& sp.getInt("msgcount", 0) < 30
						) {
					// Removed before any check, so a skipped script is not tried again in this
					// process.
					List<String> qu = quList.remove(0);
					if (qu.size() < 1) continue;
					String sub;
					// Key for the script: the hash of its first line, or of its first two lines
					// joined, so lines "Hi" and "there" hash "Hithere". A script whose q key is
					// already stored is skipped, so each plays once while the user preferences
					// keep the key.
					if (qu.size() < 2) {
						sub = String.valueOf(qu.get(0).hashCode());
					} else {
						sub = String.valueOf((qu.get(0) + qu.get(1)).hashCode());
					}
					if (sp.contains("q" + sub)) continue;
					sp.edit().putBoolean("q" + sub, true).apply();

					UserInfo robort = null;
					// Takes users from the front until one has no u mark; every user taken is
					// removed either way. If none is left, the outer loop ends.
					while (userList.size() >= 1) {
						UserInfo _robort = userList.remove(0);
						if (sp.contains("u" + _robort.getUid())) {
							continue;
						} else {
							robort = _robort;
							break;
						}
					}
					if (robort == null)
						break;

					sp.edit().putBoolean("u" + robort.getUid(), true).apply();

					// "-2" sends a random photo of the user, "-1" opens a video call
					for (int i = 0; i < qu.size(); i++) {
						// Waits while a video screen is active before each line, checking once a
						// second.
						while (ActivityVideo.isVideo) {
							Thread.sleep(1000);
						}
						String item = qu.get(i);
						if (TextUtils.isEmpty(item)) continue;
						if ("-2".equals(item)) {
							List<String> imgs = robort.getImg();
							// A user without images skips the photo line.
							if (imgs == null || imgs.isEmpty()) continue;
							item = imgs.get(new Random().nextInt(imgs.size()));
							MyUtils.sendUserMsgToChat_photo(mContext, robort, item, 1);
						} else if ("-1".equals(item)) {
							while (ActivityVideo.isVideo) {
								Thread.sleep(1000);
							}
							// Starts the video screen, gives it a second to set isVideo, then
							// waits until it ends before the next line.
							MyUtils.toVideo(mContext, robort);
							Thread.sleep(1000);
							while (ActivityVideo.isVideo) {
								Thread.sleep(1000);
							}
						} else {
							MyUtils.sendUserMsgToChat(mContext, robort, item, 1);
						}
						// After each line: notify the main thread, then wait 10 to 39 seconds.
						publishProgress(1);
						Thread.sleep((new Random().nextInt(30) + 10) * 1000);
					}

					// Counts a finished script in App and in msgcount, then waits
					// randomTime2(count) before the next one.
					App.getInstance().mMsgCount++;
					sp.edit().putInt("msgcount", sp.getInt("msgcount", 0) + 1).apply();
					Thread.sleep(randomTime2(App.getInstance().mMsgCount));
				}
			} catch (Exception e) {
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

		}

	}

	/**
	 * Signs in with account and password: type selects the request field through getLoginKey.
	 * Success saves the user, opens MainActivity on a fresh task and finishes the login screen;
	 * failure shows a toast and stays.
	 */
	public static class LoginByEmailAndUIDTask extends AsyncTask<Void, Integer, MyInfo> {
		private ProgressDialog mDialog;
		private Activity mActivity;
		private int type;
		private String account, pwd;

		public LoginByEmailAndUIDTask(Activity mActivity, int type, String account, String pwd) {
			this.mActivity = mActivity;
			this.type = type;
			this.account = account;
			this.pwd = pwd;
		}

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(mActivity);
			mDialog.setCancelable(false);
			mDialog.setMessage(mActivity.getString(R.string.sign_ing));
			mDialog.show();
		}

		@Override
		protected MyInfo doInBackground(Void... params) {
			ContentValues values = new ContentValues();
			values.put("type", type);
			values.put(MyUtils.getLoginKey(type), account);
			values.put("psd", pwd);
			return Util.Login(values, mActivity);
		}


		@Override
		protected void onPostExecute(MyInfo result) {

			mDialog.dismiss();
			handleLogin(result);
		}

		private void handleLogin(MyInfo result) {
			if (result == null || result.getStatus() != 1) {
				Toast.makeText(mActivity, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
			} else {
				MyUtils.saveUserInfo(mActivity, result);
				MyUtils.toMainActivity(mActivity, result);
				mActivity.finish();
				// The sign-in method is recorded as "email" for every login type.
				AnalyticsUtils.onProfileSignIn(result.getUid(), "email");
			}
		}
	}

	/**
	 * Opens the VIP payment screen at item 0.
	 */
	public static void payForVIP(Context mContext) {
		payForVIP(mContext, 0);
	}

	/**
	 * An empty VIP goods list gives a toast instead; NEW_TASK allows a non-Activity context.
	 */
	public static void payForVIP(Context mContext, int itemId) {
		if (App.getInstance().mGoodVip.isEmpty()) {
			Toast.makeText(mContext, R.string.pay_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(mContext, ActivityPayGoogle.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(KEY_PAY_TYPE, KEY_PAY_TYPE_vip);
		intent.putExtra(KEY_PAY_item, itemId);
		mContext.startActivity(intent);
	}

	/**
	 * Same empty check for like goods, but without NEW_TASK, so mContext should be an Activity.
	 */
	public static void payForLike(Context mContext) {
		if (App.getInstance().mGoodLike.isEmpty()) {
			Toast.makeText(mContext, R.string.pay_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(mContext, ActivityPayGoogle.class);
		intent.putExtra(KEY_PAY_TYPE, KEY_PAY_TYPE_like);
		mContext.startActivity(intent);
	}

	/**
	 * Same check, but opens the trial payment screen.
	 */
	public static void payForLike_try(Context mContext) {
		if (App.getInstance().mGoodLike.isEmpty()) {
			Toast.makeText(mContext, R.string.pay_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(mContext, PayTryActivity.class);
		intent.putExtra(KEY_PAY_TYPE, KEY_PAY_TYPE_like);
		mContext.startActivity(intent);
	}

	/**
	 * Super-like purchase, started for a result under REQUEST_CODE_pay_super.
	 */
	public static void payForSuper(Activity mContext) {
		if (App.getInstance().mGoodSuper.isEmpty()) {
			Toast.makeText(mContext, R.string.pay_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(mContext, ActivityPayGoogle.class);
		intent.putExtra(KEY_PAY_TYPE, KEY_PAY_TYPE_super);
		mContext.startActivityForResult(intent, REQUEST_CODE_pay_super);
	}

	/**
	 * Stores the invitation and user in the static fields first, then starts the join purchase
	 * with KEY_PAY_TYPE_join_my true under REQUEST_CODE_pay_join.
	 */
	public static void payForJoinForMy(Activity mContext, Invitation invitation, UserInfo info) {
		if (App.getInstance().mGoodJoin.isEmpty()) {
			Toast.makeText(mContext, R.string.pay_error, Toast.LENGTH_SHORT).show();
			return;
		}
		payForJoinMyInvitation = invitation;
		payForJoinMyInfo = info;
		Intent intent = new Intent(mContext, ActivityPayGoogle.class);
		intent.putExtra(KEY_PAY_TYPE, KEY_PAY_TYPE_join);
		intent.putExtra(KEY_PAY_TYPE_join_my, true);
		mContext.startActivityForResult(intent, REQUEST_CODE_pay_join);
	}

	/**
	 * Join purchase for another user's invitation; the caller's bundle, such as joinType from
	 * joinInvite, is merged into the extras.
	 */
	public static void payForJoin(Activity mContext, Bundle bundle) {
		if (App.getInstance().mGoodJoin.isEmpty()) {
			Toast.makeText(mContext, R.string.pay_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(mContext, ActivityPayGoogle.class);
		intent.putExtra(KEY_PAY_TYPE, KEY_PAY_TYPE_join);
		intent.putExtras(bundle);
		mContext.startActivityForResult(intent, REQUEST_CODE_pay_join);
	}

	/**
	 * Field name for the login account: email for type 1, fbid for 2, uid for 5, and email for any
	 * other type.
	 */
	public static String getLoginKey(int type) {
		String key = LOGIN_KEY_email;
		switch (type) {
			case LOGIN_TYPE_EMAIL:
				key = LOGIN_KEY_email;
				break;
			case LOGIN_TYPE_FB:
				key = LOGIN_KEY_FB;
				break;
			case LOGIN_TYPE_UID:
				key = LOGIN_KEY_uid;
				break;
		}
		return key;
	}

	/**
	 * Builds once a JSON string with "uid" and "vn" (the app versionName), each "-1" when
	 * unavailable, and returns the cached string until saveUserInfo empties it.
	 */
	public static String getPayload(Context context) {
		if (TextUtils.isEmpty(mPayload)) {
			String uid = "-1";
			try {
				uid = App.getInstance().getMyInfo().getUid();
			} catch (Exception e) {
			}
			String version = "-1";
			try {
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
			}
			JSONObject object = new JSONObject();
			object.put("uid", uid);
			object.put("vn", version);
			mPayload = object.toJSONString();
		}
		return mPayload;
	}

	/**
	 * Whole years between birthDay and now: the year difference, minus one when this year's
	 * birthday, by month and then day, is still ahead. A birthDay in the future throws
	 * IllegalArgumentException.
	 */
	public static int getAge(Date birthDay) {
		Calendar cal = Calendar.getInstance();
		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
		}
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(birthDay);

		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		int age = yearNow - yearBirth;

		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) age--;
			} else {
				age--;
			}
		}
		return age;
	}

	/**
	 * 加载星座介绍
	 */
	public static String getConstellation(Context mContext, long ms){
		int index = -1;// n未知 0 白羊 1 金牛 2 双子 3巨蟹 4 狮子 5 处女 6 天秤 7 天蝎 8 射手 9 摩蝎 10 水瓶 11 双鱼
		// The array must hold at least 12 entries, one for each index 0 to 11.
		String[] constellations = mContext.getResources().getStringArray(R.array.user_constellation);
		Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);

		// month.day with a two-digit day, e.g. 4.19 for April 19
		double time = Double.parseDouble(String.format(Locale.US, "%d.%02d",
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
		// Ranges include both ends; the two-digit day keeps the order right, so April 20 is
		// "4.20", parsed as 4.2, which falls in index 1 and not 0.
		if (3.21 <= time && 4.19 >= time) {
			index = 0;
		} else if (4.2 <= time && 5.2 >= time) {
			index = 1;
		} else if (5.21 <= time && 6.21 >= time) {
			index = 2;
		} else if (6.22 <= time && 7.22 >= time) {
			index = 3;
		} else if (7.23 <= time && 8.22 >= time) {
			index = 4;
		} else if (8.23 <= time && 9.22 >= time) {
			index = 5;
		} else if (9.23 <= time && 10.23 >= time) {
			index = 6;
		} else if (10.24 <= time && 11.22 >= time) {
			index = 7;
		} else if (11.23 <= time && 12.21 >= time) {
			index = 8;
		} else if ((12.22 <= time && 12.31 >= time) || (1.01 <= time && 1.19 >= time)) {
			index = 9;
		} else if (1.2 <= time && 2.18 >= time) {
			index = 10;
		} else if (2.19 <= time && 3.2 >= time) {
			index = 11;
		}
		// The ranges cover every day of the year; if none matched, entry 2 is returned.
		if (index == -1) {
			return constellations[2];
		}
		return constellations[index];
	}

	/**
	 * Reverse geocodes in the background and stores the result in App.mCountry and App.mCity;
	 * nothing is returned to the caller.
	 */
	public static void getAddrByGPS(Context context, double lat, double lon) {
		GetAddrByGPSTask task = new GetAddrByGPSTask(context);
		task.executeOnExecutor(App.myExecutor, new Double[]{lat, lon});
	}

	private static class GetAddrByGPSTask extends AsyncTask<Double, Integer, String> {

		private Context mContext;

		public GetAddrByGPSTask(Context context) {
			mContext = context;
		}

		@Override
		protected String doInBackground(Double... params) {
			doGetAddr(mContext, params[0], params[1]);
			return "";
		}
	}

	/**
	 * Asks Geocoder for up to 3 addresses and uses the first. A failure, an empty result or a
	 * blank field each become "no", and the city is taken from the admin area, such as a state or
	 * province, not the locality.
	 */
	private static void doGetAddr(Context context, double lat, double lon) {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		List<Address> result = null;
		String error_key = "";
		try {
			result = geocoder.getFromLocation(lat, lon, 3);
		} catch (IOException e) {
			error_key = "service_not_available";
		} catch (IllegalArgumentException e) {
			error_key = "invalid_lat_long_used";
		}

		App app = App.getInstance();
		if (result == null || result.size() == 0) {
			app.mCountry = "no";
			app.mCity = "no";
			error_key.isEmpty();
		} else {
			Address address = result.get(0);
			String country = address.getCountryName();
			String adminArea = address.getAdminArea();

			if (TextUtils.isEmpty(country)) {
				app.mCountry = "no";
			} else {
				app.mCountry = country;
			}

			if (TextUtils.isEmpty(adminArea)) {
				app.mCity = "no";
			} else {
				app.mCity = adminArea;
			}
		}
	}

	/**
	 * Compares the activity's class name with the ads screen; null gives false.
	 */
	public static boolean checkAdAct(Activity act) {
		if (act == null) return false;
		return AD_ACTIVITY_NAME.equals(act.getComponentName().getClassName());
	}

	public static void postMsg(Context context, Question q, UserInfo user) {
		postMsg(context, q, CUser.transform(user));
	}

	/**
	 * Skipped for VIP users; otherwise sends the question to Util.postMsg and later delivers the
	 * reply as a chat message from user.
	 */
	public static void postMsg(Context context, Question q, CUser user) {
		if (checkVIP()) return;
		PostMsgTask task = new PostMsgTask(context, q, user);
		task.executeOnExecutor(App.myExecutor);
	}

	private static class PostMsgTask extends AsyncTask<Void, Integer, String> {

		private Context mContext;
		private Question mQuestion;
		private CUser mUser;

		public PostMsgTask(Context context, Question q, CUser user) {
			mContext = context;
			mQuestion = q;
			mUser = user;
		}

		@Override
		protected String doInBackground(Void... params) {

			ContentValues values = new ContentValues();
			values.put("id", mQuestion.getId());
			values.put("question", mQuestion.getQuestion());
			return Util.postMsg(values);
		}

		@Override
		protected void onPostExecute(final String result) {
			if (TextUtils.isEmpty(result)) return;
			new Handler(mContext.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (result.startsWith("http://") || result.startsWith("https://")) {
						MyUtils.sendUserMsgToChat_photo(mContext, mUser, result, 1);
					} else {
						MyUtils.sendUserMsgToChat(mContext, mUser, result, 1, true);
					}
				}
			}, (new Random().nextInt(10) + 7) * 1000);
		}
	}

	/**
	 * Reports a purchase to the server in the background; null is ignored.
	 */
	public static void postPurchase(Purchase purchase) {

		if (purchase == null) return;
		PostPurchaseTask task = new PostPurchaseTask();
		task.executeOnExecutor(App.myExecutor, purchase);
	}

	private static class PostPurchaseTask extends AsyncTask<Purchase, Void, Void> {


		@Override
		protected Void doInBackground(Purchase... purchases) {
			if (purchases == null || purchases.length < 1) return null;
			Purchase purchase = purchases[0];
			ContentValues values = new ContentValues();
			values.put("si", purchase.getSignature());
			values.put("pu", purchase.getOriginalJson());
			values.put("ty", purchase.getItemType());
			// Up to three attempts, 10 seconds apart; success means the response parses as JSON
			// with code 1, and unparseable or null responses count as failures. The outcome is not
			// returned.
			for (int i = 0; i < 3; i++) {
				String result = Util.postPurchase(values);
				boolean isSuccess = false;
				try {
					final JSONObject object = JSONObject.parseObject(result);
					if (object.getIntValue("code") == 1) {
						isSuccess = true;
					}
				} catch (Exception e) {
				}
				if (isSuccess) return null;
				try {
					Thread.sleep(10 * 1000);
				} catch (Exception e) {
				}
			}
			return null;
		}
	}

	/**
	 * Analytics key for a purchase start: ctype 1 (VIP) and 2 (like) split on gvip -1 (trial)
	 * versus paid, 3 is super, 4 join; null goods or any other ctype give np_start_err.
	 */
	public static String getAnalyticsStartKeyByPayType(Goodx goodx) {
		if (goodx == null) return "np_start_err";
		String key = "np_start_err";
		switch (goodx.getCtype()) {
			case 1:
				key = goodx.getGvip() == -1 ? "np_vip_try_start" : "np_vip_start";
				break;
			case 2:
				key = goodx.getGvip() == -1 ? "np_like_try_start" : "np_like_start";
				break;
			case 3:
				key = "np_super_start";
				break;
			case 4:
				key = "np_join_start";
				break;
		}
		return key;
	}

	/**
	 * Same mapping with the _ok keys for a finished purchase.
	 */
	public static String getAnalyticsOkKeyByPayType(Goodx goodx) {
		if (goodx == null) return "np_ok_err";
		String key = "np_ok_err";
		switch (goodx.getCtype()) {
			case 1:
				key = goodx.getGvip() == -1 ? "np_vip_try_ok" : "np_vip_ok";
				break;
			case 2:
				key = goodx.getGvip() == -1 ? "np_like_try_ok" : "np_like_ok";
				break;
			case 3:
				key = "np_super_ok";
				break;
			case 4:
				key = "np_join_ok";
				break;
		}
		return key;
	}

	/**
	 * Same mapping with the _err keys for a failed purchase.
	 */
	public static String getAnalyticsErrKeyByPayType(Goodx goodx) {
		if (goodx == null) return "np_err_err";
		String key = "np_err_err";
		switch (goodx.getCtype()) {
			case 1:
				key = goodx.getGvip() == -1 ? "np_vip_try_err" : "np_vip_err";
				break;
			case 2:
				key = goodx.getGvip() == -1 ? "np_like_try_err" : "np_like_err";
				break;
			case 3:
				key = "np_super_err";
				break;
			case 4:
				key = "np_join_err";
				break;
		}
		return key;
	}

	/**
	 * Start and OK share handelPayXOK; isOk picks which weight is read from mSConf.
	 */
	public static synchronized void onPayXStart(Context context, Goodx goodx) {
		handelPayXOK(context, goodx, false);
	}

	public static void onPayXOK(Context context, Goodx goodx) {
		handelPayXOK(context, goodx, true);
	}

	/**
	 * Only VIP (ctype 1) and like (ctype 2) goods add weight, with gvip -1 choosing the trial
	 * weights; when the shared accumulator passes 1, an np_x1 event is tracked. Reads App.mSConf,
	 * which GetInitUsersTask updates from the server.
	 */
	private static void handelPayXOK(Context context, Goodx goodx, boolean isOk) {
		if (context == null || goodx == null) return;
		boolean isPayX = false;
		switch (goodx.getCtype()) {
			case 1:
				isPayX = goodx.getGvip() == -1 ? checkPayX(context, isOk ? App.getInstance().mSConf.getVtokw() : App.getInstance().mSConf.getVtw()) :
						checkPayX(context, isOk ? App.getInstance().mSConf.getVokw() : App.getInstance().mSConf.getVw());
				break;
			case 2:
				isPayX = goodx.getGvip() == -1 ? checkPayX(context, isOk ? App.getInstance().mSConf.getLtokw() : App.getInstance().mSConf.getLtw()) :
						checkPayX(context, isOk ? App.getInstance().mSConf.getLokw() : App.getInstance().mSConf.getLw());
				break;
		}
		if (isPayX) doPayX(context, goodx);

	}

	/**
	 * Tracks np_x1 with the goods type and SKU.
	 */
	private static void doPayX(Context context, Goodx goodx) {
		Map<String, String> values = new HashMap<>();
		values.put("pay_type", String.valueOf(goodx.getCtype()));
		values.put("pay_sku", goodx.getSku());
		AnalyticsUtils.trackEvent(context, "np_x1", values);
	}

	/**
	 * Adds step to pxv and fires once per whole unit: with step 0.3 the stored value goes 0.3,
	 * 0.6, 0.9, then 1.2 fires and stores 0.2. A step of 0 never fires, and a step of 1 or more
	 * fires on every call.
	 */
	private static boolean checkPayX(Context context, float step) {
		SharedPreferences sp = getSharedPre_info(context);
		float v = sp.getFloat("pxv", 0);
		v += step;
		boolean isPayX = false;
		if (v >= 1) {
			isPayX = true;
			v -= 1;
		}
		sp.edit().putFloat("pxv", v).apply();
		return isPayX;
	}

	/**
	 * Pause after a script, in ms: counts up to 2 wait 20 to 39 s, 3 and 4 wait 30 to 59 s, and
	 * above 4 wait 50 to count*60+49 s, so count 5 gives 50 to 349 s.
	 */
	private static long randomTime2(int count) {
		int second;
		if (count <= 2) {
			second = new Random().nextInt(20) + 20;
		} else if (count > 4) {
			second = new Random().nextInt(count * 60) + 50;
		} else {
			second = new Random().nextInt(30) + 30;
		}
		return second * 1000;
	}

	/**
	 * Coordinates (1, 1) mean no position; any other pair counts as a GPS fix.
	 */
	public static boolean checkGPS(double lat, double lon) {
		return !(lat == 1 && lon == 1);
	}

	/**
	 * Types without a case here, such as INV_TYPE_other (0), use the "other" title.
	 */
	public static int getInvTitleByType(int type) {
		int resId = R.string.inv_title_other;
		switch (type) {
			case INV_TYPE_food:
				resId = R.string.inv_title_food;
				break;
			case INV_TYPE_sprot:
				resId = R.string.inv_title_sprot;
				break;
			case INV_TYPE_sing:
				resId = R.string.inv_title_sing;
				break;
			case INV_TYPE_movie:
				resId = R.string.inv_title_movie;
				break;
			case INV_TYPE_bar:
				resId = R.string.inv_title_bar;
				break;
			case INV_TYPE_all:
				resId = R.string.inv_title_all;
				break;
		}
		return resId;
	}

	/**
	 * Boy (0) and girl (1) map to their limits; INV_SEX_no and any other value show no limit.
	 */
	public static int getInvYSexByType(int type) {
		int resId = R.string.no_limit;
		switch (type) {
			case INV_SEX_boy:
				resId = R.string.boy_only;
				break;
			case INV_SEX_girl:
				resId = R.string.girl_only;
				break;
		}
		return resId;
	}

	/**
	 * AA and unknown values show the shared-fee string; only INV_FEE_my shows i_pay.
	 */
	public static int getInvFeeByType(int type) {
		int resId = R.string.aa;
		switch (type) {
			case INV_FEE_aa:
				resId = R.string.aa;
				break;
			case INV_FEE_my:
				resId = R.string.i_pay;
				break;
		}
		return resId;
	}

	/**
	 * Credits per join: 3 for super, 1 for normal or any other type.
	 */
	public static int getJoinCountByType(int type) {
		int resId = JOIN_normal_count;
		switch (type) {
			case JOIN_TYPE_normal:
				resId = JOIN_normal_count;
				break;
			case JOIN_TYPE_super:
				resId = JOIN_super_count;
				break;
		}
		return resId;
	}
}
