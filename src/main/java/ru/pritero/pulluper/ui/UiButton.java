/*
 * A Button whose every constructor, after the superclass setup, applies UiFont's icon typeface, so
 * buttons inflated from XML or built in code both draw their text with that font.
 */
package ru.pritero.pulluper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class UiButton extends Button {
    public UiButton(Context context) {
        super(context);
        UiFont.setFaAwesome(this);
    }

    public UiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        UiFont.setFaAwesome(this);
    }

    public UiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        UiFont.setFaAwesome(this);
    }
}
