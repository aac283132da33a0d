/*
 * Backs a picture-picker grid in which each cell shows an image file and whether it is selected.
 * setSelect toggles a path in an ordered selection list and redraws. getView marks selected cells
 * with their 1-based place in that order. Images load without memory or disk caching, so each cell
 * remembers the path it last loaded and skips reloading the same one.
 */
package com.bit.quyue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class RegPicChoiceAdapter extends BaseAdapter {

    private List<String> mList;
    /**
     * Keeps paths in the order they were picked. Membership and numbering go by string value, so
     * duplicate paths in mList are selected together.
     */
    private List<String> mSelectedList = new ArrayList<>();
    private Context mContext;

    public RegPicChoiceAdapter(Context context, List<String> data) {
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

    private class ViewHolder {
        ImageView img;
        ImageView select;
        TextView select_num;
        /**
         * Null on a fresh holder, so TextUtils.equals fails and the first bind always loads.
         */
        String path;// the picture this cell was last given
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.reg_pic_item, null);
            holder = new ViewHolder();
            holder.img = convertView.findViewById(R.id.img);
            holder.select = convertView.findViewById(R.id.select);
            holder.select_num = convertView.findViewById(R.id.select_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置图片和处理选中状态
        final String filePath = mList.get(position);
        if (mSelectedList.contains(filePath)) {
            holder.select.setImageResource(R.drawable.selectpic);
            // Shows the selection order: pick A then B and they read 1 and 2; deselect A and B
            // becomes 1.
            holder.select_num.setText(String.valueOf(mSelectedList.indexOf(filePath) + 1));
            holder.select_num.setVisibility(View.VISIBLE);
        } else {
            holder.select.setImageResource(R.drawable.disselectpic);
            holder.select_num.setVisibility(View.GONE);
        }
        // The load is skipped when this cell already shows the same picture.
        if (!TextUtils.equals(filePath, holder.path)) {
            holder.path = filePath;
            Glide.with(mContext)
                    .load(filePath)
                    .dontTransform()
                    .dontAnimate()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .into(holder.img);
        }

        return convertView;
    }

    public void setSelect(int position) {
        String filePath = mList.get(position);
        if (mSelectedList.contains(filePath)) {
            mSelectedList.remove(filePath);
        } else {
            mSelectedList.add(filePath);
        }
        // Redraws every cell because removing one path renumbers every path picked after it.
        notifyDataSetChanged();
    }

    public List<String> getSelect() {
        // Hands out the live list, not a copy, so callers see later toggles and can change the
        // selection.
        return mSelectedList;
    }
}
