/*
 * Builds a snackbar with white message and action text on the status-bar background colour,
 * leaving text and duration for the caller to set.
 */
package ru.pritero.pulluper.util;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import ru.pritero.pulluper.R;
import ru.pritero.pulluper.screen.MainActivity;

public class SnakebarUtil {
    public static Snackbar build(View layout){
        // The empty text and LENGTH_LONG are only defaults; sbLoading, for example, replaces both
        // before showing.
        Snackbar snackbar =  Snackbar.make(layout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout sblayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) sblayout.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(Color.WHITE);
        // The colour is resolved through MainActivity's static _context, which must be set before
        // build runs.
        sblayout.setBackgroundColor(ContextCompat.getColor(MainActivity._context, R.color.statusbar_bg));

        return snackbar;
    }
}
