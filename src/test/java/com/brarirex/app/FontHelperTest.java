/*
 * Checks, under Robolectric, that FontHelper loads its typeface from a font file in the assets and
 * puts it on a TextView, a Button and an EditText. It also checks that when the context's assets
 * cannot be read, getCustomFont returns Typeface.DEFAULT and setCustomFont leaves the view's
 * typeface as it was. Robolectric's Typeface shadow records the asset path as the family name,
 * which is how the first test tells which font was loaded.
 */
package com.brarirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setCustomFontPutsTheAssetFontOnEachView() {
        Typeface font = FontHelper.getCustomFont(context);
        // The shadow reports the path the typeface was created from, so this pins the exact asset
        // file name.
        assertEquals("fonts/DigiHamisheRegular.ttf", shadowOf(font).getFontDescription().getFamilyName());

        TextView textView = new TextView(context);
        Button button = new Button(context);
        EditText editText = new EditText(context);
        FontHelper.setCustomFont(textView, context);
        FontHelper.setCustomFont(button, context);
        FontHelper.setCustomFont(editText, context);
        assertEquals(font, textView.getTypeface());
        assertEquals(font, button.getTypeface());
        assertEquals(font, editText.getTypeface());
    }

    @Test
    public void unreadableAssetsKeepTheDefaultFont() {
        // A wrapper whose getAssets throws acts as a context with unreadable assets, and neither
        // helper method may let that exception escape.
        Context broken = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        };
        assertSame(Typeface.DEFAULT, FontHelper.getCustomFont(broken));

        TextView textView = new TextView(context);
        // The typeface is captured before the call, so the identity check below proves
        // setCustomFont changed nothing rather than setting some other default.
        Typeface before = textView.getTypeface();
        FontHelper.setCustomFont(textView, broken);
        assertSame(before, textView.getTypeface());
    }
}
