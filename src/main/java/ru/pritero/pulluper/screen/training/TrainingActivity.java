/*
 * Runs one training stage of a program, given by the "program" and "stage" extras, as a row of
 * approaches with a target count for each. A 5-second start countdown (StartTask) runs first; each
 * Next tap adds the current approach's count to pullups and either starts a rest countdown
 * (PauseTask) or, after the last approach, returns RESULT_OK with the stage, duration and total.
 * Backing out asks for confirmation and returns RESULT_CANCELED. The current approach number is
 * stored in App, while the static flags is_rest and pause_revind carry the countdown state that
 * render and the tasks read.
 */
package ru.pritero.pulluper.screen.training;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ru.pritero.pulluper.App;
import ru.pritero.pulluper.R;
import ru.pritero.pulluper.model.Program;
import ru.pritero.pulluper.ui.UiTextView;

public class TrainingActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * True while a countdown runs; render then marks the current approach as pending instead of
     * active.
     */
    public static boolean is_rest;
    /**
     * Set by the rewind menu item; the rest countdown then ticks every 10 ms instead of every
     * second.
     */
    public static boolean pause_revind = false;

    public static Button btnNext;
    public static int row_bg_color;
 
    public App app;

    public static Toolbar toolbar;

    public static Drawable checkbox_off;
    public static Drawable checkbox_on;
    public static Drawable checkbox_active;
    public static Drawable arrow_normal;
    public static Drawable arrow_active;
    public static Drawable ic_notifications_off;
    public static Drawable ic_notifications;

    /**
     * Set to the newest activity in onCreate; playBeep creates its player with it.
     */
    public static Context context;

    public MenuItem btnRewind;

    public static ImageButton btnMute;

    public static MediaPlayer player;

    public TextView txtPull;
    public TextView txtStay;
    public TextView txtShortDesc;

    ArrayList<Integer> approaches;
    public Program program;
    public Integer stage;
    /**
     * Start time in whole seconds since the epoch; finishTraining and cancelTraining subtract it
     * to get the duration in seconds.
     */
    public Long time_start;
    /**
     * Running total of completed approaches' counts, reported in the result Intent.
     */
    public int pullups = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_training);

        final Intent intent = getIntent();

        TrainingActivity.context = this;

        time_start = System.currentTimeMillis() / 1000L;

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        app           = (App) getApplication();

        program  = app.getProgramByName(intent.getStringExtra("program"));
        // Parsed from a String extra, which is the form ReviewFragment sends.
        stage         = Integer.valueOf(intent.getStringExtra("stage"));
        approaches    = program.getApproaches(stage);

        // The approach counter counts from 1 and is reset for each new training.
        app.setApproach(1);

        toolbar         = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        row_bg_color = ResourcesCompat.getColor(getResources(), R.color.bg, null);

        txtStay         = (TextView) findViewById(R.id.txtStay);
        txtShortDesc    = (TextView) findViewById(R.id.txtShortDesc);
        txtPull         = (TextView) findViewById(R.id.txtPull);

        // инициализация иконок маркерапройденных подходов
        checkbox_off    = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_circle_gray, null);
        checkbox_on     = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_done, null);
        checkbox_active = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_circle_black, null);

        arrow_normal    = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_right, null);
        arrow_active    = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_right_active, null);

        toolbar.setNavigationIcon(R.drawable.ic_back);

        toolbar.setNavigationOnClickListener(this);

        btnNext  = (Button) findViewById(R.id.btnNextSet);
        btnNext.setOnClickListener(this);

        // Sound is on unless the "sound" property is set to something other than 1; the default is
        // "1".
        Boolean isSound = (Integer.valueOf(App.getProperty("sound", "1")) == 1);

        ic_notifications        = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_notifications, null);
        ic_notifications_off    = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_notifications_off, null);

        btnMute                 = (ImageButton) findViewById(R.id.btnMute);
        btnMute.setImageDrawable(isSound ? ic_notifications : ic_notifications_off);

        btnMute.setOnClickListener(this);

        // The first render happens before StartTask, so the approach row is visible at once.
        this.render();

        StartTimer = new TrainingActivity.StartTask();
        StartTimer.execute();
    }

    public PauseTask PauseTimer;
    public StartTask StartTimer;

    /**
     * The sound setting is read on each call, so a mute toggle applies to the next beep. Each beep
     * releases the player before it, and the last one is kept for onDestroy to release.
     */
    public static void playBeep(){
        Boolean isSound = (Integer.valueOf(App.getProperty("sound", "1")) == 1);

        if (isSound)
            new Thread(){
                public void run(){
                    if (player != null) player.release();
                    player = MediaPlayer.create(context, R.raw.timer);
                    player.start();
                }
            }.start();
    }

    /**
     * Rebuilds the approach row and the big counter from App's current approach and
     * app.getPulls().
     */
    public void render(){
        LinearLayout sub;

        LayoutInflater inflater     = this.getLayoutInflater();

        int  pullups                = app.getPulls();
        // Converts the 1-based approach number to an index into approaches.
        Integer approache           = app.getApproach() - 1;
        Integer approaches_size     = this.approaches.size();

        txtStay.setText(R.string.label_action_pullups);

        // Selects the word form from the count: up to 10 the count itself, above that its last
        // digit.
        int tail = (pullups <= 10) ? pullups : (pullups % 10); // 17 % 10 == 7

        int time_mark = R.string.label_pull_time;

        // For example, 1 or 21 gives label_pull_time, 3 or 17 gives label_pull_times, and a tail
        // of 0, as in 20, keeps the default label_pull_time.
        if (tail == 1)
            time_mark = R.string.label_pull_time;
        else if (tail > 1 && tail <=10)
            time_mark = R.string.label_pull_times;

        txtShortDesc.setText(time_mark);
        txtPull.setText(String.valueOf(pullups));

        LinearLayout container           = (LinearLayout) findViewById(R.id.action_sets);
        // The row is rebuilt from scratch on each render, so repeated calls never add duplicate
        // items.
        container.removeAllViews();

        Integer color_active            = ContextCompat.getColor(this, R.color.accent);
        Integer color_normal            = ContextCompat.getColor(this, R.color.font_hidden);

        Boolean is_rest_looped = is_rest;

        UiTextView txt;
        for (Integer i=0; i<approaches_size; i++){

            txt   = (UiTextView) inflater.inflate(R.layout.action_item_set, null);

            txt.setText(String.valueOf(approaches.get(i)));

            // Next has already advanced the counter when a rest starts, so during a rest only
            // earlier approaches are highlighted, and afterwards the current one is too. With
            // approache = 1, item 0 is highlighted during the rest, and items 0 and 1 afterwards.
            txt.setTextColor((is_rest_looped) ? ((approache > i) ? color_active : color_normal) : ((approache >= i) ? color_active : color_normal));

            container.addView(txt);

            // Separators go only between items, so n approaches get n - 1 arrows.
            if (i != approaches_size - 1){
                sub   = (LinearLayout) inflater.inflate(R.layout.action_item_sep, null);
                ((ImageView) sub.findViewById(R.id.action_item_sep)).setImageDrawable((is_rest_looped) ? ((approache-1 >= i)   ? arrow_active : arrow_normal) : ((approache > i)   ? arrow_active : arrow_normal));

                container.addView(sub);
            }
        }
    }

    @Override
    public void onBackPressed() {
        cancelTraining();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btnNextSet:
            {
                TrainingActivity.pause_revind = false;
                Integer currentApproach = app.getApproach();

                // Added before setApproach moves the counter, so the finished approach's count is
                // the one summed.
                pullups += app.getPulls();

                // On the last approach no rest follows, and the result is returned immediately.
                if (!app.isLastApproache()) {
                    app.setApproach(currentApproach + 1);

                    this.render();

                    PauseTimer = new PauseTask();
                    PauseTimer.execute();
                } else {
                    finishTraining();
                }
            }
            break;

            case R.id.btnMute:
            {
                Boolean isSound = (Integer.valueOf(App.getProperty("sound", "1")) == 1);
                // Flips the stored property; playBeep reads it again on each call, so the change
                // applies to the next beep.
                App.setProperty("sound", !isSound ? "1" : "0");

                btnMute.setImageDrawable(!isSound ? ic_notifications : ic_notifications_off);
            }
            break;
            // The toolbar's navigation button has no id.
            case View.NO_ID:
                cancelTraining();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        toolbar.setTitle("");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the last player playBeep left behind.
        if (player != null){
            player.release();
            player = null;
        }

        pullups = 0;

        // cancel(true) interrupts the sleeping background thread; the InterruptedException is
        // caught, the loop ends, and onPostExecute is not called for a cancelled task.
        if (PauseTimer != null && !PauseTimer.isCancelled())
            PauseTimer.cancel(true);

        if (StartTimer != null && !StartTimer.isCancelled())
            StartTimer.cancel(true);
    }

    /**
     * The result carries the Integer stage, the duration in seconds and the summed pull-ups.
     */
    public void finishTraining(){
        Long duration = (System.currentTimeMillis() / 1000L) - time_start;

        Intent result = new Intent();

        result.putExtra("stage",        stage);
        result.putExtra("duration",     duration);
        result.putExtra("pullups",      pullups);

        setResult(RESULT_OK, result);
        finish();
    }

    public void cancelTraining(){
        // Choosing No keeps training; choosing Yes returns RESULT_CANCELED with the duration and
        // pull-ups so far, but no stage.
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_break_title)
                .setMessage(R.string.confirm_break_text)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        Long duration = (System.currentTimeMillis() / 1000L) - time_start;

                        Intent result = new Intent();

                        result.putExtra("duration",     duration);
                        result.putExtra("pullups",      pullups);

                        setResult(RESULT_CANCELED, result);
                        finish();
                    }
                })
                .create()
                .show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.training_menu, menu);

        // Kept so PauseTask can show and hide it; the menu must already exist when a rest starts,
        // because PauseTask uses this field.
        btnRewind = menu.findItem(R.id.action_rewind);

        // Hidden until a rest countdown starts.
        btnRewind.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == R.id.action_rewind) {
            // The running PauseTask sees the flag on its next tick and switches to 10 ms sleeps.
            TrainingActivity.pause_revind = true;

            btnRewind.setVisible(false);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Rest countdown between approaches, lasting program.getDelay() seconds; during it Next is
     * disabled and the rewind item is shown.
     */
    class PauseTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TrainingActivity.is_rest = true;

            render();

            txtStay.setText(R.string.label_action_rest);
            txtShortDesc.setText("");

            txtPull.setText("");
            btnNext.setEnabled(false);

            btnRewind.setVisible(true);
        }
        @Override
        protected Void doInBackground(Void... params) {
            int count = 0;
            try {
                count = program.getDelay();
                // Publishes, then sleeps, so a delay of 90 shows 01:30 down to 00:01 and then
                // ends.
                while (count >= 1) {
                    this.publishProgress(count);


                    if (TrainingActivity.pause_revind)
                        TimeUnit.MILLISECONDS.sleep(10);
                    else
                        TimeUnit.SECONDS.sleep(1);

                    count--;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Integer division gives whole minutes; for example, 90 gives _min 1 and _sec 30,
            // shown as "01:30".
            Integer _min = (int) Math.floor(values[0] / 60); // minutes
            Integer _sec = values[0] % 60;

            txtPull.setText(((_min < 10) ? "0" : "") + String.valueOf(_min) + ":" + ((_sec < 10) ? "0" : "") + String.valueOf(_sec));

            // Rewinding stops when 4 seconds are shown, so the remaining ticks run at one per
            // second.
            if (values[0] == 4){
                TrainingActivity.pause_revind = false;
                btnRewind.setVisible(false);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Clearing the flag before render highlights the new current approach.
            TrainingActivity.is_rest = false;

            render();

            btnRewind.setVisible(false);

            btnNext.setEnabled(true);

            playBeep();
        }
    }

    /**
     * Fixed 5-second countdown before the first approach, shown as 00:05 down to 00:01; it has no
     * rewind.
     */
    class StartTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TrainingActivity.is_rest = true;

            render();

            txtStay.setText(R.string.label_action_prepare);
            txtShortDesc.setText("");

            // Cleared so a rewind left over from an earlier training cannot affect this one.
            TrainingActivity.pause_revind = false;
            btnNext.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            int count = 0;
            try {
                count = 5;
                while (count >= 1) {
                    this.publishProgress(count);

                        TimeUnit.SECONDS.sleep(1);

                    count--;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            Integer _min = (int) Math.floor(values[0] / 60); // minutes
            Integer _sec = values[0] % 60;

            txtPull.setText(((_min < 10) ? "0" : "") + String.valueOf(_min) + ":" + ((_sec < 10) ? "0" : "") + String.valueOf(_sec));
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            TrainingActivity.is_rest = false;

            render();

            // Next becomes usable only after the countdown, so the first approach cannot be logged
            // early.
            btnNext.setEnabled(true);

            playBeep();
        }
    }
}
