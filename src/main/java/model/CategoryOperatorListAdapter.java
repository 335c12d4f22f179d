/*
 * Builds a list adapter of operator names for one recharge category. The constructor compares
 * GlobalApplication's rechargeType with the category labels in AppConfig, picks the matching
 * operator-id map, and copies each key of that map into a TextValue in items. Only the names are
 * kept; the ids are not. getView sorts items with ItemComparator and inflates a name_row that
 * shows the name at the requested position.
 */
package model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prideno.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Lists the operator names for the category label held in GlobalApplication's rechargeType field,
 * with one row per key of that category's operator map.
 */
public final class CategoryOperatorListAdapter extends BaseAdapter {

    /**
     * Public list of row entries, each holding only a name; getView reads rows from here by
     * position, while getItem returns null for every position.
     */
    public ArrayList<TextValue> items = new ArrayList<TextValue>();
    Activity activity;
    Object[] keys;

    public CategoryOperatorListAdapter(Activity activity) {
        super();
        this.activity = activity;
        TextValue myItemLabel = null;
        items.clear();
        // get operator id map for the selected category
        HashMap<String, Integer> operators = null;
        GlobalApplication myApp = GlobalApplication.getInstance();
        // Labels are matched ignoring case, and "SPECIAL_RECHARGE" uses the same prepaid mobile
        // map. rechargeType must match one branch; otherwise operators stays null and keySet()
        // below throws a NullPointerException.
        if (myApp.rechargeType.equalsIgnoreCase(AppConfig.dataCardLabel)) {
            operators = AppConfig.getDataCardOperatorIds();
        } else if (myApp.rechargeType.equalsIgnoreCase(AppConfig.dthLabel)) {
            operators = AppConfig.getDthOperatorIds();
        } else if (myApp.rechargeType.equalsIgnoreCase(AppConfig.insuranceLabel)) {
            operators = AppConfig.getInsuranceIds();
        } else if (myApp.rechargeType.equalsIgnoreCase(AppConfig.gasLabel)) {
            operators = AppConfig.getGasIds();
        } else if (myApp.rechargeType.equalsIgnoreCase(AppConfig.electricityLabel)) {
            operators = AppConfig.getElectricityIds();
        } else if (myApp.rechargeType.equalsIgnoreCase(AppConfig.prepaidLabel)
                || myApp.rechargeType.equalsIgnoreCase("SPECIAL_RECHARGE")) {
            operators = AppConfig.getMobileOperatorIds();
        } else if (myApp.rechargeType.equalsIgnoreCase(AppConfig.postpaidLabel)) {
            operators = AppConfig.getPostpaidOperatorIds();
        } else if (myApp.rechargeType.equalsIgnoreCase(AppConfig.landlineLabel)) {
            operators = AppConfig.getLandlineOperatorIds();
        }
        // keys holds the map's keys in the key set's iteration order; the loop copies keys[0] to
        // keys[size-1], so an empty map gives an adapter with no rows.
        keys = operators.keySet().toArray();
        for (int i = 0; i < operators.size(); i++) {
            myItemLabel = new TextValue();
            myItemLabel.name = keys[i].toString();
            items.add(myItemLabel);
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The in-place sort runs on every call, so a position refers to the comparator's order,
        // not to the key-array order built in the constructor.
        Collections.sort(items, new ItemComparator());
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A new row is inflated on each call; the convertView passed in is not reused.
        convertView = inflater.inflate(R.layout.name_row, null);
        TextView Label = (TextView) convertView.findViewById(R.id.accDialogTop);
        Label.setText(items.get(position).name);
        return convertView;
    }

}
