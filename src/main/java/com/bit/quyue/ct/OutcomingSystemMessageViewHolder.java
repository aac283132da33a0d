/*
 * Binds an outgoing system message: after the base text binding runs, the view with id msg is
 * given the content of the message's linked CSystem record.
 */
package com.bit.quyue.ct;

import android.view.View;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.ct.model.CMessage;
import com.stfalcon.chatkit.messages.MessageHolders;

public class OutcomingSystemMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<CMessage> {

    private TextView messageText;

    public OutcomingSystemMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);

        messageText = itemView.findViewById(R.id.msg);
    }

    @Override
    public void onBind(CMessage message) {
        super.onBind(message);

        // Without a msg view in the layout this step is skipped; get_system can throw DaoException
        // if the message has no DAO session.
        if (messageText != null) {
            messageText.setText(message.get_system().getContent());
        }
    }
}
