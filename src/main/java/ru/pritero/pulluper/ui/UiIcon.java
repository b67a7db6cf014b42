/*
 * A TextView used for icons: each constructor passes the view to UiFont.setFaAwesome after
 * superclass setup, so its characters are drawn with the icon font loaded by UiFont.init.
 */
package ru.pritero.pulluper.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class UiIcon extends TextView {
    public UiIcon(Context context) {
        super(context);
        UiFont.setFaAwesome(this);
    }

    public UiIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        UiFont.setFaAwesome(this);
    }

    public UiIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        UiFont.setFaAwesome(this);
    }
}
