/*
 * Binds an outgoing voice message, filling in the clip length from its linked CVoice, the creation
 * time, and the not-sent marker for failed messages.
 */
package com.bit.quyue.ct;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.ct.model.CMessage;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.DateFormatter;

public class OutcomingVoiceMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<CMessage> {

    private TextView tvDuration;
    private TextView tvTime;

    private ImageView message_no_send;

    public OutcomingVoiceMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);

        tvDuration = itemView.findViewById(R.id.duration);
        tvTime = itemView.findViewById(R.id.time);
        message_no_send = itemView.findViewById(R.id.message_no_send);
    }

    @Override
    public void onBind(CMessage message) {
        super.onBind(message);

        // get_voice loads the CVoice through the DAO session, so the message must be attached;
        // CTUtils turns the stored duration into display text.
        tvDuration.setText(CTUtils.getDurationString(message.get_voice().getDuration()));
        // The TIME template formats only the time of day of createdAt.
        tvTime.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));

        message_no_send.setVisibility(message.getStatus() ? View.GONE : View.VISIBLE);
    }
}
