/*
 * Binds a list of ExperenceModel entries into rows that show a name, a start-to-end month range
 * and content, plus an edit control per row that reports the row's position and model to an
 * optional listener. Rows are reused through the ItemCache kept in each view's tag. The first row
 * hides its top view and the last row hides its bottom view.
 */
package com.ixvitia.app.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.extend.library.utils.ExtendUtils;
import com.ixvitia.app.model.ExperenceModel;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class ExperenceAdapter extends BaseAdapter<ExperenceModel> {

	/**
	 * May be null; edit clicks are then ignored.
	 */
	private onExperenceListEventListener listener;

	public ExperenceAdapter(Context context, List<ExperenceModel> list, onExperenceListEventListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The view lookups run only when a row is first inflated; recycled rows reuse the views
		// held in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_experence, null);
			ItemCache itemCache = new ItemCache();
			itemCache.tv_content = (TextView)convertView.findViewById(R.id.content);
			itemCache.tv_title = (TextView)convertView.findViewById(com.zaldavex.library.R.id.title);
			itemCache.tv_date = (TextView)convertView.findViewById(R.id.date);
			itemCache.top = convertView.findViewById(com.ixvitia.library2.R.id.top);
			itemCache.bottom = convertView.findViewById(com.ixvitia.library2.R.id.bottom);
			itemCache.edit = convertView.findViewById(R.id.edit);
			convertView.setTag(itemCache);
		}
		ItemCache itemCache = (ItemCache)convertView.getTag();
		final ExperenceModel item = getItem(position);
		
		// INVISIBLE rather than GONE keeps the view's space in the layout; with a single item both
		// top and bottom are hidden.
		if(position == 0) 
			itemCache.top.setVisibility(View.INVISIBLE);
		else
			itemCache.top.setVisibility(View.VISIBLE);
		if(position == getCount()-1) 
			itemCache.bottom.setVisibility(View.INVISIBLE);
		else 
			itemCache.bottom.setVisibility(View.VISIBLE);
		
		itemCache.tv_title.setText(item.name);
		// Start and end are scaled from seconds to milliseconds; the cast comes before the
		// multiply, so the product is computed as a long, e.g. 1500000000 becomes 1500000000000.
		itemCache.tv_date.setText(ExtendUtils.formatDate((long)item.date.start*1000, "yyyy-MM") + " 至 " + ExtendUtils.formatDate((long)item.date.end*1000, "yyyy-MM"));
		itemCache.tv_content.setText(item.content);
		// A new listener is set on every bind, so a recycled row reports its current position and
		// item, not those of the row it was first built for.
		itemCache.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listener!=null)
					listener.onEditClick(position, item);
			}
		});

		return convertView;
	}

	private class ItemCache {
		public TextView tv_content;
		public TextView tv_title;
		public TextView tv_date;
		public View top;
		public View bottom;
		public View edit;
	}

	public interface onExperenceListEventListener {
		void onEditClick(int position, ExperenceModel e);
	}
}
