/*
 * Shows a received system message using the chatkit incoming text holder, then replaces the text
 * of the msg view with the content of the message's system payload.
 */
package com.bit.quyue.ct;

import android.view.View;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.ct.model.CMessage;
import com.stfalcon.chatkit.messages.MessageHolders;

public class IncomingSystemMessageViewHolder
        extends MessageHolders.IncomingTextMessageViewHolder<CMessage> {

    private TextView messageText;

    public IncomingSystemMessageViewHolder(View itemView, Object payload)
    {
        super(itemView, payload);
        messageText = itemView.findViewById(R.id.msg);
    }

    @Override
    public void onBind(CMessage message) {
        super.onBind(message);
        // When the layout has no msg view, only the base binding applies.
        if (messageText != null) {
            messageText.setText(message.get_system().getContent());
        }
    }
}
