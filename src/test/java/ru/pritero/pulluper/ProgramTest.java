/*
 * Checks the program tab of the training screen and the program list screen through Robolectric.
 * The first test starts at stage 3 and reads the program summary and the ten-row stage table. It
 * then picks a day from the dialog and confirms a reset, checking the stage, toast, row dots and
 * day counter after each step. The second starts at stage 4, picks the advanced program from the
 * list and checks that it becomes active at stage 1. The training screen then comes back with that
 * program's name and eight stages.
 */
package ru.pritero.pulluper;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProgramTest extends ScreenTest {

    /**
     * Returns the drawable resource a row's dot was created from, as Robolectric records it, so
     * dot states compare as resource ids.
     */
    private int dot(int row) {
        TableRow tableRow = (TableRow) ((TableLayout) main.findViewById(R.id.programm_table)).getChildAt(row);
        return shadowOf(((ImageView) tableRow.findViewById(R.id.dot)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void programTabShowsStagesAndResetsOrSetsTheStage() {
        app().setStage(3);
        startMain();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();

        assertEquals(string(R.string.programm_name_basic), text(main, R.id.txtPrgDesc));
        assertEquals("01:30", text(main, R.id.txtPauseDelay));
        assertEquals("10", text(main, R.id.txtPorgStages));
        assertEquals("2", text(main, R.id.txtPeriod));

        TableLayout table = main.findViewById(R.id.programm_table);
        assertEquals(10, table.getChildCount());
        for (int row = 0; row < table.getChildCount(); row++) {
            TableRow tableRow = (TableRow) table.getChildAt(row);
            // Each row's last column must end within the row's width, so no column is pushed off
            // the row.
            assertTrue(tableRow.findViewById(R.id.col_set_sum).getRight() <= tableRow.getWidth());
        }
        TableRow second = (TableRow) table.getChildAt(1);
        assertEquals(string(R.string.label_stage) + " 2", ((android.widget.TextView) second.findViewById(R.id.col_day)).getText().toString());
        // Stage 2's sets, 3 - 2 - 2 - 1 - 1, add up to 9 in the sum column.
        assertEquals("3 - 2 - 2 - 1 - 1", ((android.widget.TextView) second.findViewById(R.id.col_sets)).getText().toString());
        assertEquals("9", ((android.widget.TextView) second.findViewById(R.id.col_set_sum)).getText().toString());
        // At stage 3, earlier rows show done, row 2 (stage 3) shows black as the current stage,
        // and later rows show gray.
        assertEquals(R.drawable.ic_done, dot(1));
        assertEquals(R.drawable.ic_circle_black, dot(2));
        assertEquals(R.drawable.ic_circle_gray, dot(3));

        // choosing day 5 sets stage 5, on both tabs
        main.findViewById(R.id.btnDay).performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 4, 4);
        idle();
        // Position 4 in the day list is day 5, so the stage becomes 5 and the counter shows 4.
        assertEquals(Integer.valueOf(5), app().getStage());
        assertEquals("Выбран день: 5", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_circle_black, dot(4));
        assertEquals("4", text(main, R.id.txtDayCurrent));

        // reset, once confirmed, goes back to stage 1
        main.findViewById(R.id.btnProgramReset).performClick();
        assertEquals(string(R.string.msg_confirm_question), message(dialog()));
        click(dialog(), android.R.id.button1);
        assertEquals(Integer.valueOf(1), app().getStage());
        // After the reset, row 0 (stage 1) is the current one.
        assertEquals(R.drawable.ic_circle_black, dot(0));
        assertEquals("0", text(main, R.id.txtDayCurrent));
    }

    @Test
    public void choosingAnotherProgramMakesItActiveAtStageOne() {
        app().setStage(4);
        startMain();
        navigate(R.id.nav_training_programs);
        assertEquals(string(R.string.menu_programs), main.toolbar.getTitle().toString());

        ListView list = main.findViewById(R.id.available_programs);
        assertEquals(2, list.getCount());
        View basic = list.getChildAt(0);
        View advanced = list.getChildAt(1);
        assertEquals(string(R.string.programm_descriotion_basic), text(basic, R.id.label));
        // The active program's row shows its action and hides its select button; the other program
        // shows select.
        assertEquals(View.VISIBLE, basic.findViewById(R.id.action).getVisibility());
        assertEquals(View.GONE, basic.findViewById(R.id.btnSelect).getVisibility());
        assertEquals(View.VISIBLE, advanced.findViewById(R.id.btnSelect).getVisibility());

        // Choosing a program asks for confirmation before anything changes.
        list.performItemClick(advanced, 1, 1);
        assertEquals(string(R.string.msg_confirm_startprogram), message(dialog()));
        click(dialog(), android.R.id.button1);

        assertEquals("advanced", app().getActiveProgram().getName());
        assertEquals(Integer.valueOf(1), app().getStage());
        assertEquals(string(R.string.activity_training_title), main.toolbar.getTitle().toString());
        View screen = main.findViewById(R.id.fragment_container);
        assertTrue(shows(screen, string(R.string.programm_name_advanced)));
        // The advanced program has 8 stages.
        assertTrue(shows(screen, " / 8"));
    }
}
