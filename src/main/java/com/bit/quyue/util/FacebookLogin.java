/*
 * Runs Facebook sign-in for an activity and turns its result into an app login. initFB registers a
 * callback with the SDK, and the host activity forwards its results through onActivityResult. On
 * success, a Graph "me" request fetches the user's name, and doLogin posts the Facebook user id to
 * the server on a background task. handleLogin then saves the user and opens the main screen,
 * shows an error toast, or opens registration, depending on the returned status.
 */
package com.bit.quyue.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.bit.cupid.R;
import com.bit.quyue.activity.RegisterActivity3;
import com.bit.quyue.bean.MyInfo;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FacebookLogin {

    private Activity mActivity;
    private CallbackManager callbackManager;

    /**
     * These three fields are copied from the latest doLogin call. handleLogin reads them back when
     * the server reports a new account (status 0), to fill the registration screen.
     */
    private int type;
    private String anumber;
    private String name;

    public FacebookLogin(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Must run before any login attempt and before onActivityResult, because callbackManager stays
     * null until it is created here.
     */
    public void initFB() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                                                    new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    // A successful login only yields a token. The profile is fetched
                    // asynchronously, and the app login continues only inside the completion
                    // callback below.
                    GraphRequest request = GraphRequest.newMeRequest(
                                               loginResult.getAccessToken(),
                                               new GraphRequest.GraphJSONObjectCallback() {
                                                   @Override
                                                   public void onCompleted(
                                                       JSONObject object,
                                                       GraphResponse response) {
                                                       Map params = new HashMap<>();
                                                       params.put("uid",
                                                             loginResult.getAccessToken().
                                                             getUserId());

                                                       // A missing "name" field makes getString throw. The
                                                       // exception is swallowed, so the analytics event is
                                                       // still sent with just the uid.
                                                       if (object != null) {
                                                           try {
                                                               params.put("name",
                                                                     object.getString("name"));
                                                           } catch (Exception e) {
                                                           }
                                                       }
                                                       AnalyticsUtils.
                                                       trackEvent(mActivity,
                                                                  "login_fb_ok", params);
                                                       // Login proceeds only when the profile arrived and
                                                       // has a name. A null object or a getString failure
                                                       // leaves the user on the current screen with no
                                                       // message.
                                                       if (object != null) {
                                                           try {
                                                               // Type 2 marks this login source, and the Facebook
                                                               // user id is sent as anumber.
                                                               doLogin(2,
                                                                       loginResult.getAccessToken().
                                                                       getUserId(),
                                                                       object.getString("name"));
                                                           } catch (Exception e) {
                                                           }

                                                       }

                                                   }
                                               });
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    AnalyticsUtils.trackEvent(mActivity,
                                              "login_fb_cancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    Map params = new HashMap();
                    params.put("msg", exception.getMessage());
                    AnalyticsUtils.trackEvent(mActivity,
                                              "login_fb_err", params);
                }
            });
    }

    /**
     * The host activity must forward its own onActivityResult here, or the SDK never reaches the
     * callbacks registered in initFB.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs the blocking Util.Login call off the main thread. The MyInfo result is then handed to
     * handleLogin on the main thread, where toasts and activity changes are allowed.
     */
    class LoginTask extends AsyncTask<ContentValues, Integer, MyInfo> {
        @Override
        protected MyInfo doInBackground(ContentValues... params) {

            return Util.Login(params[0], mActivity);
        }

        @Override
        protected void onPostExecute(MyInfo result) {

            handleLogin(result);
        }


    }

    public void doLogin(int type, String anumber, String name) {
        this.type = type;
        this.anumber = anumber;
        this.name = name;
        ContentValues values = new ContentValues();
        // The form key for the id comes from MyUtils.getLoginKey(type). Type is also sent as a
        // string, so type 2 is posted as "2".
        values.put(MyUtils.getLoginKey(type), anumber);
        values.put("type", String.valueOf(type));
        new LoginTask().execute(values);
    }

    public void handleLogin(MyInfo info) {

        // A null result is treated as a failed request. Statuses other than 1, -1 and 0 fall
        // through every branch and do nothing.
        if (info == null) {

            Toast.makeText(mActivity, R.string.login_err,
                           Toast.LENGTH_SHORT).show();
        } else if (info.getStatus() == 1) {
            // The user is saved before the main screen is opened; then this login screen is
            // finished so back does not return to it.
            MyUtils.saveUserInfo(mActivity, info);
            MyUtils.toMainActivity(mActivity, info);
            mActivity.finish();

            AnalyticsUtils.onProfileSignIn(info.getUid(), "fb");
        } else if (info.getStatus() == -1) {
            Toast.makeText(mActivity,
                           R.string.login_failed, Toast.LENGTH_SHORT).show();
        } else if (info.getStatus() == 0) {
            // Status 0 means no account is linked to this id. The registration screen receives the
            // id, type and name stored by doLogin.
            Intent intent = new Intent(mActivity,
                                       RegisterActivity3.class);
            intent.putExtra("anumber", this.anumber);
            intent.putExtra("type", this.type);
            intent.putExtra("name", name);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Computes a SHA digest of each signing certificate of the installed package and logs it
     * Base64-encoded under the tag "key". Any failure is ignored.
     */
    private void checkSign() {
        // Add code to print out the key hash
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(
                                   mActivity.getPackageName(),
                                   PackageManager.GET_SIGNATURES);
            for (Signature sig : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
                Log.e("key", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {

        }

    }
}
