/*
 * Renders each Program into the row layout whose id is given to the constructor. Each row shows
 * the program's description and image plus exactly one of three controls. The action marker
 * appears for the program App reports as active, the buy button for a program that cannot be
 * started, and the select button otherwise. The active program is read again from App every time a
 * row is bound, so refreshing the adapter after a change moves the marker.
 */
package ru.pritero.pulluper.screen.programs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.pritero.pulluper.App;
import ru.pritero.pulluper.R;
import ru.pritero.pulluper.model.Program;
import ru.pritero.pulluper.ui.UiButton;
import ru.pritero.pulluper.ui.UiFont;
import ru.pritero.pulluper.ui.UiTextView;

public class ProgramsAdapter extends ArrayAdapter<Program> {
    Integer  row_id;
    App      app;

    public ProgramsAdapter(@NonNull Context ctx, int id, List<Program> progs, App _app) {
        super(ctx, id, progs);
        row_id  = id;
        app     = _app;
    }

    public View getView(int position, View layout, ViewGroup parent) {
        if (layout == null) {
            // Recycled rows are reused as they are. That is why all three controls are hidden
            // again below before one is chosen.
            layout = LayoutInflater.from(getContext()).inflate(row_id, null);
        }

        Program  item   = getItem(position);
        // The active program must not be null, because its name is read for every row.
        Program  proga  = app.getActiveProgram();

        TextView desc = (TextView) layout.findViewById(R.id.label);
        desc.setText(item.getDescription());

        ImageView img = (ImageView) layout.findViewById(R.id.image);
        img.setImageResource(item.getImageResource());

        UiButton  btn  = (UiButton) layout.findViewById(R.id.btnSelect);
        UiButton  btn_buy  = (UiButton) layout.findViewById(R.id.btnBuy);
        UiTextView action   = (UiTextView) layout.findViewById(R.id.action);
        UiFont.setFaAwesome(action);

        // A recycled row may still show the previous row's control, so every control is reset
        // before one is made visible.
        btn.setVisibility(View.GONE);
        btn_buy.setVisibility(View.GONE);
        action.setVisibility(View.GONE);

        // Programs are matched by name, so any row whose name equals the active program's name
        // gets the marker.
        if (proga.getName().equals(item.getName())) {
            action.setVisibility(View.VISIBLE);
        } else if (!item.isAvailableToStart()) {
            btn_buy.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
        }
        return layout;
    }
}
