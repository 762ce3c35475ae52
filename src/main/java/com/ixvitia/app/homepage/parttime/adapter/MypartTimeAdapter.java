/*
 * Binds the user's own part-time applications to list rows and lets each row cancel its
 * application. getView inflates or reuses a row, fills it from the PartTimeModel at that position
 * and wires the row's cancel button to showdialog. Confirming there calls
 * delateMypartTimeCollections, which posts the cancellation with the cached login token and the
 * job id. On a zero error_code it shows a toast and passes the row position to the static
 * PartTimeCollectionsActivity.myHandlers, which is used directly and so must be non-null by the
 * time a cancellation succeeds.
 */
package com.ixvitia.app.homepage.parttime.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.adapter.BaseAdapter;
import com.extend.library.net.BaseClient;
import com.extend.library.utils.BitmapLoader;
import com.extend.library.utils.ExtendUtils;
import com.ixvitia.app.collections.PartTimeCollectionsActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.BaseResponse;
import com.ixvitia.app.model.PartTimeModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class MypartTimeAdapter extends BaseAdapter<PartTimeModel>{

	public MypartTimeAdapter(Context context,List<PartTimeModel> list){
		super(context, list);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PartTimeModel item = getItem(position);
		// An empty list with an emptyView set shows that placeholder instead of a row.
		if (list.size() == 0 && emptyView != null) {
			return emptyView;
		}
		// The placeholder has no ItemCache tag, so when it comes back as convertView a fresh row
		// is inflated rather than cast.
		if (convertView == null || convertView == emptyView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myparttimes, null);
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
		// Reused rows carry their ItemCache from the inflate branch, so findViewById runs once per
		// row view.
		ItemCache itemCache = (ItemCache) convertView.getTag();
		itemCache.tv_work_name.setText(item.title);
		// A positive distance is shown in kilometres: 1500 is divided by 1000 to give 1.5,
		// formatted with the precision argument 1, and "km" is appended. Zero or less falls back
		// to the area name.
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
		// A status of 0 wins over recommend, so a job with both gets the first badge.
		if (item.status==0) {
			itemCache.img_smallicon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side_main);
		}else if(item.recommend==1){
			itemCache.img_smallicon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_more_night);
		}else{
			// Clearing the badge keeps a reused row from showing the previous job's image.
			itemCache.img_smallicon.setImageDrawable(null);
		}
		if (item.zjz_type != null) {
			BitmapLoader.displayImage(context, item.zjz_type.list_icon, itemCache.img_icon,
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_tunnel);

			itemCache.tv_type.setText(item.zjz_type.name);
		} 
		// The button is looked up on every bind and its listener replaced, so a click always
		// refers to this bind's item and position.
		Button delate=(Button) convertView.findViewById(R.id.delatemyparttime);
		delate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showdialog(item, position);
			}
		});
		return convertView;
	}
	
	//取消申请令人兼职
	public void delateMypartTimeCollections(final PartTimeModel item,final int position){
		// The request carries the cached token and the job id. Nothing here checks that a token
		// exists.
		XlgRequest request = new XlgRequest("https://api.campus-app.example/user/v2/apply_cancel", BaseClient.Method.POST);
		request.putParam("token", LocalCache.getToken());
		request.putParam("id", item.id);
		request.request(context, new XlgRequestHandler(context, false){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				BaseResponse baseResponse = BaseResponse.fromJson(response, BaseResponse.class);
				// An error_code of 0 means success. Any other code shows the server's
				// error_message.
				if (baseResponse.error_code==0) {
					Toast.makeText(context, "取消成功。", Toast.LENGTH_SHORT).show();
					// The message goes through the activity's Handler, so its handling runs on
					// that handler's thread, not this new one. arg1 is the position as it was when
					// the row was bound, which may no longer match if the list changed since.
					new Thread(){
						@Override
						public void run() {
							Message msg=Message.obtain();
							msg.what=20151015;msg.arg1=position;
							PartTimeCollectionsActivity.myHandlers.sendMessage(msg);
						}
					}.start();
				}else{
					Toast.makeText(context, baseResponse.error_message, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailed(int statusCode,String err) {
				super.onFailed(statusCode,err);
				Toast.makeText(context, "取消失败\n"+err, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Holds one row's views, looked up once when the row is inflated and reused through the view
	 * tag.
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
	/**
	 * Cancellation runs from the button labelled "确认", which is set as the negative button. The
	 * positive "取消" button only dismisses the dialog.
	 */
	public void showdialog(final PartTimeModel item,final int position){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage("确定取消？\n取消报名有可能收不到工资");
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delateMypartTimeCollections(item, position);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
}
