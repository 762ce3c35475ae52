/*
 * Collects an order for one item passed in as the "whereToPlay" extra. A quantity counter drives
 * the displayed total, a main contact form holds the buyer, and dialogs add, edit or remove extra
 * tourists kept in touristsList and shown through UserInfoAdapter. onClick routes every button.
 * The add, edit and delete dialogs change touristsList and then call RefreshList so the list view
 * and its height follow the data. submit checks login through LocalCache, validates the contact
 * and the tourist count against num, then hands the order, the tourist maps and the contact to
 * SubmitOrdersTask, and on a reply with error_code 0 opens OrderdetailsActivity.
 */
package com.ixvitia.app.homepage.wheretoplay.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavex.library.activity.BaseActivity;
import com.zaldavex.library.util.ListViewUtil;
import com.zaldavex.library.util.SmartLog;
import com.zaldavex.library.util.Verification;
import com.ixvitia.app.XLGApplication;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.Tourists;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.data.entity.WhereToPlay;
import com.ixvitia.app.homepage.wheretoplay.adapter.UserInfoAdapter;
import com.ixvitia.app.homepage.wheretoplay.task.SubmitOrdersTask;
import com.ixvitia.app.personalcenter.activity.LoginActivity;
import com.ixvitia.app.widget.CustomDialog;
import com.ixvitia.schoolunionpurchase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单页面
 * 
 */
