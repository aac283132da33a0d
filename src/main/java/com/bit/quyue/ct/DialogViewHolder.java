/*
 * Binds one row of the chat dialog list, switching the row between a native ad template and a
 * normal conversation preview by the dialog's type. A type 1 dialog hides the conversation
 * container and fills the ad view from the adapter given through setAdapter. Any other dialog is
 * bound by the chatkit base holder first, then gets its online dot set and its last-message text
 * replaced by a photo or voice icon, or re-rendered through SpanStringUtils. An ad row shows no
 * new ad unless setAdapter was called before it binds.
 */
package com.bit.quyue.ct;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ax.emotionkeyboard.utils.SpanStringUtils;
import com.bit.cupid.R;
import com.bit.quyue.adapter.MyDialogsAdapter;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.util.Util;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;

public class DialogViewHolder extends DialogsListAdapter.DialogViewHolder<CDialog>
{

    private final View  dialogContainer;
    private final TemplateView item_ad;


    private View            onlineIndicator;
    private final TextView  dialogLastMessage;
    /**
     * Stays null until setAdapter is called, and showAd returns early while it is null.
     */
    private MyDialogsAdapter<? extends IDialog> adapter;

    public DialogViewHolder(View itemView)
    {
        super(itemView);

        dialogContainer = itemView.findViewById(R.id.dialogContainer);
        item_ad = itemView.findViewById(R.id.item_ad);

        onlineIndicator = itemView.findViewById(R.id.onlineIndicator);
        dialogLastMessage = itemView.findViewById(R.id.dialogLastMessage);
    }

    @Override
    public void onBind(CDialog dialog)
    {

        // Type 1 marks the placeholder ad dialogs that FragDialog inserts, and the early return
        // keeps super.onBind from ever running for them.
        if (dialog.getType() == 1) {
            dialogContainer.setVisibility(View.GONE);
            item_ad.setVisibility(View.VISIBLE);

            showAd(dialog);
            return;
        }

        // Visibility is set both ways on every bind because a holder can be recycled between an ad
        // row and a conversation row.
        dialogContainer.setVisibility(View.VISIBLE);
        item_ad.setVisibility(View.GONE);

        super.onBind(dialog);

        // A recycled row's indicator and preview icon are cleared first, so without users or a
        // last message the row keeps only what super.onBind set.
        onlineIndicator.setVisibility(View.GONE);
        dialogLastMessage.setCompoundDrawables(null, null, null, null);
        if (dialog.getUsers().size() < 1)
            return;

        if (dialog.getLastMessage() == null)
            return;

        if (dialog.getUsers().size() > 1) {
            //群聊
            onlineIndicator.setVisibility(View.GONE);
        }
        else
        {
            // Only a one-user dialog shows online state.
            boolean isOnline = dialog.getUsers().get(0).isOnline();

            // A one-user dialog always shows the dot, and only its background changes, so an
            // offline user still gets a visible marker.
            onlineIndicator.setVisibility(View.VISIBLE);
            if (isOnline) {
                onlineIndicator.setBackgroundResource(R.drawable.ct_shape_bubble_online);
            }
            else {
                onlineIndicator.setBackgroundResource(R.drawable.ct_shape_bubble_offline);
            }
        }

        Context context = dialogLastMessage.getContext();

        // The image check runs before the voice check, so a message carrying both shows only the
        // photo icon; the text is cleared so the icon stands alone.
        if (dialog.getLastMessage().get_image() != null)
        {
            dialogLastMessage.setVisibility(View.VISIBLE);

            dialogLastMessage.setText("");
            Drawable drawable = context.getDrawable(R.drawable.ct_ic_photo);
            // The 20dp size is converted to pixels, and setBounds is required because
            // setCompoundDrawables draws the drawable with the bounds already set on it, unlike
            // the intrinsic-bounds variant.
            int iconSize = (int) Util.dip2px(context, 20);
            drawable.setBounds(0, 0, iconSize, iconSize);
            dialogLastMessage.setCompoundDrawables(drawable, null, null, null);
        }
        else if (dialog.getLastMessage().get_voice() != null)
        {
            dialogLastMessage.setVisibility(View.VISIBLE);

            dialogLastMessage.setText("");
            Drawable drawable = context.getDrawable(R.drawable.voice_play_anim_incoming);
            // The voice icon is sized 15dp wide by 19dp high rather than square.
            drawable.setBounds(0, 0, (int) Util.dip2px(context, 15), (int) Util.dip2px(context, 19));
            dialogLastMessage.setCompoundDrawables(drawable, null, null, null);
        }
        else
        {
            dialogLastMessage.setCompoundDrawables(null, null, null, null);

            // Takes the preview text that super.onBind placed and sets back the result of
            // SpanStringUtils.getEmotionContent; an empty preview is left as it is.
            if (!TextUtils.isEmpty(dialogLastMessage.getText()))
                dialogLastMessage.setText(SpanStringUtils.getEmotionContent(context, dialogLastMessage, dialogLastMessage.getText().toString()));
        }

    }

    /**
     * Reads the ad from adapter.getAd() on each bind; when that returns null, the template keeps
     * whatever ad it showed before.
     */
    private void showAd(CDialog d) {
        if(adapter == null || item_ad == null)
            return;

        UnifiedNativeAd ad = adapter.getAd();
        if(ad != null)
        {
            item_ad.setNativeAd(ad);
        }
    }

    public void setAdapter(MyDialogsAdapter<? extends IDialog> dialogsAdapter) {
        adapter = dialogsAdapter;
    }

}
