/*
 * Builds a list adapter of postpaid operator names. The constructor copies each key of AppConfig's
 * postpaid operator-id map into a TextValue. getView sorts those entries with ItemComparator and
 * shows the one at the requested position in a name_row layout.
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

public final class CircleListAdapter extends BaseAdapter {

    public ArrayList<TextValue> items = new ArrayList<TextValue>();
    Activity activity;
    Object[] keys;

    public CircleListAdapter(Activity activity) {
        super();
        this.activity = activity;
        TextValue myItemLabel = null;
        items.clear();
        // get operator id map
        HashMap<String, Integer> operators = AppConfig
                .getPostpaidOperatorIds();
        // Only the key names are kept and the Integer ids are dropped; an empty map gives zero
        // rows.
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
        // Because items is sorted in place on each call, row positions follow ItemComparator's
        // order rather than the map's iteration order.
        Collections.sort(items, new ItemComparator());
        LayoutInflater inflater = LayoutInflater.from(activity);
        convertView = inflater.inflate(R.layout.name_row, null);
        TextView Label = (TextView) convertView.findViewById(R.id.accDialogTop);
        Label.setText(items.get(position).name);
        return convertView;
    }

}
