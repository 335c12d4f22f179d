/*
 * Builds one ListItem per key of the map returned by AppConfig.getStateIds() when constructed, and
 * serves them as text rows to a list view. Every getView call sorts the items list in place by
 * name before reading the requested position, so positions index the sorted order.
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
import java.util.Comparator;

/**
 * Shows the keys of AppConfig.getStateIds() as labels, sorted alphabetically.
 */
public final class NameListAdapter extends BaseAdapter {

    Activity context;
    public ArrayList<ListItem> items ;
    Object[] keys;

    public NameListAdapter(Activity activity) {
        super();
        items = new ArrayList<ListItem>();
        context = activity;
        items.clear();
        // Keys are copied once, so later changes to the map don't reach this adapter.
        keys = AppConfig.getStateIds().keySet().toArray();

        for (int i = 0; i < AppConfig.getStateIds().size(); i++) {
            ListItem li = new ListItem();
            li.name = keys[i].toString();
            items.add(li);
        }

    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // compareTo orders by character code, so "Zebra" sorts before "apple".
        Collections.sort(items, new NameComparator());
        // A new row is inflated on every call, and the passed-in view is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.name_row, null);
        TextView textview = (TextView) view.findViewById(R.id.accDialogTop);
        textview.setText(items.get(position).name);
        return view;
    }

    final class NameComparator implements Comparator{
        @Override
        public int compare(Object obj1, Object obj2) {
            ListItem li1 = (ListItem) obj1;
            ListItem li2 = (ListItem) obj2;
            int sComp = li1.name.compareTo(li2.name);
            return sComp;
        }
    }
}
