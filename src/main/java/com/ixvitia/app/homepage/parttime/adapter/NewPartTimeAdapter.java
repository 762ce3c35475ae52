/*
 * Binds part-time job listings to list rows for display only. getView inflates listitem_parttime
 * once per row view, caches its views in an ItemCache tag, then fills each shown field from the
 * PartTimeModel at the position. Every branch sets the badge, icon and type, so a recycled row
 * keeps no displayed text, badge or type from its previous job.
 */
package com.ixvitia.app.homepage.parttime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.extend.library.utils.BitmapLoader;
import com.extend.library.utils.ExtendUtils;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class NewPartTimeAdapter extends BaseAdapter<PartTimeModel> {

	public NewPartTimeAdapter(Context context, List<PartTimeModel> list) {
		super(context, list);
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no items and an emptyView set, the placeholder is returned and getItem is never
		// called.
		if (list.size() == 0 && emptyView != null) {
			return emptyView;
		}
		// The placeholder lacks the ItemCache tag, so it is never reused as a row, and a new one
		// is inflated instead.
		if (convertView == null || convertView == emptyView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_parttime, null);
			ItemCache itemCach = new ItemCache();
				itemCach.tv_work_name = (TextView) convertView.findViewById(R.id.content);
				itemCach.tv_date = (TextView) convertView.findViewById(R.id.date);
				itemCach.tv_region = (TextView) convertView.findViewById(R.id.region);
				itemCach.tv_money = (TextView) convertView.findViewById(R.id.price);
				itemCach.tv_unit = (TextView) convertView.findViewById(R.id.unit);
				itemCach.tv_gender = (TextView) convertView.findViewById(R.id.gender);
				itemCach.tv_settlement = (TextView) convertView.findViewById(R.id.settlement);
				itemCach.img_icon = (ImageView) convertView.findViewById(R.id.icon);
				itemCach.img_smallicon=(ImageView) convertView.findViewById(R.id.smallicon);
				itemCach.bg = convertView.findViewById(R.id.bg);
				itemCach.tv_type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(itemCach);
		}
		ItemCache itemCache = (ItemCache) convertView.getTag();
		PartTimeModel item = getItem(position);
		itemCache.tv_work_name.setText(item.title);
		// A distance above zero becomes kilometres, e.g. 2500 / 1000 = 2.5, formatted with
		// precision 1 and followed by "km". Otherwise the area name is shown.
		if (item.dis > 0) {
			itemCache.tv_region.setText(ExtendUtils.formatDoubleNumber(item.dis / 1000.0f, 1) + "km");
		} else {
			itemCache.tv_region.setText(item.area_name);
		}
		itemCache.tv_date.setText(item.worktime);
		itemCache.tv_gender.setText(item.sex);
		itemCache.tv_money.setText(item.salary_num);
		itemCache.tv_unit.setText(item.salary_text);
		itemCache.tv_settlement.setText(item.payment);
		// Status 0 takes precedence. recommend == 1 is checked only when status is nonzero.
		if (item.status==0) {
			itemCache.img_smallicon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side_main);
		}else if(item.recommend==1){
			itemCache.img_smallicon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_more_night);
		}else{
			// The no-badge case clears the image so a reused row does not keep the last one.
			itemCache.img_smallicon.setImageDrawable(null);
		}
		// With a type present, its list_icon is loaded with the nsdk drawable as the fallback, and
		// its name is shown.
		if (item.zjz_type != null) {
			BitmapLoader.displayImage(context, item.zjz_type.list_icon, itemCache.img_icon,
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_tunnel);

			itemCache.tv_type.setText(item.zjz_type.name);
		} else {
			// a recycled row drops the previous job's type
			BitmapLoader.displayImage(context, null, itemCache.img_icon,
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_tunnel);
			itemCache.tv_type.setText("");
		}
		return convertView;
	}

	/**
	 * Views of one inflated row, kept in its tag so rebinding skips findViewById. bg is cached but
	 * never written in getView.
	 */
	private class ItemCache {
		public View bg;
		public TextView tv_work_name;
		public TextView tv_date;
		public TextView tv_region;
		public TextView tv_money;
		public TextView tv_unit;
		public TextView tv_gender;
		public TextView tv_settlement;
		public ImageView img_icon;
		public ImageView img_smallicon;
		public TextView tv_type;
	}
}
