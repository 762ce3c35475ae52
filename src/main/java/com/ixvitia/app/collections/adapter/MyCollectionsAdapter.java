/*
 * Binds each favourite to a swipeable row and reports taps on its delete button to the listener.
 * Removing the item and refreshing the list are left to that listener, since the adapter never
 * changes the list itself.
 */
package com.ixvitia.app.collections.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeAdapter;
import com.extend.library.utils.ExtendUtils;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.model.MyCollection;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * Rows of the user's favourites: kind, title, date and a delete button handed to the listener.
 */
public class MyCollectionsAdapter extends SwipeAdapter {

    public interface OnCollectionEventListener {
        void onItemDelete(int position, MyCollection item);
    }

    private Context context;
    /**
     * Held by reference, not copied, so getCount and getItem always read the list's current
     * contents.
     */
    private List<MyCollection> list;
    private OnCollectionEventListener listener;

    public MyCollectionsAdapter(Context context, List<MyCollection> list, OnCollectionEventListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyCollection getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and then recycled, so every field and the click listener are
            // set again on each bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_collection, null);
        }
        // Any type other than TYPE_PARTTIME shows the practice label. create_time is multiplied by
        // 1000, so it is in seconds while formatDate takes milliseconds.
        final MyCollection item = getItem(position);
        ((TextView) convertView.findViewById(R.id.type)).setText(item.type == Constants.TYPE_PARTTIME ? "兼职" : "实习");
        ((TextView) convertView.findViewById(R.id.title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.date)).setText(ExtendUtils.formatDate(item.create_time * 1000, "yyyy-MM-dd"));
        // The listener captures this bind's position and item, so a recycled row reports the item
        // it shows now.
        convertView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete(position, item);
            }
        });
        return convertView;
    }
}
