/*
 * A TextView whose constructors all call UiFont.setRegular, so it takes the light typeface that
 * UiFont.init loaded.
 */
package ru.pritero.pulluper.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Silences lint's request to extend the AppCompat variant, since this class stays on the framework
 * TextView.
 */
@SuppressLint("AppCompatCustomView")
public class UiTextView extends TextView{
    public UiTextView(Context context) {
        super(context);
        UiFont.setRegular(this);
    }

    public UiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        UiFont.setRegular(this);
    }

    public UiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        UiFont.setRegular(this);
    }
}
