/*
 * Covers the answer list of a question opened from the Q&A tab: counts, sharing, posting an
 * answer, and failed pulls on a two-page answer list. It also covers agreeing with an answer from
 * its detail screen. setUp starts the server, logs in and waits for the six questions of the tab.
 * tap then starts screens from parts of a question row; the tests build each started activity from
 * its intent and hand results back with receiveResult. The static tap and text helpers are shared
 * with MyQuestionListTest.
 */
package com.ixvitia.app.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.activity.MainActivity;
import com.ixvitia.app.model.AnswerModel;
import com.ixvitia.app.question.adapter.QuestionListAdapter;
import com.ixvitia.schoolunionpurchase.R;
import com.zaldavex.library.http.HttpUtil;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** A question's answers, answering, reading an answer and agreeing. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

	private MainActivity main;
	private QuestionListAdapter questions;

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.login();
		main = QuestionListTest.qaTab().get();
		questions = QuestionListTest.adapter((PullToRefreshListView) main.findViewById(R.id.listview));
		// Every test taps question row 0, so the six questions must have loaded before any test
		// body runs.
		TestSupport.waitUntil(() -> questions.getCount() == 6);
	}

	/** Taps a part of a row of a list and returns the screen that the tap starts. */
	static ShadowActivity.IntentForResult tap(Activity activity, android.widget.BaseAdapter adapter, int position, int part) {
		// The row is built afresh with no convertView or parent. The part that is clicked decides
		// the screen: R.id.layout_question opens the answer list and R.id.layout_answer opens the
		// answer.
		adapter.getView(position, null, null).findViewById(part).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private AnswerListActivity openFirstQuestion() {
		Intent intent = tap(main, questions, 0, R.id.layout_question).intent;
		AnswerListActivity screen = Robolectric.buildActivity(AnswerListActivity.class, intent).setup().get();
		// The enabled answer button is part of the wait; after the user answers, the button turns
		// disabled, as answerAppearsInTheAnswersAndTheCountsFollow checks.
		TestSupport.waitUntil(() -> text(screen, R.id.question_title).equals("大一新生适合做什么兼职？")
				&& screen.findViewById(R.id.answer).isEnabled() && answers(screen).getCount() == 2);
		return screen;
	}

	private static android.widget.Adapter answers(Activity screen) {
		PullToRefreshListView list = screen.findViewById(R.id.listview);
		// Unwraps the HeaderViewListAdapter around the list's adapter, so counts and positions
		// cover answers only.
		return ((HeaderViewListAdapter) ((ListView) list.getRefreshableView()).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void questionShowsCountsAndAnswersAndShares() {
		AnswerListActivity screen = openFirstQuestion();
		assertEquals("刚上大学，课不算多，想找份兼职锻炼一下，有什么推荐吗？", text(screen, R.id.question_detail));
		assertEquals("2", text(screen, R.id.answer_num));
		assertEquals("321", text(screen, R.id.browse_num));
		assertEquals("我要回答", text(screen, R.id.answer));
		android.widget.Adapter answers = answers(screen);
		assertEquals(2, answers.getCount());
		// Position 1 is the second answer, since the unwrapped adapter has no header offset.
		assertEquals("王芳", ((TextView) answers.getView(1, null, null).findViewById(R.id.nickname)).getText().toString());
		assertEquals("2", ((TextView) answers.getView(1, null, null).findViewById(R.id.agree_num)).getText().toString());

		screen.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// The share tap starts a chooser, and the ACTION_SEND intent itself travels inside it as
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("大一新生适合做什么兼职？", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(((AnswerModel) answers.getItem(0)).summary));
	}

	@Test
	public void answerAppearsInTheAnswersAndTheCountsFollow() {
		AnswerListActivity screen = openFirstQuestion();
		screen.findViewById(R.id.answer).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, started.intent).setup().get();
		assertEquals("大一新生适合做什么兼职？", text(answer, R.id.question_detail));
		((EditText) answer.findViewById(R.id.content)).setText("食堂勤工俭学岗位也不错，离宿舍近。");
		answer.findViewById(R.id.answer).performClick();
		TestSupport.waitUntil(answer::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());

		// The result is delivered by hand with no data intent, and it alone must make the screen
		// reload its answers.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
		android.widget.Adapter answers = answers(screen);
		TestSupport.waitUntil(() -> answers.getCount() == 3 && !screen.findViewById(R.id.answer).isEnabled());
		// The new answer comes first, at item 0, and the button's label and enabled state switch
		// together with the count.
		assertEquals("食堂勤工俭学岗位也不错，离宿舍近。", ((AnswerModel) answers.getItem(0)).content);
		assertEquals("3", text(screen, R.id.answer_num));
		assertEquals("我已回答", text(screen, R.id.answer));
	}

	@Test
	public void failedPullsEndTheSpinnerAndLoseNoPage() throws Exception {
		String api = "http://api.campus-qa.example";
		// Each pass sends a code, registers with the code the server recorded, logs in, and posts
		// an answer to question 1 with the new token. The phone number grows with i, so each pass
		// registers a new user.
		for (int i = 0; i < 19; i++) { // 19 new users answer the first question: 21 answers, two pages
			String phone = "1390000" + (1000 + i), user = new JSONObject().put("telephone", phone).put("password", "123456").toString();
			HttpUtil.SendRequest(api + "/user/v2/send", user);
			HttpUtil.SendRequest(api + "/user/v2/register", new JSONObject(user).put("code", StandInServer.lastCode(phone)).toString());
			String token = new JSONObject(HttpUtil.SendRequest(api + "/user/v2/login", user)).getJSONObject("data").getString("token");
			HttpUtil.SendRequest(api + "/zhihu/v2/answer", new JSONObject().put("id", 1).put("content", "回答" + i).put("token", token).toString());
		}
		AnswerListActivity screen = Robolectric.buildActivity(AnswerListActivity.class, tap(main, questions, 0, R.id.layout_question).intent).setup().get();
		PullToRefreshListView list = screen.findViewById(R.id.listview);
		// The first page holds 20 of the 21 answers, and Mode.BOTH shows that a further page may
		// be pulled.
		TestSupport.waitUntil(() -> answers(screen).getCount() == 20 && list.getMode() == Mode.BOTH);
		// A failing header pull, then a failing footer pull, each expected to show its own
		// message; the working footer pull after them must still bring the 21st answer.
		QuestionListTest.failingPull(list, false, "获取问题信息失败");
		QuestionListTest.failingPull(list, true, "请求失败");
		QuestionListTest.pull(list, true);
		TestSupport.waitUntil(() -> answers(screen).getCount() == 21);
	}

	@Test
	public void agreeBeforeTheAnswerLoadedDoesNothing() {
		// The intent is taken before the server property changes, so only the detail screen's own
		// requests fail.
		Intent intent = tap(main, questions, 0, R.id.layout_answer).intent;
		String server = System.getProperty("xlg.server");
		System.setProperty("xlg.server", "http://127.0.0.1:1"); // nothing answers: the answer doesn't load
		AnswerDetailActivity detail = Robolectric.buildActivity(AnswerDetailActivity.class, intent).setup().get();
		TestSupport.waitForRequests();
		detail.findViewById(R.id.agree_num).performClick();
		TestSupport.waitForRequests();
		// With no answer loaded, the agree tap must not mark the control selected.
		assertFalse(detail.findViewById(R.id.agree_num).isSelected());
		System.setProperty("xlg.server", server);
	}

	@Test
	public void agreeRaisesTheCountOnceAndTheListFollows() {
		ShadowActivity.IntentForResult started = tap(main, questions, 0, R.id.layout_answer);
		AnswerDetailActivity detail = Robolectric.buildActivity(AnswerDetailActivity.class, started.intent).setup().get();
		// Waiting for both the count and the nickname makes sure the answer has loaded before
		// agreeing.
		TestSupport.waitUntil(() -> text(detail, R.id.agree_num).equals("2") && text(detail, R.id.nickname).equals("王芳"));
		assertEquals("刚上大学，课不算多，想找份兼职锻炼一下，有什么推荐吗？", text(detail, R.id.question_detail));
		View agree = detail.findViewById(R.id.agree_num);
		assertFalse(agree.isSelected());
		agree.performClick();
		TestSupport.waitUntil(() -> text(detail, R.id.agree_num).equals("3"));
		assertTrue(agree.isSelected());
		// The result intent names question 1, the question whose row in the list is then updated.
		assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("questionid", -1));

		shadowOf(main).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// Handing the detail screen's result to MainActivity raises the agree count shown in
		// question row 0 to 3.
		assertEquals("3", ((TextView) questions.getView(0, null, null).findViewById(R.id.zan_count)).getText().toString());

		AnswerDetailActivity again = Robolectric.buildActivity(AnswerDetailActivity.class, started.intent).setup().get();
		// A fresh detail screen for the same answer must load already selected at 3, and a second
		// tap must not raise the count again.
		TestSupport.waitUntil(() -> again.findViewById(R.id.agree_num).isSelected() && text(again, R.id.agree_num).equals("3"));
		again.findViewById(R.id.agree_num).performClick();
		TestSupport.waitUntil(() -> true);
		assertEquals("3", text(again, R.id.agree_num));
	}
}
