/*
 * Feeds a grid of local image paths: the entry equal to "takephoto" shows a take-photo panel
 * instead of an image, and every other entry gets a thumbnail from NativeImageLoader. Selection
 * marks and their order numbers come from the static LocalPicChoiceActivity.strList, which holds
 * selected positions as strings, and type 0 hides the marks. Thumbnails are requested at mPoint,
 * the size last reported by any measured cell image.
 */
package com.bit.quyue.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.activity.LocalPicChoiceActivity;
import com.bit.quyue.util.NativeImageLoader;
import com.bit.quyue.view.MyImageView;

import java.util.List;

public class LocalPicChoiceAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	/**
	 * Shared by all cells and overwritten by each onMeasureSize; it is (0,0) until some cell has
	 * been measured.
	 */
	private Point mPoint = new Point();

	// 当前类型 0时不显示选中标记
	private int type;

	private GridView mGridView;

	public LocalPicChoiceAdapter(Context context, List<String> list,
			GridView mGridView, int type) {
		mContext = context;
		mList = list;
		this.mGridView = mGridView;
		this.type = type;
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

	public class ViewHolder {
		LinearLayout ll_lpi_takephoto;
		MyImageView img;
		public ImageView isselect;
		public TextView num;
		public View view;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.localpic_item, null);

			viewHolder = new ViewHolder();
			viewHolder.ll_lpi_takephoto = convertView
					.findViewById(R.id.ll_lpi_takephoto);
			viewHolder.img = convertView
					.findViewById(R.id.iv_lpi_img);
			viewHolder.isselect = convertView
					.findViewById(R.id.iv_lpi_isselect);
			viewHolder.view = convertView.findViewById(R.id.v_xu);
			viewHolder.num = convertView.findViewById(R.id.tv_lpi_num);

			viewHolder.img.setOnMeasureListener(new MyImageView.OnMeasureListener() {

				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (type == 0) {
			viewHolder.isselect.setVisibility(View.GONE);
		} else {
			// The badge number is the selection order: with strList ["5", "2"], cell 2 shows "2"
			// and cell 5 shows "1".
			if (LocalPicChoiceActivity.strList.contains(""+position)) {
				viewHolder.isselect
						.setImageResource(R.drawable.selectpic);
				viewHolder.view.setVisibility(View.VISIBLE);
				viewHolder.num.setText(""+(LocalPicChoiceActivity.strList.indexOf(""+position)+1));
			} else {
				viewHolder.isselect
						.setImageResource(R.drawable.disselectpic);
				viewHolder.view.setVisibility(View.GONE);
				viewHolder.num.setText("");
			}
		}

		if (mList.get(position).equals("takephoto")) {
			viewHolder.ll_lpi_takephoto.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll_lpi_takephoto.setVisibility(View.GONE);
			// The path tag lets the async callback find this view through
			// mGridView.findViewWithTag; if the cell has since been recycled to another path, no
			// view matches and the late bitmap is dropped instead of landing in the wrong cell.
			viewHolder.img.setTag(mList.get(position));
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
					mList.get(position), mPoint, new NativeImageLoader.NativeImageCallBack() {

						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							ImageView imageView = mGridView
									.findViewWithTag(path);
							if (bitmap != null && imageView != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// A bitmap returned at once is shown directly; otherwise noimg stays until the
			// callback delivers one.
			if (bitmap != null) {
				viewHolder.img.setImageBitmap(bitmap);
			} else {
				viewHolder.img.setImageResource(R.drawable.noimg);
			}
		}
		return convertView;
	}

}
