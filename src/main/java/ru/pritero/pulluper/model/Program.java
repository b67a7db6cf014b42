/*
 * Wraps the map parsed from one training JSON asset: the name key identifies the program, and
 * stages maps each stage number, as a string, to a list of per-approach pull-up counts.
 * getFromFile is the loading path, while label, description, image and start availability are
 * picked from hardcoded program names rather than from the data.
 */
package ru.pritero.pulluper.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import ru.pritero.pulluper.App;
import ru.pritero.pulluper.R;
import ru.pritero.pulluper.util.JSONUtil;
import ru.pritero.pulluper.util.StringUtil;

public class Program {

    private String name;

    private String filename;

    /**
     * Raw parsed JSON; the getters cast entries out of it, so a field of another type fails only
     * when it is read.
     */
    private Map<String,Object> data;

    public Program(Map<String,Object> obj){
        this.data = obj;
        this.name = (String)this.data.get("name");
    }

    public String getName(){
        return this.name;
    }

    /**
     * Returns a mipmap id for basic and advanced and null for any other name.
     */
    public Integer getImageResource(){
        Integer result = null;
        switch(this.name){
            case "basic":
                result = R.mipmap.basic;
                break;
            case "advanced":
                result = R.mipmap.advanced;
                break;
        }
        return result;
    }

    /**
     * Only basic and advanced can start; advanced_30, personal and any unknown name give false.
     */
    public boolean isAvailableToStart(){
        Boolean r = false;
        if( this.name.equals("basic")) {
            r = true;
        }else if( this.name.equals("advanced")) {
            r = true;
        }else if( this.name.equals("advanced_30")) {
            r = false;
        }else if( this.name.equals("personal")) {
            r = false;
        }
        return r;
    }

    /**
     * Any name outside the four known ones yields an empty label; getDescription follows the same
     * rule.
     */
    public String getLabel(){
        String label = "";
        if( this.name.equals("basic")) {
            label = App.getContext().getResources().getString(R.string.programm_name_basic);
        }else if( this.name.equals("advanced")) {
            label = App.getContext().getResources().getString(R.string.programm_name_advanced);
        }else if( this.name.equals("advanced_30")) {
            label = App.getContext().getResources().getString(R.string.programm_name_advanced_30);
        }else if( this.name.equals("personal")) {
            label = App.getContext().getResources().getString(R.string.programm_name_personal);
        }
        return label;
    }

    public String getDescription(){
        String desc = "";
        if( this.name.equals("basic")) {
            desc = App.getContext().getResources().getString(R.string.programm_descriotion_basic);
        }else if( this.name.equals("advanced")) {
            desc = App.getContext().getResources().getString(R.string.programm_descriotion_advanced);
        }else if( this.name.equals("advanced_30")) {
            desc = App.getContext().getResources().getString(R.string.programm_descriotion_advanced_30);
        }else if( this.name.equals("personal")) {
            desc = App.getContext().getResources().getString(R.string.programm_descriotion_personal);
        }
        return desc;
    }

    public String getFilename(){
        return this.filename;
    }

    /**
     * Expects delay as a numeric string; a missing or non-numeric value throws
     * NumberFormatException.
     */
    public Integer getDelay(){return Integer.valueOf((String) this.data.get("delay"));}

    public String getPeriod(){return (String)this.data.get("period");}


    // Loads a program from the JSON asset assets/training/<fname>
    public static Program getFromFile(String fname ){
        // A read or parse failure is logged under the tag zzz, and the exception is swallowed
        // here.
        Program program = null;
        try {
            String jsonString = StringUtil.getStringFromFile("training/"+fname,App.getContext());
            JSONObject json = new JSONObject(jsonString);
            program = new Program( JSONUtil.jsonToMap(json) );
        } catch(Exception e) {
            Log.e("zzz",e.toString());
            e.printStackTrace();
        }

        program.filename="training/"+fname;
        return program;

    }

    public Map<String,Object> getStages(){
        return (Map<String,Object>)this.data.get("stages");
    }

    /**
     * Looks stages up by the stage's string form, e.g. stage 2 reads key "2"; an absent stage
     * returns null.
     */
    public ArrayList<Integer> getApproaches(Integer stage){
        Map<String,Object> stages = this.getStages();
        ArrayList<Integer> approaches = (ArrayList<Integer>) stages.get( String.valueOf(stage) );
        return approaches;
    }

    /**
     * Adds up the stage's counts: [6, 5, 4] gives 15.
     */
    public Integer getApproachesSum(Integer stage){
        Map<String,Object> stages = this.getStages();
        ArrayList<Integer> approaches = (ArrayList<Integer>) stages.get( String.valueOf(stage) );
        Integer sum = 0;
        Integer sz = approaches.size();
        for(Integer i = 0; i < sz ; i++){
            sum += approaches.get(i);
        }
        return sum;
    }

    /**
     * Joins counts with " - ", the first without a separator: [6, 5, 4] becomes "6 - 5 - 4"; an
     * unknown stage gives an empty string.
     */
    public String getApproachesFormated(Integer stage){
        String result = "";
        ArrayList<Integer> list = this.getApproaches(stage);
        if (list != null){
            for (Integer s: list) {
                result += (result == "" ? "" : " - ") + String.valueOf(s);
            }
        }
        return result;
    }


}
