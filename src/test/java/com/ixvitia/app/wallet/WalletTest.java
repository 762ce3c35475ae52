/*
 * Robolectric tests of the wallet screens against the test server: the balance and records, record
 * details, setting, changing and forgetting the pay password, and withdrawing. Each test starts
 * from the balance 268.50 with three records after setUp logs in. open checks that an intent
 * targets the expected class and then builds that screen. next and await read started intents
 * while skipping MainActivity, wallet waits for a given balance, and toast waits for a message and
 * clears it. post and payPass write straight to the server through XlgRequest, so a test can
 * prepare server state without going through the screens.
 */
package com.ixvitia.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.extend.library.net.BaseClient;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.MyWorkModel;
import com.ixvitia.app.mymoney.ChangePassWorld;
import com.ixvitia.app.mymoney.DatailsforMyMoney;
import com.ixvitia.app.mymoney.MD5Helper;
import com.ixvitia.app.mymoney.SetPassWorld;
import com.ixvitia.app.mymoney.TestSetpassworld;
import com.ixvitia.app.mymoney.TiXian;
import com.ixvitia.app.mymoney.WithdrawalsMyMoney;
import com.ixvitia.app.mymoney.WritePassWorld;
import com.ixvitia.app.mymoney.ZhifuComplate;
import com.ixvitia.app.network.XlgRequest;
import com.ixvitia.app.network.XlgRequestHandler;
import com.ixvitia.app.personalcenter.activity.RegisteredActivity;
import com.ixvitia.app.practice.PracticeTabTest;
import com.ixvitia.app.settings.SettingsActivity;
import com.ixvitia.schoolunionpurchase.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.function.IntSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The wallet: balance and records, setting, changing and forgetting the pay password, withdrawing. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
	}

	/**
	 * Checking the class first makes a wrong screen fail here with both class names instead of
	 * building the wrong activity.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next screen the app started, skipping the MainActivity that the login starts (late too). */
	private static Intent next(Activity activity) {
		// The loop drops only consecutive MainActivity intents at the head of the queue. An empty
		// queue gives null, and an intent without a component ends the loop, so callers must
		// handle both.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		while (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return intent;
	}

	/**
	 * For screens started only after a server answer. The loop polls next until something is
	 * queued, and the one-element array lets the lambda hand the found intent out.
	 */
	private static Intent await(Activity activity) {
		Intent[] intent = {null};
		TestSupport.waitUntil(() -> (intent[0] = next(activity)) != null);
		return intent[0];
	}

	/**
	 * Opens the wallet and waits until yue shows exactly the given text. For example,
	 * wallet("168.50") passes only after a 100 withdrawal from 268.50 has been saved.
	 */
	private static WithdrawalsMyMoney wallet(String balance) {
		WithdrawalsMyMoney wallet = Robolectric.buildActivity(WithdrawalsMyMoney.class).setup().get();
		TextView yue = wallet.findViewById(R.id.yue);
		TestSupport.waitUntil(() -> balance.equals(yue.getText().toString()));
		return wallet;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Clearing the toast after the match stops a later call with the same text from passing on
	 * this old toast.
	 */
	private static void toast(String text) {
		TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Sets the pay password the way TestSetpassworld stores it (MD5 through user/v2/update). */
	private static void payPass(String pass) {
		post("user/v2/update", "paypass", MD5Helper.GetMD5Code(pass));
	}

	/**
	 * params are name and value pairs, so ("amount", "1") sends amount=1. An odd count throws on
	 * the last name, because params[i + 1] is out of range.
	 */
	private static void post(String path, String... params) {
		boolean[] done = {false};
		XlgRequest request = new XlgRequest("http://api.schoolapp.example/" + path, BaseClient.Method.POST);
		for (int i = 0; i < params.length; i += 2) {
			request.putParam(params[i], params[i + 1]);
		}
		// Only onEnd is overridden, so post returns once the request has ended and never checks
		// the answer; callers verify the effect on later screens.
		request.request(null, new XlgRequestHandler() {
			@Override
			public void onEnd() {
				done[0] = true;
			}
		});
		TestSupport.waitUntil(() -> done[0]);
	}

	/**
	 * The popup is read from the application shadow's latest popup window, so it must be the one
	 * this click just opened.
	 */
	private static PopupWindow menu(WithdrawalsMyMoney wallet) {
		wallet.findViewById(R.id.settixianmessage).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void walletFromMeTabShowsBalanceRecordsAndDetails() {
		// type 3 opens MainActivity on the tab that holds the money entry.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 3)).setup().get();
		main.findViewById(R.id.money).performClick();
		WithdrawalsMyMoney wallet = open(WithdrawalsMyMoney.class, next(main));
		TextView yue = wallet.findViewById(R.id.yue);
		ListView list = ((PullToRefreshListView) wallet.findViewById(R.id.listviewformywork)).getRefreshableView();
		// Item click positions count header rows while getCount minus headers and footers counts
		// records, so the first record is at position headers.
		int headers = list.getHeaderViewsCount();
		TestSupport.waitUntil(() -> "268.50".equals(yue.getText().toString()) && list.getCount() - headers - list.getFooterViewsCount() == 3);

		list.performItemClick(null, headers, 0);
		Intent intent = next(wallet);
		// The first record is a withdrawal, and its detail shows the payee account as name and
		// phone with ¥ 120.00. The second record is an income that shows its remark under the 备注
		// label with ¥ 238.50.
		assertEquals("S201700000003", ((MyWorkModel) intent.getParcelableExtra("mywork")).nid);
		DatailsforMyMoney cash = open(DatailsforMyMoney.class, intent);
		TextView account = cash.findViewById(R.id.remarkfordatails);
		TestSupport.waitUntil(() -> "张小明 13800138000".equals(account.getText().toString()));
		assertEquals("¥ 120.00", ((TextView) cash.findViewById(R.id.amountfordatails)).getText().toString());
		assertEquals("S201700000003", ((TextView) cash.findViewById(R.id.numberfordatails)).getText().toString());

		list.performItemClick(null, headers + 1, 0);
		DatailsforMyMoney income = open(DatailsforMyMoney.class, next(wallet));
		TextView remark = income.findViewById(R.id.remarkfordatails);
		TestSupport.waitUntil(() -> "家教课时费".equals(remark.getText().toString()));
		assertEquals("¥ 238.50", ((TextView) income.findViewById(R.id.amountfordatails)).getText().toString());
		assertEquals("备注", ((TextView) income.findViewById(R.id.labelfordatails)).getText().toString());
	}

	@Test
	public void recordsPageOnAfterReturningAndTheMenuOpensUnloaded() {
		payPass("123456");
		for (int i = 0; i < 18; i++) { // 21 records: two pages
			post("user/v2/wallet_cash", "amount", "1", "payPass", MD5Helper.GetMD5Code("123456"));
		}
		ActivityController<WithdrawalsMyMoney> controller = Robolectric.buildActivity(WithdrawalsMyMoney.class).setup().visible();
		PullToRefreshListView list = controller.get().findViewById(R.id.listviewformywork);
		ListView rows = list.getRefreshableView();
		IntSupplier count = () -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
		// A page holds 20 rows, so 21 records load 20 rows first, and Mode.BOTH allows pulling up
		// for the rest.
		TestSupport.waitUntil(() -> count.getAsInt() == 20 && list.getMode() == Mode.BOTH);
		// drag up at the end of the list: a second page that fails is asked for again
		System.setProperty("xlg.server", "http://127.0.0.1:1");
		PracticeTabTest.pullUp(list);
		toast("请求失败");
		System.setProperty("xlg.server", StandInServer.start());
		PracticeTabTest.pullUp(list);
		TestSupport.waitUntil(() -> count.getAsInt() == 21 && list.getMode() == Mode.PULL_FROM_START);

		// back from a record: the first page again, and the second can still be loaded
		controller.pause().resume();
		// Resuming reloads only the first page of 20 rows and turns Mode.BOTH back on, so the 21st
		// row can still be loaded.
		TestSupport.waitUntil(() -> count.getAsInt() == 20);
		assertEquals(Mode.BOTH, list.getMode());

		// the settings menu opens before (or without) the wallet's answer
		System.setProperty("xlg.server", "http://127.0.0.1:1");
		// With the server unreachable this wallet never gets a balance, and its menu must still
		// open.
		WithdrawalsMyMoney unloaded = Robolectric.buildActivity(WithdrawalsMyMoney.class).setup().get();
		toast("获取余额失败");
		System.setProperty("xlg.server", StandInServer.start());
		menu(unloaded);
	}

	@Test
	public void withdrawWithoutPayPasswordSetsOneFirst() {
		WithdrawalsMyMoney wallet = wallet("268.50");
		wallet.findViewById(R.id.tixian).performClick();
		SetPassWorld set = open(SetPassWorld.class, next(wallet));
		type(set, R.id.passwordforset, "123456");
		set.findViewById(R.id.nextforset).performClick();
		Intent intent = next(set);
		// The first entry travels in the passsssss extra, so TestSetpassworld can compare the
		// repeated password against it.
		assertEquals("123456", intent.getStringExtra("passsssss"));
		TestSetpassworld confirm = open(TestSetpassworld.class, intent);

		type(confirm, R.id.passwsord_test, "654321");
		confirm.findViewById(R.id.tsestsfornext).performClick();
		toast("验证密码错误");

		type(confirm, R.id.passwsord_test, "123456");
		confirm.findViewById(R.id.tsestsfornext).performClick();
		// The wallet opens only after the server has stored the password, so the intent is awaited
		// rather than read at once.
		WithdrawalsMyMoney again = open(WithdrawalsMyMoney.class, await(confirm));
		TestSupport.waitUntil(() -> "268.50".equals(((TextView) again.findViewById(R.id.yue)).getText().toString()));
		again.findViewById(R.id.tixian).performClick();
		// Now that a password is set, withdrawing opens TiXian instead of SetPassWorld.
		assertEquals(TiXian.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void changePayPasswordChecksTheOldOne() {
		payPass("123456");
		WithdrawalsMyMoney wallet = wallet("268.50");
		PopupWindow popup = menu(wallet);
		TextView change = popup.getContentView().findViewById(R.id.button1);
		assertEquals("修改支付密码", change.getText().toString());
		change.performClick();
		ChangePassWorld screen = open(ChangePassWorld.class, next(wallet));

		type(screen, R.id.passwordforchange, "111111");
		screen.findViewById(R.id.nextforchange).performClick();
		toast("支付密码错误");

		type(screen, R.id.passwordforchange, "123456");
		screen.findViewById(R.id.nextforchange).performClick();
		// The right old password keeps the user on the same screen, and only the tips text changes
		// to ask for the new password. The next tap, with 888888, opens the confirm screen.
		TextView tips = screen.findViewById(R.id.tipsforchange);
		TestSupport.waitUntil(() -> "请输入新的支付密码".equals(tips.getText().toString()));
		type(screen, R.id.passwordforchange, "888888");
		screen.findViewById(R.id.nextforchange).performClick();
		TestSetpassworld confirm = open(TestSetpassworld.class, next(screen));
		type(confirm, R.id.passwsord_test, "888888");
		confirm.findViewById(R.id.tsestsfornext).performClick();
		assertEquals(WithdrawalsMyMoney.class.getName(), await(confirm).getComponent().getClassName());

		// A fresh ChangePassWorld accepting 888888 as the old password shows that the change
		// reached the server.
		ChangePassWorld check = Robolectric.buildActivity(ChangePassWorld.class).setup().get();
		type(check, R.id.passwordforchange, "888888");
		check.findViewById(R.id.nextforchange).performClick();
		TextView checkTips = check.findViewById(R.id.tipsforchange);
		TestSupport.waitUntil(() -> "请输入新的支付密码".equals(checkTips.getText().toString()));
	}

	@Test
	public void withdrawTakesAmountAndPayPassword() {
		payPass("123456");
		WithdrawalsMyMoney wallet = wallet("268.50");
		wallet.findViewById(R.id.tixian).performClick();
		Intent intent = next(wallet);
		// The balance travels as the yues string, which TiXian compares against the amount: 300
		// exceeds 268.50 and gives 提现金额不能大于余额.
		assertEquals("268.50", intent.getStringExtra("yues"));
		TiXian tixian = open(TiXian.class, intent);

		tixian.findViewById(R.id.nextfortixian).performClick();
		toast("请输入提现金额");
		type(tixian, R.id.amountfortixian, "300");
		tixian.findViewById(R.id.nextfortixian).performClick();
		toast("提现金额不能大于余额");
		type(tixian, R.id.amountfortixian, "100");
		tixian.findViewById(R.id.nextfortixian).performClick();
		intent = next(tixian);
		assertEquals("100", intent.getStringExtra("amount"));
		WritePassWorld write = open(WritePassWorld.class, intent);

		type(write, R.id.passwordforwrites, "000000");
		write.findViewById(R.id.nextforwrite).performClick();
		toast("支付密码错误");
		type(write, R.id.passwordforwrites, "123456");
		write.findViewById(R.id.nextforwrite).performClick();
		// The completion screen opens only after the server answers, so it is awaited. It shows
		// the payee account and the amount formatted as ¥ 100.00.
		ZhifuComplate done = open(ZhifuComplate.class, await(write));
		assertEquals("张小明 13800138000", ((TextView) done.findViewById(R.id.zhifuidforcomplate)).getText().toString());
		assertEquals("¥ 100.00", ((TextView) done.findViewById(R.id.amountforcomplate)).getText().toString());

		done.findViewById(R.id.nextforcomplete).performClick();
		open(WithdrawalsMyMoney.class, next(done));
		// 268.50 minus the 100 withdrawn leaves 168.50, so the new balance must have come from the
		// server.
		wallet("168.50");

		// log out; the next user, registered through the app, is offered no Alipay account of the first
		Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.logout).performClick();
		TestSupport.waitUntil(() -> LocalCache.getToken().isEmpty());
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		type(reg, R.id.phone, "13612345678");
		reg.findViewById(R.id.hqyzm).performClick();
		// lastCode gives the code the server issued for that phone, and the test types it as the
		// user would.
		TestSupport.waitUntil(() -> StandInServer.lastCode("13612345678") != null);
		type(reg, R.id.yzm, StandInServer.lastCode("13612345678"));
		type(reg, R.id.password, "abc12345");
		reg.findViewById(R.id.complete).performClick();
		TestSupport.waitUntil(() -> !LocalCache.getToken().isEmpty());
		// The new user gets a pay password directly, so the withdraw button opens TiXian.
		payPass("654321");
		WithdrawalsMyMoney other = wallet("0.00");
		// Drops intents queued by the logout and registration, so next(other) reads the TiXian
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		other.findViewById(R.id.tixian).performClick();
		// An empty Alipay field shows that nothing of the first user's account carried over after
		// logout.
		assertEquals("", ((TextView) open(TiXian.class, next(other)).findViewById(R.id.zhifubaofortixian)).getText().toString());
	}

	@Test
	public void forgotPayPasswordDialsTheServiceNumber() {
		payPass("123456");
		WithdrawalsMyMoney wallet = wallet("268.50");
		// button2 of the menu opens the forgot-password dialog, and determiness dials the service
		// number with ACTION_CALL.
		menu(wallet).getContentView().findViewById(R.id.button2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.determiness).performClick();
		Intent call = next(wallet);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());

		// WritePassWorld is built directly with an amount of 1. Its own forget link must open a
		// new dialog, which cancelss closes without dialling.
		WritePassWorld write = Robolectric.buildActivity(WritePassWorld.class,
				new Intent().putExtra("amount", "1")).setup().get();
		write.findViewById(R.id.forgetsss).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		assertTrue(second != dialog && second.isShowing());
		second.findViewById(R.id.cancelss).performClick();
		assertTrue(!second.isShowing());
	}
}
