/*
 * Binds a list of Tourists to rows that show name, telephone and ID number. Each row's TextViews
 * are looked up once and kept in a holder stored in the view's tag.
 */
package com.ixvitia.app.homepage.wheretoplay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.data.entity.Tourists;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter<Tourists>{

	public UserInfoAdapter(Context context, List<Tourists> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		 if (view == null){
			// The layout is inflated without a parent, so only views that went through this branch
			// carry an ItemCache tag for the cast below.
			view = LayoutInflater.from(context).inflate(R.layout.user_info_adapter, null);
			ItemCache itemcache = new ItemCache();
			itemcache.tv_name = (TextView)view.findViewById(R.id.name);
			itemcache.tv_tel = (TextView)view.findViewById(R.id.tel);
			itemcache.tv_idnum = (TextView)view.findViewById(R.id.idnum);
			view.setTag(itemcache);
		}
		ItemCache itemcache = (ItemCache)view.getTag();
		Tourists tourists = list.get(position);
		
		itemcache.tv_name.setText(tourists.getName());
		itemcache.tv_tel.setText(tourists.getTel());
		itemcache.tv_idnum.setText(tourists.getIdnum());
		
		return view;
	}
	
	/**
	 * Holds one row's three TextViews, so each inflated row runs findViewById only once.
	 */
	private class ItemCache{

		public TextView tv_name;
		public TextView tv_tel;
		public TextView tv_idnum;

		private ItemCache(){
			super();
		}

	}

}
