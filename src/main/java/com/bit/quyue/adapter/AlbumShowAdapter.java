/*
 * Pager adapter for full-size album photos. Each page inflates a new view and loads its image with
 * Glide. Taps on the image are reported through the CallBack the owner supplies.
 */
package com.bit.quyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bit.cupid.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 
 * @ClassName: AlbumShowAdapter 
 * @Description: 相册大图适配器
 */
public class AlbumShowAdapter extends PagerAdapter {
	private Context mContext;
	private List<String> mList;
	private CallBack mCallBack;
	
	public AlbumShowAdapter(Context mContext, List<String> mList,CallBack mCallBack) {
		this.mContext = mContext;
		this.mList = mList;
		this.mCallBack=mCallBack;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are not reused; the view returned by instantiateItem is the page's key, so
		// removing it from the container is the only cleanup.
		container.removeView((View) object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v=LayoutInflater.from(mContext).inflate(R.layout.album_show_item, null);
		ImageView iv=v.findViewById(R.id.iv_as_item);
		Glide.with(mContext).load(mList.get(position)).into(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCallBack.DisPlay();
			}
		});
		// The same view is added to the container and returned as the key, which isViewFromObject
		// then matches by identity.
		container.addView(v);
		return v;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	public interface CallBack{
		public void DisPlay();
	}
	
}
