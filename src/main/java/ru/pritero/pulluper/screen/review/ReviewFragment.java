/*
 * Shows training progress for the active program: a column chart of the pull-ups in every stored
 * training record, their total, the stage counter, a progress bar and the next stage's plan. The
 * chart and total are refreshed from storage both when the view is built and on every resume, and
 * the stage widgets are refreshed on every resume. One button starts TrainingActivity through the
 * host activity, so the host activity receives its result. The other button opens a dialog that
 * can launch an in-app purchase.
 */
package ru.pritero.pulluper.screen.review;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import ru.pritero.pulluper.App;
import ru.pritero.pulluper.R;
import ru.pritero.pulluper.entity.TrainingExperience;
import ru.pritero.pulluper.model.Program;
import ru.pritero.pulluper.screen.donate.Billing;
import ru.pritero.pulluper.screen.training.TrainingActivity;
import ru.pritero.pulluper.ui.UiButton;
import ru.pritero.pulluper.ui.UiFont;
import ru.pritero.pulluper.ui.UiTextView;

public class ReviewFragment extends Fragment implements View.OnClickListener {
    /**
     * Must be set by onCreateView before updateChartData or onResume run, since both look up their
     * views through it.
     */
    public View layout;
    UiButton btnTrainigStart;
    UiButton btnStatMore;
    TableLayout chartBlock;
    ColumnChartView chart;
    /**
     * Filled by updateChartData, one bar per training record; onCreateView builds the chart's
     * single column from this list.
     */
    List<SubcolumnValue> chart_values = new ArrayList<>();
    int total_pull = 0;

    public App app;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, and so app and the fields above, across configuration
        // changes; the view is still rebuilt in onCreateView.
        setRetainInstance(true);

