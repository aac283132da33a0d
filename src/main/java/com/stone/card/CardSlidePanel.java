package com.stone.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.bean.UserInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片滑动面板: a stack of user cards. The top card follows the finger and is thrown left (ignore)
 * or right (like) once dragged past a quarter of the panel's width; a tap opens it. Two card views
 * are reused: the top one and the one under it.
 */
public class CardSlidePanel extends FrameLayout {

    private List<UserInfo> dataList = new ArrayList<UserInfo>();
    /**
     * Index in dataList of the top card; equal to the size when no card is left.
     */
    private int showIndex;
    private View topCard, backCard;
    /**
     * The thrown card while it flies off; it then goes under the stack with the next user.
     */
    private View flyingCard;
    private CardSwitchListener cardSwitchListener;
    private float downX, downY;
    private int touchSlop;

    public interface CardSwitchListener {
        /**
         * The card at index (in all the data given) is now on top.
         */
        void onShow(int index, UserInfo data);

        void onCardLeft(int index, UserInfo data);

        void onCardRight(int index, UserInfo data);

        void onItemClick(View view, int index, UserInfo data);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        backCard = LayoutInflater.from(context).inflate(R.layout.card_item, this, false);
        topCard = LayoutInflater.from(context).inflate(R.layout.card_item, this, false);
        addView(backCard);
        addView(topCard);
        bindCards();
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    /**
     * 第一页数据: starts the stack again.
     */
    public void fillData(List<UserInfo> list) {
        endFly();
        dataList.clear();
        dataList.addAll(list);
        showIndex = 0;
        bindCards();
        fireShow();
    }

    /**
     * 追加数据
     */
    public void addData(List<UserInfo> list) {
        boolean wasEmpty = getShowingData() == null;
        dataList.addAll(list);
        bindCards();
        if (wasEmpty) {
            fireShow();
        }
    }

    /**
     * Throws the top card as a swipe would: 0 left, 1 right.
     */
    public void changeCard(int type) {
        throwCard(type);
    }

    public UserInfo getShowingData() {
        return showIndex < dataList.size() ? dataList.get(showIndex) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UserInfo data = getShowingData();
        if (data == null) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                topCard.setTranslationX(dx);
                topCard.setTranslationY(dy);
                topCard.setRotation(dx * 15 / Math.max(getWidth(), 1));
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > getWidth() / 4) {
                    throwCard(dx < 0 ? 0 : 1);
                    break;
                }
                topCard.animate().translationX(0).translationY(0).rotation(0).setDuration(200);
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop && cardSwitchListener != null) {
                    cardSwitchListener.onItemClick(topCard, showIndex, data);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                topCard.animate().translationX(0).translationY(0).rotation(0).setDuration(200);
                break;
        }
        return true;
    }

    private void throwCard(int type) {
        UserInfo data = getShowingData();
        if (data == null) {
            return;
        }
        endFly();
        int index = showIndex++;
        // The card under it already shows the next user.
        flyingCard = topCard;
        topCard = backCard;
        backCard = flyingCard;
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        flyingCard.animate().translationX(type == 0 ? -width * 1.5f : width * 1.5f).rotation(type == 0 ? -30 : 30)
                .setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        endFly();
                    }
                });
        if (cardSwitchListener != null) {
            if (type == 0) {
                cardSwitchListener.onCardLeft(index, data);
            } else {
                cardSwitchListener.onCardRight(index, data);
            }
        }
        fireShow();
    }

    /**
     * Puts the thrown card back, under the top one, with the user after it.
     */
    private void endFly() {
        if (flyingCard == null) {
            return;
        }
        View card = flyingCard;
        flyingCard = null;
        card.animate().cancel();
        card.setTranslationX(0);
        card.setTranslationY(0);
        card.setRotation(0);
        bindCards();
        bringChildToFront(topCard);
    }

    private void fireShow() {
        UserInfo data = getShowingData();
        if (data != null && cardSwitchListener != null) {
            cardSwitchListener.onShow(showIndex, data);
        }
    }

    private void bindCards() {
        bind(topCard, showIndex);
        // The thrown card keeps its user until it has flown off.
        if (flyingCard == null) {
            bind(backCard, showIndex + 1);
        }
    }

    private void bind(View card, int index) {
        if (index >= dataList.size()) {
            card.setVisibility(INVISIBLE);
            return;
        }
        card.setVisibility(VISIBLE);
        UserInfo data = dataList.get(index);
        List<String> img = data.getImg();
        Glide.with(this).load(img != null && !img.isEmpty() ? img.get(0) : data.getIcon())
                .into((ImageView) card.findViewById(R.id.card_image));
        ((TextView) card.findViewById(R.id.card_name)).setText(data.getNickname() + ", " + data.getAge());
    }
}
