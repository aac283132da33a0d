/*
 * Shows a full-width popup panel holding a grid of twenty sticker drawables and reports the user's
 * pick through the Stickerback callback. The constructor does all the work: it inflates the
 * layout, fills the adapter from a fixed array of drawable resource IDs, and wires three
 * listeners. Tapping a grid cell sends that cell's drawable ID to getpic and closes the popup,
 * while tapping the close image only closes it. Every dismissal ends in isDismiss, so a pick
 * produces getpic followed by isDismiss.
 */
package com.bit.quyue.record;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bit.cupid.R;
import com.bit.quyue.adapter.VipEmojiAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Sticker extends PopupWindow{

    private ImageView mImageView;
    private GridView mGridView;
    private VipEmojiAdapter mVipEmojiAdapter;
    private List<Integer> mVipEmojiList = new ArrayList<>();
    /**
     * The order of this array sets the position-to-ID mapping: it is copied into mVipEmojiList in
     * this order, and a clicked position indexes that list.
     */
    private Integer[] mVipEmoji = {R.drawable.vipemoji2,R.drawable.vipemoji3,R.drawable.vipemoji4,R.drawable.vipemoji5,R.drawable.vipemoji6,
            R.drawable.vipemoji7,R.drawable.vipemoji8,R.drawable.vipemoji9,R.drawable.vipemoji10,R.drawable.vipemoji11,
            R.drawable.vipemoji12,R.drawable.vipemoji13,R.drawable.vipemoji14,R.drawable.vipemoji15,R.drawable.vipemoji16,
            R.drawable.vipemoji17,R.drawable.vipemoji18,R.drawable.vipemoji19,R.drawable.vipemoji20,R.drawable.vipemoji21
    };
    private View view;
    /**
     * Called with no null check on every item click and every dismissal, so the caller must pass a
     * non-null callback.
     */
    private Stickerback mBack;
    public interface Stickerback {
        void getpic(int id);
        void isDismiss();
    }
    public Sticker(Context context, Stickerback back){
        super();
        mBack = back;
        // Inflated without a parent, so the root's own layout size attributes are not applied; the
        // popup's size comes from the setHeight and setWidth calls below.
        view = LayoutInflater.from(context).inflate(R.layout.sticker, null);
        mGridView = view.findViewById(R.id.gv_sticker);
        mImageView = view.findViewById(R.id.iv_sticker);
        // The adapter and the click handler both work from this one list, so a position reported
        // by the grid maps straight back to a drawable ID.
        Collections.addAll(mVipEmojiList,mVipEmoji);
        mVipEmojiAdapter = new VipEmojiAdapter(context,mVipEmojiList);
        mGridView.setAdapter(mVipEmojiAdapter);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the drawable resource ID stored at the clicked position, not the position
                // itself.
                mBack.getpic(mVipEmojiList.get(position));
                // Closing here also fires the dismiss listener below, so isDismiss always follows
                // getpic.
                dismiss();
            }
        });

        this.setContentView(view);
        /**
         * 设置PopupWindow的高度自适应内容
         */
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        /**
         * 设置PopupWindow的宽度填充屏幕的宽度
         */
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        /**
         * 设置PopupWindow可聚焦事件
         */
        this.setFocusable(true);
        /**
         * 设置PopupWindow弹出窗体的背景
         */
        this.setBackgroundDrawable(new ColorDrawable(0x40000000));
        //设置动画效果
        this.setAnimationStyle(R.style.take_photo_anim);

        // Fires on every dismissal, including the close-image and item-click paths above, so the
        // callback learns the panel has closed whichever way it went.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mBack.isDismiss();
            }
        });
    }
    
}
