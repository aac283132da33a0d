/*
 * List adapter for date invitations. Each row shows the poster's icon, age, name, fee, category
 * title, description, place, event and posting times, gender badge and distance. Taps on the icon
 * go to the Click listener along with that row's Invitation. Distance is measured from the app's
 * stored position when the invitation has usable coordinates; otherwise the invitation's own
 * distance text is shown. addData appends a page and resetData replaces the list; both ignore null
 * and redraw.
 */
package com.bit.quyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.activity.App;
import com.bit.quyue.bean.Invitation;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: InvitationListAdapter 
 * @Description: 约会列表数据适配器
 */
public class InvitationListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Invitation> list;
	private Click click;
	private SimpleDateFormat mDateFormat;
	private SimpleDateFormat mDateFormat_min;
	
	public InvitationListAdapter(Context mContext, List<Invitation> list, Click click) {
		this.mContext = mContext;
		this.list = list;
		this.click = click;
		// Both patterns come from string resources and are formatted with Locale.US, so the output
		// does not follow the device locale.
		mDateFormat=new SimpleDateFormat(mContext.getString(R.string.data_format_pattern_inv_2), Locale.US);
		mDateFormat_min=new SimpleDateFormat(mContext.getString(R.string.data_format_pattern_inv_min), Locale.US);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Even and odd positions form two recycle pools; both use the same layout, so a view is only
	 * reused between rows of the same parity.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position%2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View view;
		if (convertView == null) {
			view=LayoutInflater.from(mContext).inflate(R.layout.item_listview_invitation, null);
			vh = new ViewHolder();
			vh.head=view.findViewById(R.id.head);
			vh.name=view.findViewById(R.id.name);
			vh.time=view.findViewById(R.id.time);
			vh.age=view.findViewById(R.id.age);
			vh.relese_time=view.findViewById(R.id.relese_time);
			vh.distance=view.findViewById(R.id.distance);
			vh.cost=view.findViewById(R.id.cost);
			vh.title=view.findViewById(R.id.title);
			vh.content=view.findViewById(R.id.content);
			vh.rl5=view.findViewById(R.id.rl5);
			vh.location=view.findViewById(R.id.location);
			vh.invitation_img=view.findViewById(R.id.invitation_img);
			vh.bg_sex=view.findViewById(R.id.bg_sex);
			vh.hot=view.findViewById(R.id.hot);
			vh.isTop=view.findViewById(R.id.isTop);
			vh.sex=view.findViewById(R.id.sex);
			vh.rl3=view.findViewById(R.id.rl3);
			vh.rl4=view.findViewById(R.id.rl4);
			vh.rl_lo=view.findViewById(R.id.rl_lo);
			vh.rl=view.findViewById(R.id.rl);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();				   
		}
		final Invitation bean=list.get(position);
			final App app=App.getInstance();
			// The listener is replaced on every bind, so a recycled head view reports the
			// Invitation of its current row rather than the one it showed before.
			vh.head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click.onIconClick(v, bean);
				}
			});
			Glide.with(mContext).load(bean.getIcon()).into(vh.head);
			// Appending an empty string turns the age into text; passing the int directly would
			// make setText treat it as a resource id.
			vh.age.setText(bean.getAge()+"");
			vh.name.setText(bean.getNickname());
			vh.cost.setText(MyUtils.getInvFeeByType(bean.getFee()));
			vh.title.setText(MyUtils.getInvTitleByType(bean.getType()));
			vh.content.setText(bean.getTitle());
			// MyUtils.checkGPS decides whether the row's coordinates are usable; if they are, the
			// distance is computed against the latitude and longitude stored on App.
			if (MyUtils.checkGPS(bean.getLatitude(), bean.getLongitude())) {
				vh.distance.setText(MyUtils.getDistanceFormated(bean.getLatitude(), bean.getLongitude(), app.latitude, app.longitude));
			}else {
				vh.distance.setText(bean.getDistance());
			}
			vh.rl4.setVisibility(View.VISIBLE);
			// Both times are passed to Date as epoch milliseconds; the event time and the posting
			// time use different patterns.
			vh.time.setText(mDateFormat.format(new Date(bean.getNtime())));
			vh.relese_time.setText(mDateFormat_min.format(new Date(bean.getYtime())));
			vh.location.setText(bean.getPlace());
			vh.rl_lo.setVisibility(View.VISIBLE);
			// Codes 1 and 2 each set their own badge color and icon; other values change neither,
			// so the badge keeps what the view showed last.
			switch (bean.getSex()) {// gender
			case 1:
				vh.bg_sex.setBackgroundColor(0xFFA5C8FC);
				vh.sex.setImageResource(R.drawable.boy);
				break;
			case 2:
				vh.bg_sex.setBackgroundColor(0xFFFCA6CF);
				vh.sex.setImageResource(R.drawable.girl);
				break;
			}
		
		vh.cost.setText(MyUtils.getInvFeeByType(bean.getFee()));
		// Positions 0 to 2 show the top marker and later positions hide it, which also clears the
		// marker on recycled views.
		if (position<3) {
			vh.isTop.setVisibility(View.VISIBLE);
		}else {
			vh.isTop.setVisibility(View.GONE);
		}
		vh.hot.setVisibility(View.VISIBLE);
		return view;
	}
	
	/**
	 * Appends in place to whatever list is current; after resetData, that is the caller's list.
	 */
	public void addData(List<Invitation> list) {
		if (list==null) {
			return;
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the caller's list itself instead of a copy, so later addData calls change that list.
	 */
	public void resetData(List<Invitation> list) {
		if (list==null) {
			return;
		}
		this.list=list;
		notifyDataSetChanged();
	}
	
	private class ViewHolder{
		CircleImageView head;
		TextView name;
		TextView time;
		TextView age;
		TextView relese_time;
		TextView distance;
		TextView cost;
		TextView title;
		TextView content;
		RelativeLayout rl5;
		TextView location;
		ImageView invitation_img;
		RelativeLayout bg_sex;
		ImageView hot;
		ImageView isTop;
		ImageView sex;
		RelativeLayout rl3,rl4;
		RelativeLayout rl_lo;
		RelativeLayout rl;
	}
	
	public interface Click{
		void onIconClick(View v,Invitation bean);
	}
	
}