public class SubmitOrdersActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Item being ordered, read from the intent in init. Price, title, image and has_card come from
	 * it, and submit reads its id, title, over_time and price.
	 */
	private WhereToPlay whereToPlay;

	private TextView tv_title;
	private ImageView iv_img;

	private TextView tv_num;
	/**
	 * Quantity of tourists, never below 1, since the minus button stops at 1. It also caps
	 * touristsList at num - 1 entries.
	 */
	private int num = 1;
	private EditText et_name;
	private EditText et_tel;
	private EditText et_idnum;

	private EditText et_note;

	private TextView tv_combined;
	/**
	 * Unit price copied from whereToPlay in init. The label shows price * num; for example, 25.5 *
	 * 3 shows 76.5 after the label text.
	 */
	private double price;
	/**
	 * When 1, the add and edit dialogs show the ID card row and require an ID number. Any other
	 * value leaves the row hidden and skips that check.
	 */
	private int has_card;

	/**
	 * Extra tourists beyond the main contact. The adapter is built on this same list, so each
	 * change must be followed by RefreshList to redraw.
	 */
	private List<Tourists> touristsList;
	private UserInfoAdapter adapter;
	private ListView listview;

	@Override
	public void setContentView() {
		setContentView(R.layout.submit_orders_activity);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		// May be null, in which case the block at the end of init is skipped and price stays 0.
		whereToPlay = (WhereToPlay) intent.getSerializableExtra("whereToPlay");

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.jian).setOnClickListener(this);
		findViewById(R.id.jia).setOnClickListener(this);

		// The title view id comes from the library's R class, not the app's.
		tv_title = (TextView) findViewById(com.zaldavex.library.R.id.title);

		tv_num = (TextView) findViewById(R.id.num);
		et_name = (EditText) findViewById(R.id.name);
		et_tel = (EditText) findViewById(R.id.tel);
		et_idnum = (EditText) findViewById(R.id.id_number);
		et_note = (EditText) findViewById(R.id.note);
		iv_img = (ImageView) findViewById(R.id.img);
		findViewById(R.id.add_userinfo).setOnClickListener(this);
		tv_combined = (TextView) findViewById(R.id.combined);
		findViewById(R.id.submit).setOnClickListener(this);

		touristsList = new ArrayList<Tourists>();
		listview = (ListView) findViewById(R.id.listview);
		adapter = new UserInfoAdapter(this, touristsList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		if (whereToPlay != null) {
			price = whereToPlay.getPrice();
			tv_title.setText(whereToPlay.getTitle());
			tv_combined.setText("合计：" + (price * num));
			has_card = whereToPlay.getHas_card();
			XLGApplication.disPlayUrIImage(whereToPlay.getS_img(), iv_img);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			submit();
			break;
		case R.id.jian:
			// Stops at 1 so the quantity can never reach zero.
			if (num > 1) {
				num--;
				tv_num.setText(num + "");
				tv_combined.setText("合计：" + (price * num));
			}
			break;
		case R.id.jia:
			SmartLog.i(TAG, "测试");
			// The quantity has no upper bound.
			num++;
			tv_num.setText(num + "");
			tv_combined.setText("合计：" + (price * num));
			break;
		case R.id.add_userinfo:
			if (num > 1) {
				// Up to num - 1 extra tourists are allowed, because the contact entered on the
				// main form counts as one tourist; for example, num = 3 allows 2 entries here.
				// Lowering num later leaves touristsList as it is, and submit() refuses until
				// they match again.
				if (touristsList.size() >= num - 1) {
					Toast.makeText(this, "添加游客信息数量不能大于游客数量！",
							Toast.LENGTH_SHORT).show();
				} else {
					final String name = et_name.getText().toString().trim();
					final String telephone = et_tel.getText().toString().trim();
					final String card = et_idnum.getText().toString().trim();
					// The main contact's name and telephone must be filled before an extra tourist
					// can be added. The contact's ID number is not required at this point.
					if (!TextUtils.isEmpty(name)
							&& !TextUtils.isEmpty(telephone)) {

						final CustomDialog dialog = new CustomDialog(this,
								R.layout.submit_orders_add_dialog,
								com.baidu.navisdk.R.string.nsdk_string_rg_its_is_off);
						dialog.show();
						// These locals belong to the dialog and shadow the activity's fields of
						// the same names, so the handlers below read the dialog's inputs.
						final EditText et_name = (EditText) dialog
								.findViewById(R.id.name);
						final EditText et_tel = (EditText) dialog
								.findViewById(R.id.tel);
						final EditText et_idnum = (EditText) dialog
								.findViewById(R.id.idnum);
						if (has_card == 1) {
							dialog.findViewById(R.id.ly_idcard).setVisibility(
									View.VISIBLE);
						}

						dialog.findViewById(R.id.cancel).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										// Cancel leaves touristsList unchanged, so the refresh
										// only redraws.
										RefreshList();
									}
								});
						dialog.findViewById(R.id.determine).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String name = et_name.getText()
												.toString().trim();
										String telephone = et_tel.getText()
												.toString().trim();
										String card = et_idnum.getText()
												.toString().trim();
										// Checks run in the order name, telephone, mobile format,
										// then ID number when has_card is 1. The first failure
										// shows a toast and keeps the dialog open.
										if (TextUtils.isEmpty(name)) {
											Toast.makeText(
													SubmitOrdersActivity.this,
													"添加用户姓名不能为空！", Toast.LENGTH_SHORT).show();
										} else if (TextUtils
												.isEmpty(telephone)) {
											Toast.makeText(
													SubmitOrdersActivity.this,
													"添加用户手机号码不能为空！", Toast.LENGTH_SHORT)
													.show();
										} else {
											if (!Verification
													.isMobile(telephone)) {
												Toast.makeText(
														SubmitOrdersActivity.this,
														"添加用户手机号码输入错误！",
														Toast.LENGTH_SHORT).show();
											} else {
												if (has_card == 1) {
													if (TextUtils
															.isEmpty(card)) {
														Toast.makeText(
																SubmitOrdersActivity.this,
																"添加用户身份证号码不能为空！",
																Toast.LENGTH_SHORT).show();
														return;
													}
													// If the last character is a lowercase x, every
													// lowercase x in the string becomes X; for example,
													// 12345x becomes 12345X.
													if (card.substring(
															card.length() - 1,
															card.length())
															.equals("x")) {
														card = card.replace(
																"x", "X");
													}
												}
												// When has_card is not 1, the ID field is hidden,
												// but whatever it holds is still stored.
												Tourists tourists = new Tourists();
												tourists.setName(name);
												tourists.setTel(telephone);
												tourists.setIdnum(card);
												touristsList.add(tourists);
												dialog.dismiss();
												RefreshList();
											}
										}
									}
								});
					} else {
						if (has_card == 1 && TextUtils.isEmpty(card)) {
							Toast.makeText(this, "请先完善联系人信息！",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "请先完善联系人信息！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else {
				// With num at 1, the contact alone fills the quantity, so no extra tourist fits.
				Toast.makeText(this, "要添加用户信息，数量至少为2位",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 刷新 listview
	 */
	private void RefreshList() {
		// An empty list is hidden. Otherwise the adapter is notified and ListViewUtil resizes the
		// list view from its children.
		if (touristsList.size() > 0) {
			listview.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			ListViewUtil.setListViewHeightBasedOnChildren(listview);
		} else {
			listview.setVisibility(View.GONE);
		}
	}

	/**
	 * 提交订单
	 */
	private void submit() {
		// The user is read from LocalCache on each submit, so a login finished after the screen
		// opened counts on the next tap.
		User user = LocalCache.getInstance(this).getUserInfo();
		// 判断是否登录
		if (user == null) {// 未登录
			Intent intent = new Intent(this, LoginActivity.class);
			// Opens login with request code 2. No order is sent in this call.
			startActivityForResult(intent, 2);
		} else {// 已登录
			// 验证联系人信息
			String name = et_name.getText().toString().trim();
			String telephone = et_tel.getText().toString().trim();
			String card = et_idnum.getText().toString().trim();

			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "联系人姓名不能为空！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(telephone)) {
				Toast.makeText(this, "联系人手机号码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (touristsList.size() > num - 1) {
				Toast.makeText(this, "添加游客信息数量不能大于游客数量！", Toast.LENGTH_SHORT).show();
			} else {
				// Only the contact's telephone format is checked here. The contact's ID number is
				// passed on as typed.
				if (Verification.isMobile(telephone)) {// 符合手机号码规范
					// 数据
					String token = user.getToken();
					String qnw_id = whereToPlay.getId();
					String title = whereToPlay.getTitle();
					String over_time = whereToPlay.getOver_time();
					// The total is recomputed from the item's price; for example, 25.5 * 3 = 76.5.
					double counts = whereToPlay.getPrice() * num;
					int nums = num;
					String remark = et_note.getText().toString().trim();

					List<Map<String, String>> contact = new ArrayList<Map<String, String>>();
					// Each tourist becomes a map with keys name, telephone and card, in list
					// order. The main contact is passed separately as name, telephone and card.
					for (int i = 0; i < touristsList.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", touristsList.get(i).getName());
						map.put("telephone", touristsList.get(i).getTel());
						map.put("card", touristsList.get(i).getIdnum());
						contact.add(map);
					}

					// A new task is built for each submit with the order data. run() is called on
					// it at once, and its onPostExecute override handles the server reply.
					new SubmitOrdersTask(token, qnw_id, title, over_time,
							remark, counts, nums, contact, name, telephone,
							card) {

						@Override
						protected void onPostExecute(String result) {
							// A null result shows nothing. A reply that is not JSON is only
							// logged.
							if (result != null) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// A missing error_code reads as -1 and counts as failure; only
									// 0 means success.
									error_code = jsonObject.optInt(
											"error_code", -1);
									if (error_code != 0) {// 提交失败
										Toast.makeText(
												SubmitOrdersActivity.this,
												"提交订单失败！", Toast.LENGTH_SHORT).show();
									} else {// 提交成功
										Toast.makeText(
												SubmitOrdersActivity.this,
												"提交订单成功！", Toast.LENGTH_SHORT).show();
										JSONObject jsonData = jsonObject
												.optJSONObject("data");

										// Missing id or order_num fields become empty strings in
										// the extras.
										String order_id = jsonData.optString(
												"id", "");
										String order_num = jsonData.optString(
												"order_num", "");

										Intent intent = new Intent(
												SubmitOrdersActivity.this,
												OrderdetailsActivity.class);
										intent.putExtra("order_id", order_id);
										intent.putExtra("order_num", order_num);
										// type 0 is passed to the details screen, and this screen
										// stays open behind it.
										intent.putExtra("type", 0);
										startActivity(intent);
									}

								} catch (JSONException e) {
									SmartLog.w(SubmitOrdersActivity.this.TAG, "提交订单失败", e);
									e.printStackTrace();
								}

							}
						}

					}.run();
				} else {
					Toast.makeText(this, "联系人手机号码输入错误！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The tapped row's tourist only fills the dialog. A confirmed edit builds a new Tourists
		// and stores it at the same position.
		Tourists tourists = (Tourists) parent.getItemAtPosition(position);

		final CustomDialog dialog = new CustomDialog(this,
				R.layout.submit_orders_delect_dialog,
				com.baidu.navisdk.R.string.nsdk_string_rg_its_history_is_on);
		dialog.show();
		final EditText et_name = (EditText) dialog.findViewById(R.id.name);
		final EditText et_tel = (EditText) dialog.findViewById(R.id.tel);
		final EditText et_idnum = (EditText) dialog.findViewById(R.id.idnum);
		et_name.setText(tourists.getName());
		et_tel.setText(tourists.getTel());
		et_idnum.setText(tourists.getIdnum());

		if (has_card == 1) {
			dialog.findViewById(R.id.ly_idcard).setVisibility(View.VISIBLE);
		}

		dialog.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes by the position captured when the row was tapped.
						touristsList.remove(position);
						dialog.dismiss();
						RefreshList();
					}
				});
		dialog.findViewById(R.id.determine).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String name = et_name.getText().toString().trim();
						String telephone = et_tel.getText().toString().trim();
						String card = et_idnum.getText().toString().trim();
						// Same checks and ID-number handling as the add dialog, ending in set() at
						// the same position instead of add().
						if (TextUtils.isEmpty(name)) {
							Toast.makeText(SubmitOrdersActivity.this,
									"修改用户姓名不能为空！", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.isEmpty(telephone)) {
							Toast.makeText(SubmitOrdersActivity.this,
									"修改用户手机号码不能为空！", Toast.LENGTH_SHORT).show();
						} else {
							if (!Verification.isMobile(telephone)) {
								Toast.makeText(SubmitOrdersActivity.this,
										"修改用户手机号码输入错误！", Toast.LENGTH_SHORT).show();
							} else {
								if (has_card == 1) {
									if (TextUtils.isEmpty(card)) {
										Toast.makeText(SubmitOrdersActivity.this,
												"修改用户身份证号码不能为空！", Toast.LENGTH_SHORT).show();
										return;
									}
									if (card.substring(card.length() - 1,
											card.length()).equals("x")) {
										card = card.replace("x", "X");
									}
								}
								Tourists tourists = new Tourists();
								tourists.setName(name);
								tourists.setTel(telephone);
								tourists.setIdnum(card);
								touristsList.set(position, tourists);
								dialog.dismiss();
								RefreshList();
							}
						}
					}
				});
	}

}
