package com.cyvitix.taglink;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from the assets fonts folder once and keeps them in a static map keyed by file
 * name, shared by every caller.
 */
public class FontCache {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontname , Context context){
        Typeface typeface = fontCache.get(fontname);

        if(typeface == null){
            try{
                typeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+fontname);
            }catch (Exception e){
                // Failures are not cached, so a later call for the same name tries the load again.
                return null;
            }

            fontCache.put(fontname,typeface);
        }
        return typeface;
    }
}
