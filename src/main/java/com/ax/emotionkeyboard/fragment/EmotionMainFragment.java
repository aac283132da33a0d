/*
 * Builds the emoticon panel and keeps it in step with the soft keyboard. Callers chain the four
 * bind methods and then call startFrag. onCreateView inflates the pager and tab bar, splits every
 * type's names into grids of COLUMNS x ROWS cells, and wires the emoticon button and the edit
 * text's touches. Every swap between keyboard and panel first pins the content view at its current
 * pixel height, makes the swap, and restores the saved height and weight 200 ms later. The
 * keyboard height measured in getSoftInputHeight is saved to shared preferences, so the panel can
 * match it even while the keyboard is closed.
 */
package com.ax.emotionkeyboard.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ax.emotionkeyboard.R;
import com.ax.emotionkeyboard.adapter.EmotionGridViewAdapter;
import com.ax.emotionkeyboard.model.ImageModel;
import com.ax.emotionkeyboard.utils.EmotionUtils;
import com.ax.emotionkeyboard.utils.GlobalOnItemClickManagerUtils;
import com.ax.emotionkeyboard.utils.SharedPreferencedUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The emoticon panel under a chat's input. It lives in the bound emotion layout, swaps places
 * with the soft keyboard when the emoticon button is pressed, and holds the content view's height
 * still while they swap. Pages of emoticon grids are grouped by type, with a tab per type.
 */
public class EmotionMainFragment extends Fragment {
    /**
     * Preference key under which getSoftInputHeight saves the last measured keyboard height and
     * showEmotionLayout reads it back.
     */
    private static final String KEY_SOFT_INPUT_HEIGHT = "soft_input_height";
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    /**
     * Each entry gets one tab and one run of pages, in this order; mFirstPages and the tab lists
     * are indexed by position in this array.
     */
    private static final int[] TYPES = {EmotionUtils.EMOTION_TYPE_CLASSIC, EmotionUtils.EMOTION_TYPE_g};

    private View mContentView;
    private EditText mEditText;
    private View mEmotionButton;
    private View mEmotionLayout;
    private InputMethodManager mInputManager;

    private ViewPager mViewPager;
    private List<ImageModel> mTabs = new ArrayList<>();
    private List<View> mTabViews = new ArrayList<>();
    // The first page of each type, and the type index of each page.
    private int[] mFirstPages = new int[TYPES.length];
    /**
     * Runs parallel to the pager's pages: entry p is the TYPES index of page p, used to highlight
     * the right tab while paging.
     */
    private List<Integer> mPageTypes = new ArrayList<>();

    /**
     * Set by lockContentHeight and cleared by the delayed unlock. While it is set, a second lock
     * returns early, so the saved height and weight are never overwritten with the pinned values.
     */
    private boolean isLocked;
    /**
     * The content view's declared height and LinearLayout weight from before the lock, put back by
     * unlockContentHeightDelayed.
     */
    private int mContentHeight;
    private float mContentWeight;

