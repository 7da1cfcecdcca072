/*
 * Robolectric tests that drive the welfare screen, the my-subscriptions screen, and the bookstore
 * and bookshelf inside ListenFragment against the stub server. They assert on grid contents, on
 * view visibility and on the intents that clicks start. Each test logs in its own phone number
 * through TestServer, either bare or through loginWithBook, which also buys free book 4, so a
 * subscription grid then shows that book plus one more cell. Data arrives from worker threads, so
 * views are polled with Jobs.waitFor, and the main looper is idled after clicks whose effects are
 * posted.
 */
package com.tordanix.OralIELTS.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MyApplication;
import com.tordanix.OralIELTS.Jobs;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.fragment.ListenFragment;
import com.tordanix.OralIELTS.view.ViewPager;
import com.tordanix.OralIELTS.view.swipetoloadlayout.SwipeToLoadLayout;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.TestServer;

/** Issue 11: welfare, my subscriptions, bookstore and bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class WelfareJobsTest {

	/**
	 * TestServer.start starts the server only on its first call in the JVM and sets the server
	 * system property, so it has to run before anything reads the server address.
	 */
	@Before
	public void setUp() {
		TestServer.start();
		MyApplication.setClearInfo();
	}

	/** Topics as tabs and pages; a free book from a topic subscribes at once and shows on the right side and in my subscriptions. */
	@Test
	public void welfareTopicsAndSubscribe() {
		// Each test uses a different phone because the stub server is shared by every test in the
		// JVM, so subscriptions from one test must not show up in another.
		TestServer.login("13900001101");
		WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class).setup().get();
		RadioGroup tabs = welfare.findViewById(R.id.rgChannel);
		// The tabs are built only after the topic list arrives, so the test waits for exactly two
		// before it reads the label of tab 0.
		Jobs.waitFor(() -> tabs.getChildCount() == 2);
		assertEquals("免费专区", ((TextView) tabs.getChildAt(0)).getText().toString());
		ViewPager pager = welfare.findViewById(R.id.vpNewsList);
		// Clicking a tab has to move the pager to the same index, and idling the main looper lets
		// the posted page change run before getCurrentItem is read.
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("雅思口语高分范例", title(grid(pager, 1), 0));
		tabs.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView topic = grid(pager, 0);
		assertEquals("雅思口语词汇", title(topic, 1));
		// Cell 1 of page 0 must start BookActivity with tushu_id 4, the same free book that
		// loginWithBook buys.
		Intent open = click(welfare, topic, 1);
		assertEquals("4", open.getStringExtra("tushu_id"));
		// Robolectric records started activities instead of launching them, so the book screen is
		// built by hand from the captured intent.
		BookActivity book = Robolectric.buildActivity(BookActivity.class, open).setup().get();
		TextView subscribe = book.findViewById(R.id.book_act_tv_subscribe);
		// The button label switches from the subscribe text to the download text once subscribing
		// succeeds, and that switch is the only signal the test has that the purchase finished.
		Jobs.waitFor(() -> "免费订阅".equals(subscribe.getText().toString()));
		subscribe.performClick();
		Jobs.waitFor(() -> "一键下载".equals(subscribe.getText().toString()));

		// Opening the right side fills the swipe_target grid with the new subscription at 0 and
		// one extra cell at 1.
		welfare.findViewById(R.id.relay_right).performClick();
		GridView mine = welfare.findViewById(R.id.swipe_target);
		Jobs.waitFor(() -> mine.getCount() == 2);
		assertEquals("雅思口语词汇", title(mine, 0));
		// Clicking the extra cell has to bring back the left side, which is checked through
		// linear_content_left being visible.
		mine.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, welfare.findViewById(R.id.linear_content_left).getVisibility());

		// The separate subscriptions screen must list the same book first, so both screens read
		// the same subscription list from the server.
		Activity subs = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
		GridView grid = subs.findViewById(R.id.swipe_target);
		Jobs.waitFor(() -> grid.getCount() == 2);
		assertEquals("雅思口语词汇", title(grid, 0));
	}

	/** Logged out, the right side asks for login; after logging in it loads the subscriptions. */
	@Test
	public void welfareRightSideAfterLogin() throws Exception {
		// The controller is kept so the test can pause and resume the activity around the login.
		ActivityController<WelfareActivity> c = Robolectric.buildActivity(WelfareActivity.class).setup();
		WelfareActivity welfare = c.get();
		welfare.findViewById(R.id.relay_right).performClick();
		// Logged out, the right side starts QuickLoginActivity and shows the notice instead of a
		// grid.
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(welfare).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, welfare.findViewById(R.id.frag_sub_tv_notice).getVisibility());
		// The login happens while the activity is paused, so the reload seen after resume can only
		// come from the resume path.
		c.pause();
		loginWithBook("13900001102");
		c.resume();
		GridView mine = welfare.findViewById(R.id.swipe_target);
		Jobs.waitFor(() -> mine.getCount() == 2);
		assertEquals(View.GONE, welfare.findViewById(R.id.frag_sub_tv_notice).getVisibility());
	}

	/** My subscriptions: a book opens BookActivity, "+" and "go subscribe" open welfare, pull to refresh reloads. */
	@Test
	public void mySubscriptions() throws Exception {
		// Book 4 is bought before the screen is built, so the very first load already holds it.
		loginWithBook("13900001103");
		Activity subs = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
		GridView grid = subs.findViewById(R.id.swipe_target);
		Jobs.waitFor(() -> grid.getCount() == 2);
		// Cell 0 is the book and opens BookActivity, while cell 1 is the extra cell and opens
		// WelfareActivity.
		assertEquals(BookActivity.class.getName(), click(subs, grid, 0).getComponent().getClassName());
		assertEquals(WelfareActivity.class.getName(), click(subs, grid, 1).getComponent().getClassName());
		subs.findViewById(R.id.txt_go_subscribe).performClick();
		assertEquals(WelfareActivity.class.getName(), shadowOf(subs).getNextStartedActivity().getComponent().getClassName());
		SwipeToLoadLayout refresh = subs.findViewById(R.id.swipe_container_mine);
		// The grid already has two cells before the refresh, so only the refreshing flag going
		// false shows that the reload has finished.
		refresh.setRefreshing(true);
		Jobs.waitFor(() -> !refresh.isRefreshing() && grid.getCount() == 2);
		assertEquals("雅思口语词汇", title(grid, 0));
	}

	/** Logged out: login first; after logging in the grid loads; back works either way. */
	@Test
	public void mySubscriptionsLoggedOut() throws Exception {
		ActivityController<MySubscribeActivity> c = Robolectric.buildActivity(MySubscribeActivity.class).setup();
		Activity subs = c.get();
		// With no login, setup alone is enough to start QuickLoginActivity.
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(subs).getNextStartedActivity().getComponent().getClassName());
		c.pause();
		// This runs between pause and resume, as in the welfare test, so the grid has to be filled
		// by the resume path.
		loginWithBook("13900001104");
		c.resume();
		GridView grid = subs.findViewById(R.id.swipe_target);
		Jobs.waitFor(() -> grid.getCount() == 2);
		assertEquals(View.VISIBLE, subs.findViewById(R.id.swipe_container_mine).getVisibility());
		subs.findViewById(R.id.img_back).performClick();
		assertTrue(subs.isFinishing());
	}

	/** Bookstore: each topic with its books; the shelf shows the subscribed book and its "+" cell goes to the bookstore. */
	@Test
	public void bookstoreAndShelf() throws Exception {
		loginWithBook("13900001105");
		// A bare FragmentActivity hosts ListenFragment through the listen helper.
		FragmentActivity host = listen(Robolectric.buildActivity(FragmentActivity.class).setup());
		ListView topics = host.findViewById(R.id.listen_frag_listview);
		// The adapter is set only after the topics load, so the test waits for it before counting
		// rows.
		Jobs.waitFor(() -> topics.getAdapter() != null);
		assertEquals(2, topics.getAdapter().getCount());
		// Rows are built straight from the adapter, so the book grid nested in each topic row can
		// be read without scrolling.
		View row = topics.getAdapter().getView(1, null, topics);
		GridView books = row.findViewById(R.id.frag_gridview_express);
		assertEquals("雅思口语话题卡", title(books, 1));
		books.getAdapter().getView(1, null, books).performClick();
		// The second book of topic 1 has to carry tushu_id 3 in the intent its cell click starts.
		assertEquals("3", shadowOf(host).getNextStartedActivity().getStringExtra("tushu_id"));

		GridView shelf = shelf(host);
		Jobs.waitFor(() -> shelf.getCount() == 2);
		assertEquals("雅思口语词汇", title(shelf, 0));
		assertEquals(View.GONE, host.findViewById(R.id.frag_sub_tv_notice).getVisibility());
		// The extra cell at 1 swaps the tab back to the bookstore, which is checked through the
		// static ListenFragment.listFragment.mContent.
		shelf.getAdapter().getView(1, null, shelf).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ListenFragment.listFragment.mContent.isVisible());
		assertTrue(ListenFragment.listFragment.mContent.getView().findViewById(R.id.listen_frag_listview) != null);
	}

	/** An empty shelf: the notice and only the "+" cell; after a rotation the tab holds just the one bookstore. */
	@Test
	public void emptyShelf() {
		// The user logs in without buying anything, so the shelf should hold only the extra cell
		// and show the notice.
		TestServer.login("13900001106");
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = listen(c);
		GridView shelf = shelf(host);
		Jobs.waitFor(() -> shelf.getCount() == 1);
		assertEquals(View.VISIBLE, host.findViewById(R.id.frag_sub_tv_notice).getVisibility());
		shelf.getAdapter().getView(0, null, shelf).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ListenFragment.listFragment.mContent.getView().findViewById(R.id.listen_frag_listview) != null);
		// Recreating the activity restores its fragments from saved state, and the tab must still
		// hold exactly one child, the bookstore view.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tab = c.get().findViewById(R.id.frag_listen);
		assertEquals(1, tab.getChildCount());
		assertEquals(ListenFragment.listFragment.mContent.getView(), tab.getChildAt(0));
	}

	/**
	 * Adds ListenFragment over the content view and runs the transaction at once. It then idles
	 * the looper so the fragment's posted work is done before the test reads its views.
	 */
	private static FragmentActivity listen(ActivityController<FragmentActivity> c) {
		FragmentActivity host = c.get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ListenFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	/**
	 * Clicks the subscribe tab and returns the bookshelf grid, which may still be empty, so
	 * callers wait on its count.
	 */
	private static GridView shelf(FragmentActivity host) {
		host.findViewById(R.id.frag_rl_subscribe).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return host.findViewById(R.id.frag_gridview_subscribe_bookshelf);
	}

	/** Logs in and subscribes the free book 4 through the server. */
	private static void loginWithBook(String phone) throws Exception {
		TestServer.login(phone);
		// Buys book 4 directly over HTTP. TestServer.start is already running here, so it only
		// returns the base URL.
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start() + "/tushu/buyBook?tushu_id=4").openConnection();
		// TestServer.login stores the Set-Cookie value without its first five characters, so they
		// are added back here as eetk=.
		c.setRequestProperty("Cookie", "eetk=" + MyApplication.getCookies());
		// Reading the body makes the purchase finish before the method returns.
		c.getInputStream().readAllBytes();
	}

	/**
	 * This relies on getItem returning a fragment whose view already exists; otherwise getView is
	 * null and the lookup throws.
	 */
	private static GridView grid(ViewPager pager, int page) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.grid_welfare);
	}

	/**
	 * Performs the click with a null view and an id equal to the position, then returns the next
	 * intent Robolectric recorded, or null if the click started nothing.
	 */
	private static Intent click(Activity a, AdapterView<?> grid, int position) {
		grid.performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The cell is built fresh from the adapter, so this works whether or not the grid has laid out
	 * any children.
	 */
	private static String title(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.listen_fragment_tv_name)).getText().toString();
	}
}
