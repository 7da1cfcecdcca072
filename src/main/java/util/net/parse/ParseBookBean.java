/*
 * Turns a book-detail JSON string into a BookBean holding a header, book info and a two-level
 * chapter list, setting each field by hand. The chapter loop reads each chapter's fields and, when
 * sub_data is present, parses it again as a nested array of section beans of the same type. Any
 * exception discards the partly filled bean, so callers get either a fully parsed result or null.
 */
package util.net.parse;

import android.text.TextUtils;

import com.tordanix.OralIELTS.entity.BookBean;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.entity.HeadBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析audio对应的数据
 */
public class ParseBookBean {
	/**
	 * Returns null for a null or empty source as well as for any parse failure.
	 */
	public static BookBean parse(String strSource) {
		BookBean bookBean = null;
		if (!TextUtils.isEmpty(strSource)) {
			try {
				bookBean = new BookBean();
				JSONObject jsonObject = new JSONObject(strSource);
				// getJSONObject and getString throw when a key is missing, so a response without
				// __header, info or any field read with getString ends in the catch and yields
				// null; optInt and optString instead fall back to 0 and an empty string.
				JSONObject _header = jsonObject.getJSONObject("__header");
				if (_header != null) {
					HeadBean headBean = new HeadBean();
					headBean.setCode(_header.optInt("code"));
					headBean.setMsg(_header.getString("msg"));
					bookBean.setHeader(headBean);
				}

				JSONObject bookInfo = jsonObject.getJSONObject("info");
				if (bookInfo != null) {
					BookInfoBean bookInfoBean = new BookInfoBean();
					bookInfoBean.setAuto_id(bookInfo.optInt("auto_id"));
					bookInfoBean.setAuthor(bookInfo.getString("author"));
					bookInfoBean.setTitle(bookInfo.getString("title"));
					bookInfoBean.setPress_org(bookInfo.getString("press_org"));
					bookInfoBean.setTushu_cover(bookInfo
							.getString("tushu_cover"));
					bookInfoBean.setTushu_desc(bookInfo.getString("tushu_desc"));
					// Price arrives as a string and is converted only when non-empty, so "12.5"
					// becomes 12.5f; a non-numeric value throws NumberFormatException, which the
					// catch turns into a null result.
					String price = bookInfo.getString("price");
					if (!TextUtils.isEmpty(price)) {
						bookInfoBean.setPrice(Float.valueOf(price));
					}

					bookInfoBean.setIs_recommend(bookInfo
							.optInt("is_recommend"));
					bookInfoBean.setIs_buyed(bookInfo.optInt("is_buyed"));
					bookInfoBean.setBuy_id(bookInfo.optInt("buy_id"));
					bookInfoBean.setTushu_type(bookInfo.optInt("tushu_type"));
					bookInfoBean.setIs_cut(bookInfo.optInt("is_cut"));
					bookInfoBean.setIs_free(bookInfo.optInt("is_free"));

					bookBean.setInfo(bookInfoBean);
				}

				JSONArray jsonArray_chapter_list = jsonObject
						.getJSONArray("chapter_list");
				// An empty chapter_list leaves the book's chapter list unset rather than setting
				// an empty list.
				if (jsonArray_chapter_list != null
						&& jsonArray_chapter_list.length() > 0) {
					List<BookChaptersBean> chapter_list_data = new ArrayList<BookChaptersBean>();
					for (int i = 0; i < jsonArray_chapter_list.length(); i++) {
						JSONObject chapter = jsonArray_chapter_list
								.getJSONObject(i);
						if (chapter != null) {
							BookChaptersBean chaptersBean = new BookChaptersBean();
							chaptersBean.setAuto_id(chapter.optInt("auto_id"));
							chaptersBean.setTushu_id(chapter
									.optInt("tushu_id"));
							chaptersBean.setTitle(chapter.optString("title"));
							chaptersBean.setAudio_lrc(chapter
									.optString("audio_lrc"));
							chaptersBean.setParent_id(chapter
									.optInt("parent_id"));
							chaptersBean.setIs_free(chapter.optInt("is_free"));
							chaptersBean.setIs_leaf(chapter.optInt("is_leaf"));
							chaptersBean.setPdf_url(chapter
									.optString("pdf_url"));
							chaptersBean.setTxtUrl(chapter
									.optString("txt_url"));
							chaptersBean.setIs_buyed(chapter
									.optInt("is_buyed"));
							chaptersBean
									.setAudio_time_slot_fmt(chapter
											.optString("audio_time_slot_fmt"));
							chaptersBean.setAudio_size_fmt(chapter
									.optString("audio_size_fmt"));
							chaptersBean.setAudio_path_android(chapter
									.optString("audio_path_android"));

							chaptersBean.setIs_free(chapter.optInt("is_free"));
							// optString returns the nested array's JSON text, which is kept as-is
							// in sub_data_str and then parsed again; if sub_data is not an array,
							// the JSONArray constructor throws and the whole book parse fails.
							String sub_data = chapter.optString("sub_data");
							if (!TextUtils.isEmpty(sub_data)) {
								chaptersBean.setSub_data_str(sub_data);
								JSONArray array_jie = new JSONArray(sub_data);
								if (array_jie != null
										&& array_jie.length() > 0) {
									ArrayList<BookChaptersBean> jieList = new ArrayList<BookChaptersBean>();
									// Sections are read with the same fields as a chapter, but
									// their own sub_data is not read, so nesting stops at two
									// levels.
									for (int j = 0; j < array_jie.length(); j++) {
										BookChaptersBean jieBean = new BookChaptersBean();
										JSONObject jie = array_jie
												.getJSONObject(j);
										jieBean.setAuto_id(jie
												.optInt("auto_id"));
										jieBean.setTushu_id(jie
												.optInt("tushu_id"));
										jieBean.setTitle(jie.optString("title"));
										jieBean.setAudio_lrc(jie
												.optString("audio_lrc"));
										jieBean.setParent_id(jie
												.optInt("parent_id"));
										jieBean.setIs_free(jie
												.optInt("is_free"));
										jieBean.setIs_leaf(jie
												.optInt("is_leaf"));
										jieBean.setPdf_url(jie
												.optString("pdf_url"));
										jieBean.setTxtUrl(jie
												.optString("txt_url"));
										jieBean.setIs_buyed(jie
												.optInt("is_buyed"));
										jieBean.setAudio_time_slot_fmt(jie
												.optString("audio_time_slot_fmt"));
										jieBean.setAudio_size_fmt(jie
												.optString("audio_size_fmt"));
										jieBean.setAudio_path_android(jie
												.optString("audio_path_android"));

										jieBean.setIs_free(jie
												.optInt("is_free"));

										jieList.add(jieBean);
									}
									chaptersBean.setSub_data(jieList);
								}
							}

							chapter_list_data.add(chaptersBean);
						}

					}
					bookBean.setChapter_list(chapter_list_data);
				}

			} catch (Exception e) {
				e.printStackTrace();
				bookBean = null;
			}
		}
		return bookBean;
	}
}
