/*
 * Lists the landline operator names from AppConfig.getLandlineOperatorIds, one name per row. The
 * constructor copies the map's keys, in insertion order, into items as TextValue entries with only
 * name set. getView sorts items with ItemComparator on every call and binds the name at the
 * requested position, so rows appear in sorted order rather than map order.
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
 * <p>
 * OperatorListAdapter is a {@link android.widget.BaseAdapter}
 * extension listing landline operator names.
 * </p>
 */
public final class OperatorListAdapter extends BaseAdapter {

    Activity activity;

    Object[] keys;

    /**
     * Rows are bound from this list, and getCount reports its size.
     */
    public ArrayList<TextValue> items = new ArrayList<TextValue>();

    public OperatorListAdapter(Activity activity) {

        this.activity = activity;

        items.clear();

        HashMap<String, Integer> map = AppConfig
                .getLandlineOperatorIds();
        // The map is a LinkedHashMap, so before sorting the keys come out as BSNL Landline, MTNL
        // Landline, Airtel Landline.
        keys = map.keySet().toArray();

        for (int i = 0; i < map.size(); i++) {
            TextValue txtVal = new TextValue();
            txtVal.name = keys[i].toString();
            items.add(txtVal);
        }
    }

    /**
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        // Total stored entries
        return items.size();
    }

    /**
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    /**
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // Sort the entries before binding the row
        Collections.sort(items, new ItemComparator());

        LayoutInflater inflater = LayoutInflater.from(activity);
        // A new row view is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.name_row, null);

        // Show the operator name in the row
        TextView operatorNameText = (TextView) view
                .findViewById(R.id.accDialogTop);

        // Position indexes the list just sorted, so row 0 shows the first name in ItemComparator's
        // order.
        operatorNameText.setText(items.get(position).name);

        return view;
    }

}
