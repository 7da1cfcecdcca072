/*
 * Shows one book's detail page and drives its subscription and download flow. On first resume it
 * fetches the book's info and chapters, merges the chapters with rows already in the local
 * database, fills the header, and hands the data to the catalog fragment. The subscribe button
 * takes one of three paths. A logged-out user is sent to QuickLoginActivity. A book already bought
 * downloads all its chapters. Otherwise a purchase order is requested and paid from the balance
 * through a dialog, or through BookPayActivity when the balance is short. Login and payment
 * results reload the book data, and onDestroy clears download threads and saves the states of
 * downloading or paused chapters.
 */
package com.tordanix.OralIELTS;

import com.tordanix.OralIELTS.activity.BookIntroduceActivity;
import com.tordanix.OralIELTS.activity.BookPayActivity;
import com.tordanix.OralIELTS.activity.QuickLoginActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.MyApplication;
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.entity.BookBean;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.entity.BuyBookBean;
import com.tordanix.OralIELTS.entity.HeadBean;

import com.tordanix.OralIELTS.fragment.BookDescription;
import com.tordanix.OralIELTS.fragment.CatalogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.tordanix.OralIELTS.service.DownloadService;

import com.tordanix.OralIELTS.util.NetworkUtil;
import com.tordanix.OralIELTS.util.UIUtils;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

/**
 * 图书详情页面
 */
