/*
 * Shows the active program's details: its label, its pause delay as mm:ss, its stage count and its
 * period divided into units of 24. Below them is a table with one row per stage, marking done,
 * current and future stages. The reset button sets the stage back to 1, and the day button lets
 * the user pick any stage. Both save through App, then refresh this view and the progress tab
 * through LayoutFragment.progressFragment. Views and drawables are looked up in onCreateView, and
 * the table is rebuilt from scratch in every onResume, which the click handlers also call
 * directly. The inflater, container and layout are kept in static fields because onResume uses
 * them to inflate rows.
 */
package ru.pritero.pulluper.screen.review;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ru.pritero.pulluper.App;
import ru.pritero.pulluper.R;
import ru.pritero.pulluper.model.Program;
import ru.pritero.pulluper.ui.UiButton;
import ru.pritero.pulluper.ui.UiFont;

public class ProgramFragment extends Fragment implements View.OnClickListener {
    public static Drawable checkbox_off;
    public static Drawable checkbox_on;
    public static Drawable checkbox_active;
    public static int      row_bg_color;
    public static ProgramFragment instance  = null;
    public static LayoutInflater inflater;
    public static ViewGroup      container;
    public static View             layout;
    App  app;

    TableLayout table;

    String  label_stage = "";
    UiButton    btnProgramReset;
    UiButton    btnDay;


    static public ProgramFragment getInstance() {
        // The shared instance is created on first use. LayoutFragment builds its own instance with
        // new instead.
        instance = (instance == null) ? new ProgramFragment() : instance;
        return instance;
    }

