/*
 * Shows a company's profile, received in the launching Intent under "company", above a list of
 * practice entries loaded for that company. init binds the views, fills the header from the model
 * and, only when a company is present, calls getPracticeList. The request callback appends rows to
 * practiceList, which PracticeAdapter shares, and then notifies the adapter. Tapping a row opens
 * PracticeDetailsActivity with the row's model, and the back view finishes the activity.
 */
package com.ixvitia.app.practice;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.zaldavex.library.activity.BaseActivity;
import com.extend.library.net.BaseClient;
import com.extend.library.utils.BitmapLoader;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.BaseModel;
import com.ixvitia.app.model.CompanyModel;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.practice.adapter.PracticeAdapter;
import com.ixvitia.app.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Parcelable read from the Intent in init; when the extra is missing it is null, the header
	 * stays blank and no list request is made.
	 */
	public CompanyModel company;

	private ImageView img_icon;
	private TextView tv_companyname;
	private TextView tv_shorttitle;
	private TextView tv_size;
	private TextView tv_website;
	private TextView tv_address;
	private TextView tv_content;
	private ScrollView scrollview;
	private ListViewForScrollView listview;
	private PracticeAdapter listadapter;
	/**
	 * The same instance is handed to PracticeAdapter in init and filled in place by the request
	 * callback, so reassigning it would disconnect the adapter from later results.
	 */
	private List<PracticeModel> practiceList = new ArrayList<PracticeModel>();

	private View emptyView;

	@Override
	public void setContentView() {
		setContentView(R.layout.nsdk_layout_rg_selectpt_view);
	}

	@Override
	public void init() {
		company = getIntent().getParcelableExtra("company");

		findViewById(com.ixvitia.schoolunionpurchase.R.id.back)
				.setOnClickListener(this);

		scrollview = (ScrollView) findViewById(com.ixvitia.schoolunionpurchase.R.id.scrollView);

		img_icon = (ImageView) findViewById(com.ixvitia.schoolunionpurchase.R.id.icon);
		tv_companyname = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.companyname);
		tv_shorttitle = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.shorttitle);
		tv_size = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.size);
		tv_website = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.website);
		tv_address = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.address);
		tv_content = (TextView) findViewById(com.ixvitia.schoolunionpurchase.R.id.content);

		// Attached to the list only in onEnd, so the placeholder is not shown while the request is
		// still pending.
		emptyView = findViewById(com.ixvitia.schoolunionpurchase.R.id.listview_null);

		listview = (ListViewForScrollView) findViewById(com.ixvitia.schoolunionpurchase.R.id.listview);
		listadapter = new PracticeAdapter(this, practiceList);
		listview.setAdapter(listadapter);
		listview.setOnItemClickListener(this);

		if (company != null) {
			BitmapLoader.displayImage(this, company.logo, img_icon,
					R.drawable.nsdk_drawable_rg_assist_rockfall_right);
			tv_companyname.setText(company.name);
			tv_size.setText(company.firm_scale);
			tv_website.setText(company.web_site);
			tv_address.setText(company.addr);
			// When introduction is null, the content view keeps its layout text.
			if (company.introduction != null) {
				tv_content.setText(Html.fromHtml(company.introduction));
			}

			getPracticeList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ixvitia.schoolunionpurchase.R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Asks for a single page (pageNum 0, pageSize 20) filtered by the cached current city's name
	 * and a nested "search" map holding the company's cpid; later pages are never requested. It
	 * dereferences company, so init calls it only after the null check.
	 */
	private void getPracticeList() {
		XlgRequest request = new XlgRequest("https://api.appserver.example/zsx/v2/list",
				BaseClient.Method.POST);
		request.putParam("pageNum", 0);
		request.putParam("pageSize", 20);

		request.putParam("cityName", LocalCache.getInstance(this)
				.getCurrentCity().getName());
		Map<String, Object> search = new HashMap<String, Object>();
		search.put("cpid", company.cpid);
		request.putParam("search", search);
		request.request(this, new XlgRequestHandler(this, false) {

			@Override
			public void onSuccess(String response) {
				// Reuses PracticeSearchActivity's response type; rows are appended only when
				// result, data and list are all non-null, otherwise the list is left as it was.
				PracticeSearchActivity.PracticeListResponse result = BaseModel.fromJson(response,
						PracticeSearchActivity.PracticeListResponse.class);

				if (result != null && result.data != null
						&& result.data.list != null) {
					practiceList.addAll(result.data.list);
					listadapter.notifyDataSetChanged();
				}

				// The scroll is posted rather than run inline so it happens after the newly added
				// rows are laid out, bringing the ScrollView back to the company header at the
				// top.
				new Handler().post(new Runnable() {
					public void run() {
						scrollview.scrollTo(0, 0);
					}
				});
			}

			@Override
			public void onFailed(int statusCode, String err) {

			}

			@Override
			public void onEnd() {
				super.onEnd();
				// The empty view is set after the handler's own onEnd work, which keeps an empty
				// list from showing the placeholder before the response arrives.
				listview.setEmptyView(emptyView);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter and is cast to PracticeModel; "Practice" is the key
		// PracticeDetailsActivity.init reads.
		PracticeModel item = (PracticeModel) parent.getItemAtPosition(position);
		Intent i = new Intent(this, PracticeDetailsActivity.class);
		i.putExtra("Practice", item);
		startActivity(i);
	}
}
