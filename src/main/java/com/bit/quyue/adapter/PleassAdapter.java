package com.bit.quyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bit.cupid.R;
import com.bit.quyue.bean.Invitation;

import java.util.List;

/**
 * The user's own invitations, one row each with the type icon and the title, to pick one to send:
 * InviteAdapter's own-invitation rows without the join button.
 */
public class PleassAdapter extends InviteAdapter {

	public PleassAdapter(Context context, List<Invitation> list) {
		super(context, list, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.invite_join).setVisibility(View.GONE);
		return view;
	}
}
