/*
 * Lists the programs from App.getAvailablePrograms in a ListView through ProgramsAdapter, sorted
 * by filename in descending order. Clicking a program that can be started and is not already
 * active opens a confirmation dialog. On "yes", the app switches to that program, MainActivity
 * navigates to the progress screen, and the list is refreshed. Clicks on the active program or on
 * one that cannot be started do nothing. The list values is built in onCreateView and also read by
 * onItemClick, so a click position indexes the same sorted list the adapter shows.
 */
package ru.pritero.pulluper.screen.programs;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import ru.pritero.pulluper.App;
import ru.pritero.pulluper.R;
import ru.pritero.pulluper.model.Program;
import ru.pritero.pulluper.screen.MainActivity;

public class ProgramsFragment extends Fragment implements AdapterView.OnItemClickListener {

    List<Program> values;
    AssetManager  am;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_programs, container, false);
        App app  = (App)getActivity().getApplication();

        Map<String, Program> programs = app.getAvailablePrograms();
        final ListView  listView = (ListView) layout.findViewById(R.id.available_programs);
        listView.setOnItemClickListener(this);

        values = new ArrayList<>();

        // The map is copied into a list so it can be sorted and indexed by row position.
        for (Map.Entry<String, Program> entry: programs.entrySet()) {
            values.add(entry.getValue());
        }

        // sort programs by filename, descending
        Collections.sort(values, new Comparator<Program>() {
            public int compare(Program lhs, Program rhs) {
                // The comparison is on strings and the arguments are swapped, so the order is
                // lexicographic descending. For example, "p1", "p2" and "p10" come out as "p2",
                // "p10", "p1".
                return (rhs.getFilename().compareTo(lhs.getFilename()));
            }
        });

        ProgramsAdapter adapter = new ProgramsAdapter(
                getActivity(),
                R.layout.programs_row,
                values, app
        );
        listView.setAdapter(adapter);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set on every resume because the toolbar is shared through a static field of
        // MainActivity with other screens.
        MainActivity.toolbar.setTitle(getResources().getString(R.string.menu_programs));

        loadPrograms();
    }

    private void loadPrograms() {
    }



    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        // The position is valid for values because the adapter was built over this same list
        // object.
        final Program   Prog = values.get(position);
        final String    name = Prog.getName();
        final ProgramsAdapter adapter = (ProgramsAdapter) parent.getAdapter();
        final App app = (App) getActivity().getApplication();

        if (Prog.isAvailableToStart()) {
            // A click on the program that is already active skips the dialog, because there is
            // nothing to switch to.
            if (!name.equals(app.getActiveProgram().getName())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.msg_confirm_startprogram)
                        .setTitle(R.string.msg_confirm);

                builder.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The listener runs after the dialog is shown, so the App is fetched again
                        // from the activity at that moment.
                        App  app   = (App)getActivity().getApplication();

                        try {
                            // If setProgram throws, the stack trace is printed and the navigation
                            // and list refresh are skipped, but the dialog still closes.
                            app.setProgram(name);
                            ((MainActivity) getActivity()).navigateProgress();
                            // Invalidating makes every row rebind, so the adapter moves the active
                            // marker to the newly chosen program.
                            adapter.notifyDataSetInvalidated();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        dialog.cancel();
                    }
                });

                builder.setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }
    }

}
