package com.bravara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravara.TestSupport;
import com.bravara.denglu.DengLu;
import com.bravara.main.pingtai.fwjd.Seeds;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class PlatformTabTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
	}

	@Test
	public void badgesCountWhatTheDepartmentHasNotAccepted() throws Exception {
		// lisi, a staff member of department "01"
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "2001", "lisi", "李四", "manager");
		int posts = 0;
		for (JSONObject p : Seeds.shownPosts()) {
			if (p.optString("AcceptDept").equals("01") && !p.optString("IsCheck").equals("2")) {
				posts++;
			}
		}
		final YDHQ_Main main = Robolectric.buildActivity(YDHQ_Main.class).setup().get();
		final RadioButton tab = (RadioButton) main.findViewById(R.id.rb_pt);
		TestSupport.waitFor(() -> tab.getCompoundDrawables()[2] != null);
		tab.performClick();
		TestSupport.waitFor(() -> main.findViewById(R.id.pingtai_fwsl_count) != null
				&& main.findViewById(R.id.pingtai_fwsl_count).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.pingtai_wxsl_count).getVisibility() == View.VISIBLE);
		TextView supervision = (TextView) main.findViewById(R.id.pingtai_fwsl_count);
		TextView repairs = (TextView) main.findViewById(R.id.pingtai_wxsl_count);
		assertEquals(String.valueOf(posts), supervision.getText().toString());
		assertTrue(Integer.parseInt(repairs.getText().toString()) > 0);
	}

	@Test
	public void loggedOutEveryRowLeadsToLogin() throws Exception {
		YDHQ_Main main = Robolectric.buildActivity(YDHQ_Main.class).setup().get();
		main.findViewById(R.id.rb_pt).performClick();
		TestSupport.settle(200);
		assertEquals(View.GONE, main.findViewById(R.id.pingtai_fwsl_count).getVisibility());
		main.findViewById(R.id.tv_pingtai_jd_fwsl).performClick();
		assertEquals(DengLu.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
