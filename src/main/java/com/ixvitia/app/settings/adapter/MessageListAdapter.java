/*
 * Fills one listitem_message row per MessageItem, reusing recycled rows. Title and content come
 * straight from the item's fields, and the logo URL goes to BitmapLoader with a drawable resource
 * id.
 */
package com.ixvitia.app.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.extend.library.utils.BitmapLoader;
import com.ixvitia.app.model.MessageItem;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * Message rows: logo, title and content.
 */
public class MessageListAdapter extends BaseAdapter<MessageItem> {

    public MessageListAdapter(Context context, List<MessageItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_message, null);
        }
        MessageItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.content)).setText(item.content);
        // This runs for every row, recycled or new, so the image view is always handed this item's
        // logo URL. The last argument is a drawable taken from another package's R class.
        BitmapLoader.displayImage(context, item.logo, (ImageView) convertView.findViewById(R.id.logo),
                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_turn_inferry);
        return convertView;
    }
}
