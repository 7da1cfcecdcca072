/*
 * Coordinates storage of books and their chapter tree across two DAOs: book info rows go through
 * BookInfoDao and chapter rows through BookChapterDao, both built once from the Context passed to
 * the first getInstance call. Chapters are linked by tushu_id and parent_id into two levels. The
 * add methods flatten a BookBean into rows, and queryBookByTushuId rebuilds the tree from those
 * rows. The delete methods remove the downloaded files named by chapter fields before they delete
 * rows, and deleteByBean also removes a parent chapter or the whole book once nothing is left
 * under it.
 */
package com.tordanix.OralIELTS.db.server;

import android.content.Context;
import android.text.TextUtils;

import com.tordanix.OralIELTS.db.BookChapterDao;
import com.tordanix.OralIELTS.db.BookInfoDao;
import com.tordanix.OralIELTS.entity.BookBean;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookServer {

	/**
	 * Single shared instance; later getInstance calls ignore their Context and return this one.
	 */
	private static BookServer bookServer = null;

	private BookInfoDao bookDao = null;

	private BookChapterDao chapterDao = null;

	private BookServer(Context context) {
		bookDao = new BookInfoDao(context);
		chapterDao = new BookChapterDao(context);
	}

	/**
	 * Creates the instance on the first call only, so the DAOs stay bound to that first Context.
	 */
	public static BookServer getInstance(Context context) {
		if (bookServer == null) {
			bookServer = new BookServer(context);
		}
		return bookServer;
	}

	/**
	 * 添加图书（包括章节）
	 * 
	 * @param book
	 */
	public void addBook(BookBean book) {
		// The info row is written before any chapter; chapters are then added parent first, each
		// followed by its sub chapters, and only these two levels are walked.
		bookDao.addBookInfo(book.getInfo());
		// getChapter_list may parse the book's raw JSON chapter string on demand, so a book built
		// from JSON still yields its chapters here.
		if (book.getChapter_list() != null) {
			for (BookChaptersBean chapter : book.getChapter_list()) {
				chapterDao.addChapter(chapter);
				if (chapter.getSub_data() != null) {
					for (BookChaptersBean sub : chapter.getSub_data()) {
						chapterDao.addChapter(sub);
					}
				}
			}
		}
	}

	/**
	 * 添加BookInfo
	 * 
	 * @param infoBean
	 */
	public void addBookInfo(BookInfoBean infoBean) {
		bookDao.addBookInfo(infoBean);
	}

	/**
	 * 添加章节
	 * 
	 * @param chapterBean
	 */
	public void addChapter(BookChaptersBean chapterBean) {
		chapterDao.addChapter(chapterBean);
	}

	/**
	 * 查询所有的图书
	 * 
	 * @return
	 */
	public List<BookInfoBean> queryBooks() {
		return bookDao.queryAll();
	}

	/**
	 * 根据图书id和章节auto_id查询章节，无结果时返回null
	 * 
	 * @param tushu_id
	 * @param auto_id
	 * @return
	 */
	public BookChaptersBean queryChaptersByTushuIdAndAutoId(int tushu_id,
			int auto_id) {
		List<BookChaptersBean> chapters = chapterDao
				.queryChaptersByTushuIdAndAutoId(tushu_id, auto_id);
		// A null or empty result gives null; with several matches only the first, in the order the
		// DAO returns them, is used.
		if (chapters != null && chapters.size() > 0) {
			return chapters.get(0);
		}
		return null;
	}

	/**
	 * 根据图书id获取所有一级章节下的子章节
	 * 
	 * @param tushu_id
	 * @return
	 */
	public List<BookChaptersBean> queryChaptersByTushuId(int tushu_id) {
		// The result is the flattened second-level chapters, grouped by first-level chapter in the
		// order those are returned; the first-level chapters themselves are left out, so a book
		// with no sub chapters yields an empty list.
		List<BookChaptersBean> canUseChapters = new ArrayList<BookChaptersBean>();
		List<BookChaptersBean> firstChapters = chapterDao
				.queryFirstChaptersByTushuId(tushu_id);
		for (BookChaptersBean firstChapter : firstChapters) {
			List<BookChaptersBean> canUseTmpChapters = queryChapterByTushuIdAndParendId(
					firstChapter.getTushu_id(), firstChapter.getAuto_id());
			canUseChapters.addAll(canUseTmpChapters);
		}
		return canUseChapters;
	}

	/**
	 * 根据图书id获取一级章节
	 * 
	 * @param tushu_id
	 * @return
	 */
	public List<BookChaptersBean> queryFirstChaptersByTushuId(int tushu_id) {
		return chapterDao.queryFirstChaptersByTushuId(tushu_id);
	}

	/**
	 * 根据图书id和章节父类id获取章节
	 * 
	 * @param tushu_id
	 * @param parent_id
	 * @return
	 */
	private List<BookChaptersBean> queryChapterByTushuIdAndParendId(
			int tushu_id, int parent_id) {
		return chapterDao.queryChapterByTushuIdAndParendId(tushu_id, parent_id);
	}

	/**
	 * 根据图书id获取图书信息(BookInfoBean)
	 * 
	 * @param tushu_id
	 * @return
	 */
	public BookInfoBean queryBookInfoBeanByTushuid(int tushu_id) {
		return bookDao.queryBoookByTushuId(tushu_id);
	}

	/**
	 * 根据图书id查询图书
	 * 
	 * @param tushu_id
	 * @return
	 */
	public BookBean queryBookByTushuId(int tushu_id) {
		BookBean book = null;
		// Returns null when no info row exists; otherwise parent id 0 selects the top-level
		// chapters, and each gets its children attached as sub_data, rebuilding the tree that
		// addBook flattened.
		BookInfoBean bookInfo = bookDao.queryBoookByTushuId(tushu_id);
		if (bookInfo != null) {
			book = new BookBean();
			book.setInfo(bookInfo);
			// 一级章节
			List<BookChaptersBean> firsts = chapterDao
					.queryChapterByTushuIdAndParendId(tushu_id, 0);
			for (BookChaptersBean firstChapter : firsts) {
				List<BookChaptersBean> second = chapterDao
						.queryChapterByTushuIdAndParendId(tushu_id,
								firstChapter.getAuto_id());
				firstChapter.setSub_data(second);
			}
			book.setChapter_list(firsts);
		}
		return book;
	}

	/**
	 * 根据图书id删除图书及其章节
	 * 
	 * @param tushu_id
	 */
	public void deleteChapterByTushuId(int tushu_id) {
		// 删除图书章节
		List<BookChaptersBean> chapters = chapterDao
				.queryChaptersByTushuId(tushu_id);
		// Files are removed before any rows, because their paths are read from these chapter rows
		// and would be lost once the rows are deleted.
		if (chapters != null && chapters.size() > 0) {
			for (BookChaptersBean chapter : chapters) {
				if (chapter.getLocalPath() != null) {
					File file = new File(chapter.getLocalPath());
					if (file.exists()) {
						file.delete();
					}
					// Besides the stored file, the same path with every ".en5" removed is deleted
					// too, e.g. "x/a.mp3.en5" also removes "x/a.mp3"; a path without ".en5" names
					// the same file twice, and exists() makes the second attempt do nothing.
					File mp3File = new File(chapter.getLocalPath().replace(
							".en5", ""));
					if (mp3File.exists()) {
						mp3File.delete();
					}
				}
				deleteDocFile(chapter);
			}
		}
		// 删除本地图书
		chapterDao.deleteChapter(tushu_id);
		// Chapter rows go first and the book info row last, so the info row exists until all its
		// chapters are gone.
		bookDao.deleteBookInfoByTushuId(tushu_id);
	}

	/**
	 * 删除本地文件
	 * 
	 * @param chapter
	 */
	public void deleteByBean(BookChaptersBean chapter) {
		if (chapter.getLocalPath() != null) {
			File file = new File(chapter.getLocalPath());
			if (file.exists()) {
				file.delete();
			}
			File mp3File = new File(chapter.getLocalPath().replace(".en5", ""));
			if (mp3File.exists()) {
				mp3File.delete();
			}
		}
		deleteDocFile(chapter);

		// 删除数据中的
		chapterDao.deleteByBean(chapter);

		// 查询该父章节下有无子章节，如果无则一并删除父章节
		List<BookChaptersBean> childChapters = getChildChapter(
				chapter.getTushu_id(), chapter.getParent_id());
		// Runs after the row delete, so the removed chapter is no longer counted; getChildChapter
		// turns an empty result into null, so the parent row is deleted only when this chapter was
		// its last child.
		if (childChapters == null) {
			chapterDao
					.deleteParentChapter(chapter.getTushu_id(), chapter.getParent_id());
		}

		List<BookChaptersBean> chapters = chapterDao.queryChaptersByTushuId(chapter.getTushu_id());
		// When the book has no chapter rows left at all, its info row is deleted too, so a book
		// disappears along with its last chapter.
		if (chapters == null || chapters.size() == 0) {
			bookDao.deleteBookInfoByTushuId(chapter.getTushu_id());
		}
	}

	/**
	 * 删除下载的PDF、TXT文件（与CatalogAdapter打开的路径相同）
	 */
	private void deleteDocFile(BookChaptersBean chapter) {
		// Each file is found by the name extracted from its URL under the local PDF or TXT folder;
		// empty URLs are skipped and the result of delete() is not checked.
		if (!TextUtils.isEmpty(chapter.getPdf_url())) {
			new File(FileUtil.LOCAL_PDF_PATH, StringUtil.extractFilename(chapter.getPdf_url())).delete();
		}
		if (!TextUtils.isEmpty(chapter.getTxtUrl())) {
			new File(FileUtil.LOCAL_TXT_PATH, StringUtil.extractFilename(chapter.getTxtUrl())).delete();
		}
	}

	/**
	 * 根据父节点id获取子节点
	 * 
	 * @param tushu_id
	 * @param parent_id
	 * @return
	 */
	private List<BookChaptersBean> getChildChapter(int tushu_id, int parent_id) {
		List<BookChaptersBean> childChapters = chapterDao
				.queryChapterByTushuIdAndParendId(tushu_id, parent_id);
		// Both null and empty become null, so callers need to test only one value.
		if (childChapters == null || childChapters.size() <= 0) {
			childChapters = null;
		}
		return childChapters;
	}

	/**
	 * 根据图书id删除图书及其章节
	 * 
	 * @param tushu_id
	 */
	public void deleteBook(int tushu_id) {
		// 删除图书章节
		List<BookChaptersBean> chapters = chapterDao
				.queryChaptersByTushuId(tushu_id);
		// Unlike deleteChapterByTushuId, this removes only the localPath files, not the PDF or TXT
		// files, and it deletes the info row before the chapter rows.
		if (chapters != null && chapters.size() > 0) {
			for (BookChaptersBean chapter : chapters) {
				if (chapter.getLocalPath() != null) {
					File file = new File(chapter.getLocalPath());
					if (file.exists()) {
						file.delete();
					}
					File mp3File = new File(chapter.getLocalPath().replace(
							".en5", ""));
					if (mp3File.exists()) {
						mp3File.delete();
					}
				}
			}
		}
		// 删除本地图书
		bookDao.deleteBookInfoByTushuId(tushu_id);
		chapterDao.deleteChapter(tushu_id);
	}
}
