/*
 * Lists the cached experiences of one type and lets the user add or delete them. The "type" extra
 * (1, 2 or 3) also picks the title. Adding opens AddExperenceActivity for a result, and on
 * RESULT_OK the list is reloaded from LocalCache rather than read from the returned intent.
 * Deleting asks for confirmation and sends the item's id with the token to the server. Only on
 * success is the item removed locally and the shorter list written back to the cache. The context
 * menu and the adapter's edit callback both open the same delete dialog.
 */
package com.ixvitia.app.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.ExperenceModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.settings.adapter.ExperenceAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExperenceListActivity extends BaseActivity implements
		ExperenceAdapter.onExperenceListEventListener {

	private List<ExperenceModel> list;
	private ExperenceAdapter adapter;
	private ListView listview;
	/**
	 * Defaults to 1 when the extra is missing. Values other than 1 to 3 leave the title unchanged
	 * but still key every cache read and write.
	 */
	private int type;
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.nsdk_layout_rg_ui_layout);
	}

	@Override
	public void init() {
		type = getIntent().getIntExtra("type", 1);
		findViewById(com.ixvitia.schoolunionpurchase.R.id.back).setOnClickListener(this);
		findViewById(com.ixvitia.schoolunionpurchase.R.id.add).setOnClickListener(this);
		listview = (ListView) findViewById(com.zaldavex.library.R.id.listView);
		listview.setEmptyView(findViewById(com.ixvitia.schoolunionpurchase.R.id.emptyview));
		list = new ArrayList<ExperenceModel>();
		adapter = new ExperenceAdapter(this, list, this);
		listview.setAdapter(adapter);
		listview.setOnCreateContextMenuListener(this);
		title = (TextView) findViewById(com.zaldavex.library.R.id.title);
		if (1 == type) {
			title.setText("校园经历填写");
		} else if (2 == type) {
			title.setText("兼职经历填写");
		} else if (3 == type) {
			title.setText("实习经历填写");
		}
		// A null from the cache is treated as an empty list.
		List<ExperenceModel> l = LocalCache.getInstance(this).getExperence(type);
		if (l != null) {
			list.addAll(l);
		}
		adapter.notifyDataSetChanged();
		// 没有经历时直接进入添加页面
		if (list.size() == 0) {
			findViewById(com.ixvitia.schoolunionpurchase.R.id.add).performClick();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixvitia.schoolunionpurchase.R.id.back:
			finish();
			break;
		case com.ixvitia.schoolunionpurchase.R.id.add:
			Intent intent = new Intent(this, AddExperenceActivity.class);
			intent.putExtra("type", type);
			startActivityForResult(intent, Constants.ACTIVITY_RESULT_ADD_EXPERENCE);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled results and other request codes leave the list untouched.
		if (resultCode == RESULT_OK) {
			if (Constants.ACTIVITY_RESULT_ADD_EXPERENCE == requestCode) {
				// Cleared first so the reload does not duplicate entries already shown.
				list.clear();
				List<ExperenceModel> l = LocalCache.getInstance(this)
						.getExperence(type);
				if (l != null) {
					list.addAll(l);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The list registered this activity as its context-menu listener, so every long-pressed
		// row gets the delete menu.
		getMenuInflater().inflate(com.ixvitia.schoolunionpurchase.R.menu.delmenu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case com.ixvitia.schoolunionpurchase.R.id.del:
			// position is the adapter index of the long-pressed row and is handed on to the
			// confirmation dialog.
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			delExperence(menuInfo.position);
			break;
		}
		// Returns true for every item, so even unmatched ids are consumed.
		return true;
	}

	private void doRealDelExperence(final int position) {
		LocalCache instance = LocalCache.getInstance(this);
		String token = instance.getToken();
		XlgRequest request = new XlgRequest("https://api.school-app.example/user/v2/livedel", BaseClient.Method.POST);
		request.putParam("token", token);
		// The id is read from the row at the captured position when the request is sent.
		request.putParam("id", list.get(position).id);
		request.request(this, new XlgRequestHandler(this, false) {
			@Override
			public void onSuccess(String str) {
				// Removal uses the same position that was captured when the request was sent.
				ExperenceModel model = list.get(position);
				list.remove(position);
				adapter.notifyDataSetChanged();
				// Saves the shorter list under the same type, so the next cache load matches the
				// screen.
				LocalCache.getInstance(context).saveExperence(type, list);
			};
			@Override
			public void onFailed(int statusCode, String err) {
				// On failure the list and the cache are left unchanged.
				Toast.makeText(context, "删除经历失败，请重试", Toast.LENGTH_SHORT).show();
			};
		});
	}

	/**
	 * 删除经历
	 */
	private void delExperence(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除这条经历吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doRealDelExperence(position);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onEditClick(int position, ExperenceModel item) {
		// The adapter's edit callback opens the delete confirmation, the same as the context menu.
		delExperence(position);
	}

}
