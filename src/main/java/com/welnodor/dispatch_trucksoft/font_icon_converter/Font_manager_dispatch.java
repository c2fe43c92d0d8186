/*
 * Loads icon fonts from app assets once per path and shares the cached Typeface across later calls
 * through a static table.
 */
package com.welnodor.dispatch_trucksoft.font_icon_converter;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Font_manager_dispatch
{
   private static Hashtable<String, Typeface> font_icons=new Hashtable<>();

    public static Typeface get_icons(String font_icon,Context context)
    {
        Typeface typeface=font_icons.get(font_icon);

        // On a miss, context supplies the assets; a null path throws, because Hashtable rejects
        // null keys.
        if(typeface==null)
        {
            typeface=Typeface.createFromAsset(context.getAssets(),font_icon);
            font_icons.put(font_icon,typeface);
        }
        return typeface;
    }
}
