/*
 * Entry screen that makes sure fine location permission is held, then starts location updates and
 * either opens the login screen or signs in in the background with the saved account.
 * SplashActivityPermissionsDispatcher reports the permission outcome. It calls checkPermission
 * when access is granted, permissionDenied on a plain refusal, and permissionDeniedNeverAsk when
 * the system will no longer prompt. The last two show dialogs that either repeat the check or
 * close the screen. LoginTask signs in on App.myExecutor and passes its MyInfo to handleLogin on
 * the main thread, which routes to the main screen or back to login.
 */
package com.bit.quyue.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bit.cupid.R;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SplashActivity extends BaseActivity {

	/**
	 * Request code for the app settings screen; onActivityResult matches against it to know the
	 * user is coming back from there.
	 */
	private int mRequestCode = 16061;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Calls checkPermission at once if access is already held; otherwise asks the system, and
		// the flow continues in onRequestPermissionsResult.
		SplashActivityPermissionsDispatcher.checkPermissionWithPermissionCheck(this);
	}

	@Override
	public void setStatusBar() {
		StatusBarUtil.setLightMode(this);
		StatusBarUtil.setTransparent(this);
	}

	/**
	 * 是否登陆
	 */
	private void login() {
		// 获取用户信息
		ContentValues cv = MyUtils.getLogin(this);
		// An empty saved account means nothing is stored, so this screen is replaced by login at
		// once; otherwise it stays open until handleLogin receives the sign-in result.
		if (cv.getAsString("account").isEmpty()) {// 没有用户信息，跳转到登陆界面
			startActivity(new Intent(SplashActivity.this, LoginAndReg.class));
			finish();
		}
		else {// 存在用户信息，直接登陆
			ContentValues values = new ContentValues();
			// Util.Login receives this bundle on the background thread: the account under the key
			// from MyUtils.getLoginKey(5), the stored password under psd, and type 5.
			values.put(MyUtils.getLoginKey(5), cv.getAsString("account"));
			values.put("psd", cv.getAsString("password"));
			values.put("type", 5);

			// Runs on the app's shared executor instead of AsyncTask's default one.
			new LoginTask().executeOnExecutor(App.myExecutor,values);
		}
	}

	/**
	 * 登陆结果 处理
	 *
	 */
	private void handleLogin(MyInfo info) {
		// A null result and status -1 get the same handling, a failure toast and a return to the
		// login screen; only status 1 counts as success.
		if (info == null) {
			Toast.makeText(this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginAndReg.class));
			finish();
		}
		else if (info.getStatus() == 1) {// 登陆成功
			// The profile is saved before the main screen opens, and the sign-in is reported to
			// analytics under the user's uid after this screen finishes.
			MyUtils.saveUserInfo(this, info);
			MyUtils.toMainActivity(this,info);
			finish();
			AnalyticsUtils.onProfileSignIn(info.getUid(), "uid");
		}
		else if (info.getStatus() == -1) {// 登陆失败
			Toast.makeText(this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginAndReg.class));
			finish();
		}
	}


	@NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
	protected void checkPermission() {
		// Reached both when the permission was already held and right after it is granted from the
		// system prompt.
		AnalyticsUtils.trackEvent(this, "splash_per_ok", new HashMap<>());
		App.getInstance().startLocation();
		login();
	}

	@OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
	protected void permissionDenied() {
		AnalyticsUtils.trackEvent(this, "splash_per_de", new HashMap<>());
		// The dialog cannot be dismissed, so the user must either retry or quit; quitting finishes
		// the splash without signing in.
		new AlertDialog.Builder(this)
				.setMessage(R.string.permissionDenied)
				.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retry runs the whole check again, which shows the system prompt again.
						SplashActivityPermissionsDispatcher.checkPermissionWithPermissionCheck(SplashActivity.this);
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false)
				.show();

	}

	@OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
	protected void permissionDeniedNeverAsk() {
		AnalyticsUtils.trackEvent(this, "splash_per_de_nev", new HashMap<>());
		// Opens this app's system settings page. Coming back from it reaches onActivityResult with
		// mRequestCode.
		new AlertDialog.Builder(this)
				.setMessage(R.string.permissionDeniedNeverAsk)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
								.setData(Uri.fromParts("package", getPackageName(), null));
						startActivityForResult(i, mRequestCode);
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false)
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the grant results to the dispatcher, which picks the granted, denied or never-ask
		// path by request code.
		SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == mRequestCode) {
			// The settings page gives no result, so the check is repeated on return: still refused,
			// it shows the settings dialog again, whose No closes the splash.
			SplashActivityPermissionsDispatcher.checkPermissionWithPermissionCheck(this);
		}
	}

	/**
	 * 登陆
	 *
	 */
	class LoginTask extends AsyncTask<ContentValues, Integer, MyInfo> {

		@Override
		protected MyInfo doInBackground(ContentValues... params) {
			return Util.Login(params[0], SplashActivity.this);
		}

		@Override
		protected void onPostExecute(MyInfo result) {
			super.onPostExecute(result);
			handleLogin(result);
		}
	}
}
