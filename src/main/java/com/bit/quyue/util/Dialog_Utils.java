/*
 * Builds non-cancelable loading dialogs. Each factory inflates a layout, starts the shared
 * dialog_animation on its image and puts the message in its text view. It then wraps the
 * dialog_view container in a Dialog with a custom style. The two methods differ only in layout
 * resource, container class and style.
 */
package com.bit.quyue.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bit.cupid.R;

public class Dialog_Utils {
    public static Dialog createLoadDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loaddialog, null);// 得到加载view
        // The dialog_view container, not the inflated root v, becomes the dialog content below. So
        // loaddialog must hold a view with this id whose class is LinearLayout, or this assignment
        // throws at run time.
        LinearLayout layout =  v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage =  v.findViewById(R.id.img);
        TextView tipTextView =  v.findViewById(R.id.tv);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // The LayoutParams class matches the container's class, and MATCH_PARENT lets the layout
        // fill the window that the loading_dialog style defines.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        // The dialog is returned without being shown. Callers call show() on it and must dismiss
        // it in code, since setCancelable(false) also stops the back key from closing it.
        return loadingDialog;
    }

    public static Dialog createLoadwxp(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loadingwxp, null);// 得到加载view
        // Here dialog_view in loadingwxp must be a RelativeLayout, matching the
        // RelativeLayout.LayoutParams passed to setContentView below.
        RelativeLayout layout =  v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage =  v.findViewById(R.id.img);
        TextView tipTextView =  v.findViewById(R.id.tv);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息

        // Only the style resource differs from createLoadDialog at this step; the animation and
        // message handling above are the same.
        Dialog loadingDialog = new Dialog(context, R.style.loadingwxp_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }
}
