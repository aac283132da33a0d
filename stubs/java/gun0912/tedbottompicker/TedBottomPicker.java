// Stand-in for TedBottomPicker: the builder that opens the image-picking bottom sheet.
package gun0912.tedbottompicker;

import androidx.fragment.app.FragmentActivity;

public class TedBottomPicker {
    private final FragmentActivity mActivity;
    private int mPreviewMaxCount = 25;
    private int mTitle;
    private int mPeekHeight;

    private TedBottomPicker(FragmentActivity activity) {
        mActivity = activity;
    }

    public static TedBottomPicker with(FragmentActivity activity) {
        return new TedBottomPicker(activity);
    }

    public TedBottomPicker setPreviewMaxCount(int count) {
        mPreviewMaxCount = count;
        return this;
    }

    public TedBottomPicker setTitle(int titleRes) {
        mTitle = titleRes;
        return this;
    }

    public TedBottomPicker setPeekHeight(int peekHeight) {
        mPeekHeight = peekHeight;
        return this;
    }

    public void show(TedBottomSheetDialogFragment.OnImageSelectedListener listener) {
        TedBottomSheetDialogFragment sheet = TedBottomSheetDialogFragment.newInstance(mPreviewMaxCount, mTitle, mPeekHeight);
        sheet.setOnImageSelectedListener(listener);
        sheet.show(mActivity.getSupportFragmentManager(), "tedbottompicker");
    }
}
