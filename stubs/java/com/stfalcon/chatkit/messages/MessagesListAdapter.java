// Stand-in for ChatKit's MessagesListAdapter: messages newest first (index 0) with a date header after each day's oldest message, plus click listeners.
package com.stfalcon.chatkit.messages;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bit.cupid.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_DATE_HEADER = -1;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> messages = new ArrayList<>();
    // messages plus Date objects for the headers, in list order
    private final List<Object> items = new ArrayList<>();
    private final SparseArray<OnMessageViewClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();
    private OnLoadMoreListener loadMoreListener;
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private DateFormatter.Formatter dateHeadersFormatter;
    private RecyclerView recyclerView;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Date) {
            return VIEW_TYPE_DATE_HEADER;
        }
        return holders.getViewType((IMessage) item, senderId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DATE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatkit_item_date_header, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return holders.create(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Date) {
            // A formatter that returns null leaves the header blank here, while ChatKit falls back
            // to the default day-month-year pattern.
            Date date = (Date) item;
            ((TextView) holder.itemView).setText(dateHeadersFormatter != null
                    ? dateHeadersFormatter.format(date)
                    : DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR));
            return;
        }
        final MESSAGE message = (MESSAGE) item;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMessageClickListener != null) {
                    onMessageClickListener.onMessageClick(message);
                }
            }
        });
        for (int i = 0; i < viewClickListeners.size(); i++) {
            final OnMessageViewClickListener<MESSAGE> listener = viewClickListeners.valueAt(i);
            View view = holder.itemView.findViewById(viewClickListeners.keyAt(i));
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMessageViewClick(v, message);
                    }
                });
            }
        }
        MessageHolders.BaseMessageViewHolder<MESSAGE> messageHolder = (MessageHolders.BaseMessageViewHolder<MESSAGE>) holder;
        messageHolder.imageLoader = imageLoader;
        messageHolder.onBind(message);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        recyclerView = view;
        // The oldest messages are at the top; reaching it by scrolling up asks for more.
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (loadMoreListener != null && dy < 0 && !rv.canScrollVertically(-1)) {
                    // Fires on every upward scroll event at the top, with the page counted as one
                    // per 20 loaded messages: 45 messages give onLoadMore(2, 45). ChatKit's
                    // listener fires once per load, a few items before the end.
                    loadMoreListener.onLoadMore(messages.size() / 20, messages.size());
                }
            }
        });
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        messages.add(0, message);
        rebuild();
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Appends older messages; reverse turns an oldest-first list into the adapter's newest-first order.
     */
    public void addToEnd(List<MESSAGE> list, boolean reverse) {
        // The list is copied before it is reversed, so the caller's list keeps its order, unlike
        // ChatKit, which reverses the passed list itself.
        List<MESSAGE> older = new ArrayList<>(list);
        if (reverse) {
            Collections.reverse(older);
        }
        messages.addAll(older);
        rebuild();
    }

    public boolean update(MESSAGE message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId().equals(message.getId())) {
                messages.set(i, message);
                rebuild();
                return true;
            }
        }
        return false;
    }

    /**
     * Every change rebuilds the whole list and calls notifyDataSetChanged, so no insert or change
     * animations run, unlike ChatKit's ranged notifications.
     */
    private void rebuild() {
        items.clear();
        for (int i = 0; i < messages.size(); i++) {
            Date date = messages.get(i).getCreatedAt();
            items.add(messages.get(i));
            if (i == messages.size() - 1 || !DateFormatter.isSameDay(date, messages.get(i + 1).getCreatedAt())) {
                items.add(date);
            }
        }
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> listener) {
        this.onMessageClickListener = listener;
    }

    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> listener) {
        viewClickListeners.put(viewId, listener);
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter formatter) {
        this.dateHeadersFormatter = formatter;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }
}
