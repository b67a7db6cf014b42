/*
 * Binds the in-app billing service and reads which "inapp" items the user owns. startSetup must
 * run first: its ServiceConnection stores the bound interface in mService and reports the outcome
 * to the listener as an IabResult. queryInventory needs mService and throws until it is set. It
 * calls getPurchases on that interface, turns each purchase JSON string into a Purchase and
 * collects them in an Inventory. Remote and JSON failures become IabException with the helper's
 * own negative codes. Debug logging stays off unless enableDebugLogging turns it on.
 */
package ru.pritero.pulluper.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Talks to the in-app billing service (API 3): setup binds it and checks that "inapp" items are
 * supported; queryInventory lists what the user owns.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The negative codes belong to the helper and mark a call that failed before the service
     * answered, so they can't be mistaken for the service's codes 0 and 3.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final String ITEM_TYPE_INAPP = "inapp";

    Context mContext;
    boolean mDebugLog = false;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept, so the binding made from it doesn't hold on to the
        // caller's activity.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Reports to the listener once the service answers; with no billing service, a failure.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect queryInventory throws "not set up" until the service connects
                // again.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // asInterface returns null for a null binder, and that case is reported as billing
                // unavailable.
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."));
                    return;
                }
                try {
                    // Asks about API version 3 for this package's "inapp" items. A response of 0
                    // reports success, and any other code is passed on as the result.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    logDebug("isBillingSupported: " + response);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 not supported."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up billing."));
                }
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit, which bindService requires from Android
        // 5.0 on.
        serviceIntent.setPackage("com.android.vending");
        // On false, onServiceConnected never runs, so the failure is reported here. On true, the
        // listener hears later, only when the connection callback fires.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * The "inapp" items the user owns.
     */
    public Inventory queryInventory() throws IabException {
        if (mService == null) {
            throw new IabException(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up."));
        }
        try {
            // A null continuation token asks for the first page of owned items.
            Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned.getInt("RESPONSE_CODE");
            logDebug("getPurchases: " + response);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(new IabResult(response, "Error querying owned items."));
            }
            Inventory inv = new Inventory();
            // Items are keyed by product id, so two entries with the same id leave only the later
            // one.
            for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                inv.addPurchase(new Purchase(data));
            }
            return inv;
        } catch (RemoteException e) {
            throw new IabException(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while querying owned items."));
        } catch (JSONException e) {
            throw new IabException(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data."));
        }
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }
}
