/*
 * Grid adapter for a photo album. Each string in the list is either one of two marker values, add
 * and invit, which show fixed tiles, or a source that Glide loads as a photo. Views are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.bit.quyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bit.cupid.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * @ClassName: AlbumAdapter 
 * @Description: 相册适配器
 */
public class AlbumAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	
	public AlbumAdapter(Context mContext, List<String> mList) {
		this.mContext = mContext;
		this.mList = mList;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View view;
		// Inflates only when no recycled view is offered; the holder in the tag saves a
		// findViewById call on each reuse.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.album_item, null);
			vh = new ViewHolder();
			vh.mImageView=view.findViewById(R.id.iv_al);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();				   
		}

		// Every branch sets the scale type because a recycled view keeps the previous item's
		// setting; for example, a view that showed the add tile with FIT_XY goes back to
		// CENTER_CROP when reused for a photo.
		if (mList.get(position).equals("add")) {
			vh.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			vh.mImageView.setImageResource(R.drawable.mine_hp_add);
		}else if (mList.get(position).equals("invit")) {
			vh.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			vh.mImageView.setImageResource(R.drawable.mine_hp_invit);
		}else {
			vh.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(mContext).load(mList.get(position)).into(vh.mImageView);
		}
		
		return view;
	}
	class ViewHolder{
		ImageView mImageView;
	}
}
