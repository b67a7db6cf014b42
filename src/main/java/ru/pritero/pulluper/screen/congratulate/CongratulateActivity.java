package ru.pritero.pulluper.screen.congratulate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ru.pritero.pulluper.R;
import ru.pritero.pulluper.entity.TrainingExperience;

/**
 * Shown after a finished training: the stage, the pull-ups and the time. The training is recorded
 * here, once. The screen closes without RESULT_OK, because MainActivity reads request code 1 as a
 * finished training only with RESULT_OK.
 */
public class CongratulateActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_congratulate);

        Bundle extras = getIntent().getExtras();
        int stage = extras.getInt("stage");
        long duration = extras.getLong("duration");
        int pullups = extras.getInt("pullups");

        // A recreated screen has a saved state and was recorded already.
        if (savedInstanceState == null) {
            new TrainingExperience(System.currentTimeMillis(), duration, pullups).save();
        }

        String time = String.format("%02d:%02d", duration / 60, duration % 60);
        ((TextView) findViewById(R.id.congratulate_text)).setText(getString(R.string.congratulate_text, stage, pullups, time));
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
