/*
 * Book detail screen: a header with title, author, publisher, price and a subscribe/download
 * button, and two tabs that share one container for a catalog fragment and a description fragment.
 * The book ID comes from the "tushu_id" extra, and on the first onResume getChaptertData fetches
 * the book, merges its chapters with local database rows through compare, then fills the header
 * and both fragments. The subscribe button sends a logged-out user to login. For an unsubscribed
 * book it calls noSubscribe, which subscribes free books directly or opens payment. For a
 * subscribed book it downloads every chapter, asking for confirmation off WiFi. The back controls
 * ask for confirmation while download threads are alive. onDestroy stops the threads and saves
 * paused chapter states.
 */
package com.js.yingyukouyujinghua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.URLS;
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

import com.tordanix.OralIELTS.service.DownloadService;

import com.tordanix.OralIELTS.util.NetworkUtil;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

/**
 * 专辑页面,展示一本专辑的所有详细信息
 * 
 */
public class BookActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 对话框类型:非WIFI下载确认
	 ***/
	private static final int CANCEL_LOAD = 1;
	/**
	 * 对话框类型:退出确认
	 ***/
	private static final int CANCEL_BACK = 2;
	/**
	 * 书本标题
	 */
	private TextView book_title;
	/**
	 * 作者
	 */
	private TextView book_author;
	/**
	 * 出版社
	 */
	private TextView book_press;
	/**
	 * 订阅购买 标签
	 */
	private TextView book_subscribe;
	/**
	 * 价格
	 */
	private TextView book_price;

	/**
	 * 书封面
	 */
	private ImageView book_image;
	/**
	 * 课程列表
	 */
	private TextView catalog;
	/**
	 * 本课程简介
	 */
	private TextView brief;
	/**
	 * 课程列表 文字下的黄色条
	 */
	private View activity_view_catalog;
	/**
	 * 本课程简介 文字下的黄色条
	 */
	private View activity_view_brief;
	/**
	 * 课程列表 整个大布局
	 */
	private RelativeLayout activity_layout_catalog;
	/**
	 * 本书简介 整个大布局
	 */
	private RelativeLayout activity_layout_brief;

	/**
	 * 返回
	 */
	private RelativeLayout layout_finish;
	private ImageView image_finish;
	/**
	 * 头部专辑信息布局
	 */
	private RelativeLayout activity_header;
	/***
	 * 目录/简介标签栏
	 **/
	private LinearLayout layout_tab;
	/**
	 * 标题下的线
	 */
	private View view_line;

	/**
	 * 分享
	 ***/
	private RelativeLayout layout_share;
	private ImageView image_share;

	/**
	 * Set from is_buyed in setDataToHeader and after a free subscription, and it picks which
	 * branch the subscribe button takes.
	 */
	private Boolean isSubscribe = false;

	/**
	 * Request code for the login screen: any result for it reloads the book data.
	 */
	public static final int START_LOGIN = 100;

	/**
	 * Request code for the payment screen: only result code 200 counts as a completed purchase.
	 */
	public static final int RESULT_FROM_BOOKPAYACTIVITY = 300;

	private FragmentManager fm;
	private static FragmentTransaction ft;

	/**
	 * The fragment now on screen: switchContent compares against it to skip a switch to the same
	 * fragment.
	 */
	public Fragment mContent;

	/**
	 * 本专辑的章节
	 */
	private List<BookChaptersBean> chapter_list;

	/** *********fragment*********** */
	/**
	 * 目录Fragment
	 */
	private CatalogFragment catlogFragment;
	/**
	 * 简介Fragment
	 */
	private BookDescription bookDescription;

	/**
	 * 专辑ID
	 */
	private String tushu_id;

	/**
	 * 专辑
	 **/
	private BookBean bookBean;
	/**
	 * 专辑信息
	 */
	private BookInfoBean info;

	/**
	 * 专辑信息+购买专辑
	 */
	private ArrayList<Object> bookInfo = new ArrayList<Object>();
	/**
	 * 订阅完成后的返回信息
	 */
	private BuyBookBean buyBookBean = new BuyBookBean();

	/**
	 * 仅在首次onResume时加载专辑数据
	 **/
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_activity);
		// Null when the extra is missing, and then onResume never loads any data.
		tushu_id = getIntent().getStringExtra("tushu_id");
		initFragment();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFirst limits this automatic load to the first resume. Later reloads come only from
		// onActivityResult or a free subscription.
		if (tushu_id != null && isFirst) {
			getChaptertData(tushu_id);
			isFirst = false;
		}
		// 开始记录页面停留时间
		MobclickAgent.onPageStart("BookActivity");
		// 开始记录用户数据user data
		MobclickAgent.onResume(this);
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 结束记录页面停留时间
		MobclickAgent.onPageEnd("BookActivity");
		// 结束记录用户数据user data.
		MobclickAgent.onPause(this);

	}

	@Override
	public void onBackPressed() {
		// 判断是否有线程正在下载
		if (DownloadService.hasAliveExecThreads()) {
			// Confirming this dialog finishes the activity, and onDestroy then pauses the
			// downloads.
			showDialog(this, "退出本页会暂停正在下载内\n容，确认退出吗?", CANCEL_BACK);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Runs even before any data has loaded: cancleAll still clears the threads and skips the
		// chapter loop when bookBean is null.
		super.onDestroy();

		/**
		 * 当前书本处于下载状态: 1,清所有线程,
		 * 
		 */
		cancleAll(bookBean);
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		catalog = (TextView) findViewById(R.id.activity_tv_catalog);
		brief = (TextView) findViewById(R.id.activity_tv_brief);
		/*********** book header info ************/
		book_title = (TextView) findViewById(R.id.book_act_tv_title);
		book_author = (TextView) findViewById(R.id.book_act_tv_author);
		book_press = (TextView) findViewById(R.id.book_act_tv_press);
		book_subscribe = (TextView) findViewById(R.id.book_act_tv_subscribe);
		book_price = (TextView) findViewById(R.id.book_act_tv_cost);
		book_image = (ImageView) findViewById(R.id.book_act_iv_book);

		/*****************************************/
		layout_finish = (RelativeLayout) findViewById(R.id.book_activity_back);

		image_finish = (ImageView) findViewById(R.id.book_act_header_left);

		activity_view_catalog = findViewById(R.id.activity_view_catalog);
		activity_view_brief = findViewById(R.id.activity_view_brief);
		activity_layout_catalog = (RelativeLayout) findViewById(R.id.activity_layout_catalog);
		activity_layout_brief = (RelativeLayout) findViewById(R.id.activity_layout_brief);
		activity_header = (RelativeLayout) findViewById(R.id.book_act_layout_header);
		layout_tab = (LinearLayout) findViewById(R.id.activity_rl_tab);
		view_line = (View) findViewById(R.id.book_act_view_line);

		layout_share = (RelativeLayout) findViewById(R.id.book_activity_share);
		image_share = (ImageView) findViewById(R.id.book_act_header_iv_share);

		catalog.setOnClickListener(this);
		brief.setOnClickListener(this);
		book_subscribe.setOnClickListener(this);
		layout_finish.setOnClickListener(this);
		image_finish.setOnClickListener(this);

		activity_layout_catalog.setOnClickListener(this);
		activity_layout_brief.setOnClickListener(this);

		layout_share.setOnClickListener(this);
		image_share.setOnClickListener(this);
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		catlogFragment = new CatalogFragment();
		bookDescription = new BookDescription();
		mContent = catlogFragment;
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		// Only the catalog fragment is added at start. The description fragment is added on the
		// first switch to it.
		ft.add(R.id.activity_frag_listen, catlogFragment).commit();
	}

	@Override
	@SuppressLint({"NewApi", "Recycle"})
	public void onClick(View v) {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		switch (v.getId()) {
		case R.id.book_activity_back:
			// 判断是否有线程正在下载
			if (DownloadService.hasAliveExecThreads()) {
				showDialog(this, "退出本页会暂停正在下载内\n容，确认退出吗?", CANCEL_BACK);
			} else {
				finish();
			}
			break;
		case R.id.book_act_header_left:
			if (DownloadService.hasAliveExecThreads()) {
				showDialog(this, "退出本页会暂停正在下载内\n容，确认退出吗?", CANCEL_BACK);
			} else {
				finish();
			}
			break;
		case R.id.book_activity_share:
			if (info != null) {
				showShare(info.getTitle(), info.getTushu_cover());
			}
			break;
		case R.id.book_act_header_iv_share:
			if (info != null) {
				showShare(info.getTitle(), info.getTushu_cover());
			}
			break;
		case R.id.book_act_tv_subscribe:
			// 判断是否登录
			if (MyApplication.getLoginState()) {
				if (!isSubscribe) {
					noSubscribe();
				} else {
					// 已经订阅
					if (catlogFragment != null && bookBean != null) {
						// WIFI下直接下载,否则先提示流量费用
						if (NetworkUtil.getNetworkType() == 2) {
							catlogFragment.downAll(bookBean);
						} else {
							showDialog(BookActivity.this,
									"非WIFI网络下.可能产生流量费用,\n请确认是否下载?",
									CANCEL_LOAD);
						}
					}
				}
			} else {// 未登录
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivityForResult(intent2, START_LOGIN);
			}
			break;
		case R.id.activity_layout_catalog:
			setBookcolor();
			switchContent(mContent, catlogFragment);
			mContent = catlogFragment;
			break;
		case R.id.activity_tv_catalog:
			setBookcolor();
			// Setting mContent first makes switchContent treat the description as current, so it
			// hides that fragment and shows the catalog.
			mContent = bookDescription;
			switchContent(mContent, catlogFragment);
			mContent = catlogFragment;
			break;
		case R.id.activity_layout_brief:
			setSubcolor();
			switchContent(mContent, bookDescription);
			mContent = bookDescription;
			break;
		case R.id.activity_tv_brief:
			setSubcolor();
			switchContent(mContent, bookDescription);
			mContent = bookDescription;
			break;
		default:
			break;
		}

	}

	/**
	 * 订阅专辑:免费则直接订阅,收费则进入支付页面
	 **/
	private void noSubscribe() {
		// Asks the server to subscribe. A zero price means the subscription is already done and
		// the data is reloaded. Otherwise the purchase result is placed after the book info in
		// bookInfo and passed to the payment screen.
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tushu_id", tushu_id);
		params.put("oral_ver", "2");
		asyncHttp.get(URLS.BUY_BOOK, new BuyBookBean(), params,
				new ParserObjcet(), new AsyncHttpResponseClazz() {

					@Override
					public void onSuccess(List<String> cookies, Object data) {
						dismissLoading();
						if (data != null) {
							buyBookBean = (BuyBookBean) data;
							HeadBean header = buyBookBean.getHeader();
							if (header.getCode() == 0) {
								/**
								 * 若费用为0，直接展示为一键下载，且课程都可点击，否则显示课程金额，点击课程金额，再去购买
								 ***/
								if (Float.parseFloat(buyBookBean.getPrice()) == 0) {
									getChaptertData(tushu_id);
									book_subscribe.setText("一键下载");
									isSubscribe = true;
									showToast("订阅成功");
								} else {// 有费用，进支付界面
									// Needs the book info already at index 0 from getChaptertData.
									// On an empty list, add(1, …) throws
									// IndexOutOfBoundsException.
									bookInfo.add(1, buyBookBean);
									Intent intent2 = new Intent(
											BookActivity.this,
											BookPayActivity.class);
									intent2.putExtra("bookInfo", bookInfo);
									startActivityForResult(intent2,
											RESULT_FROM_BOOKPAYACTIVITY);
								}
							} else {
								showToast(header.getMsg());
								dismissLoading();
							}
						}

					}

					@Override
					public void onFailer(List<String> cookies,
							String errorMsg) {
						showToast(errorMsg);
						dismissLoading();
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_FROM_BOOKPAYACTIVITY
				&& resultCode == 200) {
			showToast("订阅成功");
			getChaptertData(tushu_id);
		} else if (requestCode == START_LOGIN) {
			getChaptertData(tushu_id);
		}
	}

	/***
	 * @param tushu_id
	 *            图书ID，用以获取章节信息
	 */
	public void getChaptertData(String tushu_id) {
		// The loading dialog shown here is dismissed after both the success and error header
		// branches, and on failure.
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tushu_id", tushu_id);
		params.put("oral_ver", "2");
		/*** 这个接口会加入了 是否购买字段 **/
		asyncHttp.get(URLS.BOOK_INFO, new BookBean(), params,
				new ParserObjcet(), new AsyncHttpResponseClazz() {

					@Override
					public void onSuccess(List<String> cookies, Object data) {
						if (data != null) {

							bookBean = (BookBean) data;
							HeadBean header = bookBean.getHeader();
							if (header.getCode() == 0) {
								/****
								 * http 返回结果和本地数据库结果比较,本地数据库有则替换
								 ****/
								bookBean = compare(bookBean);
								info = bookBean.getInfo();
								// Inserting at index 0 on every load pushes entries from earlier
								// loads toward the end of bookInfo.
								bookInfo.add(0, info);
								chapter_list = bookBean.getChapter_list();
								setDataToHeader(info);
								/**
								 * 下载和简介标题下的黄线展示
								 **/
								view_line.setVisibility(View.VISIBLE);
								if (catlogFragment != null) {
									catlogFragment.setData(chapter_list, info);
								}
								if (bookDescription != null) {
									bookDescription.setData(info);
								}
							} else {
								showToast(header.getMsg());
							}
						}
						dismissLoading();
					}

					@Override
					public void onFailer(List<String> cookies,
							String errorMsg) {
						System.out.println("errorMsg------>" + errorMsg);
						dismissLoading();
					}
				});

	}

	/**
	 * http 返回结果和本地数据库结果比较,本地数据库中有记录的章节替换网络章节
	 **/
	private BookBean compare(BookBean bookBean) {
		// For each HTTP chapter, the local row found by tushu_id and auto_id replaces it when
		// present. Sub chapters always come from the HTTP chapter's sub_data, and each is also
		// replaced by its local row when present. Example: HTTP chapter A with subs a1, a2, and
		// the database holds A and a2, gives A from the database with subs [a1 from HTTP, a2 from
		// the database].
		BookBean result = new BookBean();
		result.setInfo(bookBean.getInfo());
		List<BookChaptersBean> returnValue = new ArrayList<BookChaptersBean>();
		List<BookChaptersBean> chapterlistTest = bookBean.getChapter_list();
		if (chapterlistTest != null) {
			for (int x = 0; x < chapterlistTest.size(); x++) {
				BookChaptersBean bookChaptersBean = new BookChaptersBean();
				List<BookChaptersBean> returnSubValue = new ArrayList<BookChaptersBean>();
				BookChaptersBean chaptersHttpTest = chapterlistTest.get(x);
				BookChaptersBean dataBase = bookServer
						.queryChaptersByTushuIdAndAutoId(
								chaptersHttpTest.getTushu_id(),
								chaptersHttpTest.getAuto_id());
				if (dataBase != null) {
					bookChaptersBean = dataBase;
				} else {// 数据库中无
					bookChaptersBean = chaptersHttpTest;
				}

				List<BookChaptersBean> subchapterlist = chaptersHttpTest
						.getSub_data();
				if (subchapterlist != null) {
					for (BookChaptersBean subdata : subchapterlist) {
						BookChaptersBean subchaptersbean = new BookChaptersBean();
						BookChaptersBean subdataHttpTest = subdata;
						BookChaptersBean subdataBase = bookServer
								.queryChaptersByTushuIdAndAutoId(
										subdataHttpTest.getTushu_id(),
										subdataHttpTest.getAuto_id());
						if (subdataBase != null) {
							subchaptersbean = subdataBase;
						} else {
							subchaptersbean = subdataHttpTest;
						}
						returnSubValue.add(subchaptersbean);
					}
				}
				// Overwrites any sub list a database row carried, and the list is empty when the
				// HTTP chapter had no sub_data.
				bookChaptersBean.setSub_data(returnSubValue);
				returnValue.add(bookChaptersBean);
			}
		}
		result.setChapter_list(returnValue);
		return result;
	}

	public void setDataToHeader(BookInfoBean bookalbuminfonew) {
		activity_header.setVisibility(View.VISIBLE);
		layout_tab.setVisibility(View.VISIBLE);
		book_title.setText(bookalbuminfonew.getTitle());
		book_author.setText(bookalbuminfonew.getAuthor());
		book_press.setText(bookalbuminfonew.getPress_org());

		// An is_buyed of 0 means not bought: the button offers a subscription and the price is
		// shown after the yuan sign.
		if (bookalbuminfonew.getIs_buyed() == 0) {
			isSubscribe = false;
			if (bookalbuminfonew.getPrice() == 0) {
				book_subscribe.setText("订阅");
				book_price.setText("￥" + String.valueOf(bookalbuminfonew.getPrice()));
			} else {
				book_subscribe.setText("订阅");
				book_price.setText("￥" + String.valueOf(bookalbuminfonew.getPrice()));
			}
		} else {// 非0为已购买
			book_subscribe.setText("一键下载");
			// INVISIBLE keeps the price's space in the layout, so the header does not shift.
			book_price.setVisibility(View.INVISIBLE);
			isSubscribe = true;
		}

		new ImageLoad().loadImage(BookActivity.this, book_image,
				bookalbuminfonew.getTushu_cover());

	}

	/**
	 * selected 一级目录
	 */
	public void setBookcolor() {
		// Highlights the catalog tab text and underline with text1, and dims the description tab
		// to its unselected colors.
		catalog.setTextColor(getResources().getColor(R.color.text1));
		activity_view_catalog.setBackgroundColor(getResources().getColor(
				R.color.text1));// 文字下的小线
		brief.setTextColor(getResources().getColor(R.color.color_505856));
		activity_view_brief.setBackgroundColor(getResources().getColor(
				R.color.line_level_color));
	}

	/**
	 * selected 简介
	 */
	public void setSubcolor() {
		catalog.setTextColor(getResources().getColor(R.color.color_505856));
		activity_view_catalog.setBackgroundColor(getResources().getColor(
				R.color.line_level_color));
		brief.setTextColor(getResources().getColor(R.color.text1));
		activity_view_brief.setBackgroundColor(getResources().getColor(
				R.color.text1));
	}

	/**
	 * 一级目录
	 */
	public void subTobook() {
		// Does the same as tapping the catalog tab area, for code outside onClick.
		setBookcolor();
		switchContent(mContent, catlogFragment);
		mContent = catlogFragment;
	}

	// 改变Fragment
	public void switchContent(Fragment from, Fragment to) {
		// Does nothing when the target is already current. Otherwise it hides from and adds the
		// target to the shared container the first time, or shows it if it was already added.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = fm.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from)
						.add(R.id.activity_frag_listen, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	/**
	 * 清除下载线程,暂停正在下载的章节并保存其状态
	 **/
	private void cancleAll(BookBean bookBean) {
		// Threads are cleared before chapter states are saved, so no running download can change a
		// state after it is saved.
		DownloadService.clearThread();

		if (bookBean != null) {
			BookInfoBean bookInfoBean = bookBean.getInfo();
			if (bookInfoBean != null) {

				List<BookChaptersBean> chapters = bookBean.getChapter_list();
				if (chapters != null && chapters.size() > 0) {
					for (BookChaptersBean chapter : chapters) {
						List<BookChaptersBean> subItem = chapter.getSub_data();
						if (subItem != null && subItem.size() > 0) {
							for (int i = 0; i < subItem.size(); i++) {
								BookChaptersBean sub = subItem.get(i);
								/** 下载状态 */
								if (BookChaptersBean.DOWN == sub.getState()) {
									if (sub.getDownload() != null) {
										sub.getDownload().pauseLoad();
										sub.setState(BookChaptersBean.PAUSE);
										bookServer.addChapter(sub);
									}
								} else if (BookChaptersBean.PAUSE == sub.getState()) {
									bookServer.addChapter(sub);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The share text puts the book title inside the book-title marks. ShareSDK is initialized
	 * before the one-key share panel is built, and SSO authorization is turned off.
	 */
	private void showShare(final String tushu_title, final String imageUrl) {
		String textcontext = "#雅思口语精华#可以听书啦！我正在听《"
				+ tushu_title + "》。一起来听吧！http://www.share.example/app/share.html";
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间等使用
		oks.setTitle(textcontext);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(textcontext);
		oks.setImageUrl(imageUrl);
		oks.setUrl("http://www.share.example/app/share.html");
		// 启动分享GUI
		oks.show(this);
	}

	@SuppressLint("InflateParams")
	private void showDialog(Activity activity, String m, final int flag) {

		View delete_dialog = LayoutInflater.from(activity).inflate(
				R.layout.dialog_delete_confire, null);
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(delete_dialog);

		TextView w_message = (TextView) delete_dialog
				.findViewById(R.id.w_confirm_message);
		TextView w_delete_ok = (TextView) delete_dialog
				.findViewById(R.id.w_delete_ok);
		TextView w_delete_cancel = (TextView) delete_dialog
				.findViewById(R.id.w_delete_cancel);
		w_message.setText(m);
		w_delete_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		w_delete_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Any flag other than CANCEL_LOAD, such as CANCEL_BACK, finishes the activity.
				if (flag == CANCEL_LOAD) {
					catlogFragment.downAll(bookBean);
				} else {
					finish();
				}
			}
		});

		dialog.show();

	}

}
