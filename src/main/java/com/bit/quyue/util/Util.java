/*
 * Static helpers that post requests to the backend through HttpUtils and turn the JSON replies
 * into beans, plus a few screen-size helpers. Most request methods append an endpoint to baseurl
 * or purl, post the caller's ContentValues, and parse the reply with fastjson or org.json. On a
 * caught failure they print the stack trace and return whatever they had so far: an empty list,
 * null, an empty string or a default. getInitUserInfo also fills shared lists on the App
 * singleton, and Login and Register pass a successful user to MyUtils.getInitUsers. getFollows and
 * getPros size cards through a width cached in a static field.
 */
package com.bit.quyue.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bit.quyue.activity.App;
import com.bit.quyue.bean.Account;
import com.bit.quyue.bean.Data_Response;
import com.bit.quyue.bean.Goodx;
import com.bit.quyue.bean.Invitation;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.bean.PersonSpace;
import com.bit.quyue.bean.Question;
import com.bit.quyue.bean.SConf;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.bean.Visitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Util {

	/**
	 * Shared parser for server timestamps in formatTime; a time string that does not match this
	 * pattern gives an empty label.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * Cached card width in pixels; zero or less means not yet computed, and getOldItemWidth fills
	 * it once.
	 */
	private static int OldItemWidth = 0;
	/**
	 * These addresses are resolved once, when the class loads, so setting the quyue.server
	 * property after that has no effect on them.
	 */
	public static final String baseurl = server("http://api.example:7003/");
	public static final String purl = server("http://pay.example:7006/");
	public static final String upfileurl = server("http://files.example/");
	public static final String cdnurl = server("http://cdn.example/");

	// The system property quyue.server (e.g. http://localhost:7003/), when set, replaces every
	// backend, pay, file, CDN and OSS address; unset, the addresses above stay.
	public static String server(String own) {
		return System.getProperty("quyue.server", own);
	}

	/**
	 * Posts an order to the pay server; returns the raw reply, or "" if the post throws.
	 */
	public static String postPurchase(ContentValues params) {
		String str = "";
		try {
			str = HttpUtils.httpPost(purl+"orderGP.do", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static List<UserInfo> getInitUserInfo(ContentValues params) {
		String str = HttpUtils.httpPost(baseurl+"initData.do", params);
		List<UserInfo> rets = new ArrayList<UserInfo>();
		// An empty reply returns the empty list before any App field is touched.
		if (TextUtils.isEmpty(str)) {
			return rets;
		}
		JSONObject jo = null;
		try {
			jo = JSONObject.parseObject(str);
		} catch (Exception e) {
			e.printStackTrace();
			return rets;
		}
		App app = App.getInstance();
		// Each section of the reply is parsed in its own try, so a missing or malformed part
		// leaves its App field as it was without stopping the later sections.
		try {
			JSONObject j_goods = jo.getJSONObject("goods");
			List<Goodx> vip = JSON.parseArray(j_goods.getString("vip"),
					Goodx.class);
			// A null list, as fastjson gives for an absent key, keeps the previously stored goods.
			if (vip != null) {
				app.mGoodVip = vip;
			}
			List<Goodx> vlike = JSON.parseArray(j_goods.getString("vlike"),
					Goodx.class);
			if (vlike != null) {
				app.mGoodLike = vlike;
			}
			List<Goodx> vsuper = JSON.parseArray(j_goods.getString("vsuper"),
					Goodx.class);
			if (vsuper != null) {
				app.mGoodSuper = vsuper;
			}

			List<Goodx> vjoin = JSON.parseArray(j_goods.getString("vjoin"),
					Goodx.class);
			if (vjoin != null) {
				app.mGoodJoin = vjoin;
			}
		} catch (Exception e) {

		}

		try {
			// If "tusers" is absent, parseArray gets null text and yields null, which is what the
			// method then returns.
			rets = JSON.parseArray(jo.getString("tusers"), UserInfo.class);
		} catch (Exception e) {
		}

		try {
			List<Question> qu = JSON.parseArray(jo.getString("qu"),
					Question.class);
			if (qu != null) {
				// Both question lists are cleared only once a new list has parsed; type 2 goes to
				// the chatter list, type 1 to the match list, and any other type is dropped.
				app.mQuestion_chatter.clear();
				app.mQuestion_match.clear();
				for (Question q : qu) {
					int type = q.getType();
					switch (type) {
					case 2:
						app.mQuestion_chatter.add(q);
						break;
					case 1:
						app.mQuestion_match.add(q);
						break;
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			// The TypeReference keeps the nested generic type, so "ai" comes back as a list of
			// string lists rather than raw JSON arrays.
			List<List<String>> hs = JSONObject
					.parseObject(jo.getString("ai"),
							new TypeReference<List<List<String>>>() {
							}.getType());

			if (hs != null) {
				app.mHS = hs;
			}

		} catch (Exception e) {
		}

		return rets;

	}

	public static List<Invitation> getMyInvite(ContentValues params) {
		List<Invitation> rets = new ArrayList<Invitation>();
		try {
			// Forces the first page and writes it into the caller's ContentValues.
			params.put("page", 1);
			String str = HttpUtils.httpPost(baseurl+"getUserInvitations.do",
					params);
			rets = JSON.parseArray(str, Invitation.class);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rets;
	}

	public static String postMsg(ContentValues params) {
		String an = "";
		try {
			String str = HttpUtils.httpPost(baseurl+"getAI.do", params);
			JSONObject jo = JSONObject.parseObject(str);
			int code = jo.getIntValue("code");
			// Only code 1 yields the "an" text; any other code, or a failure, gives "".
			if (1 == code) {
				an = jo.getString("an");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return an;
	}

	public static Invitation getOneInvite(ContentValues params) {
		Invitation inv = null;
		try {
			String str = HttpUtils.httpPost(
					baseurl+"getOneInvitation.do", params);
			inv = JSON.parseObject(str, Invitation.class);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return inv;
	}

	/**
	 * Makes three posts in turn: profile, dynamics, then invitations. "page" is added after the
	 * first, so only the later two send it, and it stays in the caller's params.
	 */
	public static PersonSpace getSpace(ContentValues params, Context context,
			double lat, double lon) {
		String userinfo = HttpUtils.httpPost(baseurl+"getUserInfo.do",
				params);
		List<String> photos = new ArrayList<String>();
		List<String> dynamics = new ArrayList<String>();
		params.put("page", "1");
		String sl = HttpUtils.httpPost(baseurl+"getUserDynamic.do", params);
		String sinv = HttpUtils.httpPost(baseurl+"getUserInvitations.do",
				params);
		List<Invitation> invites = new ArrayList<Invitation>();

		PersonSpace personSpace = new PersonSpace();
		JSONArray jary;
		try {
			// If the dynamics reply is not a JSON array, the loop is skipped and empty photo and
			// preview lists are still set.
			jary = new JSONArray(sl);
			// The dynamic count covers every entry, whatever its type.
			personSpace.setDynum(jary.length());
			// Photo entries (isphoto 1) add all media to photos and to the preview list; type 1
			// adds all media only to the preview; type 3 adds only its first media item. The
			// preview holds at most 4 items, so two photo entries with 3 media each give 6 photos
			// and 4 previews. A missing "isphoto" or "type" throws out of the whole loop.
			for (int i = 0; i < jary.length(); i++) {
				org.json.JSONObject jsonObject = jary.getJSONObject(i);

				if (jsonObject.getInt("isphoto") == 1) {
					JSONArray media;
					try {
						media = jsonObject.getJSONArray("media");
					} catch (Exception e) {
						continue;
					}

					for (int k = 0; k < media.length(); k++) {
						photos.add(media.getString(k));
						if (dynamics.size() < 4) {
							dynamics.add(media.getString(k));
						}
					}
					continue;

				} else if (jsonObject.getInt("type") == 1) {
					JSONArray media;
					try {
						media = jsonObject.getJSONArray("media");
					} catch (Exception e) {
						continue;
					}

					for (int k = 0; k < media.length(); k++) {
						if (dynamics.size() < 4) {
							dynamics.add(media.getString(k));
						}
					}
					continue;

				} else if (jsonObject.getInt("type") == 3) {
					JSONArray media;
					try {
						media = jsonObject.getJSONArray("media");
					} catch (Exception e) {
						continue;
					}
					if (dynamics.size() < 4) {
						dynamics.add(media.getString(0));
					}
					continue;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		personSpace.setPhotos(photos);
		personSpace.setDynamics(dynamics);

		try {
			// Keeps at most the first three invitations; a parse failure leaves the empty list.
			invites = JSON.parseArray(sinv, Invitation.class);
			if (invites.size() > 3) {
				invites = invites.subList(0, 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		personSpace.setInvites(invites);

		org.json.JSONObject jsonObject;
		try {

			jsonObject = new org.json.JSONObject(userinfo);

			// Completeness is set to a fixed "100%" whenever the profile parses.
			personSpace.setInfonum("100%");
			// Every profile field is read in its own try, so a missing key just leaves that bean
			// field at its default.
			try {
				personSpace.setName(EmojiUtil.toEmojiFromByte(jsonObject
						.getString("nickname")));
			} catch (Exception e) {
			}
			try {
				personSpace.setIcon(jsonObject.getString("icon"));
			} catch (Exception e) {
			}
			try {
				personSpace.setSex(jsonObject.getString("sex"));
			} catch (Exception e) {
			}
			try {
				personSpace.setAge(jsonObject.getInt("age"));
			} catch (Exception e) {
			}
			try {
				personSpace.setAdd(jsonObject.getString("city"));
			} catch (Exception e) {
			}
			try {
				personSpace.setZodiac(jsonObject.getString("zodiac"));
			} catch (Exception e) {
			}
			try {
				personSpace.setVip(jsonObject.getInt("vip"));
			} catch (Exception e) {
			}
			try {
				personSpace.setAboutme(jsonObject.getString("aboutme"));
			} catch (Exception e) {
			}
			try {
				personSpace.setInterests(jsonObject.getString("interests"));
			} catch (Exception e) {
			}
			try {
				int ro = jsonObject.getInt("ro");
				// With ro 0 the distance is real: if MyUtils.checkGPS accepts the target's
				// coordinates it is computed locally, otherwise the server's "distance" string is
				// shown.
				if (ro == 0) {
					double tolat = jsonObject.getDouble("latitude");
					double tolng = jsonObject.getDouble("longitude");
					String km = "";
					if (MyUtils.checkGPS(tolat, tolng)) {

						km = MyUtils.getDistanceFormated(lon, lat, tolat,
								tolng);
					} else {
						km = jsonObject.getString("distance");
					}
					personSpace.setDistance(km);
				} else {
					// "ro" set: show a random distance under 10 km
					double km = Math.random() * 10;
					personSpace.setDistance(new DecimalFormat("0.00").format(km) + "km");
				}
			} catch (Exception e) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return personSpace;
	}

	/**
	 * Sends a GET with the query built by urlencode and a 2-second connect timeout. A 200 reply is
	 * read line by line, with a newline appended after each line; any other code logs a
	 * connection-failure message and returns "".
	 */
	public static String get(String path, Map params) {
		String result = "";
		String url = path + "?" + urlencode(params);
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setConnectTimeout(2000);
			int code = conn.getResponseCode();
			if (code == 200) {
				try (InputStream is = conn.getInputStream()) {
					InputStreamReader isr = new InputStreamReader(is);
					BufferedReader br = new BufferedReader(isr);
					String line = null;
					while ((line = br.readLine()) != null) {
						result += line + "\n";
					}
				}
			} else {
				Log.i("TAG", "连接失败");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("TAG", "error=" + e.getMessage());
		}

		return result;
	}

	/**
	 * Values are UTF-8 encoded but keys are not, and a trailing "&" is left. For example, a=1 and
	 * b="x y" give "a=1&b=x+y&", in the map's iteration order.
	 */
	public static String urlencode(Map<String, Object> data) {
		// 将map里面的数据转换成字符串
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			try {
				sb.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue() + "", "UTF-8"))
						.append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * @param type
	 *            访问 0 谁看过我 1我看过谁
	 */
	public static List<Visitor> getVisitorCome(ContentValues params, int type) {
		// Type 0 reads the "visitors" array and any other type reads "lookers". A visitor missing
		// any field throws, which ends the loop; the visitors parsed before it are still returned.
		List<Visitor> visitors = new ArrayList<Visitor>();
		String ret = HttpUtils.httpPost(baseurl+"getVisitors.do",
				params);

		try {
			org.json.JSONObject jsonObject = new org.json.JSONObject(ret);
			JSONArray jsonArray = null;
			if (type == 0) {
				jsonArray = jsonObject.getJSONArray("visitors");
			} else {
				jsonArray = jsonObject.getJSONArray("lookers");
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				org.json.JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				String uid = jsonObject2.getString("uid");
				String icon = jsonObject2.getString("icon");
				String nickname = jsonObject2.getString("nickname");
				int sex = jsonObject2.getInt("sex");
				int age = jsonObject2.getInt("age");
				String signtext = jsonObject2.getString("signtext");
				String vtime = jsonObject2.getString("vtime");

				Visitor visitor = new Visitor(uid, icon,
						EmojiUtil.toEmojiFromByte(nickname), sex, age,
						EmojiUtil.toEmojiFromByte(signtext), vtime);
				visitors.add(visitor);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return visitors;
	}

	public static List<UserInfo> getDynamicList2(ContentValues params,
			Context context, Handler mHandler, double iLatitude,
			double iLongitude) {
		List<UserInfo> infoAll = new ArrayList<UserInfo>();
		try {
			String str = HttpUtils.httpPost(
					baseurl+"getSlideUserList.do", params);
			JSONObject jo = JSONObject.parseObject(str);
			infoAll = JSON.parseArray(jo.getString("list"), UserInfo.class);
			// Replaces each user's online field with the relative-time label from formatTime.
			for (UserInfo info : infoAll) {
				String time = formatTime(info.getTime());
				info.setOnline(time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoAll;
	}

	public static List<Invitation> getInvitations_x(ContentValues params) {
		List<Invitation> rets = new ArrayList<Invitation>();
		try {
			String str = HttpUtils.httpPost(
					baseurl+"getInvitations.do", params);
			JSONObject jo = JSONObject.parseObject(str);
			// The "list" key of the reply is parsed; a missing key or a failed post leaves the
			// empty list.
			rets = JSON.parseArray(jo.getString("list"), Invitation.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rets;
	}

	public static Account getMyAccount(ContentValues params) {
		Account ret = null;
		try {
			String str = HttpUtils
					.httpPost(baseurl+"getAccount.do", params);
			ret = JSON.parseObject(str, Account.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static Invitation releaseInv_x(ContentValues params) {
		Invitation inv = null;
		try {
			String str = HttpUtils.httpPost(
					baseurl+"releaseInvitation.do", params);
			JSONObject jo = JSON.parseObject(str);
			int status = jo.getIntValue("status");
			// Only status 1 returns the new invitation; any other status returns null.
			if (1 == status) {
				inv = JSON.parseObject(jo.getString("invitation"),
						Invitation.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return inv;
	}

	public static String applyInvitation(ContentValues params) {
		return HttpUtils.httpPost(baseurl+"applyInvitation.do",
				params);
	}

	public static List<Data_Response> getApplyInUsers(ContentValues params) {
		List<Data_Response> responses = new ArrayList<Data_Response>();
		String ret = HttpUtils.httpPost(baseurl+"getApplyInUsers.do",
				params);
		try {
			// The reply must be a top-level array; numeric fields are stored as strings, and one
			// bad entry stops the loop, keeping the earlier responses.
			JSONArray jsonArray = new JSONArray(ret);
			for (int i = 0; i < jsonArray.length(); i++) {
				Data_Response response = new Data_Response();
				org.json.JSONObject jsonObject = (org.json.JSONObject) jsonArray
						.opt(i);
				response.setName(jsonObject.getString("nickname"));
				response.setTime(jsonObject.getString("time"));
				response.setStauts(jsonObject.getInt("status") + "");
				response.setId(jsonObject.getInt("id") + "");
				response.setSex(jsonObject.getInt("sex") + "");
				response.setUid(jsonObject.getInt("uid") + "");
				response.setAge(jsonObject.getInt("age") + "");
				response.setIcon(jsonObject.getString("icon"));
				response.setGift(jsonObject.getInt("agift") + "");
				responses.add(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return responses;
	}

	public static String getOrder(ContentValues params) {
		String str = HttpUtils.httpPost(baseurl
				+ "order.do", params);
		return str;
	}

	/**
	 * Users MyUtils.checkOnline accepts get the online label. Others get minutes since the
	 * timestamp: 30 minutes gives "31 minutes ago". From 59 minutes upward it shows whole hours,
	 * 130 minutes giving 2 hours, and from 360 minutes on it stays at 5 hours. An unparsable time
	 * gives "".
	 */
	private static String formatTime(String date) {
		String newDateString = "";
		if (MyUtils.checkOnline(date)) {
			return "在线";
		}
		try {
			Date datetime = dateFormat.parse(date);
			long diff = System.currentTimeMillis() - datetime.getTime();
			long diffMinutes = diff / (60 * 1000);
			if (diffMinutes < 59) {
				newDateString = (diffMinutes + 1) + "分钟前";
			} else if (((diffMinutes / 60) > 5)) {
				newDateString = "5" + "小时前";
			} else {
				newDateString = diffMinutes / 60 + "小时前";
			}
		} catch (ParseException e) {
		}
		return newDateString;
	}

	/**
	 * 粉丝
	 */
	public static List<UserInfo> getFollows(Context context,
			ContentValues params, String sex, double iLatitude,
			double iLongitude, boolean flag) {
		List<UserInfo> infoAll = new ArrayList<UserInfo>();
		try {
			String str = HttpUtils.httpPost(
					baseurl+"getLiker.do", params);
			JSONObject jo = JSONObject.parseObject(str);
			infoAll = JSON.parseArray(jo.getString("fans"), UserInfo.class);

			// Every fan card gets the shared column width and a random height, so the list can lay
			// out in staggered columns.
			for (int i = 0; i < infoAll.size(); i++) {
				UserInfo info = infoAll.get(i);
				info.setOnline(formatTime(info.getTime()));
				info.setWidth(Util.getOldItemWidth(context));
				info.setHeight(Util.randomItemHeight(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoAll;
	}

	public static List<UserInfo> getPros(Context context,
			ContentValues params) {
		List<UserInfo> infoAll = new ArrayList<UserInfo>();
		try {
			String str = HttpUtils.httpPost(
					baseurl+"getProUserList.do", params);
			JSONObject jo = JSONObject.parseObject(str);
			infoAll = JSON.parseArray(jo.getString("list"), UserInfo.class);

			for (int i = 0; i < infoAll.size(); i++) {
				UserInfo info = infoAll.get(i);
				info.setOnline(formatTime(info.getTime()));
				info.setWidth(Util.getOldItemWidth(context));
				info.setHeight(Util.randomItemHeight(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoAll;
	}

	public static int getOldItemWidth(Context context) {
		// Half of the screen width minus a 15dp gap: on a 1080px screen at density 3, (1080 - 45)
		// / 2 = 517.
		if (OldItemWidth <= 0) {
			OldItemWidth = (getScreenWidth(context) - dip2px(context, 15)) / 2;
		}
		return OldItemWidth;
	}

	public static int randomItemHeight(Context context) {
		// The scale is uniform in [1, 2) and clamped to 1.5, so about half the cards get exactly
		// 1.5; a 517px width gives heights from 517 to 775.
		double scale = 1 + Math.random();
		if (scale > 1.5) {
			scale = 1.5;
		}
		return (int) (getOldItemWidth(context) * scale);

	}

	public static int getScreenWidth(Context context) {
		// Reads the full default-display metrics on each call; nothing is cached here.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getSreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static int updateAccount(ContentValues params) {
		String ret = "";
		ret = HttpUtils.httpPost(baseurl+"updateAccount.do",
				params);
		// An empty reply counts as 0; otherwise the reply must be a plain integer, or parseInt
		// throws to the caller.
		if (TextUtils.isEmpty(ret)) {
			return 0;
		}
		return Integer.parseInt(ret);
	}

	public static MyInfo Login(ContentValues params, Context context) {
		MyInfo myInfo = null;
		try {
			String str = HttpUtils.httpPost(baseurl+"login.do",
					params);

			JSONObject jo = JSONObject.parseObject(str);
			int code = jo.getIntValue("status");
			// Status 1 parses the user, marks it logged in and passes it to MyUtils.getInitUsers.
			// Other statuses return a bare MyInfo carrying the server's status and message; an
			// exception returns null.
			if (code == 1) {
				myInfo = JSON.parseObject(jo.getString("user"), MyInfo.class);
				myInfo.setStatus(1);
				MyUtils.getInitUsers(context, myInfo);
			} else {
				myInfo = new MyInfo();
				myInfo.setStatus(jo.getIntValue("status"));
				myInfo.setMsg(jo.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myInfo;
	}

	public static MyInfo Register(ContentValues params, Context context) {
		MyInfo myInfo = null;
		try {
			String str = HttpUtils.httpPost(baseurl+"reg.do",
					params);
			JSONObject jo = JSONObject.parseObject(str);
			int code = jo.getIntValue("status");
			if (code == 1) {
				myInfo = JSON.parseObject(jo.getString("user"), MyInfo.class);
				// Same flow as Login, except that a failed registration always carries the message
				// "err".
				myInfo.setStatus(1);
				MyUtils.getInitUsers(context, myInfo);
			} else {
				myInfo = new MyInfo();
				myInfo.setStatus(jo.getIntValue("status"));
				myInfo.setMsg("err");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myInfo;
	}

	/**
	 * Maps the like result to 1 or 0.
	 */
	public static int Follow(ContentValues params) {
		int x = 0;
		if (Follow2(params))
			x = 1;
		return x;
	}

	public static boolean Follow2(ContentValues params) {
		String ret = HttpUtils.httpPost(baseurl+"like.do",
				params);

		if (!TextUtils.isEmpty(ret)) {
			// Only the exact reply "1" counts as success.
			if (ret.equals("1"))
				return true;
			else
				return false;
		}
		return false;
	}

	public static void isReg(ContentValues params, Handler handler) {
		String ret = HttpUtils
				.httpPost(baseurl+"verify.do", params);
		// The reply picks the handler message: "" sends 4, "0" sends 3 and "1" sends 2; other
		// numbers send nothing.
		if (ret.equals("")) {
			handler.sendEmptyMessage(4);
		} else if (Integer.parseInt(ret) == 0) {
			handler.sendEmptyMessage(3);
		} else if (Integer.parseInt(ret) == 1) {
			handler.sendEmptyMessage(2);
		}

	}

	public static void uploadFile(ContentValues params, Handler handler) {
		String ret = HttpUtils.httpPost(baseurl
				+ "uploadPhotos.do", params);
		// An empty or "0" reply sends message 7, and "1" sends 8.
		if (ret.equals("")) {
			handler.sendEmptyMessage(7);
		} else if (Integer.parseInt(ret) == 0) {
			handler.sendEmptyMessage(7);
		} else if (Integer.parseInt(ret) == 1) {
			handler.sendEmptyMessage(8);
		}

	}

	public static SConf getSConf(String uid) {

		SConf ret = null;

		try {
			// Builds its own request with only the uid, rather than taking caller params.
			ContentValues params = new ContentValues(1);
			params.put("uid", uid);
			String str = HttpUtils.httpPost(baseurl+"switch.do",
					params);
			ret = JSON.parseObject(str, SConf.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static boolean delInv(ContentValues params) {
		boolean deleted = false;
		String ret = HttpUtils.httpPost(baseurl+"delDyIn.do",
				params);
		// True only when the reply is exactly "1".
		if (!TextUtils.isEmpty(ret) && "1".equals(ret)) {
			deleted = true;
		}
		return deleted;
	}

	public static int dip2px(Context context, float dpValue) {
		// The result is truncated to whole pixels: 15dp at density 3 gives 45.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}

}
