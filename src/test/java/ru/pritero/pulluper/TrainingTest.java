package ru.pritero.pulluper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import lecho.lib.hellocharts.view.ColumnChartView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import ru.pritero.pulluper.entity.TrainingExperience;
import ru.pritero.pulluper.screen.congratulate.CongratulateActivity;
import ru.pritero.pulluper.screen.training.TrainingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrainingTest extends ScreenTest {

    @Before
    public void playSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private ActivityController<TrainingActivity> training(Intent intent) throws InterruptedException {
        ActivityController<TrainingActivity> controller = Robolectric.buildActivity(TrainingActivity.class, intent).setup();
        Button next = controller.get().findViewById(R.id.btnNextSet);
        assertEquals(string(R.string.label_action_prepare), text(controller.get(), R.id.txtStay));
        assertFalse(next.isEnabled());
        idleUntil(next::isEnabled, 10);
        return controller;
    }

    private ShadowActivity.IntentForResult startTraining() {
        startMain();
        main.findViewById(R.id.btnTrainigStart).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        return started;
    }

    @Test
    public void finishedTrainingAdvancesStageAndIsRecorded() throws Exception {
        ShadowActivity.IntentForResult started = startTraining();
        TrainingActivity training = training(started.intent).get();
        Button next = training.findViewById(R.id.btnNextSet);

        // stage 1 of basic: 2 - 2 - 1 - 1 - 1
        assertEquals("2", text(training, R.id.txtPull));
        assertEquals(string(R.string.label_pull_times), text(training, R.id.txtShortDesc));

        training.findViewById(R.id.btnMute).performClick();
        assertEquals("0", App.getProperty("sound", "1"));

        for (int approach = 2; approach <= 5; approach++) {
            next.performClick();
            assertEquals(string(R.string.label_action_rest), text(training, R.id.txtStay));
            assertFalse(next.isEnabled());
            // the rest is 90 s; rewind cuts it to its last seconds
            shadowOf(training).clickMenuItem(R.id.action_rewind);
            idleUntil(next::isEnabled, 10);
            assertEquals(string(R.string.label_action_pullups), text(training, R.id.txtStay));
        }
        assertEquals("1", text(training, R.id.txtPull));
        assertEquals(string(R.string.label_pull_time), text(training, R.id.txtShortDesc));

        next.performClick();
        assertTrue(training.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(training).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(training).getResultIntent());

        ShadowActivity.IntentForResult congrats = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CongratulateActivity.class.getName(), congrats.intent.getComponent().getClassName());
        CongratulateActivity screen = Robolectric.buildActivity(CongratulateActivity.class, congrats.intent).setup().get();
        assertTrue(text(screen, R.id.congratulate_text).contains("7"));
        assertEquals(1, TrainingExperience.count(TrainingExperience.class));
        screen.findViewById(R.id.btnClose).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(congrats.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        controller.pause().resume();
        assertEquals("1", text(main, R.id.txtDayCurrent));
        assertEquals("3 - 2 - 2 - 1 - 1", text(main, R.id.txtNextTrainingPlan));
        assertEquals("7", text(main, R.id.total_pull));
        assertEquals(View.VISIBLE, main.findViewById(R.id.chart_block).getVisibility());
        assertEquals(7f, ((ColumnChartView) main.findViewById(R.id.graph)).getMaximumViewport().top, 0f);
    }

    @Test
    public void cancelledTrainingAdvancesNothing() throws Exception {
        ShadowActivity.IntentForResult started = startTraining();
        ActivityController<TrainingActivity> controller = Robolectric.buildActivity(TrainingActivity.class, started.intent).setup();
        TrainingActivity training = controller.get();
        training.onBackPressed();
        assertEquals(string(R.string.confirm_break_text), message(dialog()));
        click(dialog(), android.R.id.button1);
        assertTrue(training.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(training).getResultCode(), shadowOf(training).getResultIntent());
        controller.pause().stop().destroy();

        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(Integer.valueOf(1), app().getStage());
        assertEquals(0, TrainingExperience.count(TrainingExperience.class));
    }

    @Test
    public void aboveTenOnlyTheLastDigitChoosesTheLabel() throws Exception {
        // stage 4 of advanced starts with 11: "раз", like 1
        app().setProgram("advanced");
        app().setStage(4);
        App.setProperty("sound", "0");
        TrainingActivity training = training(startTraining().intent).get();
        assertEquals("11", text(training, R.id.txtPull));
        assertEquals(string(R.string.label_pull_time), text(training, R.id.txtShortDesc));
    }
}
