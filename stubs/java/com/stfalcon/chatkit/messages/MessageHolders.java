// Stand-in for ChatKit's MessageHolders: picks the holder class and layout per message and builds holders through their (View, Object) constructor.
package com.stfalcon.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.cupid.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class MessageHolders {

    // View types: 0/1 text in/out, 2/3 image in/out, then one in/out pair per registered content type.
    private final List<Class<?>> holders = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<Byte> types = new ArrayList<>();
    private final List<ContentChecker> checkers = new ArrayList<>();

    public MessageHolders() {
        // Slots 0 to 3 start with no holder class and layout 0, so a message that lands in a slot
        // never set fails in create; the library fills these slots with its own default holders
        // and layouts.
        for (int i = 0; i < 4; i++) {
            holders.add(null);
            layouts.add(0);
        }
    }

    public MessageHolders setIncomingTextConfig(Class<?> holder, @LayoutRes int layout) {
        return set(0, holder, layout);
    }

    public MessageHolders setOutcomingTextConfig(Class<?> holder, @LayoutRes int layout) {
        return set(1, holder, layout);
    }

    public MessageHolders setIncomingImageConfig(Class<?> holder, @LayoutRes int layout) {
        return set(2, holder, layout);
    }

    public MessageHolders setOutcomingImageConfig(Class<?> holder, @LayoutRes int layout) {
        return set(3, holder, layout);
    }

    public MessageHolders registerContentType(byte type, Class<?> incomingHolder, @LayoutRes int incomingLayout,
                                              Class<?> outcomingHolder, @LayoutRes int outcomingLayout,
                                              ContentChecker checker) {
        types.add(type);
        checkers.add(checker);
        holders.add(incomingHolder);
        layouts.add(incomingLayout);
        holders.add(outcomingHolder);
        layouts.add(outcomingLayout);
        return this;
    }

    private MessageHolders set(int viewType, Class<?> holder, int layout) {
        holders.set(viewType, holder);
        layouts.set(viewType, layout);
        return this;
    }

    /**
     * An image url wins, then the first registered type whose checker accepts the message, then text.
     */
    @SuppressWarnings("unchecked")
    int getViewType(IMessage message, String senderId) {
        int type = 0;
        if (message instanceof MessageContentType.Image && ((MessageContentType.Image) message).getImageUrl() != null) {
            type = 2;
        } else {
            for (int k = 0; k < types.size(); k++) {
                if (checkers.get(k).hasContentFor(message, types.get(k))) {
                    type = 4 + 2 * k;
                    break;
                }
            }
        }
        boolean outcoming = message.getUser() != null && message.getUser().getId().equals(senderId);
        return outcoming ? type + 1 : type;
    }

    BaseMessageViewHolder create(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        try {
            Constructor<?> constructor = holders.get(viewType).getDeclaredConstructor(View.class, Object.class);
            constructor.setAccessible(true);
            // Every holder gets a null payload and must declare a (View, Object) constructor; the
            // library passes the payload given with the holder's config.
            return (BaseMessageViewHolder) constructor.newInstance(view, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public interface ContentChecker<MESSAGE extends IMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {

        protected Object payload;
        ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public abstract void onBind(MESSAGE message);

        void bindText(IMessage message) {
            TextView messageText = itemView.findViewById(R.id.messageText);
            if (messageText != null) {
                messageText.setText(message.getText());
            }
        }

        void bindImage(MessageContentType.Image message) {
            ImageView image = itemView.findViewById(R.id.image);
            if (image != null && imageLoader != null) {
                imageLoader.loadImage(image, message.getImageUrl(), null);
            }
        }
    }

    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(MESSAGE message) {
            bindText(message);
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(MESSAGE message) {
            bindText(message);
        }
    }

    public static class IncomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseMessageViewHolder<MESSAGE> {

        public IncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(MESSAGE message) {
            bindImage(message);
        }
    }

    public static class OutcomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseMessageViewHolder<MESSAGE> {

        public OutcomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(MESSAGE message) {
            bindImage(message);
        }
    }
}
