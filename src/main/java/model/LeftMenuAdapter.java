/*
 * Backs the left navigation menu. The constructor pairs each title with the icon name at the same
 * index. getView fills a leftmenu_row with the title in the font from fonts/hero.otf and with the
 * drawable looked up by that icon name. Greeting rows show no icon; a row counts as a greeting
 * when its title matches the guest text or "Hi, " followed by the email held in GlobalApplication.
 */
package model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideno.app.R;

import java.util.ArrayList;

public final class LeftMenuAdapter extends BaseAdapter {

	public ArrayList<MenuItem> items = new ArrayList<MenuItem>();
	Activity activity;
	LayoutInflater inflater;

	public final class MenuItem {
		public String title;
		String iconName;
	}

	/**
	 * iconName must have at least as many entries as title, or the loop throws
	 * ArrayIndexOutOfBoundsException; any extra icon names are ignored.
	 */
	public LeftMenuAdapter(Activity activity, String title[], String iconName[]) {
		super();
		this.activity = activity;
		MenuItem myItemLabel = null;
		items.clear();

		for (int i = 0; i < title.length; i++) {
			myItemLabel = new MenuItem();
			myItemLabel.title = title[i];
			myItemLabel.iconName = iconName[i];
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = LayoutInflater.from(activity);
		}
		// Rows can be recycled, so both branches below set the icon's visibility explicitly
		// instead of relying on the state the row had before.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.leftmenu_row, null);
		}
		TextView Label = (TextView) convertView.findViewById(R.id.accDialogTop);
		Typeface font = Typeface.createFromAsset(activity.getAssets(),
				"fonts/hero.otf");
		Label.setTypeface(font);
		ImageView imagView = (ImageView) convertView
				.findViewById(R.id.imageView);

		// greeting rows have no icon
		if (items.get(position).title.toString().equalsIgnoreCase("Hi, Guest!")
				|| items
						.get(position)
						.title
						.toString()
						.equalsIgnoreCase(
								"Hi, "
										+ GlobalApplication.getInstance().emailId)) {
			imagView.setVisibility(View.GONE);
		} else {
			// The drawable is resolved by name at run time, and getIdentifier returns 0 when no
			// drawable has that name.
			int imageId = activity.getResources().getIdentifier(
					items.get(position).iconName, "drawable",
					activity.getPackageName());
			imagView.setVisibility(View.VISIBLE);
			imagView.setImageResource(imageId);
		}

		if (items.get(position).title.toString().equalsIgnoreCase("appsite.example")) {
			Label.setTextColor(Color.parseColor("#0000FF"));
		}
		Label.setText(items.get(position).title);
		return convertView;
	}

}
