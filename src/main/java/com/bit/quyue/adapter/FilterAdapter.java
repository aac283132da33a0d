/*
 * Fills a filter picker. Each row shows a sample drawable run through Filter.change, with the
 * row's position used as the filter index, and the name at that position as its label. The name
 * list is fixed when the adapter is built.
 */
package com.bit.quyue.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.record.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> mList=new ArrayList<String>();
	
	public FilterAdapter(Context mContext) {
		this.mContext = mContext;
		// Order matters: each name's position is the index that Filter.change receives, so
		// inserting or reordering entries changes which effect a label stands for.
		mList.add("原图");
		mList.add("自然");
		mList.add("清新");
		mList.add("红颜");
		mList.add("叛逆");
		mList.add("粉嫩");
		mList.add("俏皮");
		mList.add("可爱");
		mList.add("初恋");
		mList.add("玫瑰");
		mList.add("复古");
		mList.add("纯真");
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
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_item, null);
			vh=new ViewHolder();
			vh.img=convertView.findViewById(R.id.filterimg);
			vh.txt=convertView.findViewById(R.id.filtertex);
			convertView.setTag(vh);
		}else {
			vh=(ViewHolder) convertView.getTag();
		}
		// The sample bitmap is decoded again on every bind, recycled rows included, and then
		// filtered for this position.
		Bitmap bitmap=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filterpicm);
		vh.img.setImageBitmap(Filter.change(bitmap, position));
		vh.txt.setText(mList.get(position));
		return convertView;
	}
	
	class ViewHolder{
		ImageView img;
		TextView txt;
	}
	
}
