/*
 * Binds an outgoing text message: the base holder fills the text view, then this holder reparses
 * that text into emotion spans and shows the not-sent marker for messages whose status is false.
 */
package com.bit.quyue.ct;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ax.emotionkeyboard.utils.SpanStringUtils;
import com.bit.cupid.R;
import com.bit.quyue.ct.model.CMessage;
import com.stfalcon.chatkit.messages.MessageHolders;

public class OutcomingTextMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<CMessage> {

    private TextView messageText;

    private ImageView message_no_send;

    public OutcomingTextMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);

        messageText = itemView.findViewById(R.id.messageText);
        message_no_send = itemView.findViewById(R.id.message_no_send);
    }

    @Override
    public void onBind(CMessage message) {
        super.onBind(message);

        // Must follow super.onBind, since it reads back whatever text the view holds after the
        // base binding; a missing view or empty text is left untouched.
        if (messageText != null && !TextUtils.isEmpty(messageText.getText())) {
            Context context = messageText.getContext();
            messageText.setText(SpanStringUtils.getEmotionContent(context, messageText,
                    messageText.getText().toString()));
        }

        // The marker is visible only for failed messages (status false).
        message_no_send.setVisibility(message.getStatus() ? View.GONE : View.VISIBLE);
    }
}
