/*
 * Walks book purchases and card recharges through BookPayActivity: cancelled or failed attempts
 * leave the book locked, and an attempt the payment SDK reports as paid, with the server order
 * also marked paid, unlocks it. The Alipay PayTask and the WeChat WXAPIFactory are given their
 * next result through test hooks, and TestServer.server().setPaid marks the order paid on the
 * server. The pay screen's result code is handed back to its caller by hand with receiveResult,
 * since separately built Robolectric activities do not pass results to each other. next() waits
 * for a started intent, because screens start the next one only after a network reply.
 */
package com.tordanix.OralIELTS.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordanix.OralIELTS.Jobs;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.BuyBookBean;
import com.tordanix.OralIELTS.entity.CardRechageInfo;
import com.tordanix.OralIELTS.wxapi.WXPayEntryActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	/**
	 * Set as the next PayTask result, it makes the SDK report the attempt as paid; without it the
	 * first attempt ends in the cancel toast.
	 */
	private static final String ALIPAY_PAID = "resultStatus={9000};memo={};result={}";

	@Before
	public void server() {
		TestServer.start();
	}

	/** Alipay cancels: the book stays locked; paid (test-set) and confirmed by the server: unlocked. */
	@Test
	public void bookByAlipay() {
		TestServer.login("13900001001");
		BookActivity book = book("2");
		// Kept for two uses: orderNum reads the order from it, and paid() returns the result
		// against it.
		Intent order = next(book, R.id.book_act_tv_subscribe);
		BookPayActivity pay = Robolectric.buildActivity(BookPayActivity.class, order).setup().get();
		pay.findViewById(R.id.w_alipay_pay_view).performClick();
		pay.findViewById(R.id.w_sure_pay).performClick();
		// No PayTask result has been set yet, so the SDK reports a cancel.
		Jobs.waitFor(() -> "交易已取消".equals(ShadowToast.getTextOfLatestToast()));
		// A freshly built book screen reads the server, showing the book still unbought.
		assertEquals("订阅", subscribe(book("2")));
		PayTask.setNextResultForTest(ALIPAY_PAID);
		// The app also confirms the order with the server, so it has to be marked paid there as
		// well.
		TestServer.server().setPaid(orderNum(order));
		pay.findViewById(R.id.w_sure_pay).performClick();
		paid(book, pay, order);
		Jobs.waitFor(() -> "一键下载".equals(subscribe(book)));
	}

	/** No WeChat: its message; WeChat paid but the server unpaid: failure; both paid: unlocked. */
	@Test
	public void bookByWeChat() {
		TestServer.login("13900001002");
		BookActivity book = book("3");
		Intent order = next(book, R.id.book_act_tv_subscribe);
		BookPayActivity pay = Robolectric.buildActivity(BookPayActivity.class, order).setup().get();
		// No method is chosen, so the confirm button tries WeChat and, with no client installed,
		// shows its toast.
		pay.findViewById(R.id.w_sure_pay).performClick();
		assertEquals("您尚未安装微信客户端，无法使用微信支付！", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.setNextPayResultForTest(0);
		// After a result is set, the confirm click starts WXPayEntryActivity; building it from
		// that intent delivers result 0 while the server order is still unpaid, which must end in
		// the pay-failed toast.
		Robolectric.buildActivity(WXPayEntryActivity.class, next(pay, R.id.w_sure_pay)).setup();
		Jobs.waitFor(() -> pay.getString(R.string.pay_fail_try).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("订阅", subscribe(book("3")));
		WXAPIFactory.setNextPayResultForTest(0);
		TestServer.server().setPaid(orderNum(order));
		// The same WeChat result, now with the server order paid, must close the pay screen with
		// success.
		Robolectric.buildActivity(WXPayEntryActivity.class, next(pay, R.id.w_sure_pay)).setup();
		paid(book, pay, order);
		Jobs.waitFor(() -> "一键下载".equals(subscribe(book)));
	}

	/** Recharge from my page, cancelled then paid (test-set): the balance grows there and on my page; then a book paid from it. */
	@Test
	public void cardRechargeThenCardPay() {
		TestServer.login("13900001003");
		Intent home = new Intent().putExtra("index", 1);
		HomeActivity my = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next(my, R.id.w_recharge)).setup().get();
		TextView balance = recharge.findViewById(R.id.txt_card_count);
		ListView list = recharge.findViewById(R.id.alllist_recharge);
		// A new account starts with a balance of "0.0"; the recharge list must be loaded before an
		// item can be tapped.
		Jobs.waitFor(() -> list.getAdapter() != null && "0.0".equals(balance.getText().toString()));
		list.performItemClick(null, 1, 1);
		// A click of 0 only waits, since the item click above has already asked for the pay
		// screen.
		Intent order = next(recharge, 0);
		BookPayActivity pay = Robolectric.buildActivity(BookPayActivity.class, order).setup().get();
		pay.findViewById(R.id.w_alipay_pay_view).performClick();
		pay.findViewById(R.id.w_sure_pay).performClick();
		Jobs.waitFor(() -> "交易已取消".equals(ShadowToast.getTextOfLatestToast()));
		PayTask.setNextResultForTest(ALIPAY_PAID);
		TestServer.server().setPaid(orderNum(order));
		pay.findViewById(R.id.w_sure_pay).performClick();
		paid(recharge, pay, order);
		TextView myCards = my.findViewById(R.id.txt_jinghuaka);
		// The package at position 1 credits 35, so 0.0 becomes "35.0" on the recharge screen and
		// on my page.
		Jobs.waitFor(() -> "35.0".equals(balance.getText().toString()) && myCards.getText().toString().contains("35.0"));

		BookActivity book = book("2");
		book.findViewById(R.id.book_act_tv_subscribe).performClick();
		// With a balance, subscribing shows a confirm dialog in place of the pay screen; its
		// button appears only once the dialog is built.
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		// Paying from the card costs the book 6, so the balance goes from 35.0 to "29.0".
		Jobs.waitFor(() -> "一键下载".equals(subscribe(book)) && myCards.getText().toString().contains("29.0"));
	}

	private static BookActivity book(String id) {
		BookActivity book = Robolectric.buildActivity(BookActivity.class, new Intent().putExtra("tushu_id", id)).setup().get();
		// A non-empty title shows the book's details have arrived from the server.
		Jobs.waitFor(() -> ((TextView) book.findViewById(R.id.book_act_tv_title)).length() > 0);
		return book;
	}

	private static String subscribe(BookActivity book) {
		return ((TextView) book.findViewById(R.id.book_act_tv_subscribe)).getText().toString();
	}

	/** Clicks the view (if any) and waits for the screen to start the next one. */
	private static Intent next(Activity from, int click) {
		if (click != 0) {
			from.findViewById(click).performClick();
		}
		// A one-element array lets the lambda keep the intent it pulled, since
		// getNextStartedActivity removes it from the queue.
		Intent[] started = new Intent[1];
		Jobs.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	private static String orderNum(Intent pay) {
		// Recharge intents carry a cardRechageInfo extra; book intents carry a bookInfo list whose
		// element at index 1 holds the order number.
		CardRechageInfo card = (CardRechageInfo) pay.getSerializableExtra("cardRechageInfo");
		return card != null ? card.getJs_order_num()
				: ((BuyBookBean) ((List<?>) pay.getSerializableExtra("bookInfo")).get(1)).getJs_order_num();
	}

	/** The pay screen closes with 200, which its caller receives. */
	private static void paid(Activity caller, BookPayActivity pay, Intent order) {
		Jobs.waitFor(pay::isFinishing);
		assertEquals(BookPayActivity.PAY_RESULT_OK, shadowOf(pay).getResultCode());
		// Hands the result to the caller against the intent it started, since the pay screen's
		// result does not reach it here.
		shadowOf(caller).receiveResult(order, BookPayActivity.PAY_RESULT_OK, null);
	}
}
