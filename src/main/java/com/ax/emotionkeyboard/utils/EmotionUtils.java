/*
 * Maps bracketed emotion names to drawable resource IDs for two sets: classic names "[f0]" to
 * "[f50]" and a second set "[g0]" to "[g19]". Both maps are shared static state that stays null
 * until the first lookup through either private getter, which calls initEmotion to build both at
 * once. Lookups either go by set type or try the classic map and then the second map.
 * getNameRandom builds a name in the same bracketed form, and getIconByType picks the tab icon for
 * a set.
 */
package com.ax.emotionkeyboard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.ArrayMap;

import com.ax.emotionkeyboard.R;

import java.util.Random;

public class EmotionUtils {

    /**
     * Wraps a key in square brackets, so "f3" becomes "[f3]"; this is the form used as map keys
     * and matched in text.
     */
    private static final String format = "[%s]";
    private static final String resourceType = "drawable";
    //图像
    public static ArrayMap<String, Integer> EMOTION_MAP_CLASSIC;
    /**
     * Filled together with EMOTION_MAP_CLASSIC by initEmotion, so neither map can be filled
     * without the other.
     */
    public static ArrayMap<String, Integer> EMOTION_MAP_g;
    //经典表情总数
    public static final int EMOTION_CLASSIC_count = 51;
    /**
     * The counts bound the key indexes: classic keys run f0 to f50, and this set runs g0 to g19.
     */
    public static final int EMOTION_g_count = 20;
    //经典表情类型
    public static final int EMOTION_TYPE_CLASSIC = 0x001;
    /**
     * The type values are used only as switch labels here; any other int falls to the default
     * handling of each method.
     */
    public static final int EMOTION_TYPE_g = 0x002;

    /**
     * Returns -1 when the type is neither constant, because resID stays null, and also when the
     * name is not in that map.
     */
    public static int getImgByName(Context context,int type ,String imgName) {
        Integer resID = null;
        switch (type){
            case EMOTION_TYPE_CLASSIC:
                resID = getEmotionMapClassic(context).get(imgName);
                break;
            case EMOTION_TYPE_g:
                resID = getEmotionMapG(context).get(imgName);
                break;
        }
        return resID == null ? -1 : resID;
    }

    public static int getIconByType(int type){
        // Any type other than the two constants keeps this classic icon as a fallback.
        int iconId = R.drawable.ic_em_class;
        switch (type){
            case EMOTION_TYPE_CLASSIC:
                iconId = R.drawable.ic_em_class;
                break;
            case EMOTION_TYPE_g:
                iconId = R.drawable.ic_em_g;
                break;
        }
        return iconId;
    }



    /**
     * Picks one of the two sets with equal odds, then an index below that set's count; for example
     * nextInt(2) = 1 and then nextInt(20) = 7 gives "[g7]".
     */
    public static String getNameRandom(Context context){
        Random random = new Random();
        return random.nextInt(2) == 0
                ? String.format(format, "f" + random.nextInt(EMOTION_CLASSIC_count))
                : String.format(format, "g" + random.nextInt(EMOTION_g_count));
    }

    /**
     * Classic names are checked first; -1 comes back only when the name is in neither map.
     */
    public static int getImgByName(Context context, String imgName) {
        Integer resID = getEmotionMapClassic(context).get(imgName);
        if (resID != null){
            return resID;
        }
        resID = getEmotionMapG(context).get(imgName);
        if (resID != null){
            return resID;
        }
        return -1;
    }



    /**
     * Uses the same classic-first order as getImgByName and returns -1 for a name in neither map.
     */
    public static int getTypeByName(Context context,String imgName){
        if(getEmotionMapClassic(context).containsKey(imgName)){
            return EMOTION_TYPE_CLASSIC;
        }
        if(getEmotionMapG(context).containsKey(imgName)){
            return EMOTION_TYPE_g;
        }
        return -1;
    }

    public static ArrayMap<String, Integer> getEmojiMap(Context context,int type) {
        ArrayMap<String, Integer> map;
        switch (type){
            case EMOTION_TYPE_CLASSIC:
                map = getEmotionMapClassic(context);
                break;
            case EMOTION_TYPE_g:
                map = getEmotionMapG(context);
                break;
            default:
                // An unknown type gets a fresh empty map, so callers can iterate without a null
                // check, but entries put into it are not kept.
                map = new ArrayMap<>();
                break;
        }
        return map;
    }

    private static ArrayMap<String, Integer> getEmotionMapClassic(Context context) {
        // The first call of either getter builds both maps.
        if (EMOTION_MAP_CLASSIC == null) {
            initEmotion(context);
        }
        return EMOTION_MAP_CLASSIC;
    }
    private static ArrayMap<String, Integer> getEmotionMapG(Context context) {
        if (EMOTION_MAP_g == null) {
            initEmotion(context);
        }
        return EMOTION_MAP_g;
    }

    /**
     * 初始化表情
     */
    private static void initEmotion(Context context) {
        // Drawables are found by name at runtime with getIdentifier, which returns 0 when no such
        // drawable exists; that 0 is still stored, so a key may map to 0.
        Resources res = context.getResources();
        String packageName = context.getPackageName();

        EMOTION_MAP_CLASSIC = new ArrayMap<>();
        String key = null;
        for (int i = 0; i < EMOTION_CLASSIC_count; i++) {
            try {
                key = "f" + i;
                int resID = res.getIdentifier(key, resourceType, packageName);
                EMOTION_MAP_CLASSIC.put(String.format(format, key), resID);
            } catch (Exception e) {
            }
        }

        EMOTION_MAP_g = new ArrayMap<>();
        for (int i = 0; i < EMOTION_g_count; i++) {
            try {
                key = "g" + i;
                int resID = res.getIdentifier(key, resourceType, packageName);
                EMOTION_MAP_g.put(String.format(format, key), resID);
            } catch (Exception e) {
            }
        }
    }
}
