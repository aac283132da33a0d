/*
 * Reports each resume and pause to AnalyticsUtils as a page start and end, keyed by the concrete
 * class's simple name. setSkip suppresses only the next of these reports, because the flag is
 * cleared after either callback.
 */
package com.bit.quyue.activity;

import androidx.fragment.app.Fragment;

import com.bit.quyue.util.AnalyticsUtils;

public class BaseFragment extends Fragment {
    private boolean isSkip;

    public void setSkip() {
        isSkip = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isSkip)
            AnalyticsUtils.onPageStart(this.getClass().getSimpleName());
        isSkip = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isSkip)
            AnalyticsUtils.onPageEnd(this.getClass().getSimpleName());
        isSkip = false;
    }
}
