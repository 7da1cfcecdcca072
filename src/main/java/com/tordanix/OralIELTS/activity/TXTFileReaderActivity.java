/*
 * Shows a text file as pages. The file path and title come from the launching intent, and the
 * start of the file is decoded once into a shared CharBuffer. The ReadView then shows text from a
 * moving character offset into that buffer. The next and previous buttons move the offset by the
 * number of characters the view reports for the current page, and their enabled states follow the
 * start and end of the buffer. onCreate must find the views before the data step, because that
 * step loads the first page into them.
 */
package com.tordanix.OralIELTS.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.CharsetDetector;
import com.tordanix.OralIELTS.view.ReadView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * 阅读界面
 */
public class TXTFileReaderActivity extends BaseActivity {

    public static final String TXT_FILEPATH_KEY = "txtFilePathKey";
    /**
     * 课程对应的标题Key
     */
    public static final String TITLE_TXT_KEY = "title_txt_key";
    private String title_txt;
    private Context context;
    private RelativeLayout speeking_back_tool_layout;
    private TextView txt_zhangjie_name;
    private String txtFilePath = "";
    private BufferedReader reader;
    ReadView readView;
    /**
     * Holds at most 8000 decoded characters. After loadBook flips it, its limit marks the end of
     * readable text, so only this much of the file can ever be paged.
     */
    CharBuffer buffer = CharBuffer.allocate(8000);
    private Button preViewBtn;
    private Button nextPageBtn;

    /**
     * Character offset into buffer where the shown page starts; it moves by page lengths reported
     * by readView, or is reset to 0.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt_reader);

        initIntent();
        initView();
        initData();
        initListener();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            txtFilePath = intent.getStringExtra(TXT_FILEPATH_KEY);
            title_txt = intent.getStringExtra(TITLE_TXT_KEY);
            Log.e("test", "path is " + txtFilePath);
        }
    }

    private void initView() {
        speeking_back_tool_layout = (RelativeLayout) findViewById(R.id.speeking_back_tool_layout);
        txt_zhangjie_name = (TextView) findViewById(R.id.txt_zhangjie_name);
        preViewBtn = (Button) findViewById(R.id.preViewBtn);
        nextPageBtn = (Button) findViewById(R.id.nextPageBtn);
        readView = (ReadView) findViewById(R.id.read_view);
    }

    private void initListener() {
        speeking_back_tool_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TXTFileReaderActivity.this.finish();
            }
        });
        preViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewPageBtn();
            }
        });

        nextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPageBtn();
            }
        });
    }

    private void initData() {
        context = this;

        if (!TextUtils.isEmpty(title_txt)) {
            if (txt_zhangjie_name != null) {
                txt_zhangjie_name.setText(title_txt);
            }
        }
        loadBook(txtFilePath);
        loadPage(position);
        // The first page starts at offset 0, so there is nothing before it.
        preViewBtn.setEnabled(false);
    }

    /**
     * Finds the file's charset with CharsetDetector, then fills buffer with a single read, which
     * may stop before 8000 characters. Returns true only when a charset name was found and the
     * read did not throw. A missing path, a missing file or an empty charset name leaves buffer
     * empty.
     */
    private boolean loadBook(String txtFilePath) {
        boolean returnValue = false;
        if (!TextUtils.isEmpty(txtFilePath)) {
            File file = new File(txtFilePath);
            if (file.exists()) {
                try {
                    InputStream in = new FileInputStream(file);
                    CharsetDetector charsetDetector = new CharsetDetector();
                    String charsetName = charsetDetector.guessFileEncoding(file);
                    if (!TextUtils.isEmpty(charsetName)) {
                        Charset charset = Charset.forName(charsetName);
                        reader = new BufferedReader(new InputStreamReader(in, charset));
                        reader.read(buffer);
                        returnValue = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Flip runs on every path: it sets the limit to the number of characters read and the
        // position to 0. When nothing was read the limit is 0, so loadPage reports the end at
        // once.
        buffer.flip();

        return returnValue;
    }

    /**
     * 上一页
     */
    private void previewPageBtn() {
        Log.e("test", "previewPageBtn position is " + position + "  CharNum is " + readView.getCharNum());
        // Steps back by the length of the page now on screen. Example: at offset 800 with 400
        // characters shown, the new offset is 400. At offset 300 the result would be negative, so
        // the offset clamps to 0 and the previous button is disabled.
        if (position >= readView.getCharNum()) {
            position -= readView.getCharNum();
        } else {
            position = 0;
            preViewBtn.setEnabled(false);
        }
        loadPage(position);
        readView.resize();

        if (!nextPageBtn.isEnabled()) {
            nextPageBtn.setEnabled(true);
        }
    }

    /**
     * 下一页
     */
    private void nextPageBtn() {
        if (!preViewBtn.isEnabled()) {
            preViewBtn.setEnabled(true);
        }
        int chanum = readView.getCharNum();
        Log.e("test", "CharNum() is " + chanum + " position is " + position);
        // The next page starts right after the characters the view fitted onto the current one.
        position += chanum;
        Log.e("test", "position is " + position);
        boolean isFileOver = loadPage(position);
        if (!isFileOver) {
            readView.resize();
        } else {
            nextPageBtn.setEnabled(false);
        }
        Log.e("test", "after resize chanum is " + readView.getCharNum());
        // A page holding fewer than 400 characters is taken as the last one, so the next button is
        // disabled even when loadPage found text.
        if (readView.getCharNum() < 400) {
            nextPageBtn.setEnabled(false);
        }

    }

    /**
     * Moves the buffer's position to the offset; CharBuffer.position throws if the offset is past
     * the limit. length() then counts the characters left from there, so true means nothing
     * remains and readView is not updated.
     */
    private boolean loadPage(int position) {
        buffer.position(position);
        boolean isFileOver = true;
        if (buffer.length() > 0) {
            readView.setText(buffer);
            isFileOver = false;
        }
        return isFileOver;
    }

}
