/*
 * Lists money records as rows with a name, an amount, a time and a coloured state, or returns the
 * inherited emptyView when the list is empty. getView parses the record's status string as an
 * integer and picks the text, sign and colour from it. Statuses 3 and 5 show the total with a
 * minus sign, and -1, 4, 6 and 7 show it with a plus. Any other status shows the raw total and
 * title with no state.
 */
package com.ixvitia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.model.MyWorkModel;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class MyMoneyAdapter extends BaseAdapter<MyWorkModel> {

	/**
	 * The list is untyped; getView reads its elements as MyWorkModel.
	 */
	public MyMoneyAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyWorkModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id matches its record only while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (list.size() == 0 && emptyView != null) {// 无数据显示
			convertView = emptyView;
		} else {
			viewHolder holder = null;
			// An emptyView handed back as convertView has no viewHolder tag, so it is replaced by
			// a freshly inflated row, the same as a missing view.
			if (convertView == null || convertView == emptyView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listitem_myworks, null);
				holder = new viewHolder();
				holder.tv_work_name = (TextView) convertView
						.findViewById(R.id.shangjia);
				holder.tv_value = (TextView) convertView
						.findViewById(R.id.monesy);
				holder.tv_time = (TextView) convertView.findViewById(R.id.timse);
				holder.tv_state = (TextView) convertView.findViewById(R.id.staste);
				convertView.setTag(holder);
			}
			// Reading the tag on both paths fills new and recycled rows the same way.
			holder = (viewHolder) convertView.getTag();
			MyWorkModel workModel = getItem(position);
			holder.tv_time.setText(workModel.create_time);
			// parseInt throws on a null or non-numeric status. For example, status "5" gives 5,
			// which shows "-" plus the total, a green state and the title text of case 5.
			int status = Integer.parseInt(workModel.status);
			switch (status) {
			case 3:
				// Case 3 takes its grey from the app's own colours, while the other cases take
				// theirs from the library's colours.
				holder.tv_state.setTextColor(context.getResources().getColor(R.color.light_grey));
				holder.tv_value.setText("-" + workModel.total);
				holder.tv_state.setText("提现中");
				holder.tv_work_name.setText("提现订单");
				break;
			case -1:
				holder.tv_state.setText("工资收入");
                holder.tv_state.setTextColor(context.getResources().getColor(com.zaldavex.library.R.color.green));
				holder.tv_value.setText("+" + workModel.total);
				holder.tv_work_name.setText(workModel.title);
				break;
			case 4:
                holder.tv_state.setTextColor(context.getResources().getColor(com.zaldavex.library.R.color.red));
				holder.tv_state.setText("提现失败");
				holder.tv_value.setText("+" + workModel.total);
				holder.tv_work_name.setText("提现失败");
				break;
			case 5:
                holder.tv_state.setTextColor(context.getResources().getColor(com.zaldavex.library.R.color.green));
				holder.tv_value.setText("-" + workModel.total);
				holder.tv_state.setText("提现成功");
				holder.tv_work_name.setText("提现成功");			
				break;
			case 6:
                holder.tv_state.setTextColor(context.getResources().getColor(com.zaldavex.library.R.color.red));
				holder.tv_value.setText("+" + workModel.total);
				holder.tv_state.setText("支付宝账号异常");
				holder.tv_work_name.setText("提现回执");
				break;
			case 7:
                holder.tv_state.setTextColor(context.getResources().getColor(com.zaldavex.library.R.color.red));
				holder.tv_value.setText("+" + workModel.total);
				holder.tv_state.setText("拒绝提现");
				holder.tv_work_name.setText("提现回执");
				break;
			// Other statuses show the record's own total and title with no state.
			default:
				// No colour is set here, so a reused row keeps the state colour of the record it
				// showed before.
				holder.tv_state.setText("");
				holder.tv_value.setText(workModel.total);
				holder.tv_work_name.setText(workModel.title);
				break;
			}

		}
		return convertView;
	}

	private class viewHolder {
		TextView tv_work_name;
		TextView tv_value;
		TextView tv_time;
		TextView tv_state;
	}

}
