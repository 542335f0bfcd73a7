/*
 * Static helpers that load the bundled font asset through the given Context and either apply it to
 * a text widget or return it. Each call builds a new Typeface from the asset file. If loading
 * fails, the setters print the stack trace and leave the widget's typeface as it was, while
 * getCustomFont returns Typeface.DEFAULT.
 */
package com.brarirex.app;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontHelper {

    public static void setCustomFont(TextView textView, Context context) {
        try {
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/DigiHamisheRegular.ttf");
            textView.setTypeface(customFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Button and EditText are TextView subclasses, so these overloads act exactly like the
     * TextView one.
     */
    public static void setCustomFont(Button button, Context context) {
        try {
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/DigiHamisheRegular.ttf");
            button.setTypeface(customFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCustomFont(EditText editText, Context context) {
        try {
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/DigiHamisheRegular.ttf");
            editText.setTypeface(customFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Typeface getCustomFont(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), "fonts/DigiHamisheRegular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
            // Because of this fallback, callers get a usable Typeface even when the asset cannot
            // be read.
            return Typeface.DEFAULT;
        }
    }
}
