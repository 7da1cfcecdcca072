/*
 * Opens a local PDF named by an intent extra and shows it in a MuPDF reader view, with an optional
 * title. onCreate reads the extras first, then finds the views, because initData needs both the
 * path and pdflayout before it can add the reader. A document that fails to open, or reports 0 or
 * -1 pages, gets no reader view. The MuPDFCore is released in onDestroy.
 */
package com.tordanix.OralIELTS.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.tordanix.OralIELTS.R;

import java.io.File;

public class PDFReaderActivity extends BaseActivity {

    /**
     * Extra keys that callers use to pass the PDF path and the title text.
     */
    public static final String PDF_FILEPATH_KEY = "pdfFilePathKey";
    public static final String TITLE_TXT_KEY = "title_txt_key";

    private MuPDFCore core;

    private MuPDFReaderView mDocView;
    /**
     * The intent extra overwrites this default and may be null, which TextUtils.isEmpty also
     * treats as empty.
     */
    private String pdfFilePath = "";
    private int pageNumber = 0;
    private int pageCount = 0;

    private Context context;

    private RelativeLayout pdflayout;
    private RelativeLayout speeking_back_tool_layout;

    private TextView txt_zhangjie_name;

    private String title_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_reader);
        initIntent();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        speeking_back_tool_layout = (RelativeLayout) findViewById(R.id.speeking_back_tool_layout);
        pdflayout = (RelativeLayout) findViewById(R.id.pdflayout);
        txt_zhangjie_name = (TextView) findViewById(R.id.txt_zhangjie_name);
    }

    private void initData() {
        context = this;

        if (!TextUtils.isEmpty(pdfFilePath)) {
            File pdfFile = new File(pdfFilePath);
            if (pdfFile.exists()) {
                //创建文档
                core = openFile(Uri.decode(pdfFilePath));
                if (core != null && core.countPages() == 0) {
                    core = null;
                }
                if (core != null && core.countPages() == -1) {
                    core = null;
                }
                if (core != null) {
                    //设置文档
                    mDocView = new MuPDFReaderView(((Activity) context)) {

                        @Override
                        protected void onMoveToChild(int i) {
                            // Page moves are ignored once core has been cleared.
                            if (core == null)
                                return;
                            super.onMoveToChild(i);
                        }
                    };
                    //设置适配器
                    mDocView.setAdapter(new MuPDFPageAdapter(context, core));
                    // The reader view is made in code and added to pdflayout, so the layout holds
                    // no reader unless a document opened.
                    pdflayout.addView(mDocView);
                }
            }
        }

        // The title is set only when a non-empty title extra was passed.
        if(!TextUtils.isEmpty(title_txt)&&txt_zhangjie_name!=null) {
            txt_zhangjie_name.setText(title_txt);
        }
    }

    private void initListener() {
        speeking_back_tool_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void initIntent(){
        Intent intent = getIntent();
        if (intent != null) {
            pdfFilePath = intent.getStringExtra(PDF_FILEPATH_KEY);
            title_txt = intent.getStringExtra(TITLE_TXT_KEY);
            Log.e("test","path is "+pdfFilePath);
        }
    }

    /**
     * Stores the last path segment in pdfFilePath, for example "/sdcard/a/b.pdf" gives "b.pdf",
     * then opens the full path, sets the core field and returns it, or returns null if
     * construction throws.
     */
    private MuPDFCore openFile(String path) {
        int lastSlashPos = path.lastIndexOf('/');
        pdfFilePath = new String(lastSlashPos == -1
                ? path
                : path.substring(lastSlashPos + 1));
        try {
            core = new MuPDFCore(context, path);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return core;
    }

    @Override
    protected void onDestroy() {
        // The core is released and cleared before super.onDestroy so its page data does not
        // outlive the activity.
        if (core != null)
            core.onDestroy();
        core = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
