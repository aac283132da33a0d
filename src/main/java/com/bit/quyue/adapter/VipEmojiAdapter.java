/*
 * Shows a grid of images whose drawable resource IDs come from the given list, one image per cell.
 * It reuses recycled cells through a ViewHolder kept in the view tag, so only new cells inflate
 * the layout and look up the ImageView.
 */
package com.bit.quyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bit.cupid.R;

import java.util.List;

public class VipEmojiAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each Integer is a drawable resource ID passed straight to setImageResource.
     */
    private List<Integer> mList;

    public VipEmojiAdapter(Context context,List<Integer> data){
        mContext = context;
        mList = data;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView mImageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout's root parameters are not applied from a
            // parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vipemoji, null);
            viewHolder.mImageView = convertView.findViewById(R.id.iv_vej);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mImageView.setImageResource(mList.get(position));
        return convertView;
    }
}
