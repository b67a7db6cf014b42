/*
 * Loads the in-app item catalogue from the asset billing/stuff.json into the static map items,
 * binds to the Play Store in-app billing service, and uses IabHelper to check whether the item
 * "reward_01" has been bought. The result is written into that item's map as "is_payed" ("1" or
 * "0") and into the app property DISABLE_ADS. All state is static, so init must run before
 * getItems is used, and destroy unbinds the connection that init created. The service field is set
 * and cleared later by the connection callbacks, so it stays null until binding completes.
 */
package ru.pritero.pulluper.screen.donate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ru.pritero.pulluper.App;
import ru.pritero.pulluper.R;
import ru.pritero.pulluper.billing.IabException;
import ru.pritero.pulluper.billing.IabHelper;
import ru.pritero.pulluper.billing.IabResult;
import ru.pritero.pulluper.billing.Purchase;
import ru.pritero.pulluper.util.JSONUtil;
import ru.pritero.pulluper.util.StringUtil;

public class Billing {
    private static Context                       context;
    public static IInAppBillingService           service;
    public static Map<String, Object>            items;
    public static HashMap<String, HashMap<String, String>> Items = new HashMap<String, HashMap<String, String>>();
    private static ServiceConnection             connection;
    private static IabHelper                     mHelper;
    private static IabHelper.QueryInventoryFinishedListener inventoryListener;

    public static void init(Context c) {
        context = c;

        // The catalogue is loaded first because the setup callback below writes into
        // items.get("reward_01").
        loadItemsFromAssets();

        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The service dropped out, so callers that read the static field see null until it
                // reconnects.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The raw binder is wrapped through the AIDL stub so callers can make typed
                // billing calls on it.
                Billing.service = IInAppBillingService.Stub.asInterface(service);
            }
        };

        // Binding to InAppBillingService
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Binding to a service needs an explicit package on recent Android versions, and this also
        // limits the bind to the Play Store app.
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);


        // helper
        mHelper = new IabHelper(App.getContext(), c.getResources().getString(R.string.app_public_key));
        mHelper.enableDebugLogging(false);
        // Setup is asynchronous, so the purchase check runs only once the callback fires. If setup
        // fails, is_payed and DISABLE_ADS keep whatever values they had before.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
           public void onIabSetupFinished(IabResult result) {
               if (result.isSuccess()) {
                   try {
                       // queryInventory runs the query synchronously. getPurchase returns null
                       // when the item is not owned.
                       Purchase purchase = mHelper.queryInventory().getPurchase("reward_01");
                       // This assumes the "data" map has a "reward_01" entry that is a HashMap.
                       Map reward = (HashMap) items.get("reward_01");
                       reward.put("is_payed", (purchase != null ? "1" : "0"));

                       if (purchase != null) {
                           // An owned reward turns ads off, and a missing one turns them back on,
                           // so the property follows the current purchase state.
                           App.setProperty("DISABLE_ADS", "1");
                       } else {
                           App.setProperty("DISABLE_ADS", "0");
                       }

                   } catch (IabException e) {
                       // If the query fails, the error is only printed, and neither is_payed nor
                       // DISABLE_ADS changes.
                       e.printStackTrace();
                   }
               }
           }
        });

    }

    public static void loadItemsFromAssets() {
        Map<String, Object>  stuff = null;
        try {
            String jsonString = StringUtil.getStringFromFile("billing/stuff.json", App.getContext());
            JSONObject JSON = new JSONObject(jsonString);
            stuff = JSONUtil.jsonToMap(JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the "data" entry is kept. It is read as a map keyed by item id whose values init
        // casts to HashMap.
        items = (Map<String, Object>)stuff.get("data");
    }

    public static Map<String, Object> getItems()          { return items; }
    /**
     * This only reports whether init has created the connection object. It does not report whether
     * the service is actually bound.
     */
    public static boolean isConnected()                   { return connection != null; }
    public static void    destroy() {
        if (connection != null) {
            try {
                // Any error from unbinding is logged and swallowed. The connection field is left
                // as it was afterwards.
                context.unbindService(connection);
            } catch (Exception e) {
                Log.e("zzz", "Exception: " + e.toString());
            }
        }

    }
}
