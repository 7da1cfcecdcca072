/*
 * Runs a two-tab screen. The left tab lists book categories fetched from the bookstore URL. Each
 * category becomes a RadioButton whose id is its index and an ItemWelfareFragment page in the
 * ViewPager, and the radio group and the pager keep each other in step through those indices. The
 * right tab is built on its first click: a grid backed by dataSource, holding the user's
 * subscriptions from the subscribe URL, followed by one placeholder item that leads back to the
 * left tab. Login state decides whether the right tab fetches data or opens quick login, and
 * onResume retries the fetch once a cookie exists.
 */
package com.tordanix.OralIELTS.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.BookPageFragmentAdapter;
import com.tordanix.OralIELTS.adapter.WelfareAdapter;
import com.tordanix.OralIELTS.entity.BookSpecialBean;
import com.tordanix.OralIELTS.entity.BooksBean;
import com.tordanix.OralIELTS.entity.BookshelfsBean;
import com.tordanix.OralIELTS.entity.HeadBean;
import com.tordanix.OralIELTS.entity.SpecialMsgBean;
import com.tordanix.OralIELTS.fragment.ItemWelfareFragment;
import com.tordanix.OralIELTS.util.UIUtils;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttp;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.tordanix.OralIELTS.view.ViewPager;
import com.tordanix.OralIELTS.view.swipetoloadlayout.OnRefreshListener;
import com.tordanix.OralIELTS.view.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  福利专区
 */
public class WelfareActivity extends BaseActivity implements OnRefreshListener, ViewPager.OnPageChangeListener {
    private Context context;
    private RadioGroup rgChannel = null;
    private HorizontalScrollView hvChannel = null;
    private ViewPager viewPager;
    private List<Fragment> categoryFragments = new ArrayList<>();
    private BookPageFragmentAdapter adapter;
    /**
     * Holds this activity so the network callback can register it with the pager as its page
     * listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * The button currently colored as selected. It must be set before the group is first checked,
     * because the checked-change listener grays it without a null check.
     */
    private RadioButton selectedRadioButton;

    private SwipeToLoadLayout swipe_container_mine;
    private RelativeLayout relay_left;
    private RelativeLayout relay_right;

    private TextView txt_left;
    private TextView txt_right;
    private View view_line_left;
    private View view_line_right;

    private WelfareAdapter welfareAdapter;

    private TextView txt_subscribe;

    private ImageView img_back;

    private GridView swipe_target;

    /**
     * Records why getMyBookData is running; only the refresh state makes its callbacks stop the
     * pull-to-refresh spinner.
     */
    private final int data_state_init = 0;
    private final int data_state_refresh = 1;
    private final int data_state_load_more = 2;

    private int data_state = data_state_init;

    /**
     * Stays null until the right tab is first clicked; that null check is what makes the grid
     * adapter and its click listener get built only once.
     */
    private ArrayList<SpecialMsgBean> dataSource;
    private TextView frag_sub_tv_notice;
    private LinearLayout linear_content_left;
    private RelativeLayout relayout_right_content;

