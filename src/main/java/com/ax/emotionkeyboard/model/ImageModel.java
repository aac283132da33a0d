/*
 * Plain mutable holder pairing a flag string, a drawable icon and a selection state.
 */
package com.ax.emotionkeyboard.model;

import android.graphics.drawable.Drawable;

public class ImageModel {

    public String flag = null;

    public Drawable icon = null;

    public boolean isSelected = false;
}
