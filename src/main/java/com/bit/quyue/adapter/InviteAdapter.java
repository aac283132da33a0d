/*
 * Backs a list of invitations: each row shows a title, a type icon on a type background and a join
 * button whose label and enabled state depend on isMyself and the invitation's join flag. Unless
 * isMyself, construction sends one MyUtils.getJoinedList request per invitation, each carrying its
 * list position in arg1, and mHandler marks rows joined from the replies. A join click records an
 * analytics event, remembers the invitation and position in mCurInv and mPosition, and calls
 * MyUtils.joinInvite, whose success message again sets the join flag and refreshes the list.
 */
package com.bit.quyue.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.activity.SpaceActivity;
import com.bit.quyue.bean.Invitation;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private List<Invitation> mList;
	/**
	 * When true, every row's button reads look_detail and is disabled, and no join-state requests
	 * are sent.
	 */
	private boolean isMyself;

	private Invitation mCurInv;
	/**
	 * Position of mCurInv in mList; both are set only in onClick and read by the public
	 * handleJoin().
	 */
	private int mPosition;

	public InviteAdapter(Context _context, List<Invitation> _list,
			boolean isMyself) {
		mContext = _context;
		mList = _list;
		this.isMyself = isMyself;
		// mHandler already exists here because field initializers run before the constructor body,
		// so checkInvite can obtain messages from it.
		checkInvite();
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

		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.invite_item, null);
			vHolder.out = convertView.findViewById(R.id.out);
			vHolder.type = convertView
					.findViewById(R.id.iv_invite_type);
			vHolder.title = convertView
					.findViewById(R.id.tv_invite_title);
			vHolder.invite_join = convertView
					.findViewById(R.id.invite_join);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		Invitation invite = mList.get(position);

		if (isMyself) {
			vHolder.invite_join.setText(R.string.look_detail);
			vHolder.invite_join.setEnabled(false);
		} else {
			// A recycled row may arrive disabled from a joined item, so the state is reset before
			// the join check.
			vHolder.invite_join.setEnabled(true);
			if (invite.isJoin()) {
				vHolder.invite_join.setEnabled(false);
				vHolder.invite_join.setText(R.string.joined);
			} else {
				vHolder.invite_join.setEnabled(true);
				vHolder.invite_join.setText(R.string.join_2);
				// The position is stored under the button's own id so onClick can map the click
				// back to its Invitation.
				vHolder.invite_join.setTag(R.id.invite_join, position);
				vHolder.invite_join.setOnClickListener(this);
			}
		}

		String title = invite.getTitle();
		// A null or empty title falls back to a string resource that MyUtils picks from the
		// invitation type.
		if (TextUtils.isEmpty(title)) {
			title = mContext.getString(MyUtils.getInvTitleByType(invite
					.getType()));
		}
		vHolder.title.setText(title);

		int typeId = R.drawable.space_inother;
		int outId = R.drawable.bg_inv_a;
		// Types 1 to 4 set both background and icon; type 6 only swaps the icon and keeps
		// bg_inv_a; any other type, e.g. 5, keeps space_inother on bg_inv_a.
		switch (invite.getType()) {
		case 1:
			outId = R.drawable.bg_inv_e;
			typeId = R.drawable.space_insing_bar;
			break;
		case 2:
			outId = R.drawable.bg_inv_b;
			typeId = R.drawable.space_inmovie;
			break;
		case 3:
			outId = R.drawable.bg_inv_c;
			typeId = R.drawable.space_insing;
			break;
		case 4:
			outId = R.drawable.bg_inv_d;
			typeId = R.drawable.space_insprot;
			break;
		case 6:
			typeId = R.drawable.space_infood;
			break;
		}
		vHolder.type.setImageResource(typeId);
		vHolder.out.setBackgroundResource(outId);

		return convertView;
	}

	static class ViewHolder {
		View out;
		ImageView type;
		TextView title;
		TextView invite_join;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply to a getJoinedList request: arg1 is the row position set in checkInvite, and
			// the row is marked joined only when checkMyInInvite accepts the returned list.
			case MyUtils.MSG_KEY_getJoined_success:
				try {
					@SuppressWarnings("unchecked")
					List jList = (List) msg.obj;
					if (MyUtils.checkMyInInvite(jList)) {
						int position = msg.arg1;
						Invitation peekInvite = (Invitation) getItem(position);
						peekInvite.setJoin(true);
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MyUtils.MSG_KEY_joinInvite_success:
				try {
					int position = msg.arg1;
					Invitation inv = (Invitation) getItem(position);
					inv.setJoin(true);
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * No request is sent for an invitation already joined; mContext must be a SpaceActivity or the
	 * cast throws.
	 */
	private void handleJoin(Invitation _inv, int _position) {
		if (!_inv.isJoin()) {
			Message msg = mHandler.obtainMessage();
			msg.arg1 = _position;
			MyUtils.joinInvite((SpaceActivity) mContext, msg, _inv, 0, true);
		}
	}

	/**
	 * Repeats the join for the last clicked row; mCurInv stays null until onClick has run.
	 */
	public void handleJoin() {
		handleJoin(mCurInv, mPosition);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.invite_join) {
			try {
				Object object = v.getTag(R.id.invite_join);
				if (object instanceof Integer) {
					int position = (Integer) object;
					Invitation inv = (Invitation) getItem(position);

					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", inv.getUid());
					map.put("invite_id", inv.getYid());
					map.put("invite_type", String.valueOf(inv.getType()));
					AnalyticsUtils.trackEvent(mContext, "detail_join", map);
					
					mCurInv = inv;
					mPosition = position;
					handleJoin(inv, position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 只用于创建时的状态
	 */
	private void checkInvite() {
		if (isMyself) {
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			Invitation invitation = mList.get(i);
			Message msg = mHandler.obtainMessage();
			msg.arg1 = i;
			MyUtils.getJoinedList(mContext, msg, invitation.getYid());
		}
	}
}
