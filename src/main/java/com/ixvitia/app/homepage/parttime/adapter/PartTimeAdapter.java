package com.ixvitia.app.homepage.parttime.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.zaldavex.library.widget.CircleView;
import com.ixvitia.app.data.entity.PartTime;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class PartTimeAdapter extends BaseAdapter<PartTime>{
	
	public PartTimeAdapter(Context context,List<PartTime> list) {
		super(context,list);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Any non-null convertView is taken to be a row inflated here that carries an ItemCache
		// tag. This adapter has no empty-view case.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.looking_parttime_adapter, null);
			ItemCache itemCach = new ItemCache();
			itemCach.tv_work_name = (TextView) convertView.findViewById(R.id.work_name);
			itemCach.tv_work_type = (CircleView) convertView.findViewById(R.id.work_type);
			// This id comes from com.ixvitia.library2.R, not from the app's own R.
			itemCach.tv_top = (TextView) convertView.findViewById(com.ixvitia.library2.R.id.top);
			itemCach.tv_money = (TextView) convertView.findViewById(R.id.money);
			itemCach.tv_mark = (TextView) convertView.findViewById(R.id.mark);
			itemCach.tv_time = (TextView) convertView.findViewById(R.id.time);
		convertView.setTag(itemCach);
		}
		ItemCache itemCache = (ItemCache) convertView.getTag();
		PartTime partTime = list.get(position);
		
		itemCache.tv_work_type.setText(partTime.getWorkType().getName());
		// The colour arrives with a "0x" prefix, which Color.parseColor does not accept, so it is
		// swapped for "#", e.g. "0xFF8800" becomes "#FF8800". A job without a type has no colour
		// (empty) and gets the layout's grey. Any other malformed value makes parseColor throw.
		String color = partTime.getWorkType().getColor();
		itemCache.tv_work_type.setBackgroundColor(TextUtils.isEmpty(color) ? 0xFF9E9E9E : Color.parseColor(color.replace("0x", "#")));
		itemCache.tv_work_name.setText(partTime.getTitle());
		// a full job's label takes precedence over the recommendation label
		if(partTime.getStatus() == 0){
			itemCache.tv_top.setVisibility(View.VISIBLE);
			itemCache.tv_top.setText("已报满！");
		} else if(partTime.getRecommend() == 1){
			itemCache.tv_top.setVisibility(View.VISIBLE);
			itemCache.tv_top.setText("推荐！");
		} else {
			// Hiding the label matters because a recycled row may still show the previous row's
			// label.
			itemCache.tv_top.setVisibility(View.GONE);
		}
		itemCache.tv_money.setText("￥"+partTime.getSalary());
		itemCache.tv_mark.setText(partTime.getLabel());
		itemCache.tv_time.setText(partTime.getTime());
		
		return convertView;
	}
	
	private class ItemCache{
		public TextView tv_work_name;
		public CircleView tv_work_type;
		public TextView tv_top;
		public TextView tv_money;
		public TextView tv_mark;
		public TextView tv_time;
	}

}
