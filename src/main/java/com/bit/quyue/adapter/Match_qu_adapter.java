/*
 * Shows each Question in the match_qu_tiem row layout by putting its question text into the text
 * view; the list and row recycling are handled by BaseQuickAdapter.
 */
package com.bit.quyue.adapter;

import android.content.Context;

import com.bit.cupid.R;
import com.bit.quyue.bean.Question;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 问题的适配器
 */
public class Match_qu_adapter extends BaseQuickAdapter<Question, BaseViewHolder> {
    private Context mContext;

    public Match_qu_adapter(Context context, List<Question> data) {
        super(R.layout.match_qu_tiem, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Question item) {

        helper.setText(R.id.text, item.getQuestion());
    }
}
