/*
 * Binds each Order in the list to a row of the my_order_adapter layout using a view-holder cache.
 * A newly inflated row gets an ItemCache of its six TextViews stored as its tag, and recycled rows
 * reuse that cache. Each bind fills the title, order number, amount and over time, then picks a
 * status label and shows the pay button only for status 5. The pay button carries its Order as a
 * tag and sends clicks to the context, so the hosting Context must implement View.OnClickListener
 * and read the tag to learn which order was tapped.
 */
package com.ixvitia.app.personalcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.Order;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * 我的订单Adapter
 */
public class MyorderAdapter extends BaseAdapter<Order> {



    public MyorderAdapter(Context context, List<Order> list) {
        super(context, list);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated and searched; a recycled row already holds its cache
        // as its tag, so findViewById runs once per row view rather than once per bind.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_adapter, null);
            ItemCache cache = new ItemCache();

            // The title id is taken from the library's R class rather than the app's, so the row
            // layout has to use that id.
            cache.tv_title =  (TextView) (convertView).findViewById(com.zaldavex.library.R.id.title);
            cache.tv_order_num =  (TextView) convertView.findViewById(R.id.order_num);
            cache.tv_over_time =  (TextView) convertView.findViewById(R.id.over_time);
            cache.tv_price =  (TextView) convertView.findViewById(R.id.price);
            cache.tv_order_status =  (TextView) convertView.findViewById(R.id.status);
            cache.tv_go_pay =  (TextView) convertView.findViewById(R.id.go_pay);
            convertView.setTag(cache);
        }
        ItemCache cache = (ItemCache) convertView.getTag();

        Order order =list.get(position);
        // The tag is reset on every bind because a recycled row would otherwise still point at the
        // order it showed before. The cast on the next line throws ClassCastException when the
        // context does not implement View.OnClickListener.
        cache.tv_go_pay.setTag(order);
        cache.tv_go_pay.setOnClickListener((View.OnClickListener) context);
        // getWhereToPlay() is dereferenced directly, so every Order given to this adapter needs a
        // WhereToPlay set.
        if(!TextUtils.isEmpty(order.getWhereToPlay().getTitle())){
            cache.tv_title.setText(order.getWhereToPlay().getTitle());
        }

        if(!TextUtils.isEmpty(order.getOrder_num())){
            cache.tv_order_num.setText(order.getOrder_num());
        }
        // Concatenating getCounts() with an empty string never gives an empty string (a value of
        // 12.5 becomes "12.5"), so this check always passes and the price is always written.
        if(!TextUtils.isEmpty((order.getCounts()+"")))
        {
            cache.tv_price.setText(order.getCounts()+"");
        }
        if(!TextUtils.isEmpty(order.getOver_time()))
        {
            cache.tv_over_time.setText(order.getOver_time());
        }


        // Status 1 to 4 are settled states with the pay button hidden, and 5 is the only case that
        // shows go_pay. Every branch sets the visibility explicitly because a recycled row may
        // still show the other state.
        int status = order.getStatus();
        SmartLog.i("order.getStatus()", order.getStatus() + "");
        switch (status){
            // -1 is the value GetOrderListTask stores when status is missing, and it shares the
            // default branch, so unknown codes clear the label.
            case -1:
            default:
                cache.tv_order_status.setText("");
                cache.tv_go_pay.setVisibility(View.GONE);
                break;
            case 1:
                cache.tv_order_status.setText("已付款");
                cache.tv_go_pay.setVisibility(View.GONE);
                break;
            case 2:
                cache.tv_order_status.setText("已完成");
                cache.tv_go_pay.setVisibility(View.GONE);
                break;
            case 3:
                cache.tv_order_status.setText("已取消");
                cache.tv_go_pay.setVisibility(View.GONE);
                break;
            case 4:
                cache.tv_order_status.setText("已退款");
                cache.tv_go_pay.setVisibility(View.GONE);
                break;
            case 5:
                cache.tv_order_status.setText("待支付");
                cache.tv_go_pay.setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }

    /**
     * Holds one row's views so that getView can skip the view lookups on recycled rows.
     */
    private class ItemCache {
        public TextView tv_title;
        public TextView tv_order_num;
        public TextView tv_over_time;
        public TextView tv_price;
        public TextView tv_order_status;
        public TextView tv_go_pay;



    }
}