    public ProgramFragment() {
        setRetainInstance(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention is turned on here, even though the constructor turned it off, so the fragment
        // object survives activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle savedInstanceState) {
        layout = _inflater.inflate(R.layout.general_review_program, _container, false);
        // Kept so that onResume can inflate table rows with the same inflater and parent as the
        // layout.
        inflater    = _inflater;
        container   = _container;
        app = (App)getActivity().getApplication();

        table   = (TableLayout) layout.findViewById(R.id.programm_table);
        table.setOnClickListener(this);
        table.setFocusableInTouchMode(true);
        table.setFocusable(true);


        // The three dot images are loaded once per view creation and reused for every table row.
        checkbox_off    = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_circle_gray, null);
        checkbox_on     = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_done, null);
        checkbox_active = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_circle_black, null);

        label_stage     = getResources().getString(R.string.label_stage);
        row_bg_color    = ResourcesCompat.getColor(getResources(), R.color.panel_bg, null);

        btnProgramReset = (UiButton)  layout.findViewById(R.id.btnProgramReset);
        btnProgramReset.setOnClickListener(this);
        btnDay          = (UiButton)  layout.findViewById(R.id.btnDay);
        btnDay.setOnClickListener(this);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The table is cleared first, so repeated calls from the click handlers do not add
        // duplicate rows.
        table.removeAllViews();

        // App stages count from 1 (reset sets 1), so stage holds the zero-based index of the
        // current stage.
        Integer stage             = app.getStage() - 1;
        // The number of rows comes from App's stages, while the stage count shown in the header
        // comes from the program.
        Integer stages_size       = app.getStages().size();

        Program program = app.getActiveProgram();

        TextView txtPrgDesc = (TextView) layout.findViewById(R.id.txtPrgDesc);
        txtPrgDesc.setText(program.getLabel());
        UiFont.setBold(txtPrgDesc);

        TextView txtPauseDelay = (TextView) layout.findViewById(R.id.txtPauseDelay);
        Integer duration = program.getDelay();
        // duration/60 is already integer division, so the floor has no effect. For example, 125
        // gives 2 minutes and 5 seconds, shown as "02:05".
        Integer _min  = (int) Math.floor(duration/60);
        Integer _sec  = duration % 60;
        txtPauseDelay.setText((_min < 10 ? "0" : "") + String.valueOf(_min) + ":" + (_sec < 10 ? "0" : "") + String.valueOf(_sec));
        UiFont.setBold(txtPauseDelay);

        TextView txtPorgStages = (TextView) layout.findViewById(R.id.txtPorgStages);
        txtPorgStages.setText(String.valueOf(program.getStages().size()));
        UiFont.setBold(txtPorgStages);

        TextView txtPeriod = (TextView) layout.findViewById(R.id.txtPeriod);
        Integer period = Integer.valueOf(program.getPeriod());
        // The period is divided by 24 and rounded up. For example, 36 gives 2, 48 gives 2 and 49
        // gives 3.
        txtPeriod.setText(String.valueOf((int) Math.ceil(period / 24.0)));
        UiFont.setBold(txtPeriod);


        // programm table
        for (Integer i = 0; i < stages_size; i++) {
            // The row is inflated against the stored container for its layout parameters but not
            // attached. It is added to the table at index i below.
            TableRow row = (TableRow)inflater.inflate(R.layout.program_table_row, container, false);
            int       d   = i + 1;
            ImageView dot = (ImageView) row.findViewById(R.id.dot);
            TextView tDay = (TextView) row.findViewById(R.id.col_day);
            TextView tSets = (TextView) row.findViewById(R.id.col_sets);
            TextView tSum  = (TextView) row.findViewById(R.id.col_set_sum);

            // With getStage() = 3, stage is 2. Row 3 is highlighted with the active dot, rows 1
            // and 2 get the done mark, and rows 4 and later get the empty circle.
            if (d == stage + 1) {
                row.setBackgroundColor(row_bg_color);
                dot.setImageDrawable(checkbox_active);
            } else {
                dot.setImageDrawable(d <= stage ? checkbox_on : checkbox_off);
            }

            tDay.setText(label_stage + " " + String.valueOf(i+1));
            // Program's stage methods take the 1-based stage number, hence i+1.
            tSets.setText(program.getApproachesFormated(i+1));
            tSum.setText(String.valueOf(program.getApproachesSum(i+1)));

            table.addView(row, i);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnProgramReset) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.msg_confirm);
            builder.setMessage(R.string.msg_confirm_question);
            builder.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The reset always returns to the first stage and saves it before redrawing.
                    app.setStage(1);
                    app.save();
                    // onResume is called directly to redraw, which is safe because it clears the
                    // table first.
                    onResume();
                    // The progress tab is refreshed through the static field, which needs
                    // LayoutFragment to have created its view already.
                    LayoutFragment.progressFragment.onResume();
                }
            });
            builder.setNeutralButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else if (v.getId() == R.id.btnDay) {
            final ArrayList<String> stages = new ArrayList<String>();

            Integer num = app.getActiveProgram().getStages().size();
            // The labels run from "1" to num, so list index 0 maps to stage 1.
            for (Integer i = 1; i <= num; i++) {
                stages.add(String.valueOf(i));
            }

            final String[] strs = new String[stages.size()];
            final String[] items = stages.toArray(strs);

            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
            alertdialogbuilder.setTitle(R.string.label_select_stage);

            alertdialogbuilder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    // The chosen label is parsed back into its stage number. For example, index 2
                    // gives "3", which sets stage 3.
                    app.setStage(Integer.valueOf(stages.get(index)));
                    app.save();
                    onResume();
                    LayoutFragment.progressFragment.onResume();

                    // The toast repeats the chosen stage number after a fixed prefix.
                    Toast.makeText(getActivity().getApplicationContext(), "Выбран день: "+items[index], Toast.LENGTH_SHORT).show();
                }
            });

            alertdialogbuilder.setNeutralButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // A back press or an outside tap closes the list without changing the stage.
            alertdialogbuilder.setCancelable(true);
            AlertDialog dialog = alertdialogbuilder.create();
            dialog.show();
        }
    }

}
