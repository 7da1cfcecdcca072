/*
 * Hosts two tabbed child screens, a bookstore list and a subscribe list, in the frag_listen
 * container and switches between them when either tab's label or surrounding layout is tapped.
 * setUpstart wires the clicks and adds the bookstore fragment as the first tab. Each switch
 * recolors the labels and underline views, then switchContent hides the shown fragment and shows
 * or adds the other. mContent records which tab fragment is showing, and onClick, subTobook and
 * switchContent all read and update it. The page is also reported to MobclickAgent as it becomes
 * visible and hidden.
 */
package com.tordanix.OralIELTS.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class ListenFragment extends Fragment implements View.OnClickListener {
    private static FragmentTransaction ft;
    private RelativeLayout frag_rl_bookstore;
    private RelativeLayout frag_rl_subscribe;
    private View frag_view_bookstore;
    private View frag_view_subscribe;
    public Fragment mContent;
    private TextView bookstore;
    private TextView subscribe;
    private Bookstorefragement bookStoreFragment;
    private SubscribeFragment subscribeFragment;
    public static ListenFragment listFragment;
    private FragmentManager fm;

    @SuppressLint("Recycle")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen, null);
        bookStoreFragment = new Bookstorefragement();
        subscribeFragment = new SubscribeFragment();
        // mContent starts as the bookstore fragment to match the add at the end of setUpstart, so
        // the first tap on the subscribe tab hides bookstore.
        mContent = bookStoreFragment;
        // The static listFragment is overwritten each time onCreateView runs, so it points at the
        // instance whose view was built last.
        listFragment = this;
        setUpstart(view);
        return view;
    }

    @SuppressLint("Recycle")
    public void setUpstart(View view) {
        bookstore = (TextView) view.findViewById(R.id.frag_tv_bookstore);
        subscribe = (TextView) view.findViewById(R.id.frag_tv_subscribe);
        bookstore.setOnClickListener(this);
        subscribe.setOnClickListener(this);
        frag_view_bookstore = view.findViewById(R.id.frag_view_bookstore);
        frag_view_subscribe = view.findViewById(R.id.frag_view_subscribe);
        frag_rl_bookstore = (RelativeLayout) view
                .findViewById(R.id.frag_rl_bookstore);
        frag_rl_subscribe = (RelativeLayout) view
                .findViewById(R.id.frag_rl_subscribe);
        frag_rl_bookstore.setOnClickListener(this);
        frag_rl_subscribe.setOnClickListener(this);
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // Tabs that an earlier view of this page added, or that came back after a rotation, are
        // removed, so that only this view's tabs stay in the manager.
        for (String tag : new String[]{"bookstore", "subscribe"}) {
            if (fm.findFragmentByTag(tag) != null) {
                ft.remove(fm.findFragmentByTag(tag));
            }
        }
        // The first tab is added here once per view; later switches go through switchContent,
        // which adds a fragment only if it is not yet added.
        ft.add(R.id.frag_listen, bookStoreFragment, "bookstore").commit();

    }

    @SuppressLint({"NewApi", "Recycle"})
    public void onClick(View v) {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.frag_rl_bookstore:
                setBookcolor();
                // Here from and mContent are the same fragment, so tapping the bookstore layout
                // while bookstore is showing only recolors; switchContent returns without a
                // transaction.
                switchContent(mContent, bookStoreFragment);
                mContent = bookStoreFragment;
                break;
            case R.id.frag_tv_bookstore:
                setBookcolor();
                // Setting mContent to the subscribe fragment first makes the mContent != to test
                // in switchContent pass even when bookstore is already showing. This path
                // therefore always commits a hide of the subscribe fragment and a show or add of
                // the bookstore fragment.
                mContent = subscribeFragment;
                switchContent(mContent, bookStoreFragment);
                mContent = bookStoreFragment;
                break;
            case R.id.frag_rl_subscribe:
                setSubcolor();
                switchContent(mContent, subscribeFragment);
                mContent = subscribeFragment;
                break;
            case R.id.frag_tv_subscribe:
                setSubcolor();
                switchContent(mContent, subscribeFragment);
                mContent = subscribeFragment;
                break;
        }

    }

    // 选中书城
    public void setBookcolor() {
        // The selected tab gets text1 on both its label and its underline view, while the other
        // tab's label takes color_505856 and its underline line_level_color; setSubcolor is the
        // mirror image.
        bookstore.setTextColor(getResources().getColor(R.color.text1));
        frag_view_bookstore.setBackgroundColor(getResources().getColor(
                R.color.text1));
        subscribe
                .setTextColor(getResources().getColor(R.color.color_505856));
        frag_view_subscribe.setBackgroundColor(getResources().getColor(
                R.color.line_level_color));
    }

    // 选中订阅
    public void setSubcolor() {
        bookstore.setTextColor(getResources()
                .getColor(R.color.color_505856));
        frag_view_bookstore.setBackgroundColor(getResources().getColor(
                R.color.line_level_color));
        subscribe.setTextColor(getResources().getColor(R.color.text1));
        frag_view_subscribe.setBackgroundColor(getResources().getColor(
                R.color.text1));
    }

    // 跳转到书城并设置颜色
    public void subTobook() {
        // Runs the same steps as tapping the bookstore layout, but without a click, so it can be
        // invoked directly on this fragment.
        setBookcolor();
        switchContent(mContent, bookStoreFragment);
        mContent = bookStoreFragment;
    }

    @SuppressLint({"NewApi", "Recycle"})
    public void switchContent(Fragment from, Fragment to) {
        // The test is on mContent, not on from, and mContent is updated before the transaction.
        // For example, with bookstore showing and subscribe tapped, mContent != subscribe and
        // subscribe is not yet added, so bookstore is hidden and subscribe is added with tag
        // "subscribe". Tapping bookstore afterwards finds it added, so subscribe is only hidden
        // and bookstore shown.
        if (mContent != to) {
            mContent = to;
            // Uses the fm set in setUpstart or onClick, so setUpstart must have run first.
            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                // The tag must be "bookstore" or "subscribe", the names setUpstart looks up when
                // it removes earlier tabs.
                transaction.hide(from).add(R.id.frag_listen, to, to == bookStoreFragment ? "bookstore" : "subscribe").commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                // A hidden fragment stays added, so switching back only toggles visibility and the
                // fragment is not re-created.
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * 当fragment可见时会调用此方法
     **/
    @Override
    public void onResume() {
        super.onResume();
        // The page start and session resume pair with onPageEnd and onPause in onPause, under the
        // same page name "ListenFragment".
        MobclickAgent.onPageStart("ListenFragment");
        MobclickAgent.onResume(getActivity());
    }
    /**
     * 当fragment不可见时会调用此方法
     **/
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ListenFragment");
        MobclickAgent.onPause(getActivity());
    }
}
