/*
 * Shows the saved "notepad" property in a UiEditText that is the fragment's whole view. The
 * current text is written back on every pause, so leaving the screen or the app keeps what was
 * typed.
 */
package ru.pritero.pulluper.screen.notepad;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.pritero.pulluper.App;
import ru.pritero.pulluper.R;
import ru.pritero.pulluper.screen.MainActivity;
import ru.pritero.pulluper.ui.UiEditText;

/**
 * The notepad: its text is kept in the "notepad" property whenever the screen is left.
 */
public class NotepadFragment extends Fragment {
    UiEditText text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the edit text itself, so it is both the field and the returned
        // view.
        text = (UiEditText) inflater.inflate(R.layout.fragment_notepad, container, false);
        text.setText(App.getProperty("notepad", ""));
        return text;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setTitle(getResources().getString(R.string.menu_notepad));
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause runs before the view is destroyed, so the text can still be read here.
        App.setProperty("notepad", text.getText().toString());
    }
}
