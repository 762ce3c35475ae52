/*
 * Checks the logged-in user's question list: its one question with the top answer under it, which
 * part of a row opens which screen, and a failing load more. Both tests start the server and log
 * in themselves, and they reuse the adapter, title, pull and tap helpers of QuestionListTest and
 * AnswerTest.
 */
package com.ixvitia.app.question;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvitia.app.TestSupport;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.QuestionModel;
import com.ixvitia.app.question.adapter.QuestionListAdapter;
import com.ixvitia.app.settings.MyQuestionListActivity;
import com.ixvitia.schoolunionpurchase.R;
import com.zaldavex.library.http.HttpUtil;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My questions: the user's questions with their top answer; taps open the answers or the answer. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionListTest {

	@Test
	public void myQuestionsWithTopAnswerOpenAnswersAndAnswer() {
		TestSupport.startServer();
		TestSupport.login();
		MyQuestionListActivity screen = Robolectric.buildActivity(MyQuestionListActivity.class).setup().get();
		QuestionListAdapter adapter = QuestionListTest.adapter((PullToRefreshListView) screen.findViewById(R.id.listview));
		TestSupport.waitUntil(() -> adapter.getCount() == 1);
		assertEquals("发传单的兼职会不会被拖欠工资？", QuestionListTest.title(adapter, 0));
		assertEquals("选择平台认证过的雇主，上岗前确认结算方式，保留聊天记录。",
				((TextView) adapter.getView(0, null, null).findViewById(R.id.answer)).getText().toString());

		// The question part carries question id 4; the answer part carries answer id 5 plus the
		// question itself as a parcel.
		Intent answers = AnswerTest.tap(screen, adapter, 0, R.id.layout_question).intent;
		assertEquals(AnswerListActivity.class.getName(), answers.getComponent().getClassName());
		assertEquals(4, answers.getIntExtra("id", 0));
		Intent answer = AnswerTest.tap(screen, adapter, 0, R.id.layout_answer).intent;
		assertEquals(AnswerDetailActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals(5, answer.getIntExtra("id", 0));
		assertEquals(4, ((QuestionModel) answer.getParcelableExtra("question")).id);
	}

	@Test
	public void aFailedFooterPullLosesNoPage() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
		String token = LocalCache.getInstance(null).getToken();
		// Twenty more questions under the user's token make 21 in all, so the first page of 20
		// leaves one for the footer pull.
		for (int i = 1; i <= 20; i++) {
			HttpUtil.SendRequest("http://api.campus-qa.example/zhihu/v2/question",
					new JSONObject().put("title", "问题" + i).put("token", token).toString());
		}
		MyQuestionListActivity screen = Robolectric.buildActivity(MyQuestionListActivity.class).setup().get();
		PullToRefreshListView list = screen.findViewById(R.id.listview);
		QuestionListAdapter adapter = QuestionListTest.adapter(list);
		TestSupport.waitUntil(() -> adapter.getCount() == 20 && list.getMode() == Mode.BOTH);
		QuestionListTest.failingPull(list, true, "请求失败");
		// A failed footer pull must leave Mode.BOTH, so a later pull at the end is still possible.
		assertEquals(Mode.BOTH, list.getMode());
		QuestionListTest.pull(list, true);
		TestSupport.waitUntil(() -> adapter.getCount() == 21);
		// The 21st row, at index 20, is the question the user had before the twenty were posted,
		// so the list runs newest first.
		assertEquals("发传单的兼职会不会被拖欠工资？", QuestionListTest.title(adapter, 20));
	}
}
