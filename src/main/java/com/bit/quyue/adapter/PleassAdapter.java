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
import com.bit.quyue.bean.Invitation;
import com.bit.quyue.util.MyUtils;

import java.util.List;

/**
 * The user's own invitations, one row each with the type icon and the title, to pick one to send.
 * Rows use the invite_item layout without its join button.
 */
public class PleassAdapter extends BaseAdapter {

	private Context mContext;
	private List<Invitation> mList;

	public PleassAdapter(Context context, List<Invitation> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Invitation getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.invite_item, null);
			vHolder.out = convertView.findViewById(R.id.out);
			vHolder.type = (ImageView) convertView
					.findViewById(R.id.iv_invite_type);
			vHolder.title = (TextView) convertView
					.findViewById(R.id.tv_invite_title);
			convertView.findViewById(R.id.invite_join).setVisibility(View.GONE);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		Invitation invite = mList.get(position);
		String title = invite.getTitle();
		if (TextUtils.isEmpty(title)) {
			title = mContext.getString(MyUtils.getInvTitleByType(invite
					.getType()));
		}
		vHolder.title.setText(title);

		// The same icons and backgrounds per type as InviteAdapter.
		int typerId = R.drawable.space_inother;
		int outId = R.drawable.bg_inv_a;
		switch (invite.getType()) {
		case 1:
			outId = R.drawable.bg_inv_e;
			typerId = R.drawable.space_insing_bar;
			break;
		case 2:
			outId = R.drawable.bg_inv_b;
			typerId = R.drawable.space_inmovie;
			break;
		case 3:
			outId = R.drawable.bg_inv_c;
			typerId = R.drawable.space_insing;
			break;
		case 4:
			outId = R.drawable.bg_inv_d;
			typerId = R.drawable.space_insprot;
			break;
		case 6:
			typerId = R.drawable.space_infood;
			break;
		}
		vHolder.type.setImageResource(typerId);
		vHolder.out.setBackgroundResource(outId);

		return convertView;
	}

	static class ViewHolder {
		View out;
		ImageView type;
		TextView title;
	}
}
