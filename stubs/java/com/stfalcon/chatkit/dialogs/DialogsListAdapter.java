// Stand-in for ChatKit's DialogsListAdapter: lists dialogs through a holder class built from its (View) constructor.
package com.stfalcon.chatkit.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.cupid.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DialogsListAdapter<DIALOG extends IDialog> extends RecyclerView.Adapter<DialogsListAdapter.BaseDialogViewHolder> {

    private final List<DIALOG> items = new ArrayList<>();
    private final int itemLayoutId;
    private final Class<? extends BaseDialogViewHolder> holderClass;
    private final ImageLoader imageLoader;
    private OnDialogClickListener<DIALOG> onDialogClickListener;
    private DateFormatter.Formatter datesFormatter;

    public DialogsListAdapter(@LayoutRes int itemLayoutId, Class<? extends BaseDialogViewHolder> holderClass, ImageLoader imageLoader) {
        this.itemLayoutId = itemLayoutId;
        this.holderClass = holderClass;
        this.imageLoader = imageLoader;
    }

    @Override
    public BaseDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        try {
            Constructor<? extends BaseDialogViewHolder> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseDialogViewHolder holder, int position) {
        final DIALOG dialog = items.get(position);
        holder.imageLoader = imageLoader;
        holder.datesFormatter = datesFormatter;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogClick(dialog);
                }
            }
        });
        holder.onBind(dialog);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<DIALOG> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItem(int position, DIALOG dialog) {
        items.add(position, dialog);
        notifyItemInserted(position);
    }

    /**
     * Replaces the dialog with the same id, or appends it.
     */
    public void upsertItem(DIALOG dialog) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(dialog.getId())) {
                items.set(i, dialog);
                notifyItemChanged(i);
                return;
            }
        }
        items.add(dialog);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Newest last message first. Dialogs without a last message (ad rows, empty chats) keep their
     * places; the others are sorted among the remaining places.
     */
    public void sortByLastMessageDate() {
        // ChatKit sorts the whole list by each last message's date, so a dialog with no last
        // message fails there; here such dialogs are left out of the sort and keep their slots.
        List<DIALOG> dated = new ArrayList<>();
        for (DIALOG d : items) {
            if (d.getLastMessage() != null) {
                dated.add(d);
            }
        }
        Collections.sort(dated, new Comparator<DIALOG>() {
            @Override
            public int compare(DIALOG a, DIALOG b) {
                return b.getLastMessage().getCreatedAt().compareTo(a.getLastMessage().getCreatedAt());
            }
        });
        Iterator<DIALOG> it = dated.iterator();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLastMessage() != null) {
                items.set(i, it.next());
            }
        }
        notifyDataSetChanged();
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> listener) {
        this.onDialogClickListener = listener;
    }

    public void setDatesFormatter(DateFormatter.Formatter formatter) {
        this.datesFormatter = formatter;
    }

    public interface OnDialogClickListener<DIALOG extends IDialog> {
        void onDialogClick(DIALOG dialog);
    }

    public abstract static class BaseDialogViewHolder<DIALOG extends IDialog> extends RecyclerView.ViewHolder {

        protected ImageLoader imageLoader;
        protected DateFormatter.Formatter datesFormatter;

        public BaseDialogViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBind(DIALOG dialog);
    }

    /**
     * Binds avatar, name, date and text of the last message, and the unread count; every view is
     * optional in the item layout.
     */
    public static class DialogViewHolder<DIALOG extends IDialog> extends BaseDialogViewHolder<DIALOG> {

        protected ImageView dialogAvatar;
        protected TextView dialogName;
        protected TextView dialogDate;
        protected TextView dialogLastMessage;
        protected TextView dialogUnreadBubble;

        public DialogViewHolder(View itemView) {
            super(itemView);
            dialogAvatar = itemView.findViewById(R.id.dialogAvatar);
            dialogName = itemView.findViewById(R.id.dialogName);
            dialogDate = itemView.findViewById(R.id.dialogDate);
            dialogLastMessage = itemView.findViewById(R.id.dialogLastMessage);
            dialogUnreadBubble = itemView.findViewById(R.id.dialogUnreadBubble);
        }

        @Override
        public void onBind(DIALOG dialog) {
            IMessage last = dialog.getLastMessage();
            if (dialogAvatar != null && imageLoader != null) {
                imageLoader.loadImage(dialogAvatar, dialog.getDialogPhoto(), null);
            }
            if (dialogName != null) {
                dialogName.setText(dialog.getDialogName());
            }
            // A null last message gives an empty date and text here, while ChatKit's holder reads
            // the last message's date and text without checking for null.
            if (dialogDate != null) {
                if (last == null) {
                    dialogDate.setText("");
                } else if (datesFormatter != null) {
                    dialogDate.setText(datesFormatter.format(last.getCreatedAt()));
                } else {
                    dialogDate.setText(DateFormatter.format(last.getCreatedAt(), DateFormatter.Template.TIME));
                }
            }
            if (dialogLastMessage != null) {
                dialogLastMessage.setText(last == null ? "" : last.getText());
            }
            if (dialogUnreadBubble != null) {
                int unread = dialog.getUnreadCount();
                dialogUnreadBubble.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                dialogUnreadBubble.setText(String.valueOf(unread));
            }
        }
    }
}
