/*
 * Lists the billing items from Billing.getItems(). Each row is labelled with its title and either
 * its price or the paid label, and ids keeps the items' keys in the same order as the rows, so a
 * tapped position maps back to a product id. Tapping an unpaid item asks the bound billing service
 * for a buy intent and launches it from the activity with request code 1001. With no service
 * bound, an alert is shown instead. The toolbar title is set again on every resume.
 */
package ru.pritero.pulluper.screen.donate;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

import ru.pritero.pulluper.App;
import ru.pritero.pulluper.R;
import ru.pritero.pulluper.screen.MainActivity;

/**
 * Lists the items of billing/stuff.json; a tap on one not yet bought starts its purchase, whose
 * result reaches MainActivity with request code 1001.
 */
public class DonateFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Holds the keys in the same order as the labels, so ids.get(position) is the product behind
     * row number position.
     */
    final ArrayList<String> ids = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_donate, container, false);

        ArrayList<String> labels = new ArrayList<>();
        // onCreateView runs again when the view is recreated; without the clear, keys would pile
        // up and positions would point at the wrong product.
        ids.clear();
        for (Map.Entry<String, Object> entry : Billing.getItems().entrySet()) {
            Map<String, Object> item = (Map<String, Object>) entry.getValue();
            // The paid flag is stored as the string "1", not as a boolean.
            boolean payed = "1".equals(item.get("is_payed"));
            ids.add(entry.getKey());
            labels.add(item.get("title") + " — " + (payed ? getString(R.string.label_payed) : item.get("price")));
        }

        ListView list = (ListView) layout.findViewById(R.id.donate_items);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setTitle(getResources().getString(R.string.menu_donate));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String sku = ids.get(position);
        // The flag is read again at tap time, so an item marked paid after the list was built
        // still starts no purchase.
        if ("1".equals(((Map<String, Object>) Billing.getItems().get(sku)).get("is_payed"))) {
            return;
        }
        try {
            if (Billing.service != null) {
                // Asks for API version 3 and type "inapp". The last argument is the developer
                // payload sent along with the purchase.
                Bundle buyIntentBundle = Billing.service.getBuyIntent(3, getActivity().getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Started from the activity, so the result reaches MainActivity.onActivityResult
                // with request code 1001 unchanged.
                getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1001, new Intent(), 0, 0, 0);
            } else {
                App.alert(getString(R.string.msg_billing_fail_title), getString(R.string.msg_billing_fail_txt), getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
