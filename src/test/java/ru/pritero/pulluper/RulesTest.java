/*
 * Checks two rule branches through the screens: a stage past the program's last one, and a program
 * name that is not known.
 */
package ru.pritero.pulluper;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Branches of the rules that the jobs' own tests don't pass through.
 */
public class RulesTest extends ScreenTest {

    @Test
    public void completedProgramOffersNoTraining() {
        // past the last stage: no approaches to show or start
        app().setStage(11);
        startMain();
        // Stage 11 of the ten-stage program shows 10, capped at the stage count.
        assertEquals("10", text(main, R.id.txtDayCurrent));
        assertEquals("", text(main, R.id.txtNextTrainingPlan));
        assertEquals(View.GONE, main.findViewById(R.id.btnTrainigStart).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txtNextStageLayout).getVisibility());
    }

    @Test
    public void unknownProgramIsRefusedAndTheActiveOneStays() {
        app().setStage(3);
        try {
            app().setProgram("personal");
            // fail is reached only if setProgram accepts the name. After the refusal, the program
            // and the stage must both be unchanged.
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("personal"));
        }
        assertEquals("basic", app().getActiveProgram().getName());
        assertEquals(Integer.valueOf(3), app().getStage());
    }
}
