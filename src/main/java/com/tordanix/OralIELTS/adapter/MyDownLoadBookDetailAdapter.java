/*
 * Lists downloaded chapters of a book, letting the user delete a chapter or open it in the player
 * or reader that fits its book type. Book info is kept in parentData, filled by callers through
 * putParentData and looked up by the chapter's hashCode in both getView and the play click. An
 * entry must therefore be keyed by chapter.hashCode() to be found. Deleting removes the chapter
 * from the list and from BookServer, closes the swiped row with scrollBack, and refreshes the
 * list.
 */
package com.tordanix.OralIELTS.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.BookPlayerActivity;
import com.tordanix.OralIELTS.activity.PDFReaderActivity;
import com.tordanix.OralIELTS.activity.TXTFileReaderActivity;
import com.tordanix.OralIELTS.db.server.BookServer;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.StringUtil;
import com.tordanix.OralIELTS.view.SlideListView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MyDownLoadBookDetailAdapter extends BaseAdapter {
    private Context context;
    private List<BookChaptersBean> list;
    private SlideListView listView;
    /**
     * Maps a chapter's hashCode to the book it belongs to; a chapter with no entry is shown and
     * handled as audio with no play action.
     */
    private HashMap<Integer, BookInfoBean> parentData;
    private BookServer bookServer;

    public MyDownLoadBookDetailAdapter(Context context, List<BookChaptersBean> list, SlideListView listView) {
        this.context = context;
        this.list = list;
        this.listView = listView;
        this.bookServer = BookServer.getInstance(context);
        this.parentData = new HashMap<Integer, BookInfoBean>();
    }

    public void putParentData(Integer key, BookInfoBean value) {
        parentData.put(key, value);
    }

    /**
     * Lets callers check for an existing key before adding a book entry.
     */
    public boolean isContentKey(Integer key) {
        return parentData.containsKey(key);
    }

    @Override
    public int getCount() {

        return list == null ? 0 : list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final BookChaptersBean chapter = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download_detail, null);
            viewHolder.linear_bottom = (LinearLayout) convertView.findViewById(R.id.linear_bottom);
            viewHolder.txt_action_name = (TextView) convertView.findViewById(R.id.txt_action_name);
            viewHolder.chapter_title = ((TextView) convertView.findViewById(R.id.chapter_title));
            viewHolder.w_audio_time_slot = ((TextView) convertView.findViewById(R.id.w_audio_time_slot));
            viewHolder.w_audio_size = ((TextView) convertView.findViewById(R.id.w_audio_size));
            viewHolder.w_play_audio = ((RelativeLayout) convertView.findViewById(R.id.w_play_audio));
            viewHolder.w_delete = ((RelativeLayout) convertView.findViewById(R.id.w_delete));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.chapter_title.setText(chapter.getTitle());
        BookInfoBean bookInfoBean = parentData.get(chapter.hashCode());

        // Book types 2 and 3 are readable files: they hide the audio details and label the action
        // "阅读". Any other type, or a missing book entry, takes the audio branch below.
        boolean isAction = false;
        if (bookInfoBean != null) {
            int tushu_type = bookInfoBean.getTushu_type();
            switch (tushu_type) {
                case 2:
                case 3:
                    viewHolder.w_audio_time_slot.setVisibility(View.GONE);
                    viewHolder.w_audio_size.setVisibility(View.GONE);
                    viewHolder.linear_bottom.setVisibility(View.GONE);
                    viewHolder.txt_action_name.setText("阅读");
                    isAction = true;
                    break;
            }
        }
        // Visibility is restored here because a recycled row may still have the details hidden
        // from a readable chapter.
        if (!isAction) {
            viewHolder.w_audio_time_slot.setText(" " + chapter.getAudio_time_slot_fmt());
            viewHolder.w_audio_size.setText(" " + chapter.getAudio_size_fmt());
            viewHolder.txt_action_name.setText("播放");
            viewHolder.w_audio_time_slot.setVisibility(View.VISIBLE);
            viewHolder.w_audio_size.setVisibility(View.VISIBLE);
            viewHolder.linear_bottom.setVisibility(View.VISIBLE);
        }

        viewHolder.w_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal uses the position captured when the row was bound, and the list is
                // refreshed at once so every row rebinds with its new position.
                list.remove(position);
                bookServer.deleteByBean(chapter);
                // Closes the swiped-open row before the list redraws.
                listView.scrollBack();
                notifyDataSetChanged();
            }
        });
        viewHolder.w_play_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book entry is looked up again at click time, so an entry added after binding
                // is still used.
                BookInfoBean bookInfoBean = parentData.get(chapter.hashCode());
                if (bookInfoBean != null) {
                    int tushu_type = bookInfoBean.getTushu_type();
                    switch (tushu_type) {
                        // Audio plays from the local speech folder, using the file name
                        // StringUtil.extractFilename takes from the audio path, with the lyric
                        // text, titles and ids passed as extras.
                        case 1:
                            if (chapter != null && !TextUtils.isEmpty(chapter.getAudio_path_android())) {
                                Intent intent = new Intent(context, BookPlayerActivity.class);
                                String name = StringUtil.extractFilename(chapter.getAudio_path_android());
                                intent.putExtra("localPath", FileUtil.LOCAL_SPEECH_PATH + File.separator + name);
                                intent.putExtra("lrc", chapter.getAudio_lrc());
                                intent.putExtra("title", bookInfoBean == null ? "" : bookInfoBean.getTitle());
                                intent.putExtra("sub_title", chapter.getTitle());
                                intent.putExtra("bookid", chapter.getTushu_id());
                                intent.putExtra("id", chapter.getAuto_id());
                                context.startActivity(intent);
                            }
                            break;
                        // A PDF opens from the local PDF folder, under the file name taken from
                        // its URL.
                        case 2:
                            if (chapter != null && !TextUtils.isEmpty(chapter.getPdf_url())) {
                                String name = StringUtil.extractFilename(chapter.getPdf_url());
                                Intent pdfintent = new Intent(context, PDFReaderActivity.class);
                                pdfintent.putExtra("pdfFilePathKey", FileUtil.LOCAL_PDF_PATH + File.separator + name);
                                pdfintent.putExtra("title_txt_key", chapter.getTitle());
                                context.startActivity(pdfintent);
                            }
                            break;
                        // A text file opens from the local text folder, under the file name taken
                        // from its URL.
                        case 3:
                            if (chapter != null && !TextUtils.isEmpty(chapter.getTxtUrl())) {
                                String name = StringUtil.extractFilename(chapter.getTxtUrl());
                                Intent txtIntent = new Intent(context, TXTFileReaderActivity.class);
                                txtIntent.putExtra("txtFilePathKey", FileUtil.LOCAL_TXT_PATH + File.separator + name);
                                txtIntent.putExtra("title_txt_key", chapter.getTitle());
                                context.startActivity(txtIntent);
                            }
                            break;
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView chapter_title;
        TextView w_audio_time_slot;
        TextView w_audio_size;
        RelativeLayout w_play_audio;
        RelativeLayout w_delete;
        LinearLayout linear_bottom;
        TextView txt_action_name;
    }
}