public class BookActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for BookPayActivity; onActivityResult counts the purchase as done only when
	 * this request returns result code 200.
	 */
	public static final int RESULT_FROM_BOOKPAYACTIVITY = 300;
	/**
	 * Request code for QuickLoginActivity; onActivityResult reloads the book data for any result
	 * code under this request, whether or not login succeeded.
	 */
	public static final int START_LOGIN = 100;
	// 返回键
	private RelativeLayout layout_finish;
	private RelativeLayout layout_share;
	private TextView book_title;// 书名
	private TextView book_subscribe;// 收听
	private TextView book_author;// 作家
	private TextView book_press;// 出版社
	private TextView book_price;// 书籍价格，0代表免费
	private TextView brief;
	private RelativeLayout activity_header;
	private RelativeLayout w_book_download_layout;
	private RelativeLayout w_book_subscribe_layout;
	private View view_line, view_line2, view_line3;
	private TextView catalog;
	private LinearLayout linear_aouther;
	private LinearLayout lienar_book_act_tv;
	private LinearLayout layout_book_below;// 包括作者，出版社，目录
	private CatalogFragment catlogFragment;
	private BookDescription bookDescription;
	private BookBean bookBean;
	private String tushu_id;
	private BookInfoBean info;
	private List<BookChaptersBean> chapter_list;
	private ImageView book_image;
	/**
	 * Set by setDataToHeader from the book's is_buyed flag; onClick uses it to choose between
	 * downloading all chapters and starting a purchase.
	 */
	private Boolean isSubscribe = false;
	private FragmentManager fm;
	/**
	 * Static, so every instance of this activity shares it; initFragment and onClick reassign it,
	 * while switchContent builds its own local transaction.
	 */
	private static FragmentTransaction ft;
	/**
	 * Fragment currently in the frame; switchContent compares against it so that switching to the
	 * fragment already shown does nothing.
	 */
	public Fragment mContent;
	private ImageView image_finish;
	/**
	 * Sent to BookPayActivity: getChaptertData inserts the book info at index 0 and noSubscribe
	 * inserts the order details at index 1.
	 */
	private ArrayList<Object> bookInfo = new ArrayList<Object>();
	private BuyBookBean buyBookBean = new BuyBookBean();
	/**
	 * Order number from the latest purchase or payment response; stays empty until noSubscribe
	 * receives one.
	 */
	private String js_order_number = "";

	/**
	 * cash, js_money and price are overwritten by each successful response in noSubscribe and
	 * confirmFormOrder.
	 */
	private float cash;
	// 精华币的余额
	private float js_money;
	// 需要付款的价格(单位:精华币)
	private float price;

	/**
	 * 常量 弹窗确认后下载全部
	 */
	private final static int CANCEL_LOAD = 1;
	/**
	 * 后退
	 */
	private final static int CANCEL_BACK = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_activity);
		// When the extra is missing, tushu_id is null and onResume never loads any data.
		tushu_id = getIntent().getStringExtra("tushu_id");
		// initFragment must run before initView, because initView ends with switchContent, which
		// needs fm and the fragments to exist.
		initFragment();
		initView();
	}

	/**
	 * Makes onResume load the data only once, so coming back from another screen does not refetch;
	 * reloads after login or payment come through onActivityResult instead.
	 */
	private boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (null != tushu_id && isFirst) {
			getChaptertData(tushu_id);
			isFirst = false;
		}
		MobclickAgent.onPageStart("BookActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookActivity");
		MobclickAgent.onPause(this);
	}

	public void onBackPressed() {
		// Same check as the two header back buttons: while download threads are alive, leaving
		// needs confirmation, since onDestroy pauses them.
		if (DownloadService.hasAliveExecThreads()) {
			showDialog(BookActivity.this, "退出本页会暂停正在下载内\n容，确认退出吗?", CANCEL_BACK);
		} else {
			finish();
		}
	};

	/**
	 * 当退出该activity时需要将正在下载书籍暂停
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bookBean is null if no data ever loaded; cancleAll still clears the download threads in
		// that case.
		cancleAll(bookBean);
	}

	private void initView() {
		book_title = (TextView) findViewById(R.id.book_act_tv_title);
		book_author = (TextView) findViewById(R.id.book_act_tv_author);
		book_press = (TextView) findViewById(R.id.book_act_tv_press);
		book_subscribe = (TextView) findViewById(R.id.book_act_tv_subscribe);
		book_price = (TextView) findViewById(R.id.book_act_tv_cost);
		book_image = (ImageView) findViewById(R.id.book_act_iv_book);
		layout_finish = (RelativeLayout) findViewById(R.id.book_activity_back);
		image_finish = (ImageView) findViewById(R.id.book_act_header_left);
		activity_header = (RelativeLayout) findViewById(R.id.book_act_layout_header);
		view_line = (View) findViewById(R.id.book_act_view_line);
		view_line2 = (View) findViewById(R.id.book_act_view_line2);
		view_line3 = (View) findViewById(R.id.book_act_view_line3);
		layout_share = (RelativeLayout) findViewById(R.id.book_activity_share);
		// 包括作者，出版社，目录
		layout_book_below = (LinearLayout) findViewById(R.id.book_below_layout);
		linear_aouther = (LinearLayout) findViewById(R.id.linear_aouther);
		lienar_book_act_tv = (LinearLayout) findViewById(R.id.lienar_book_act_tv);
		w_book_download_layout = (RelativeLayout) findViewById(R.id.book_download_layout);
		w_book_subscribe_layout = (RelativeLayout) findViewById(R.id.book_subscribe_layout);
		findViewById(R.id.book_intro_layout).setOnClickListener(this);
		book_subscribe.setOnClickListener(this);
		layout_finish.setOnClickListener(this);
		image_finish.setOnClickListener(this);
		layout_share.setOnClickListener(this);

		w_book_download_layout.setOnClickListener(this);
		w_book_subscribe_layout.setOnClickListener(this);
		// initFragment already set mContent to catlogFragment, so this call finds from equal to to
		// and changes nothing; the catalog is shown by the transaction committed in initFragment.
		switchContent(mContent, catlogFragment);
	}

	/**
	 * 初始化目录fragment
	 */
	private void initFragment() {
		catlogFragment = new CatalogFragment();
		bookDescription = new BookDescription();
		mContent = catlogFragment;
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.add(R.id.activity_frag_listen, catlogFragment).commit();
	}

	@SuppressLint({ "NewApi", "Recycle" })
	public void onClick(View v) {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.book_activity_back:
			if (DownloadService.hasAliveExecThreads()) {
				showDialog(BookActivity.this, "退出本页会暂停正在下载内\n容，确认退出吗?", CANCEL_BACK);
			} else {
				finish();
			}
			break;
		case R.id.book_act_header_left:
			if (DownloadService.hasAliveExecThreads()) {
				showDialog(BookActivity.this, "退出本页会暂停正在下载内\n容，确认退出吗?", CANCEL_BACK);
			} else {
				finish();
			}
			break;
		case R.id.book_intro_layout:
			// 简介
			Intent intentIntro = new Intent(BookActivity.this, BookIntroduceActivity.class);
			intentIntro.putExtra("bookInfoBean", bookBean.getInfo());
			startActivity(intentIntro);
			break;
		case R.id.book_download_layout:// 点击下载全部按钮
			// This button is visible only after purchase (see setDataToHeader) and starts
			// downloading at once, with no network-type check, unlike the subscribe branch below.
			catlogFragment.downAll(bookBean);
			break;
		case R.id.book_subscribe_layout:// 开通收听
			// Logged-out users go to quick login; onActivityResult reloads the page afterwards so
			// the purchase state matches the new account.
			if (MyApplication.getLoginState()) {
				if (isSubscribe) {// 已开通收听
					if (null != catlogFragment && null != bookBean) {
						// 2 为WIFI网络
						if (2 != NetworkUtil.getNetworkType()) {
							showDialog(BookActivity.this, "非WIFI网络下.可能产生流量费用,\n请确认是否下载?", CANCEL_LOAD);
						} else {
							catlogFragment.downAll(bookBean);
						}
					}
				} else {// 未开通
					noSubscribe();
				}
			} else {
				// 未登录，先去快速登录
				Intent intent = new Intent(this, QuickLoginActivity.class);
				this.startActivityForResult(intent, START_LOGIN);
			}
			break;
		case R.id.book_activity_share:
			// info is set only after a successful load, so tapping share before then does nothing.
			if (null != info) {
				showShare(info.getTitle(), info.getTushu_cover());
			}
			break;
		}
	}

	/**
	 * 请求花精华币购买图书
	 */
	private void noSubscribe() {
		// The loading indicator is dismissed in both callbacks.
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tushu_id", tushu_id);
		// No bean or parser is passed, so data arrives as the raw response text and is parsed by
		// hand below.
		asyncHttp.get(URLS.BUY_BOOK, null, params, null,
				new AsyncHttpResponseClazz() {
			@Override
			public void onSuccess(List<String> cookies, Object data) {
				dismissLoading();
				boolean is_success = false;
				String msg = "";
				// 解析数据
				if (data != null
						&& !TextUtils.isEmpty(data.toString())) {
					try {
						JSONObject jsonObject = new JSONObject(
								data.toString());
						JSONObject header = jsonObject
								.getJSONObject("header");
						msg = header.optString("msg");
						// 判断是否是正常的接口
						int code = header.optInt("code");
						// An order counts as created only when code is 0 and js_order_num is
						// non-empty.
						if (0 == code) {
							js_order_number = jsonObject.optString("js_order_num");
							if (!TextUtils.isEmpty(js_order_number)) {
								is_success = true;
								cash = (float) jsonObject
										.optDouble("cash");
								js_money = (float) jsonObject
										.optDouble("js_money");
								price = (float) jsonObject
										.optDouble("price");
								// Example: js_money 30 and price 25 opens the balance confirmation
								// dialog; js_money 10 and price 25 opens BookPayActivity with the
								// order details.
								if (js_money >= price) {
									// 余额足够，直接用精华卡支付
									showCardDialog(price,
											js_order_number);
								} else {
									// This local BuyBookBean hides the field of the same name;
									// only the local one is put into bookInfo.
									BuyBookBean buyBookBean = new BuyBookBean();
									buyBookBean
									.setJs_order_num(js_order_number);
									buyBookBean.setCash(cash);
									buyBookBean
									.setJs_money(js_money);
									buyBookBean.setPrice(price
											+ "");
									// Index 1 follows the book info that getChaptertData put at
									// index 0, giving BookPayActivity the pair it reads from
									// bookInfo.
									bookInfo.add(1,
											buyBookBean);
									Intent intent = new Intent(
											BookActivity.this,
											BookPayActivity.class);
									intent.putExtra(
											"bookInfo",
											bookInfo);
									startActivityForResult(
											intent,
											RESULT_FROM_BOOKPAYACTIVITY);
								}
							} else {
								// 判断是否是免费图书
								if (0 == price) {
									is_success = true;
									getChaptertData(tushu_id);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Every path that did not set is_success, including JSON errors and a non-zero
				// code, shows the server message or the fallback text.
				if (!is_success) {
					if (TextUtils.isEmpty(msg)) {
						msg = "订阅失败，请稍后再试！";
					}
					showToast(msg);
				}
			}

			@Override
			public void onFailer(List<String> cookies, String errorMsg) {
				// A network failure only hides the loading indicator, without any message.
				dismissLoading();
			}
		});

	}

	/**
	 * 页面的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is the result code BookPayActivity must set for a successful payment; other result
		// codes under this request are ignored.
		if (requestCode == RESULT_FROM_BOOKPAYACTIVITY
				&& resultCode == 200) {
			showToast("订阅成功");
			getChaptertData(tushu_id);
		} else if (requestCode == START_LOGIN) {
			getChaptertData(tushu_id);
		}
	};

	/**
	 * 加载目录、简介的数据
	 */
	public void getChaptertData(String tushu_id) {
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tushu_id", tushu_id);
		// oral_ver is always sent as 2 alongside the book id.
		params.put("oral_ver", "2");
		asyncHttp.get(URLS.BOOK_INFO, new BookBean(), params,
				new ParserObjcet(), new AsyncHttpResponseClazz() {
			@Override
			public void onSuccess(List<String> cookies, Object data) {
				if (null != data) {
					// The cast relies on ParserObjcet filling the BookBean passed to the request
					// as its template.
					bookBean = (BookBean) data;
					HeadBean header = bookBean.getHeader();
					if (header.getCode() == 0) {
						// Replaced by the merged copy, so chapters already stored locally keep
						// their local download state; cancleAll later walks these same objects.
						bookBean = compare(bookBean);
						info = bookBean.getInfo();

						// Inserted at the front on each successful load, so index 0 always holds
						// the latest info when BookPayActivity is opened.
						bookInfo.add(0, info);
						chapter_list = bookBean.getChapter_list();
						setDataToHeader(info);
						view_line.setVisibility(View.VISIBLE);
						view_line2.setVisibility(View.VISIBLE);
						view_line3.setVisibility(View.VISIBLE);
						// Data goes to the catalog only while it is attached to an activity.
						if (catlogFragment != null
								&& catlogFragment.getActivity() != null) {
							catlogFragment.setData(chapter_list, info);
						}

						if (bookDescription != null) {
							bookDescription.setData(info);
						}
					} else {
						showToast(header.getMsg());
					}
				}
				// Reached on every success path, including null data and a non-zero code, so the
				// loading indicator is always hidden.
				dismissLoading();
			}

			@Override
			public void onFailer(List<String> cookies, String errorMsg) {
				System.out.println("errorMsg------>" + errorMsg);
				dismissLoading();
			}
		});

	}

	/**
	 * 从服务器请求的数据与本地的数据做比较，本地已有的章节使用本地数据， 不改变本地数据库中的数据状态
	 * 
	 * @param netBook 服务器返回的数据
	 * @return 合并后的图书数据
	 */
	private BookBean compare(BookBean netBook) {
		// Only info and the chapter list are copied into the result; the header of the network
		// response is not.
		BookBean resultBook = new BookBean();
		resultBook.setInfo(netBook.getInfo());

		List<BookChaptersBean> resultChapters = new ArrayList<BookChaptersBean>();
		List<BookChaptersBean> netChapters = netBook.getChapter_list();
		if (null != netChapters) {// 一级目录
			for (int x = 0; x < netChapters.size(); x++) {
				BookChaptersBean resultChapter = new BookChaptersBean();
				List<BookChaptersBean> subResultChapters = new ArrayList<BookChaptersBean>();
				BookChaptersBean netChapter = netChapters.get(x);
				// A stored row with the same tushu_id and auto_id replaces the network chapter as
				// a whole; otherwise the network object is used as is.
				BookChaptersBean tmpBean = bookServer
						.queryChaptersByTushuIdAndAutoId(
								netChapter.getTushu_id(),
								netChapter.getAuto_id());
				if (null != tmpBean) {
					resultChapter = tmpBean;
				} else {
					resultChapter = netChapter;
				}

				// 二级目录
				List<BookChaptersBean> subChapters = netChapter.getSub_data();
				if (null != subChapters) {
					for (BookChaptersBean subChapter : subChapters) {
						BookChaptersBean subResultChapter = new BookChaptersBean();
						BookChaptersBean secBean = bookServer
								.queryChaptersByTushuIdAndAutoId(
										subChapter.getTushu_id(),
										subChapter.getAuto_id());
						if (null != secBean) {
							subResultChapter = secBean;
						} else {
							subResultChapter = subChapter;
						}
						subResultChapters.add(subResultChapter);
					}
				}
				// This also overwrites the sub-chapter list of a stored row taken from the
				// database.
				resultChapter.setSub_data(subResultChapters);
				resultChapters.add(resultChapter);
			}
		}
		resultBook.setChapter_list(resultChapters);
		return resultBook;
	}

	/**
	 * 填充头部数据
	 * 
	 * @param info
	 *            图书信息
	 */
	public void setDataToHeader(BookInfoBean info) {
		activity_header.setVisibility(View.VISIBLE);
		layout_book_below.setVisibility(View.VISIBLE);
		book_title.setText(info.getTitle());

		// 演员与作者
		if (!TextUtils.isEmpty(info.getAuthor().trim())) {
			book_author.setText(info.getAuthor());
		} else {
			linear_aouther.setVisibility(View.GONE);
		}

		// The row with the other book fields is always hidden here.
		lienar_book_act_tv.setVisibility(View.GONE);

		// is_buyed 0 means not yet bought: both the free and the paid branch show the subscribe
		// button and the price and hide download-all.
		if (info.getIs_buyed() == 0) {// 未开通收听的
			isSubscribe = false;
			if (info.getPrice() == 0) {
				// 免费
				w_book_subscribe_layout.setVisibility(View.VISIBLE);
				w_book_download_layout.setVisibility(View.GONE);
				book_price.setText("￥" + String.valueOf(info.getPrice()));
			} else {
				// 收费的
				w_book_subscribe_layout.setVisibility(View.VISIBLE);
				w_book_download_layout.setVisibility(View.GONE);
				book_price.setText("￥" + String.valueOf(info.getPrice()));
			}
		} else {
			// A bought book shows download-all, hides the price and sets isSubscribe, so the
			// subscribe branch in onClick downloads instead of buying.
			w_book_subscribe_layout.setVisibility(View.GONE);
			w_book_download_layout.setVisibility(View.VISIBLE);
			book_price.setVisibility(View.INVISIBLE);
			isSubscribe = true;
		}
		new ImageLoad().loadImage(this, book_image, info.getTushu_cover());
	}

	/**
	 * 切换fragment
	 * 
	 * @param from
	 *            当前显示的fragment
	 * @param to
	 *            即将取代的fragment
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Does nothing when to is already shown; otherwise from is hidden, and to is added on the
		// first switch and shown on later ones.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = fm.beginTransaction();
			if (!to.isAdded()) {
				transaction.hide(from).add(R.id.activity_frag_listen, to)
						.commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}

	/**
	 * 结束所有的下载任务，暂停下载中的章节并保存章节的状态
	 */
	private void cancleAll(BookBean bookBean) {
		// Threads are cleared before the chapter states are saved, so those states are written
		// once the downloads are stopped.
		DownloadService.clearThread();
		if (null != bookBean) {
			BookInfoBean bookInfoBean = bookBean.getInfo();
			if (null != bookInfoBean) {
				List<BookChaptersBean> chapters = bookBean.getChapter_list();
				if (null != chapters && chapters.size() > 0) {
					for (BookChaptersBean bookChaptersBean : chapters) {
						List<BookChaptersBean> subChapters = bookChaptersBean
								.getSub_data();
						if (null != subChapters && subChapters.size() > 0) {
							for (int childIndex = 0; childIndex < subChapters
									.size(); childIndex++) {
								BookChaptersBean subChapter = subChapters
										.get(childIndex);
								// A downloading chapter with a download object is paused, marked
								// PAUSE and saved. One without a download object is left unchanged.
								if (BookChaptersBean.DOWN == subChapter
										.getState()) {// 下载中状态
									if (null != subChapter.getDownload()) {// 如果有线程对象，就讲它试图暂停下载
										subChapter.getDownload().pauseLoad();// 试图暂停下载
										subChapter
												.setState(BookChaptersBean.PAUSE);
										bookServer.addChapter(subChapter);// 更新数据
									}
								} else if (BookChaptersBean.PAUSE == subChapter
										.getState()) {// 暂停下载状态，更新数据
									// Paused chapters are saved again so the database matches
									// their in-memory state.
									bookServer.addChapter(subChapter);// 更新数据
								}
							}
						}
					}
				}
			}
		}
	}

	private void showShare(String tushu_title, String imageUrl) {
		String text = "#雅思口语精华#可以听书啦！我正在听《" + tushu_title
				+ "》。一起来听吧！http://www.oralapp.example/app/yasikouyujinghua.html";
		// The SDK is initialised on each call, before the share UI is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(text);
		oks.setText(text);
		oks.setImageUrl(imageUrl);
		oks.setUrl("http://www.oralapp.example/app/yasikouyujinghua.html");
		// 启动分享GUI
		oks.show(this);
	}

	@SuppressLint("InflateParams")
	private void showDialog(Activity activity, String msg, final int flag) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_delete_confire, null);
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		TextView w_message = (TextView) view
				.findViewById(R.id.w_confirm_message);
		TextView w_delete_ok = (TextView) view.findViewById(R.id.w_delete_ok);
		TextView w_delete_cancel = (TextView) view
				.findViewById(R.id.w_delete_cancel);

		w_message.setText(msg);
		w_delete_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vs) {
				dialog.dismiss();
			}
		});
		w_delete_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (flag == CANCEL_LOAD) {
					catlogFragment.downAll(bookBean);
				} else {
					finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 显示精华卡支付提示框
	 * 
	 * @param cardCount
	 */
	private void showCardDialog(float cardCount, final String js_order_num) {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);

		View view = LayoutInflater.from(BookActivity.this).inflate(
				R.layout.dialog_card_pay, null);
		TextView txt_pay_card_count = (TextView) view
				.findViewById(R.id.txt_pay_card_count);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				confirmFormOrder(js_order_num);
			}
		});
		txt_pay_card_count.setText("使用余额支付" + cardCount + "精华卡");

		dialog.setContentView(view);
		Window window = dialog.getWindow();

		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();

		// Fixes the dialog at 320 by 200 dp, converted to pixels for the current screen.
		params.width = UIUtils.dip2px(320, this);
		params.height = UIUtils.dip2px(200, this);
		window.setAttributes(params);

		dialog.show();
	}

	/**
	 * 提交订单支付
	 * 
	 * @param js_order_num
	 */
	private void confirmFormOrder(String js_order_num) {
		// An empty order number sends no request and shows nothing.
		if (!TextUtils.isEmpty(js_order_num)) {
			showLoading();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("js_order_num", js_order_num);
			asyncHttp.get(URLS.CONFIRM_ORDER, null, params, null,
					new AsyncHttpResponseClazz() {
						@Override
						public void onSuccess(List<String> cookies,
								Object data) {
							dismissLoading();
							// 解析数据
							if (data != null
									&& !TextUtils.isEmpty(data.toString())) {
								Log.e("test", "result in 731 is "
										+ data.toString());
								try {
									JSONObject jsonObject = new JSONObject(
											data.toString());
									JSONObject header = jsonObject
											.getJSONObject("header");
									// 判断是否是正常的接口
									int code = header.optInt("code");
									if (0 == code) {
										int paySuccess = jsonObject
												.optInt("pay_result");
										// Only pay_result 1 stores the returned values and reloads
										// the page; any other value with code 0 ends silently.
										if (1 == paySuccess) {
											js_order_number = jsonObject
													.optString("js_order_num");
											price = (float) jsonObject
													.optDouble("price");
											js_money = (float) jsonObject
													.optDouble("js_money");
											cash = (float) jsonObject
													.optDouble("cash");
											getChaptertData(tushu_id);
										}
									} else {
										// A non-zero code shows the server's message.
										showToast(header.optString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailer(List<String> cookies,
								String errorMsg) {
							dismissLoading();
							// Unlike noSubscribe, a failed request here shows the error message to
							// the user.
							showToast(errorMsg);
						}
					});
		}
	}

}
