/*
 * Password step of registration. handle checks the entered password, stores it on
 * RegisterActivity3, and starts checkRegTask, which asks Util.isReg whether the account already
 * exists. The answer comes back as a message to mHandler: an existing account is logged in with
 * the typed credentials, a new one advances to the next step, and a failed check shows a toast.
 */
package com.bit.quyue.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.cupid.R;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;

import org.jetbrains.annotations.NotNull;

public class Fragment_pwd extends BaseFragment implements View.OnClickListener {
    /**
     * These are the message codes handleMessage acts on; any other code is ignored.
     */
    private static final int ALEADYREG = 2;
    private static final int DISALEADYREG = 3;
    private static final int COMFIRDEF = 4;

    private RegisterActivity3 mContext;
    private TextView bt_next;
    private ImageView tv_show;
    private EditText et_login_password;
    /**
     * True while the password is shown in plain text; the eye button flips it.
     */
    private boolean isSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (RegisterActivity3) getActivity();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.reg_frag_pwd, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        et_login_password.requestFocus();
    }

    private void initView(View v) {
        bt_next = v.findViewById(R.id.bt_next);
        tv_show = v.findViewById(R.id.tv_show);
        et_login_password = v.findViewById(R.id.et_login_password);
        bt_next.setOnClickListener(this);
        tv_show.setOnClickListener(this);
    }

    private void handle() {
        String pwd = et_login_password.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(mContext, R.string.err_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Passwords under six characters are rejected, so "abc12" fails; an empty field gets its
        // own message first.
        if (pwd.length() < 6) {
            Toast.makeText(mContext, R.string.err_psd_err, Toast.LENGTH_SHORT).show();
            return;
        }
        // The password is stored before the check, because goLogin and later steps read it from
        // the activity.
        mContext.reg_pwd = pwd;

        ContentValues mValues = new ContentValues();
        // The key name depends on reg_type, and the value is the account being registered.
        String loginKey = MyUtils.getLoginKey(mContext.reg_type);
        mValues.put(loginKey, mContext.reg_account);
        new checkRegTask(mHandler).executeOnExecutor(App.myExecutor, mValues);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALEADYREG:
                    goLogin();
                    break;
                case DISALEADYREG:
                    goNext();
                    break;
                case COMFIRDEF:
                    Toast.makeText(mContext, R.string.verify_failed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void goNext() {
        mContext.showFragForword();
    }

    private void goLogin() {
        // Logs in with the type, account and password just entered, instead of registering again.
        new MyUtils.LoginByEmailAndUIDTask(mContext, mContext.reg_type, mContext.reg_account, mContext.reg_pwd
        ).executeOnExecutor(App.myExecutor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                handle();
                break;
            case R.id.tv_show:
                showEdi();
                break;
        }
    }

    private void showEdi() {
        if (isSelected) {
            // Restores masking by setting the text class together with the password variation.
            et_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            isSelected = false;
            tv_show.setBackgroundResource(R.drawable.lsee);
        } else {
            // Sets the visible-password variation so the typed characters show.
            et_login_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            isSelected = true;
            tv_show.setBackgroundResource(R.drawable.rsee);
        }
    }

    class checkRegTask extends AsyncTask<ContentValues, Integer, String> {
        private ProgressDialog mDialog;
        private Handler mHandler;

        checkRegTask(Handler mHandler) {
            this.mHandler = mHandler;
        }

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.setMessage(mContext.getString(R.string.loading));
            mDialog.show();
        }

        @Override
        protected String doInBackground(ContentValues... params) {
            // Runs on the executor thread. The result reaches the UI only through the handler, so
            // onPostExecute just closes the dialog.
            Util.isReg(params[0], mHandler);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mDialog.dismiss();
        }
    }
}
