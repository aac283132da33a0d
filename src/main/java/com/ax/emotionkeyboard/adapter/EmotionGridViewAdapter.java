/*
 * Backs one grid page of emoticons. getCount reports one more cell than there are names. getView
 * fills each recycled or newly inflated ImageView with either the image EmotionUtils finds for
 * that name under this adapter's type, or the platform delete icon for the final cell.
 */
package com.ax.emotionkeyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ax.emotionkeyboard.R;
import com.ax.emotionkeyboard.utils.EmotionUtils;

import java.util.List;

/**
 * One page of emoticons of a single type. The cell after the last name is the delete key.
 */
public class EmotionGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mNames;
    private int mEmotionType;

    public EmotionGridViewAdapter(Context context, List<String> names, int emotionType) {
        mContext = context;
        mNames = names;
        mEmotionType = emotionType;
    }

    @Override
    public int getCount() {
        // The extra cell is the delete key: with 20 names the count is 21, and position 20 is the
        // key.
        return mNames.size() + 1;
    }

    /**
     * The bracketed name, e.g. "[f3]"; "" for the delete cell.
     */
    @Override
    public String getItem(int position) {
        return position < mNames.size() ? mNames.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Inflated with parent for layout params but not attached, because the GridView adds
            // the returned view itself.
            imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.emotion_grid_item, parent, false);
        }
        if (position == getCount() - 1) {
            imageView.setImageResource(android.R.drawable.ic_input_delete);
        } else {
            imageView.setImageResource(EmotionUtils.getImgByName(mContext, mEmotionType, mNames.get(position)));
        }
        return imageView;
    }
}
