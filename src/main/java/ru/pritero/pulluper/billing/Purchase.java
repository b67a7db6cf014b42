package ru.pritero.pulluper.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item, as the billing service describes it in a JSON string.
 */
public class Purchase {
    String mSku;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
