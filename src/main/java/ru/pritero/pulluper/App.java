/*
 * Application subclass that, at startup, exposes the context, resources, locale and Preference
 * singleton through static fields, starts Sugar ORM and Billing, restores training progress from
 * preferences and activates AppMetrica. Progress (program name, stage, approach, two counters)
 * lives in instance fields and reaches storage only through save(). Program data is not cached:
 * each lookup rescans assets/training, reparses every JSON file and matches on each program's
 * internal name.
 */
package ru.pritero.pulluper;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.orm.SugarContext;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pritero.pulluper.model.Program;
import ru.pritero.pulluper.screen.donate.Billing;

public class App extends Application {

    /**
     * Set in onCreate; getContext returns it and Program reads resources and assets through it, so
     * it is null until onCreate runs.
     */
    private static Context context;

    public static String locale;

    public static Preference preference;

    public static Resources resources;

    private String program;

    private Integer stage;

    /**
     * 1-based position within the current stage's approach list; getPulls subtracts 1 to index it.
     */
    private Integer approach;

    /**
     * Counters changed in memory by the Inc methods and written out only by save().
     */
    private Integer stat_approach;

    private Integer stat_days;

    @Override
    public void onCreate() {
        super.onCreate();

        this.context     = getApplicationContext();
        this.preference  = Preference.getInstance(this.getApplicationContext());
        this.resources   = this.context.getResources();

        SugarContext.init(this.context);
        Billing.init(this.getApplicationContext());

        this.program      = this.preference.get("program","basic");

        // Preferences hold strings only, so numbers are parsed here; a non-numeric stored value
        // makes Integer.valueOf throw and stops startup.
        this.stage        = Integer.valueOf( this.preference.get("stage","1"));
        this.approach     = Integer.valueOf(this.preference.get("approach","1"));
        this.stat_approach = Integer.valueOf( this.preference.get("stat_approach", "0"));
        this.stat_days    = Integer.valueOf(this.preference.get("stat_days","0"));

        this.locale = this.context.getResources().getConfiguration().locale.toString();

        YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY");
        // splash_delay defaults to "2", so on a fresh install isFirst is true and AppMetrica
        // reports the first activation as an update; a stored "0" turns that off.
        Boolean isFirst = Integer.valueOf(this.preference.get("splash_delay", "2")) != 0;
        if ( isFirst )
            configBuilder.handleFirstActivationAsUpdate(true);
        final YandexMetricaConfig extendedConfig = configBuilder.build();
        YandexMetrica.activate(getApplicationContext(), extendedConfig);
        YandexMetrica.enableActivityAutoTracking(this);

    }





    public void save(){
        if (this.preference != null) {
            this.preference.set("program", this.program);
            this.preference.set("stage", String.valueOf(this.stage));
            this.preference.set("approach", String.valueOf(this.approach));
            this.preference.set("stat_approach", String.valueOf(this.stat_approach));
            this.preference.set("stat_days",String.valueOf(this.stat_days));

        }
    }


    public static String getProperty( String name, String default_value ) {
        return App.preference.get(name, default_value);
    }

    public static void setProperty( String name, String value ) {
        App.preference.set( name , value );
    }

    public void reset(){
        this.program = "basic";
        this.stage = 1;
        this.approach = 1;
        this.stat_approach = 0;
        this.stat_days = 0;
    }


    public void statApproachesInc() {
        this.stat_approach++;
    }

    public void statDaysInc() {
        this.stat_days++;
    }

    public static Context getContext(){
        return App.context;
    }

    /**
     * Ads show unless DISABLE_ADS holds something other than "0"; a missing key reads as "0", so
     * ads are on by default.
     */
    public static boolean isShowAds(){
        return getProperty("DISABLE_ADS","0").equals("0")?true:false;
    }

    /**
     * Keyed by each program's internal name, so two files with the same name leave only the later
     * one; an IOException from listing assets yields an empty map.
     */
    public Map< String, Program > getAvailablePrograms(){
        Map< String,Program > result = new HashMap<String,Program>();
        List<String> mapList = null;
        try{
            mapList = Arrays.asList(App.context.getResources().getAssets().list("training"));
            for(String fname: mapList) {
                Program loaded = Program.getFromFile(fname);
                result.put(loaded.getName(), loaded);

            }
        }catch(IOException e){
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Validates by scanning the assets, then switches program, resets stage to 1 and persists;
     * approach keeps its current value.
     */
    public void setProgram(String name) throws Exception {
        if (  !isProgramExsist(name) ){
            throw new Exception("Неудачная попытка выбрать программу '"+name+"', файл не существует assets/training/"+name+".json");
        }
        this.program = name;
        setStage(1);
        save();
    }


    /**
     * Parses asset files in listing order and stops at the first whose internal name equals name.
     */
    public boolean isProgramExsist(String name){
        boolean result = false;
        List<String> mapList = null;
        try{
            mapList = Arrays.asList(App.context.getResources().getAssets().list("training"));
        }catch(IOException e){
            e.printStackTrace();
        }

        Program loaded;
        for(String filename: mapList){
            loaded = Program.getFromFile(filename);
            if( loaded.getName().equals(name) ){
                result = true;
                break;
            }
        }

        return result;

    }


    /**
     * Only updates memory, so the stage is persisted by a later save(); it also reparses all
     * program assets to read the active program's stage count.
     */
    public void setStage(Integer stage) {
        this.stage = stage;

        Integer stages_size = this.getActiveProgram().getStages().size();
        if (this.stage > stages_size) {
        }
    }


    public Integer getStage(){
        return this.stage;
    }

    public Map<String,Object> getStages(){
        return this.getActiveProgram().getStages();
    }


    public Program getActiveProgram(){
        Map< String,Program > all_programs = this.getAvailablePrograms();
        return all_programs.get(this.program);
    }

    public Program getProgramByName(String name){
        Map< String,Program > all_programs = this.getAvailablePrograms();
        return all_programs.get(name);
    }


    public ArrayList<Integer> getApproaches(){
        Program active = this.getActiveProgram();
        return active.getApproaches(this.stage);
    }

    public Integer getApproach(){
        return this.approach;
    }

    /**
     * Example: with stage approaches [6, 5, 4] and approach 2, this reads index 1 and returns 5.
     */
    public Integer getPulls(){
        return this.getApproaches().get( this.approach - 1 );
    }

    public void setApproach( Integer n ){
        this.approach = n;
    }

    /**
     * True once approach reaches the list size: for three approaches, approach 3 or higher is the
     * last.
     */
    public Boolean isLastApproache(){
        return this.getApproach() >= this.getApproaches().size();
    }

    /**
     * Shows a dialog whose single OK button just cancels it; context must be able to host a
     * window, such as an Activity.
     */
    public static void alert( String ttl, String txt, Context context ){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(txt).setTitle(ttl);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog.create().show();
    }


    public static void openUri(String uri, Context context){
        Uri address = Uri.parse(uri);
        Intent openlinkIntent = new Intent(Intent.ACTION_VIEW, address);
        context.startActivity(openlinkIntent);
    }



}
