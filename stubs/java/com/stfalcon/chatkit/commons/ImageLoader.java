// Stand-in for ChatKit's ImageLoader: the app loads each url into the view the list hands over.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
