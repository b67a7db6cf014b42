/*
 * An AppCompatEditText whose three constructors each finish by calling UiFont.setRegular, so the
 * field gets the light typeface whether inflated from layout XML or created in code.
 */
package ru.pritero.pulluper.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class UiEditText extends AppCompatEditText {
    public UiEditText(Context context) {
        super(context);
        UiFont.setRegular(this);
    }

    public UiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        UiFont.setRegular(this);
    }

    public UiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        UiFont.setRegular(this);
    }
}
