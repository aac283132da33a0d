/*
 * Registration step for the birth date: tapping the day row opens a date picker preset 16 years
 * back and capped at today. The chosen date is shown formatted and kept in milliseconds, then
 * handle checks it, writes it to RegisterActivity3.reg_birth and moves to the next step. Because
 * onDateSet calls handle, picking a date advances without pressing next.
 */
package com.bit.quyue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.cupid.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class Fragment_birth extends BaseFragment implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {

	private Activity mContext;
	private View bt_next;
	private View day_layout;
	private TextView day;
	/**
	 * Birth date in epoch milliseconds; 0 until a date is picked.
	 */
	private long mBirth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.reg_frag_birth, container, false);
		initView(v);
		return v;
	}

	private void initView(View v) {
		bt_next = v.findViewById(R.id.bt_next);
		day_layout = v.findViewById(R.id.day_layout);
		day = v.findViewById(R.id.day);

		bt_next.setOnClickListener(this);
		day_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_next:
				handle();
				break;
			case R.id.day_layout:
				pickDate();
				break;
		}
	}

	private void handle() {
		long date = mBirth;
		// mBirth stays 0 until a date is picked, so this catches "not chosen yet"; dates before
		// 1970 are negative.
		if (date == 0) {
			Toast.makeText(mContext, R.string.enter_birth, Toast.LENGTH_SHORT).show();
			return;
		}
		// The host must be RegisterActivity3, or this cast throws.
		RegisterActivity3 activity = (RegisterActivity3) mContext;
		activity.reg_birth = date;
		activity.showFragForword();
	}

	private void pickDate() {
		Calendar maxCal = Calendar.getInstance();
		// Initial selection: today's month and day, 16 years back; no date after today.
		int maxYear = maxCal.get(Calendar.YEAR) - 16;
		DatePickerDialog dpd = DatePickerDialog
				.newInstance(
						this,
						maxYear,
						maxCal.get(Calendar.MONTH),
						maxCal.get(Calendar.DAY_OF_MONTH));
		dpd.setMaxDate(maxCal);
		dpd.show(getFragmentManager(), "xx");
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		Calendar instance = Calendar.getInstance();
		// Only year, month and day are set, so hour, minute and second keep the current time and
		// the stored milliseconds include the time of picking.
		instance.set(year, month, day);
		long timeInMillis = instance.getTimeInMillis();
		mBirth = timeInMillis;
		String pattern = getString(R.string.data_format_pattern_inv);
		Date date = new Date(timeInMillis);
		// Locale.US keeps month names and digits the same whatever the device locale.
		final SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		this.day.setText(sdf.format(date));
		handle();
	}
}
