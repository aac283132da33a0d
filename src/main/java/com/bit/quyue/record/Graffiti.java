/*
 * Popup holding a doodle surface, a color picker and OK, cancel and undo buttons, with the picker
 * setting the doodle paint color. The canvas given to the constructor goes straight to
 * GraffitiView, which scales strokes to fit that canvas. OK paints the scaled strokes onto the
 * canvas before closing, and cancel clears them before closing. Undo removes the last stroke and
 * keeps the popup open. Every dismissal reports through both isDismiss and setPhoto.
 */
package com.bit.quyue.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bit.cupid.R;

/**
 * 涂鸦弹出框封装条
 *
 */
public class Graffiti extends PopupWindow {

    private View view;
    private GraffitiView mGraffiti;
    private ImageView mOk;
    private ImageView mCancle;
    private ImageView mWithdraw;
    private ColorChoice mChoice;
    private GraffitiBack mBack;

    public interface GraffitiBack {
        void GraffitiOk();

        void setPhoto();

        void isDismiss();
    }

    /**
     * canvas must not be null, because setCanvas reads its width and height right away.
     */
    public Graffiti(Context context, final GraffitiBack callBack, Canvas canvas) {
        mBack = callBack;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.graffiti, null);
        mGraffiti = view.findViewById(R.id.graffiti);
        mGraffiti.setCanvas(canvas);
        mOk = view.findViewById(R.id.graffiti_ok);
        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Strokes are written to the canvas before dismiss, so setPhoto, called from
                // dismiss, sees the doodle already applied.
                mGraffiti.drawPic();
                Graffiti.this.dismiss();
            }
        });
        mCancle = view.findViewById(R.id.graffiti_cancle);
        mCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing first means no stroke remains if this view is shown again.
                mGraffiti.Cancel();
                Graffiti.this.dismiss();
            }
        });
        mWithdraw = view.findViewById(R.id.graffiti_withdraw);
        mWithdraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mGraffiti.Withdraw();
            }
        });
        mChoice = view.findViewById(R.id.graffiti_choice);
        mChoice.setBack(new ColorChoice.ChoiceCallBack() {
            @Override
            public void setColor(int color) {
                // Each color change builds new paints in GraffitiView, so strokes already drawn
                // keep their old color.
                mGraffiti.setPaintColor(color);
            }
        });
        this.setContentView(view);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.take_photo_anim);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                callBack.isDismiss();
            }
        });
    }

    /**
     * Runs on every dismissal, including the OK and cancel buttons and any other close, so
     * setPhoto follows each one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mBack.setPhoto();
    }


}
