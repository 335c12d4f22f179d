/*
 * Lists the mobile operator names from AppConfig's operator-id map, one TextValue per key, and
 * shows each in a name_row layout. Unlike the other operator adapters, getView does not sort, so
 * rows appear in the key set's iteration order.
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
import java.util.HashMap;

public final class DefaultListAdapter extends BaseAdapter {

	public ArrayList<TextValue> items = new ArrayList<TextValue>();
	Activity activity;
	Object[] keys;

	public DefaultListAdapter(Activity activity) {
		super();
		this.activity = activity;
		TextValue myItemLabel = null;
		items.clear();

		// get operator id map
		HashMap<String, Integer> operators = AppConfig
				.getMobileOperatorIds();
		keys = operators.keySet().toArray();

		operators.keySet().toArray().toString();

		// The bound comes from a second getMobileOperatorIds() call, so the loop relies on that
		// map having as many keys as the keys array filled above.
		for (int i = 0; i < AppConfig.getMobileOperatorIds().size(); i++) {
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

		LayoutInflater inflater = LayoutInflater.from(activity);
		convertView = inflater.inflate(R.layout.name_row, null);
		TextView Label = (TextView) convertView.findViewById(R.id.accDialogTop);
		Label.setText(items.get(position).name);
		return convertView;
	}

}
