/*
 * Grid adapter for date categories that highlights at most one cell. changeState records the
 * selected position and redraws the grid. getView then gives that cell the selected icon and
 * highlighted label that match the item's type code. All other cells are reset to their plain
 * look.
 */
package com.bit.quyue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.bean.Data_head;

import java.util.List;

/**
 * @ClassName: InvitationAdapter
 * @Description: 约会类型 gridView adapter
 */
public class InvitationAdapter extends BaseAdapter {
	private Context mContext;
	private List<Data_head> mList;
	/**
	 * -1 means no selection, because no list position equals it.
	 */
	private int selectPosition = -1;

	public InvitationAdapter(Context mContext, List<Data_head> mList) {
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
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_pager_invitation, null);
			vh = new ViewHolder();
			vh.img = view.findViewById(R.id.img);
			vh.name = view.findViewById(R.id.name);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
		}

		Data_head bean = mList.get(position);
		// The plain icon is set first, so an unselected cell, or a selected one whose type is not
		// handled below, shows its normal image.
		vh.img.setImageResource(bean.getImg());
		vh.name.setText(bean.getName());
		// 先恢复默认效果
		vh.name.setBackgroundResource(android.R.color.transparent);
		vh.name.setTextColor(Color.GRAY);
		vh.name.getPaint().setFakeBoldText(false);
		// 选中后的效果
		if (position == selectPosition) {
			// Each handled type swaps in its own selected icon plus the shared highlight
			// background and white text; any other type value keeps the plain icon and gray text
			// even when selected.
			switch (bean.getType()) {
			case -1:// 全部
				vh.img.setImageResource(R.drawable.bdzy_all_selected);
				vh.name.setBackgroundResource(R.drawable.bg_text_invitation);
				vh.name.setTextColor(mContext.getResources().getColor(
						R.color.white));
				break;
			case 0:// 其它
				vh.img.setImageResource(R.drawable.bdzy_other_seleted);
				vh.name.setBackgroundResource(R.drawable.bg_text_invitation);
				vh.name.setTextColor(Color.WHITE);
				break;
			case 6:// 美食
				vh.img.setImageResource(R.drawable.bdzy_food_selected);
				vh.name.setBackgroundResource(R.drawable.bg_text_invitation);
				vh.name.setTextColor(Color.WHITE);
				break;
			case 4:// 运动
				vh.img.setImageResource(R.drawable.bdzy_sports_selected);
				vh.name.setBackgroundResource(R.drawable.bg_text_invitation);
				vh.name.setTextColor(Color.WHITE);
				break;
			case 3:// 唱歌
				vh.img.setImageResource(R.drawable.bdzy_sing_selected);
				vh.name.setBackgroundResource(R.drawable.bg_text_invitation);
				vh.name.setTextColor(Color.WHITE);
				break;
			case 2:// 电影
				vh.img.setImageResource(R.drawable.bdzy_movie_selected);
				vh.name.setBackgroundResource(R.drawable.bg_text_invitation);
				vh.name.setTextColor(Color.WHITE);
				break;
			case 1:// 喝酒
				vh.img.setImageResource(R.drawable.bdzy_bar_selected);
				vh.name.setBackgroundResource(R.drawable.bg_text_invitation);
				vh.name.setTextColor(Color.WHITE);
				break;
			}
		}
		return view;
	}

	/**
	 * Passing -1, or any position outside the list, clears the highlight; notifyDataSetChanged
	 * rebinds every visible cell, so the old selection resets.
	 */
	public void changeState(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView img;
		TextView name;
	}
}