    /**
     * Placeholder row kept last in the grid; its isTempAdd flag, set in initData, makes a click on
     * it switch to the left tab instead of opening a book.
     */
    private SpecialMsgBean addData = new SpecialMsgBean();
    private ImageView speeking_iv_tool_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);

        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        String cookie = MyApplication.getCookies();

        // Reloads subscriptions when returning with a cookie while the right tab is shown and its
        // list is still empty, for example after logging in.
        if (!TextUtils.isEmpty(cookie) && dataSource != null && dataSource.isEmpty()) {
            if (view_line_right.getVisibility() == View.VISIBLE) {
                showLoading();
                getMyBookData();
            }
        }

    }

    /**
     * 切换Tab的状态UI
     */
    private void changeTabViewState(View selectedRelayout) {
        // Shows one tab's content and hides the other's, colors the selected title and shows its
        // underline; any other view id changes nothing.
        switch (selectedRelayout.getId()) {
            case R.id.relay_left:
                relayout_right_content.setVisibility(View.GONE);
                linear_content_left.setVisibility(View.VISIBLE);
                txt_left.setTextColor(getResources().getColor(R.color.text1));
                view_line_left.setVisibility(View.VISIBLE);
                txt_right.setTextColor(getResources().getColor(android.R.color.background_dark));
                // The underline's visibility doubles as the record of which tab is active, which
                // onResume reads.
                view_line_right.setVisibility(View.GONE);
                break;
            case R.id.relay_right:
                relayout_right_content.setVisibility(View.VISIBLE);
                linear_content_left.setVisibility(View.GONE);
                txt_right.setTextColor(getResources().getColor(R.color.text1));
                view_line_right.setVisibility(View.VISIBLE);
                txt_left.setTextColor(getResources().getColor(android.R.color.background_dark));
                view_line_left.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        context = this;
        pageChangeListener = this;
        addData.isTempAdd = true;
        showLoading();
        // Only the category tabs load at start; the subscription list waits until the right tab is
        // opened.
        getBookListData();

        //个人中心
        relay_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTabViewState(v);
                if (dataSource == null) {
                    dataSource = new ArrayList<>();
                    welfareAdapter = new WelfareAdapter(context, dataSource, true);
                    swipe_target.setAdapter(welfareAdapter);
                    swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Uses the click's row id as the index into dataSource. The
                            // placeholder row switches tabs, and any other row opens BookActivity
                            // with the book's auto id under the extra key tushu_id.
                            SpecialMsgBean booksBean = dataSource.get((int) id);
                            if (booksBean.isTempAdd) {
                                changeTabViewState(relay_left);
                            } else {
                                Intent books = new Intent(context, BookActivity.class);
                                books.putExtra("tushu_id", booksBean.getAuto_id());
                                startActivity(books);
                            }
                        }
                    });

                    // When logged out, the list stays empty and the notice replaces the grid.
                    // Because dataSource is no longer null, later clicks skip this block, and the
                    // reload is left to onResume once a cookie is present.
                    if (!MyApplication.getLoginState()) {
                        Intent intent = new Intent(context, QuickLoginActivity.class);
                        startActivity(intent);
                        swipe_container_mine.setVisibility(View.GONE);
                        frag_sub_tv_notice.setVisibility(View.VISIBLE);
                    } else {
                        showLoading();
                        getMyBookData();
                    }
                }
            }
        });

        //图书专区
        relay_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTabViewState(v);
            }
        });

        // Pull-to-refresh calls onRefresh, while load-more stays turned off on the layout.
        swipe_container_mine.setOnRefreshListener(this);
        swipe_container_mine.setLoadMoreEnabled(false);
        swipe_target.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // canScrollVertically with direction 1 is false when the grid cannot scroll
                    // further down, that is, when it rests at its bottom edge.
                    if (!ViewCompat.canScrollVertically(view, 1)) {
                        swipe_container_mine.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        speeking_iv_tool_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscriptions need a login, so logged-out users are sent to quick login instead.
                if (!MyApplication.getLoginState()) {
                    Intent intent = new Intent(context, QuickLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MySubscribeActivity.class);
                    startActivity(intent);
                }
            }
        });

        // img_back is the same view as speeking_iv_tool_back, so this listener replaces the one
        // set above; both only finish the screen.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 初始化View
     */
    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_subscribe = (TextView) findViewById(R.id.txt_subscribe);

        rgChannel = (RadioGroup) findViewById(R.id.rgChannel);
        viewPager = (ViewPager) findViewById(R.id.vpNewsList);
        hvChannel = (HorizontalScrollView) findViewById(R.id.hvChannel);
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids equal their category index, so the checked id is also the pager page
                // and the child index in the group. The previous selection is grayed before the
                // new button is colored and stored.
                viewPager.setCurrentItem(checkedId);
                selectedRadioButton.setTextColor(getResources().getColor(R.color.gray4));
                RadioButton radioButton = (RadioButton) group.getChildAt(checkedId);
                radioButton.setTextColor(getResources().getColor(R.color.text1));
                selectedRadioButton = radioButton;
            }
        });
        rgChannel.setGravity(Gravity.CENTER_VERTICAL);

        swipe_container_mine = (SwipeToLoadLayout) findViewById(R.id.swipe_container_mine);
        swipe_target = (GridView) findViewById(R.id.swipe_target);

        relay_left = (RelativeLayout) findViewById(R.id.relay_left);
        relay_right = (RelativeLayout) findViewById(R.id.relay_right);

        txt_left = (TextView) findViewById(R.id.txt_left);
        txt_right = (TextView) findViewById(R.id.txt_right);
        view_line_left = findViewById(R.id.view_line_left);
        view_line_right = findViewById(R.id.view_line_right);


        linear_content_left = (LinearLayout) findViewById(R.id.linear_content_left);
        frag_sub_tv_notice = (TextView) findViewById(R.id.frag_sub_tv_notice);
        relayout_right_content = (RelativeLayout) findViewById(R.id.relayout_right_content);
        // Looks up the same id as img_back, so both fields point at one view.
        speeking_iv_tool_back = (ImageView) findViewById(R.id.img_back);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the radio strip in step when the user swipes the pager.
        setTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Checks the button for the page and scrolls the strip so that the button's center lines up
     * with the screen's center. Example: a button at left 600 px, 120 px wide, on a 720 px screen
     * gives 660 - 360 = 300 as the scroll x. smoothScrollTo keeps the result within the strip's
     * scroll range, so buttons near the start leave it at 0. Checking the button also runs the
     * group listener, which sets the pager to this same page.
     */
    private void setTab(int idx) {
        RadioButton rb = (RadioButton) rgChannel.getChildAt(idx);
        rb.setChecked(true);
        int left = rb.getLeft();
        int width = rb.getMeasuredWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int off = (left + (width / 2)) - (metrics.widthPixels / 2);
        hvChannel.smoothScrollTo(off, 0);
    }

    /**
     * 获取主站所有的图书分类标签
     */
    private void getBookListData() {
        showLoading();
        AsyncHttp asyncHttp = AsyncHttp.getInstance((Activity) context);
        asyncHttp.get(URLS.BOOKSTORE_MAIN, new BooksBean(), null, new ParserObjcet(), new AsyncHttpResponseClazz() {
            @Override
            public void onSuccess(List<String> cookies, Object object) {
                BooksBean bookBean = (BooksBean) object;
                // Tabs are built only when the parsed BooksBean has categories; with none, the
                // strip stays empty, but the loading view is still dismissed.
                if (bookBean != null && bookBean.getData().size() > 0) {
                    for (int i = 0; i < bookBean.getData().size(); i++) {
                        BookSpecialBean bean = bookBean.getData().get(i);
                        final RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(R.layout.tab_rb, null);
                        // The id is the loop index, which the group listener and setTab use as
                        // both child index and page number.
                        rb.setId(i);
                        rb.setText(bean.getTitle());
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = UIUtils.dip2px(5, context);
                        params.topMargin = UIUtils.dip2px(5, context);
                        params.bottomMargin = UIUtils.dip2px(5, context);
                        // Only the last button gets a right margin, since the left margins already
                        // space the others.
                        if (i == (bookBean.getData().size() - 1)) {
                            params.rightMargin = UIUtils.dip2px(5, context);
                        }
                        rgChannel.addView(rb, params);

                        final ItemWelfareFragment fragment = new ItemWelfareFragment();

                        // The first button starts selected; rgChannel.check(0) below relies on
                        // selectedRadioButton being set here.
                        if (i == 0) {
                            selectedRadioButton = rb;
                            selectedRadioButton.setTextColor(getResources().getColor(R.color.text1));
                        }
                        fragment.setBookSpecialBean(bean);
                        categoryFragments.add(fragment);
                    }

                    // The pager is set up only after every fragment is in the list, added in the
                    // same order as the buttons, so index i matches in both.
                    adapter = new BookPageFragmentAdapter(getSupportFragmentManager(), categoryFragments);
                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(0);
                    viewPager.setCurrentItem(0);
                    viewPager.setOnPageChangeListener(pageChangeListener);
                    // Checking 0 runs the group listener, which recolors the first button and
                    // keeps the pager on page 0.
                    rgChannel.check(0);

                }
                dismissLoading();
            }

            @Override
            public void onFailer(List<String> cookies, String error) {
                dismissLoading();
            }
        });
    }

    /**
     * 获取我的订阅信息
     */
    private void getMyBookData() {
        Map<String, String> params = new HashMap<>();
        AsyncHttp asyncHttp = AsyncHttp.getInstance((Activity) context);
        asyncHttp.get(URLS.SUBSCRIBE_MAIN, new BookshelfsBean(), params, new ParserObjcet(), new AsyncHttpResponseClazz() {
            @Override
            public void onSuccess(List<String> cookies, Object object) {
                BookshelfsBean bookshelfsBean = (BookshelfsBean) object;
                if (bookshelfsBean != null) {
                    HeadBean header = bookshelfsBean.getHeader();
                    if (header != null) {
                        int code = header.getCode();
                        // A header code of 0 means success; any other code shows the server's
                        // message as a toast.
                        if (code == 0) {
                            //获取数据成功
                            List<SpecialMsgBean> my_books = bookshelfsBean.getMy_books();
                            Log.e("test", "action in 343 dataSource is " + dataSource + " welfareAdapter is " + welfareAdapter);
                            // An empty or missing list shows the notice instead of the grid and
                            // leaves dataSource as it was.
                            if (my_books == null || my_books.size() == 0) {
                                frag_sub_tv_notice.setVisibility(View.VISIBLE);
                                swipe_container_mine.setVisibility(View.GONE);
                            } else {
                                // The placeholder is taken out and appended again after the new
                                // books, so it ends up as the last row.
                                if (dataSource != null) {
                                    dataSource.remove(addData);
                                }
                                dataSource.addAll(my_books);
                                dataSource.add(addData);
                                welfareAdapter.notifyDataSetChanged();
                                frag_sub_tv_notice.setVisibility(View.GONE);
                                swipe_container_mine.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(context, header.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Runs after the bean and header checks whatever their outcome, so the loading
                // view is hidden after any successful reply, even a null bean or header.
                dismissLoading();
                if (data_state == data_state_refresh) {
                    swipe_container_mine.setRefreshing(false);
                }
            }

            @Override
            public void onFailer(List<String> cookies, String error) {
                dismissLoading();
                if (data_state == data_state_refresh) {
                    swipe_container_mine.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Empties the grid before fetching, so the refreshed list does not repeat old rows, and
        // sets the refresh state so the callbacks end the spinner.
        dataSource.clear();
        welfareAdapter.notifyDataSetChanged();
        data_state = data_state_refresh;
        getMyBookData();
    }


}
