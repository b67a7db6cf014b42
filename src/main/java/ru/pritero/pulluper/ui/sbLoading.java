/*
 * Shows an indefinite loading snackbar on the given layout until close dismisses it; show must
 * come first, since the snackbar field stays null until show builds it.
 */
package ru.pritero.pulluper.ui;

import android.support.design.widget.Snackbar;
import android.view.View;

import ru.pritero.pulluper.R;
import ru.pritero.pulluper.util.SnakebarUtil;

public class sbLoading {
    public Snackbar snackbar = null;
    private View _layout;

    public sbLoading(View layout) {
        this._layout = layout;
    }
    public void show(){
        snackbar = SnakebarUtil.build(_layout);
        snackbar.setText(R.string.loading)
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .show();
    }
    public void close(){
        snackbar.dismiss();
    }
}
