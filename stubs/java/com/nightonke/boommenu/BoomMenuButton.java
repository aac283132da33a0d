// Stand-in for BoomMenu's BoomMenuButton: draws one dot per button and, when tapped, shows the buttons in a dialog.
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.nightonke.boommenu.BoomButtons.SimpleCircleButton;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends View implements View.OnClickListener {
    private final List<SimpleCircleButton.Builder> mBuilders = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public enum PiecePlaceEnum {
        DOT_6_1(6);

        private final int mNumber;

        PiecePlaceEnum(int number) {
            mNumber = number;
        }

        public int pieceNumber() {
            return mNumber;
        }
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        // This always gives DOT_6_1, whatever the menu was set up with; the library returns the
        // piece place the button was configured with.
        return PiecePlaceEnum.DOT_6_1;
    }

    public void addBuilder(SimpleCircleButton.Builder builder) {
        mBuilders.add(builder);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(0xFFE64A7F);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
        // The pieces sit in rows of three.
        float step = Math.min(getWidth(), getHeight()) / 4f;
        float left = (getWidth() - 2 * step) / 2f;
        float top = (getHeight() - step * ((mBuilders.size() - 1) / 3)) / 2f;
        for (int i = 0; i < mBuilders.size(); i++) {
            mPaint.setColor(getResources().getColor(mBuilders.get(i).pieceColorRes));
            canvas.drawCircle(left + step * (i % 3), top + step * (i / 3), step / 4f, mPaint);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap opens a plain dialog with the buttons laid out in rows of three; the library
        // instead flies the buttons out over the screen in its boom animation.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(3);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mBuilders.size(); i++) {
            final SimpleCircleButton.Builder b = mBuilders.get(i);
            final int index = i;
            ImageView button = new ImageView(getContext());
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(getResources().getColor(b.normalColorRes));
            button.setBackground(bg);
            button.setImageResource(b.normalImageRes);
            button.setPadding(size / 5, size / 5, size / 5, size / 5);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (b.listener != null) {
                        b.listener.onBoomButtonClick(index);
                    }
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(size / 4, size / 4, size / 4, size / 4);
            grid.addView(button, lp);
        }
        dialog.setContentView(grid);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }
}
