/*
 * Binds an outgoing image message: the base holder draws the image, then this holder shows a
 * not-sent marker when the message's status is false.
 */
package com.bit.quyue.ct;

import android.view.View;
import android.widget.ImageView;

import com.bit.cupid.R;
import com.bit.quyue.ct.model.CMessage;
import com.stfalcon.chatkit.messages.MessageHolders;

public class OutcomingImageMessageViewHolder extends MessageHolders.OutcomingImageMessageViewHolder<CMessage> {

    private ImageView message_no_send;

    public OutcomingImageMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);

        message_no_send = itemView.findViewById(R.id.message_no_send);
    }

    @Override
    public void onBind(CMessage message) {
        super.onBind(message);

        // Status true (sent) hides the marker with GONE, so it takes no space; false (failed)
        // shows it.
        message_no_send.setVisibility(message.getStatus() ? View.GONE : View.VISIBLE);
    }
}
