/*
 * Holder for received image messages in the chat list; it adds nothing to the chatkit base holder,
 * which does all the binding.
 */
package com.bit.quyue.ct;

import android.view.View;

import com.bit.quyue.ct.model.CMessage;
import com.stfalcon.chatkit.messages.MessageHolders;

public class IncomingImageMessageViewHolder
        extends MessageHolders.IncomingImageMessageViewHolder<CMessage> {

    public IncomingImageMessageViewHolder(View itemView, Object payload)
    {
        super(itemView, payload);
    }

    @Override
    public void onBind(CMessage message) {
        super.onBind(message);
    }

}
