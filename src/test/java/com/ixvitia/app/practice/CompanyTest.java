/*
 * Opens a company profile from an internship's details screen. It then checks the company's name
 * and address, its list of seven internships, and that tapping a row opens that internship.
 */
package com.ixvitia.app.practice;

import static com.ixvitia.app.practice.PracticeDetailsTest.text;
import static com.ixvitia.app.practice.PracticeTabTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixvitia.app.TestSupport;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.schoolunionpurchase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void companyProfileListsItsInternships() {
		PracticeDetailsActivity details = Robolectric.buildActivity(PracticeDetailsActivity.class,
				PracticeTabTest.tapInTab("招聘助理实习生")).setup().get();
		details.findViewById(R.id.company).performClick();
		Intent open = shadowOf(details).getNextStartedActivity();
		// visible() attaches the window, so the list is measured and its rows are laid out.
		CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, open).setup().visible().get();
		assertEquals("远山咨询", text(company, R.id.companyname));
		assertEquals("北京市东城区东直门南大街5号", text(company, R.id.address));
		ListView list = (ListView) company.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> titles(list).size() == 7);
		assertEquals("[招聘助理实习生, 会计助理实习生, 人事行政实习生, 财务核算实习生, 培训助理实习生, 客户经理助理实习生, 审计助理实习生]",
				titles(list).toString());
		TestSupport.waitUntil(() -> list.getChildCount() == 7); // inside the ScrollView every row is laid out

		// Position 1 is the second title, whose id is 8. The first one, as the details test shows,
		// has id 7.
		list.performItemClick(null, 1, 1);
		assertEquals("8", ((PracticeModel) shadowOf(company).getNextStartedActivity().getParcelableExtra("Practice")).id);
	}
}
