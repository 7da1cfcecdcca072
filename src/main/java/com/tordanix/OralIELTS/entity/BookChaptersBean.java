/*
 * Holds one chapter node of a book's table of contents, stored by ORMLite in table tb_bookChapter,
 * together with its download state and progress. The annotated fields make up the stored row. The
 * download, sub_data, sub_data_list and localPath fields live only in memory. Child chapters
 * arrive as JSON text through setSub_data_str and are parsed into a list of this same type on the
 * first getSub_data call, so chapters nest into a tree. getLocalPath maps the audio address onto a
 * file name inside FileUtil.LOCAL_SPEECH_PATH.
 */
package com.tordanix.OralIELTS.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tordanix.OralIELTS.util.DownLoad;
import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.net.parse.ParserArray;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 图书目录章节列表
 */
@SuppressWarnings("serial")
@DatabaseTable(tableName = "tb_bookChapter")
public class BookChaptersBean implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Starts at INIT, so a newly built or parsed chapter counts as not downloaded. It is meant to
     * hold one of the five state constants declared below, but the setter accepts any int.
     */
    @DatabaseField(columnName = "state")
    private int state = INIT;// 下载状态 INIT/DOWN/WAIT/DONE/PAUSE
    @DatabaseField(columnName = "progress")
    private int progress = 0;// 下载进度
    /**
     * Kept apart from the generated key id. ORMLite assigns id on insert, while auto_id is an
     * ordinary column filled through its setter.
     */
    @DatabaseField(columnName = "auto_id")
    private int auto_id;
    @DatabaseField(columnName = "tushu_id")
    private int tushu_id;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "audio_lrc")
    private String audio_lrc;
    /**
     * Together with is_leaf and the sub_data children, parent_id places this chapter in the book's
     * chapter tree.
     */
    @DatabaseField(columnName = "parent_id")
    private int parent_id;
    @DatabaseField(columnName = "is_free")
    private int is_free;

    @DatabaseField(columnName = "is_buyed")
    private int is_buyed;

    @DatabaseField(columnName = "is_leaf")
    private int is_leaf;
    @DatabaseField(columnName = "audio_path_android")
    private String audio_path_android;
    @DatabaseField(columnName = "audio_time_slot_fmt")
    private String audio_time_slot_fmt;
    @DatabaseField(columnName = "audio_size_fmt")
    private String audio_size_fmt;
    @DatabaseField(columnName = "pdf_url")
    private String pdf_url;
    /**
     * Defaults to an empty string, unlike pdf_url, which stays null until set. getTxtUrl on a
     * fresh object therefore returns "" rather than null.
     */
    @DatabaseField(columnName = "txt_url")
    private String txt_url="";
    private DownLoad download;
    private String sub_data;
    private List<BookChaptersBean> sub_data_list;
    private String localPath;// 文件在本地的地址

    /**
     * Download states kept in the state field; INIT is the starting value of every new instance.
     */
    public static final int INIT = 0;

    public static final int DOWN = 1;

    public static final int WAIT = 2;

    public static final int DONE = 3;

    public static final int PAUSE = 4;
    
    

    public int getIs_buyed() {
        return is_buyed;
    }

    public void setIs_buyed(int is_buyed) {
        this.is_buyed = is_buyed;
    }
    public String getTxtUrl() {
        return txt_url;
    }
    public void setTxtUrl(String txt) {
        this.txt_url = txt;
    }
    public String getPdf_url() {
        return pdf_url;
    }
    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(int auto_id) {
        this.auto_id = auto_id;
    }

    public int getTushu_id() {
        return tushu_id;
    }

    public void setTushu_id(int tushu_id) {
        this.tushu_id = tushu_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudio_lrc() {
        return audio_lrc;
    }

    public void setAudio_lrc(String audio_lrc) {
        this.audio_lrc = audio_lrc;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getIs_leaf() {
        return is_leaf;
    }

    public void setIs_leaf(int is_leaf) {
        this.is_leaf = is_leaf;
    }

    public String getAudio_path_android() {
        return audio_path_android;
    }

    public void setAudio_path_android(String audio_path_android) {
        this.audio_path_android = audio_path_android;
    }

    public String getAudio_time_slot_fmt() {
        return audio_time_slot_fmt;
    }

    public void setAudio_time_slot_fmt(String audio_time_slot_fmt) {
        this.audio_time_slot_fmt = audio_time_slot_fmt;
    }

    public String getAudio_size_fmt() {
        return audio_size_fmt;
    }

    public void setAudio_size_fmt(String audio_size_fmt) {
        this.audio_size_fmt = audio_size_fmt;
    }

    /**
     * 子章节列表，为空时从json串解析
     */
    public List<BookChaptersBean> getSub_data() {
        // Parses only when the cached list is null or empty and the JSON text is non-empty. A list
        // given through setSub_data therefore wins over the text. If the text parses to an empty
        // list, the check passes again and the text is parsed anew on every call.
        if ((sub_data_list == null || sub_data_list.size() == 0)
                && !TextUtils.isEmpty(sub_data)) {
            ParserArray array = new ParserArray();
            // The parsed list is stored in sub_data_list, so later calls return it without parsing
            // again.
            sub_data_list = (List) array.parse(sub_data, BookChaptersBean.class);
        }
        // Returns null when neither a list nor JSON text has been supplied.
        return sub_data_list;

    }

    /**
     * @param str
     *            json串
     */
    public void setSub_data_str(String str) {
        // Does not reset sub_data_list. The new text is parsed only while the cached list is null
        // or empty.
        this.sub_data = str;
    }

    public String getSub_data_str() {
        return sub_data;
    }

    public void setSub_data(List<BookChaptersBean> sub_data) {
        this.sub_data_list = sub_data;
    }

    public DownLoad getDownload() {
        return download;
    }

    public void setDownload(DownLoad download) {
        this.download = download;
    }

    /**
     * 获取应用缓存中的文件路径
     */
    public String getLocalPath() {
        String temp = null;
        // A null or whitespace-only audio path yields null, and localPath keeps whatever value it
        // held before.
        if (audio_path_android != null && !"".equals(audio_path_android.trim())) {
            // lastIndexOf gives -1 when there is no slash, so adding 1 gives 0 and the whole
            // string becomes the file name. For example, audio/ch1.mp3 gives ch1.mp3, and the
            // result is LOCAL_SPEECH_PATH, then the separator, then ch1.mp3.
            String fileName = audio_path_android.substring(audio_path_android
                    .lastIndexOf("/") + 1);
            // The path is rebuilt on every call and is also written into localPath as a side
            // effect.
            localPath = FileUtil.LOCAL_SPEECH_PATH + File.separator + fileName;
            temp = localPath;
        }
        return temp;
    }

    @Override
    public String toString() {
        // Uses the label BooksChapterListBean and prints the raw sub_data JSON text rather than
        // the parsed child list; id and download are left out.
        return "BooksChapterListBean [state=" + state + ", progress="
                + progress + ", auto_id=" + auto_id + ", tushu_id=" + tushu_id
                + ", title=" + title + ", audio_lrc=" + audio_lrc
                + ", parent_id=" + parent_id + ", is_free=" + is_free
                + ", is_leaf=" + is_leaf + ", audio_path_android="
                + audio_path_android + ", audio_time_slot_fmt="
                + audio_time_slot_fmt + ", audio_size_fmt=" + audio_size_fmt 
                + ",pdf_url="+pdf_url+",txt_url="+txt_url
                + ", sub_data=" + sub_data + "]";
    }

}
