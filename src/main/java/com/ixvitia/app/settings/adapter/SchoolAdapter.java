/*
 * Adapts a list of SchoolModel entries to one-line rows showing each school's name, caching the
 * text view in the row's tag so recycled rows skip the lookup.
 */
package com.ixvitia.app.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.model.SchoolModel;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class SchoolAdapter extends BaseAdapter<SchoolModel> {
	
	public SchoolAdapter(Context context, List<SchoolModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and tagged; the cast below relies on every row having come
		// through this branch once.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_simple, null);
			ItemCache itemCache = new ItemCache();
			itemCache.text = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(itemCache);
		}
		ItemCache itemCache = (ItemCache)convertView.getTag();
		SchoolModel item = getItem(position);

		itemCache.text.setText(item.schoolname);
		
		return convertView;
	}
	
	private class ItemCache {
		public TextView text;
	}
}
