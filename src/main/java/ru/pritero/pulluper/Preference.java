/*
 * Process-wide wrapper around one private SharedPreferences file, PullUpsStorage, that stores
 * every value as a string. getInstance builds the instance on the first call from the context it
 * is given and returns that same instance afterwards, ignoring later arguments. A single editor,
 * created once, serves all writes.
 */
package ru.pritero.pulluper;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    public static final String STORAGE_NAME = "PullUpsStorage";

    private static Preference instance;

    Context context;

    private SharedPreferences settings = null;

    private SharedPreferences.Editor editor = null;


    public Preference(Context context){
        this.context = context;
        this.settings = this.context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        this.editor = this.settings.edit();
    }

    public static Preference getInstance( Context context ){
        Preference result;
        if (instance != null) {
            result = instance;
        }else{
            result = new Preference(context);
            instance = result;
        }

        return result;
    }

    /**
     * Commits synchronously on each call, so the value is on disk before this returns.
     */
    public void set(String name, String value) {
        this.editor.putString(name, value);
        this.editor.commit();
    }

    public String get(String name,String default_value) {
        return this.settings.getString(name, default_value);
    }

    public void removeProperty(String name) {
        this.editor.remove(name);
        this.editor.commit();
    }


}
