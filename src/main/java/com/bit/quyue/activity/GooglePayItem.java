/*
 * Page fragment that shows a single GooglePayBean. newInstance stores the bean in the arguments
 * under "data", and onCreate reads it back, so the bean survives the fragment being recreated.
 * initView then fills the background, the title, two content lines and an image loaded by Glide.
 */
package com.bit.quyue.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bit.cupid.R;
import com.bit.quyue.bean.GooglePayBean;
import com.bumptech.glide.Glide;

public class GooglePayItem extends Fragment {

    public static GooglePayItem newInstance(GooglePayBean mbean) {
        Bundle args = new Bundle();
        args.putSerializable("data", mbean);
        GooglePayItem pageFragment = new GooglePayItem();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    private GooglePayBean bean;

    private ImageView iv;
    private TextView tv1,tv2,tv3;
    private RelativeLayout rl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            try {
                // A failed cast is caught and leaves bean null, so initView leaves the views as
                // inflated.
                bean = (GooglePayBean) args.getSerializable("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View objectView = inflater.inflate(R.layout.google_pay_item, container, false);
        initView(objectView);
        return objectView;
    }

    private void initView(View objectView) {
        rl = objectView.findViewById(R.id.fgt_mydialog25_container);
        tv1 = objectView.findViewById(R.id.tv1);
        tv2 = objectView.findViewById(R.id.tv2);
        tv3 = objectView.findViewById(R.id.tv3);
        iv = objectView.findViewById(R.id.iv);
        // setPaintFlags replaces every paint flag with fake bold alone.
        tv1.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        if(bean != null) {
            // Only positive resource ids are applied; 0 keeps the layout's own background.
            if(bean.getBackGround() > 0){
                rl.setBackgroundResource(bean.getBackGround());
            }
            tv1.setText(bean.getTitle());
            tv2.setText(bean.getContent_one());
            tv3.setText(bean.getContent_two());
            Glide.with(getActivity()).load(bean.getImg()).into(iv);
        }
    }
}
