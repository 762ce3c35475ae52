/*
 * Binds WhereToPlay items to list rows that show a title, a price and a small image. It uses the
 * same holder-in-tag pattern, so each inflated row's child views are found only once and are
 * rebound on every call.
 */
package com.ixvitia.app.homepage.wheretoplay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.data.entity.WhereToPlay;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/*
 * 去哪玩列表
 */
public class WhereToPlayAdapter extends BaseAdapter<WhereToPlay>{

	public WhereToPlayAdapter(Context context, List<WhereToPlay> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		 if (view == null){
			view = LayoutInflater.from(context).inflate(R.layout.where_to_play_adapter, null);
			ItemCache itemcache = new ItemCache();
			// The title view's id comes from the library's resources, not the app's R, so the row
			// layout must declare it under that id.
			itemcache.tv_title = (TextView)view.findViewById(com.zaldavex.library.R.id.title);
			itemcache.tv_price = (TextView)view.findViewById(R.id.price);
			itemcache.iv_img = (ImageView)view.findViewById(R.id.img);
			view.setTag(itemcache);
		}
		ItemCache itemcache = (ItemCache)view.getTag();
		WhereToPlay whereToPlay = list.get(position);
		
		itemcache.tv_title.setText(whereToPlay.getTitle());
		// Passes the item's s_img value and this row's ImageView to
		// XLGApplication.disPlayUrIImage.
		XLGApplication.disPlayUrIImage(whereToPlay.getS_img(),itemcache.iv_img);
		// The price is a double, so concatenation prints Java's double form; for example 12 shows
		// as ￥12.0.
		itemcache.tv_price.setText("￥"+whereToPlay.getPrice());
		
		return view;
	}
	
	private class ItemCache{

		public TextView tv_title;
		public TextView tv_price;
		public ImageView iv_img;

		private ItemCache(){
			super();
		}

	}

}
