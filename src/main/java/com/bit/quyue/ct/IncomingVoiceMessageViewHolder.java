/*
 * Binds received voice messages on the chatkit incoming text holder, adding the recording's
 * duration and the send time to views the base holder doesn't know about.
 */
package com.bit.quyue.ct;

import android.view.View;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.ct.model.CMessage;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.DateFormatter;

public class IncomingVoiceMessageViewHolder
        extends MessageHolders.IncomingTextMessageViewHolder<CMessage> {

    private TextView tvDuration;
    private TextView tvTime;

    public IncomingVoiceMessageViewHolder(View itemView, Object payload)
    {
        super(itemView, payload);

        tvDuration = itemView.findViewById(R.id.duration);
        tvTime = itemView.findViewById(R.id.time);
    }

    @Override
    public void onBind(CMessage message) {
        super.onBind(message);
        // The duration comes from CTUtils.getDurationString, and the time uses chatkit's TIME
        // template; both views and a voice payload must be present.
        tvDuration.setText(CTUtils.getDurationString(message.get_voice().getDuration()));
        tvTime.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));

    }
}