        app     = (App)getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_training_progress, container, false);

        btnTrainigStart = (UiButton) layout.findViewById(R.id.btnTrainigStart);
        btnTrainigStart.setOnClickListener(this);

        btnStatMore = (UiButton) layout.findViewById(R.id.btnStatMore);
        btnStatMore.setOnClickListener(this);

        chartBlock      = (TableLayout) layout.findViewById(R.id.chart_block);
        chart           = (ColumnChartView) layout.findViewById(R.id.graph);
        chart.setBackgroundColor(getResources().getColor(R.color.panel_bg));
        chart.setZoomEnabled(false);
        chart.setPadding(0, 0, 0, 10);

        // Runs before the column is built so chart_values already holds the stored records; it
        // needs layout and chartBlock, which are assigned above.
        updateChartData();

        List<Column> values = new ArrayList<Column>();
        Column col = new Column(chart_values);
        // Value labels appear only for the bar the user selects, not for every bar.
        col.setHasLabelsOnlyForSelected(true);
        values.add(col);
        ColumnChartData data = new ColumnChartData();
        data.setColumns(values);
        data.setStacked(false);
        data.setFillRatio(1.0f);
        chart.setColumnChartData(data);

        return layout;
    }

    /**
     * Reloads every TrainingExperience record and rebuilds the bars and the total from them. It is
     * safe to call repeatedly because both the list and the sum are reset first. For example,
     * records of 8, 10 and 12 pull-ups give three bars and a total of 30.
     */
    public void updateChartData(){
        List<TrainingExperience> EXPs = TrainingExperience.listAll(TrainingExperience.class);
        total_pull = 0;
        chart_values.clear();
        // Bars follow the order listAll returns, and each bar's height is that record's pullups
        // value.
        for (int i=0; i < EXPs.size(); i++) {
            chart_values.add(new SubcolumnValue(EXPs.get(i).pullups, getResources().getColor(R.color.pager_active)));
            total_pull += EXPs.get(i).pullups;
        }

        ((UiTextView) layout.findViewById(R.id.total_pull)).setText(String.valueOf(total_pull));

        // если в статистике ноль тренировок то скрываем графичек
        chartBlock.setVisibility(EXPs.size() == 0 ? View.INVISIBLE : View.VISIBLE);

        // Handing the chart its data again makes it compute its viewport from the new values.
        chart.setColumnChartData(chart.getColumnChartData());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chart is refreshed here so a training saved while this screen was hidden appears on
        // return.
        updateChartData();

        // stage is the current stage number counted from 1, so stage - 1 stages are finished; for
        // example, stage 3 of 10 shows "2 / 10" and a progress of 2 out of 10.
        Integer stage           = app.getStage();
        Integer stages_size     = app.getStages().size();
        Program program    = app.getActiveProgram();

        TextView txtStages = (TextView) layout.findViewById(R.id.txtDayAll);
        txtStages.setText(" / " + stages_size);
        TextView txtStageBehind = (TextView) layout.findViewById(R.id.txtDayCurrent);
        txtStageBehind.setText(String.valueOf(stage - 1));

        TextView programName    = (TextView) layout.findViewById(R.id.programName);
        programName.setText(program.getLabel());
        UiFont.setBold(programName); // apply font

        String nextApproaches = program.getApproachesFormated(stage);
        TextView nextTrainingPlan = (TextView) layout.findViewById(R.id.txtNextTrainingPlan);
        nextTrainingPlan.setText(nextApproaches);

        ProgressBar progressbar = (ProgressBar) layout.findViewById(R.id.training_progress);

        progressbar.setMax(stages_size);
        progressbar.setProgress(stage - 1);

        // A stage past the last one means the program is complete, for example stage 11 of 10; the
        // start button and the next-stage block are then hidden.
        if (stage > stages_size) {
            btnTrainigStart.setEnabled(false);
            btnTrainigStart.setVisibility(View.GONE);

            layout.findViewById(R.id.txtNextStageLayout).setVisibility(View.GONE);
        } else {
            btnTrainigStart.setEnabled(true);
            btnTrainigStart.setVisibility(View.VISIBLE);

            layout.findViewById(R.id.txtNextStageLayout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The stage goes out as a String because TrainingActivity reads it with getStringExtra and
        // parses it with Integer.valueOf.
        if (v.getId() == R.id.btnTrainigStart) {
            // Start training activity
            Intent intent = new Intent(getActivity(), TrainingActivity.class);
            // Pass params for TrainingActivity
            intent.putExtra("stage",        String.valueOf(app.getStage()));
            // TrainingActivity resolves the program by this name through app.getProgramByName.
            intent.putExtra("program",      app.getActiveProgram().getName());

            // Starts Acitivity and Wait for its result
            getActivity().startActivityForResult(intent, 1);
        }else if (v.getId() == R.id.btnStatMore) {
            // Обрабатываем нажатие кнопки деталей

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Only the positive button starts a purchase; the negative button just closes the
            // dialog.
            builder.setTitle(R.string.tmp_stat_ttl);
            builder.setMessage(R.string.tmp_stat_msg);
            builder.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // When Billing.service is null no purchase is attempted, and an alert is
                        // shown instead.
                        if (Billing.service != null) {
                            String packageName = getActivity().getPackageName();
                            // Requests a buy intent for product "reward_01" of type "inapp"
                            // through billing API version 3; the Bundle's "BUY_INTENT" entry holds
                            // the PendingIntent launched next.
                            Bundle buyIntentBundle = Billing.service.getBuyIntent(3, packageName, "reward_01", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                            // The purchase flow is started from the host activity with request
                            // code 1001, so its result arrives in that activity.
                            getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(),
                                    1001, new Intent(), 0, 0, 0);
                        } else {
                            App.alert(App.resources.getString(R.string.msg_billing_fail_title), App.resources.getString(R.string.msg_billing_fail_txt), getContext());
                        }
                    } catch (RemoteException e) {
                        // Failures are only printed, and the dialog closes with no further
                        // message.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(R.string.label_later, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }
}