    /**
     * The bind methods return this so they can be chained before startFrag. onCreateView checks
     * only the edit text; the other three views are used later without null checks.
     */
    public EmotionMainFragment bindToContentView(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionMainFragment bindToEditView(EditText editText) {
        mEditText = editText;
        return this;
    }

    public EmotionMainFragment bindToEmotionButton(View emotionButton) {
        mEmotionButton = emotionButton;
        return this;
    }

    public EmotionMainFragment bindToEmotionLayout(View emotionLayout) {
        mEmotionLayout = emotionLayout;
        return this;
    }

    /**
     * Puts this fragment into the emotion layout, which must be a container with an id.
     */
    public void startFrag(FragmentManager manager) {
        manager.beginTransaction().replace(mEmotionLayout.getId(), this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A copy restored by the system has no bound views; the activity adds a new one.
        if (mEditText == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.emotion_main_fragment, container, false);
        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard starts hidden, and the window resizes when it opens, which is why the
        // content view's height is pinned during a swap.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Routes emoticon and delete clicks from the grids into this edit text through the shared
        // click manager.
        GlobalOnItemClickManagerUtils.getInstance(getActivity()).attachToEditText(mEditText);
        initPages((ViewPager) view.findViewById(R.id.vp_emotion), (LinearLayout) view.findViewById(R.id.ll_emotion_tabs));
        initSwitch();
        return view;
    }

    private void initPages(ViewPager viewPager, LinearLayout tabBar) {
        mViewPager = viewPager;
        final List<View> pages = new ArrayList<>();
        // 56 dp in pixels; tab padding is a fifth of it on the sides and an eighth above and
        // below. At density 2.0, tabWidth is 112 px, giving 22 px and 14 px of padding.
        int tabWidth = (int) (56 * getResources().getDisplayMetrics().density);
        for (int t = 0; t < TYPES.length; t++) {
            // Recorded before addPages appends, so it is the index of this type's first page; a
            // type with no names gets the same value as the next type's first page.
            mFirstPages[t] = pages.size();
            addPages(pages, TYPES[t], t);

            ImageModel model = new ImageModel();
            model.flag = String.valueOf(TYPES[t]);
            model.icon = ContextCompat.getDrawable(getActivity(), EmotionUtils.getIconByType(TYPES[t]));
            model.isSelected = t == 0;
            mTabs.add(model);

            ImageView tab = new ImageView(getActivity());
            tab.setImageDrawable(model.icon);
            tab.setPadding(tabWidth / 5, tabWidth / 8, tabWidth / 5, tabWidth / 8);
            // Copied into a final local so each tab's listener captures its own first-page index.
            final int page = mFirstPages[t];
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(page);
                }
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTabViews.add(tab);
        }
        // Highlights the first tab to match the pager's starting page 0.
        selectTab(0);

        // All pages are built up front and held in the list; the adapter only attaches and
        // detaches those same views, so isViewFromObject can compare identity.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the page back to its type, so the highlighted tab follows swipes across
                // type boundaries.
                selectTab(mPageTypes.get(position));
            }
        });
    }

    /**
     * One grid per COLUMNS x ROWS cells, the last cell of each being the delete key. Names are in
     * their numeric order, so "[f9]" comes before "[f10]".
     */
    private void addPages(List<View> pages, int type, int typeIndex) {
        ArrayMap<String, Integer> map = EmotionUtils.getEmojiMap(getActivity(), type);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < map.size(); i++) {
            // 0 means the drawable is missing.
            if (map.valueAt(i) > 0) {
                names.add(map.keyAt(i));
            }
        }
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Comparing length first sorts names with more characters after shorter ones;
                // names of equal length fall back to String.compareTo.
                return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
            }
        });
        // 20 names per page, leaving the 21st cell for delete. For example, 45 names give pages
        // starting at 0, 20 and 40; the last page holds 5 names plus the delete cell.
        int perPage = COLUMNS * ROWS - 1;
        for (int start = 0; start < names.size(); start += perPage) {
            GridView grid = new GridView(getActivity());
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(new EmotionGridViewAdapter(getActivity(),
                    names.subList(start, Math.min(start + perPage, names.size())), type));
            grid.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener(type));
            pages.add(grid);
            // Appended once per page, keeping mPageTypes the same length as pages.
            mPageTypes.add(typeIndex);
        }
    }

    private void selectTab(int typeIndex) {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).isSelected = i == typeIndex;
            // mTabs and mTabViews are filled together in initPages, so index i refers to the same
            // tab in both lists.
            mTabViews.get(i).setBackgroundColor(mTabs.get(i).isSelected ? 0xFFE0E0E0 : 0);
        }
    }

    private void initSwitch() {
        mEmotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. If the panel is open, close it and bring the keyboard back. If the
                // keyboard is open, replace it with the panel. If neither is open, only the panel
                // appears, so the content height is not pinned.
                if (mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                } else if (getSoftInputHeight() > 0) {
                    lockContentHeight();
                    showEmotionLayout();
                    unlockContentHeightDelayed();
                } else {
                    showEmotionLayout();
                }
            }
        });
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the field while the panel is open swaps back to the keyboard. Returning
                // false lets the EditText still handle the touch for focus and the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
    }

    /**
     * While the panel is showing, back only hides it.
     */
    public boolean isInterceptBackPress() {
        // Returning true tells the caller the back press was used up.
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            // false keeps the keyboard closed when back dismisses the panel.
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /**
     * The panel takes the keyboard's last height, so the content above does not move.
     */
    private void showEmotionLayout() {
        int height = getSoftInputHeight();
        // With the keyboard closed, this falls back to the saved height, or to 260 dp if none was
        // ever stored.
        if (height == 0) {
            height = SharedPreferencedUtils.getInteger(getActivity(), KEY_SOFT_INPUT_HEIGHT,
                    (int) (260 * getResources().getDisplayMetrics().density));
        }
        // The keyboard is hidden before the panel is sized and shown, so the panel takes the
        // keyboard's place.
        hideSoftInput();
        mEmotionLayout.getLayoutParams().height = height;
        mEmotionLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        mEmotionLayout.setVisibility(View.GONE);
        if (showSoftInput) {
            mEditText.requestFocus();
            // Posted to the EditText's queue so showSoftInput runs after the current event and the
            // focus request have been handled.
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    mInputManager.showSoftInput(mEditText, 0);
                }
            });
        }
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * The keyboard's height, remembered for later, or 0 when it is not showing. A strip under a
     * quarter of the screen is the navigation bar.
     */
    private int getSoftInputHeight() {
        View root = getActivity().getWindow().getDecorView().getRootView();
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        // This is the part of the window below the visible frame. With a root height of 2000 and a
        // visible bottom of 1200, the result is 800, above 2000 / 4 = 500, so it counts as a
        // keyboard; a 120 px strip returns 0.
        int height = root.getHeight() - rect.bottom;
        if (height < root.getHeight() / 4) {
            return 0;
        }
        // Every reading that passes the check is saved, so showEmotionLayout can reuse it later
        // while the keyboard is closed.
        SharedPreferencedUtils.setInteger(getActivity(), KEY_SOFT_INPUT_HEIGHT, height);
        return height;
    }

    private void lockContentHeight() {
        if (isLocked) {
            return;
        }
        isLocked = true;
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        // Keeps the declared value, which may be MATCH_PARENT or WRAP_CONTENT, then replaces it
        // with the measured pixel height.
        mContentHeight = lp.height;
        lp.height = mContentView.getHeight();
        if (lp instanceof LinearLayout.LayoutParams) {
            // A weighted child's height comes from its weight, so the weight is zeroed while the
            // fixed height holds and restored on unlock.
            mContentWeight = ((LinearLayout.LayoutParams) lp).weight;
            ((LinearLayout.LayoutParams) lp).weight = 0;
        }
        mContentView.setLayoutParams(lp);
    }

    /**
     * Gives the keyboard time to open or close before the content view may resize again.
     */
    private void unlockContentHeightDelayed() {
        // Runs on the EditText's handler 200 ms after the swap, giving the keyboard time to open
        // or close.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
                lp.height = mContentHeight;
                if (lp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) lp).weight = mContentWeight;
                }
                mContentView.setLayoutParams(lp);
                // Cleared last, so the next lock saves fresh values.
                isLocked = false;
            }
        }, 200);
    }
}
