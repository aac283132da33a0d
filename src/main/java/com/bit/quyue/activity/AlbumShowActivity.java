/*
 * Full-screen viewer for either a paged set of images or a single text post drawn over a
 * background chosen by the first list entry. Intent extras pick the mode ("iswrod" equal to 1
 * means text), supply the message and decide whether the like and view counters are shown (type
 * other than 0). The message goes through EmojiUtil, then Html.fromHtml, whose image getter
 * resolves each image tag's source to a drawable field by reflection. The like count lives only in
 * its TextView, which switches between the "like" label and a number.
 */
package com.bit.quyue.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bit.cupid.R;
import com.bit.quyue.adapter.AlbumShowAdapter;
import com.bit.quyue.util.DepthPageTransformer;
import com.bit.quyue.util.EmojiUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片查看
 */
public class AlbumShowActivity extends Activity implements View.OnClickListener,
		AlbumShowAdapter.CallBack {
	private ViewPager vp_as;
	private ImageView mBack, mZan, mIVWord;
	private TextView tv_as_info, mMessage, mZanNum, mSeeNum, mTVWord;
	private RelativeLayout mHead;
	private LinearLayout mBottom;
	private AlbumShowAdapter mAdapter;
	private List<String> mList;// 图片路径列表
	private int type, position;
	private String my_id, did;
	private Context mContext;
	private Spanned mSpanned;
	private Html.ImageGetter mImageGetter;
	private boolean isDisplay = true;
	private boolean isZan = false;

	/**
	 * Message 1 marks the post as liked and raises the count in the same way as a like click, with
	 * the "like" label counting as zero.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				isZan = true;
				if (mZanNum.getText().toString().equals(getString(R.string.like))) {
					mZanNum.setText("1");
				} else {
					int num = Integer.parseInt(mZanNum.getText().toString());
					mZanNum.setText((num + 1) + "");
				}

				mZan.setBackgroundResource(R.drawable.dy_selzan);
			}
		}
	};

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.album_show_activity);
		mContext = this;
		mImageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(final String source) {
				// Falls back to f000 when the source is null or names no drawable field.
				int id = R.drawable.f000;
				if (source != null) {
					try {
						Field field = R.drawable.class.getDeclaredField(source);
						// The field is static, so the object passed to getInt is ignored.
						id = field.getInt(source);
					} catch (final NoSuchFieldException e) {
						e.printStackTrace();
					} catch (final IllegalAccessException e) {
						e.printStackTrace();
					}
				}
				Drawable d = getResources().getDrawable(
						id);
				// Bounds of 15dp square keep emoji images sized to the text line.
				d.setBounds(0, 0, dip2px(mContext, 15),
						dip2px(mContext, 15));

				return d;
			}
		};
		initView();
		if (getIntent().getIntExtra("iswrod", 0) == 1) {
			mList = getIntent().getStringArrayListExtra("list");
			// Entries "0" to "3" choose one of four backgrounds; any other value keeps the
			// layout's image. In this mode the pager and caption are hidden.
			if (mList.get(0).equals("0")) {
				mIVWord.setImageResource(R.drawable.dywordbg);
			} else if (mList.get(0).equals("1")) {
				mIVWord.setImageResource(R.drawable.dywordbg2);
			} else if (mList.get(0).equals("2")) {
				mIVWord.setImageResource(R.drawable.dywordbg3);
			} else if (mList.get(0).equals("3")) {
				mIVWord.setImageResource(R.drawable.dywordbg4);
			}
			vp_as.setVisibility(View.GONE);
			mMessage.setVisibility(View.GONE);
			mIVWord.setVisibility(View.VISIBLE);
			mTVWord.setVisibility(View.VISIBLE);
		} else {
			initVPAdapter();
		}
		initData();
		initClick();
	}

	private void initView() {
		vp_as = findViewById(R.id.vp_as);
		tv_as_info = findViewById(R.id.tv_as_info);
		mMessage = findViewById(R.id.tv_as_messg);
		mBack = findViewById(R.id.iv_asa_back);
		mHead = findViewById(R.id.rl_asa_head);
		mBottom = findViewById(R.id.rl_asa_bottom);
		mZan = findViewById(R.id.iv_asa_zan);
		mZanNum = findViewById(R.id.tv_asa_zannum);
		mSeeNum = findViewById(R.id.tv_asa_seenum);
		mTVWord = findViewById(R.id.tv_word);
		mIVWord = findViewById(R.id.iv_word);
	}

	private void initData() {
		// The message is skipped when the extra is missing or is the literal text "null".
		if (getIntent().getStringExtra("message") != null
				&& !getIntent().getStringExtra("message").equals("null")) {
			mSpanned = Html.fromHtml(
					EmojiUtil.toEmojiFromByte(getIntent().getStringExtra(
							"message")), mImageGetter, null);
			mMessage.setText(mSpanned);
			mTVWord.setText(mSpanned);
		}
		type = getIntent().getIntExtra("type", 0);
		my_id = getIntent().getStringExtra("my_id");
		did = getIntent().getStringExtra("did");
		// Type 0 hides the counters. Otherwise a like count of 0 shows the "like" label, and the
		// view count is shown one higher to include this view, so see=7 shows 8.
		if (type == 0) {
			mBottom.setVisibility(View.GONE);
		} else {
			if (getIntent().getIntExtra("zan", 0) == 0) {
				mZanNum.setText(R.string.like);
			} else {
				mZanNum.setText(getIntent().getIntExtra("zan", 0) + "");
			}
			mSeeNum.setText((getIntent().getIntExtra("see", 0) + 1) + "");
			saveData();
		}
	}

	private void saveData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	private void initClick() {
		mBack.setOnClickListener(this);
		mZan.setOnClickListener(this);
		mIVWord.setOnClickListener(this);
	}

	private void initVPAdapter() {
		mList = getIntent().getStringArrayListExtra("list");
		if (mList == null)
			mList = new ArrayList<String>();
		// A trailing "add" or "invit" entry is dropped so that only real images are paged; [a, b,
		// add] becomes [a, b].
		int length = mList.size();
		if (length >= 1)
			if (mList.get(length - 1).equals("add")
					|| mList.get(length - 1).equals("invit"))
				mList.remove(length - 1);

		position = getIntent().getIntExtra("position", 0);
		mAdapter = new AlbumShowAdapter(this, mList, this);
		vp_as.setAdapter(mAdapter);
		vp_as.setCurrentItem(position);
		vp_as.setPageTransformer(true, new DepthPageTransformer());
		vp_as.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset,
					final int positionOffsetPixels) {
				// The counter is 1-based and refreshed while scrolling, so page 0 of 3 shows
				// "1/3".
				tv_as_info.setText(position + 1 + "/" + mList.size());

			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});
	}

	/**
	 * Converts dp to pixels with the display density; 15dp at density 2 gives 30px.
	 */
	private int dip2px(final Context context, final float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.iv_asa_back:
			finish();
			break;
		case R.id.iv_asa_zan:
			// Unliking at count 1 restores the "like" label, otherwise it decrements. Liking from
			// the label sets 1, otherwise it increments.
			if (isZan) {
				isZan = false;
				int num = Integer.parseInt(mZanNum.getText().toString());
				if (num == 1) {
					mZanNum.setText(R.string.like);
				} else {
					mZanNum.setText((num - 1) + "");
				}
				mZan.setBackgroundResource(R.drawable.dy_zan);
			} else {
				isZan = true;
				if (mZanNum.getText().toString().equals(getString(R.string.like))) {
					mZanNum.setText("1");
				} else {
					int num = Integer.parseInt(mZanNum.getText().toString());
					mZanNum.setText((num + 1) + "");
				}

				mZan.setBackgroundResource(R.drawable.dy_selzan);
			}

			break;
		case R.id.iv_word:
			DisPlay();
			break;
		}
	}

	@Override
	public void DisPlay() {
		if (type == 1) {
			if (isDisplay) {
				isDisplay = false;
				mHead.setVisibility(View.GONE);
				mBottom.setVisibility(View.GONE);
			} else {
				isDisplay = true;
				mHead.setVisibility(View.VISIBLE);
				mBottom.setVisibility(View.VISIBLE);
			}
		}
	}
}
