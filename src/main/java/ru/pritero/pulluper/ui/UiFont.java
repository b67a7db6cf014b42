/*
 * Loads shared typefaces once from the asset fonts folder and applies them to text views. init
 * must run before any setter or custom view constructor, because until then the static fields are
 * null and that null is what the setters pass to setTypeface.
 */
package ru.pritero.pulluper.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class UiFont {
    private static Context _context;
    public static Typeface bold;
    public static Typeface light;
    public static Typeface fa;
    public static Typeface regular;

    public static void init(Context myContext) {
        _context = myContext;
        bold = Typeface.createFromAsset(myContext.getAssets(), "fonts/bold.ttf");
        light = Typeface.createFromAsset(myContext.getAssets(), "fonts/light.ttf");
        fa = Typeface.createFromAsset(myContext.getAssets(), "fonts/fontawesome-webfont.ttf");
    }

    /**
     * Applies the light typeface with normal style; the argument is cast to TextView, so any other
     * View throws ClassCastException.
     */
    public static boolean setRegular(View textView) {
        ((TextView) textView).setTypeface(light, Typeface.NORMAL);
        return true;
    }

    public static boolean setBold(View textView) {
        ((TextView) textView).setTypeface(bold, Typeface.BOLD);
        return true;
    }

    public static boolean setFaAwesome(View textView) {
        ((TextView) textView).setTypeface(fa, Typeface.NORMAL);
        return true;
    }
}
