/*
 * Binds received text messages: the chatkit base holder fills messageText first, then the same
 * text is passed through SpanStringUtils.getEmotionContent and set back into the view.
 */
package com.bit.quyue.ct;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ax.emotionkeyboard.utils.SpanStringUtils;
import com.bit.cupid.R;
import com.bit.quyue.ct.model.CMessage;
import com.stfalcon.chatkit.messages.MessageHolders;

public class IncomingTextMessageViewHolder
        extends MessageHolders.IncomingTextMessageViewHolder<CMessage> {

    private TextView messageText;

    public IncomingTextMessageViewHolder(View itemView, Object payload)
    {
        super(itemView, payload);
        messageText = itemView.findViewById(R.id.messageText);
    }

    @Override
    public void onBind(CMessage message) {
        super.onBind(message);

        // Skipped when the layout has no messageText view or the base holder left the text empty.
        if (messageText != null && !TextUtils.isEmpty(messageText.getText())) {
            Context context = messageText.getContext();
            messageText.setText(SpanStringUtils.getEmotionContent(context, messageText, messageText.getText().toString()));
        }

    }


}
