/*
 * Shows the downloaded chapters of one book, named by the "tushu_id" and "tushu_name" extras, in a
 * SlideListView with right-side slide mode. Each chapter is mapped to its parent BookInfoBean in
 * the adapter before display. The delete-all button asks for confirmation, then clears the list
 * and the database rows for that book, and returns RESULT_OK with the book id so
 * MyDownLoadActivity can drop the book.
 */
package com.tordanix.OralIELTS.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.MyDownLoadBookDetailAdapter;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.view.SlideListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyDownLoadDetailActivity extends BaseActivity implements OnClickListener {

    private SlideListView downLoadDetailListView;
    private TextView tushu_title;
    /**
     * Holds -1 when the extra is absent. In that case no chapters are queried, and the delete
     * button passes -1 to the database call.
     */
    private int tushu_id;
    private String tushu_name;

    private MyDownLoadBookDetailAdapter myDownLoadBookDetailAdapter;
    private List<BookChaptersBean> downLoadDetails = new ArrayList<BookChaptersBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download_detail);
        setViews();

        // setViews must run first because it loads downLoadDetails and finds the list view, and
        // both are handed to the adapter here.
        myDownLoadBookDetailAdapter = new MyDownLoadBookDetailAdapter(this, downLoadDetails, downLoadDetailListView);
        for (BookChaptersBean data : downLoadDetails) {
            BookInfoBean info = bookServer.queryBookInfoBeanByTushuid(data.getTushu_id());
            // The key is the chapter's hashCode, boxed. The book info is looked up through the
            // chapter's own tushu_id and added only if the key is new, so on a repeated key the
            // first entry stays.
            Integer integer = new Integer(data.hashCode());
            if (!myDownLoadBookDetailAdapter.isContentKey(integer)) {
                myDownLoadBookDetailAdapter.putParentData(integer, info);
            }
        }
        downLoadDetailListView.setAdapter(myDownLoadBookDetailAdapter);
    }

    private void setViews() {
        tushu_id = getIntent().getIntExtra("tushu_id", -1);
        tushu_name = getIntent().getStringExtra("tushu_name");

        if (tushu_id != -1) {
            // This replaces the empty list the field starts with. When no id was given, the list
            // stays empty and the screen shows no rows.
            downLoadDetails = bookServer.queryChaptersByTushuId(tushu_id);
        }
        downLoadDetailListView = (SlideListView) findViewById(R.id.downLaodDetailListView);
        tushu_title = (TextView) findViewById(R.id.download_title_center);

        tushu_title.setText(tushu_name);
        // Right-side slide mode for the list rows.
        downLoadDetailListView.initSlideMode(SlideListView.MOD_RIGHT);

        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.w_deleteall).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.w_deleteall:
                showDeleteDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**友盟统计*/
        MobclickAgent.onPageStart("MyDownLoadDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**友盟统计*/
        MobclickAgent.onPageEnd("MyDownLoadDetailActivity");
        MobclickAgent.onPause(this);
    }

    private void showDeleteDialog() {
        // 自定义布局文件
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_confire, null);
        // 生成对话框
        final Dialog dialog = new Dialog(this);
        // 不显示标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The custom layout supplies the OK and cancel labels, which are looked up in the inflated
        // view rather than the activity.
        dialog.setContentView(view);
        TextView w_delete_ok = (TextView) view.findViewById(R.id.w_delete_ok);
        TextView w_delete_cancel = (TextView) view.findViewById(R.id.w_delete_cancel);
        w_delete_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        w_delete_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空列表数据
                downLoadDetails.clear();
                //清空数据库
                bookServer.deleteChapterByTushuId(tushu_id);
                //更新UI
                myDownLoadBookDetailAdapter.notifyDataSetChanged();
                dialog.dismiss();

                // The result is set before onBackPressed ends the activity; otherwise the caller
                // would get RESULT_CANCELED and keep the book in its list.
                Intent intent = new Intent();
                intent.putExtra("tushu_id", tushu_id);
                setResult(RESULT_OK, intent);
                onBackPressed();

            }
        });
        // No work happens until the user confirms; cancel only dismisses the dialog.
        dialog.show();
    }
}
