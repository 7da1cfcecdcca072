package com.tordanix.OralIELTS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordanix.OralIELTS.fragment.CategoryFragment;
import com.tordanix.OralIELTS.fragment.LearningFragment;
import com.tordanix.OralIELTS.fragment.ListenFragment;
import com.tordanix.OralIELTS.fragment.PersionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class OlderMainPagesTest {

	/** Both older main screens page through discover, categories, listen and personal by their tabs. */
	@Test
	public void olderMainActivitiesShowTheirFourPages() {
		TestServer.start();
		Class<?>[] pages = {LearningFragment.class, CategoryFragment.class, ListenFragment.class, PersionFragment.class};
		int[] tabs = {R.id.discover_layout, R.id.categorys_layout, R.id.listen_layout, R.id.my_layout};
		int[] boxes = {R.id.discover, R.id.categorys, R.id.listen, R.id.my};
		for (Class<? extends FragmentActivity> type : java.util.Arrays.asList(MainActivity.class,
				com.js.yingyukouyujinghua.MainActivity.class)) {
			FragmentActivity main = Robolectric.buildActivity(type).setup().get();
			ViewPager pager = main.findViewById(R.id.main_viewPager);
			for (int i = 3; i >= 0; i--) {
				main.findViewById(tabs[i]).performClick();
				Jobs.waitFor(() -> true);
				assertEquals(i, pager.getCurrentItem());
				assertTrue(((CheckBox) main.findViewById(boxes[i])).isChecked());
				Object page = pager.getAdapter().instantiateItem(pager, i);
				assertEquals(pages[i], page.getClass());
				assertNotNull(((android.support.v4.app.Fragment) page).getView());
			}
			assertEquals("发现", ((TextView) main.findViewById(R.id.actionbar_titile)).getText().toString());
		}
	}
}
