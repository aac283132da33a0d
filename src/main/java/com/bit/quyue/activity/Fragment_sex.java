/*
 * Sex step of registration: male is stored as 1 and female as 2 in RegisterActivity3.reg_sex,
 * which defaults to male. Choosing a radio button while the fragment is visible advances right
 * away, and the next button also advances with the current choice. On resume, the fragment hides
 * the keyboard and fills the title with the name entered earlier.
 */
package com.bit.quyue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bit.cupid.R;

import org.jetbrains.annotations.NotNull;

public class Fragment_sex extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RegisterActivity3 mContext;
    private TextView bt_next;
    private RadioGroup reg_sex_radio;
    private TextView title;
    private int sex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (RegisterActivity3) getActivity();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.reg_frag_sex, container, false);
        initView(root);
        // check() fires onCheckedChanged before the view is attached. isVisible() is false at that
        // point, so the default choice does not advance the flow.
        reg_sex_radio.check(R.id.reg_sex_male);
        sex = 1;
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Hides the keyboard left open by the previous input step. Any failure is ignored
            // because hiding it is optional.
            InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(reg_sex_radio.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
        // The title is refreshed on every resume, so a name changed in an earlier step shows up
        // here.
        title.setText(String.format(getString(R.string.reg_sex), mContext.reg_name));
    }

    private void initView(View v) {
        bt_next = v.findViewById(R.id.bt_next);
        title = v.findViewById(R.id.title);
        reg_sex_radio = v.findViewById(R.id.reg_sex_radio);
        bt_next.setOnClickListener(this);
        reg_sex_radio.setOnCheckedChangeListener(this);
    }

    private void handle() {
        mContext.reg_sex = sex;
        mContext.showFragForword();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                handle();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves sex unchanged and does not advance.
        if (checkedId == R.id.reg_sex_female) {
            sex = 2;
            if (isVisible()) {
                handle();
            }
        } else if (checkedId == R.id.reg_sex_male) {
            sex = 1;
            if (isVisible()) {
                handle();
            }
        }
    }
}
