// Stand-in for shinichi ImagePreview: shows one image full screen in a dialog (R.layout.imagepreview_view), loaded with Glide.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bit.cupid.R;
import com.bumptech.glide.Glide;

public class ImagePreview {
    public enum LoadStrategy {
        AlwaysOrigin
    }

    private static ImagePreview sInstance;
    private Context mContext;
    private String mImage;
    private boolean mEnableDragClose;
    private boolean mShowCloseButton;

    public static synchronized ImagePreview getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePreview();
        }
        return sInstance;
    }

    public ImagePreview setContext(Context context) {
        mContext = context;
        return this;
    }

    /** One image is shown, so the index only ever names it. */
    public ImagePreview setIndex(int index) {
        return this;
    }

    /** The original image is the only one loaded. */
    public ImagePreview setLoadStrategy(LoadStrategy strategy) {
        return this;
    }

    /** When set, tapping the image closes the preview. */
    public ImagePreview setEnableDragClose(boolean enable) {
        mEnableDragClose = enable;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        mShowCloseButton = show;
        return this;
    }

    public ImagePreview setImage(String image) {
        mImage = image;
        return this;
    }

    public void start() {
        // Shown in a full-screen Dialog here, while the library opens its own preview activity.
        // The context is cleared after each start, so setContext must be called again before every
        // start.
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.imagepreview_view);
        ImageView image = dialog.findViewById(R.id.imagepreview_image);
        View close = dialog.findViewById(R.id.imagepreview_close);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        close.setVisibility(mShowCloseButton ? View.VISIBLE : View.GONE);
        close.setOnClickListener(dismiss);
        if (mEnableDragClose) {
            image.setOnClickListener(dismiss);
        }
        Glide.with(mContext).load(mImage).into(image);
        dialog.show();
        mContext = null;
    }
}
