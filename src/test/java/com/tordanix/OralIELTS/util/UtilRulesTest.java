package com.tordanix.OralIELTS.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tordanix.OralIELTS.db.CollectionInfoDao;
import com.tordanix.OralIELTS.db.server.BookServer;
import com.tordanix.OralIELTS.dbmodle.CollectDbModel;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.entity.LrcInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Timed English lines in ms, a following Chinese line joins its entry; the clock is mm:ss. */
	@Test
	public void lyricsAndClock() {
		List<LrcInfo> lrc = LrcUtil.readLRCByDB("[ti:Demo]\n[00:01.50]Go forward.\n向前走。\n[01:02.05]Stop here.");
		assertEquals(2, lrc.size());
		assertEquals(1500, lrc.get(0).getTime());
		assertEquals("Go forward.", lrc.get(0).getLrcStr_en());
		assertEquals("向前走。", lrc.get(0).getLrcStr_cn());
		assertEquals(62050, lrc.get(1).getTime());
		assertNull(lrc.get(1).getLrcStr_cn());
		assertEquals("01:02", StringUtil.cal(62050));
	}

	@Test
	public void phoneNumbers() {
		assertTrue(StringUtil.isPhoneNum("13812345678"));
		assertTrue(StringUtil.isPhoneNum("19912345678"));
		assertFalse(StringUtil.isPhoneNum("12812345678"));
		assertFalse(StringUtil.isPhoneNum("1381234567"));
		assertFalse(StringUtil.isPhoneNum("138123456789"));
	}

	@Test
	public void charsetOfGbkAndUtf8Files() throws Exception {
		File gbk = tmp.newFile("gbk.txt");
		Files.write(gbk.toPath(), "雅思口语 IELTS".getBytes("GBK"));
		File utf8 = tmp.newFile("utf8.txt");
		Files.write(utf8.toPath(), "雅思口语 IELTS".getBytes(StandardCharsets.UTF_8));
		assertEquals("GBK", new CharsetDetector().guessFileEncoding(gbk));
		assertEquals("UTF-8", new CharsetDetector().guessFileEncoding(utf8));
	}

	/** The helper creates the book, chapter and favourites tables that BookServer and the DAOs use. */
	@Test
	public void databaseTablesRoundTrip() {
		Context context = RuntimeEnvironment.getApplication();
		BookServer server = BookServer.getInstance(context);
		BookInfoBean info = new BookInfoBean();
		info.setAuto_id(90007);
		info.setTitle("Book");
		server.addBookInfo(info);
		server.addChapter(chapter(70, 0, 0));
		server.addChapter(chapter(71, 70, 1));
		assertEquals("Book", server.queryBookInfoBeanByTushuid(90007).getTitle());
		List<BookChaptersBean> leaves = server.queryChaptersByTushuId(90007);
		assertEquals(1, leaves.size());
		assertEquals(71, leaves.get(0).getAuto_id());

		CollectionInfoDao collects = new CollectionInfoDao(context, "19900000007");
		CollectDbModel model = new CollectDbModel();
		model.dataId = 5;
		model.ownerNumber = "19900000007";
		assertTrue(collects.insertData(model));
		assertEquals(1, collects.queryAll().size());
		assertTrue(collects.deleteDataById(5));
	}

	private static BookChaptersBean chapter(int autoId, int parentId, int isLeaf) {
		BookChaptersBean chapter = new BookChaptersBean();
		chapter.setTushu_id(90007);
		chapter.setAuto_id(autoId);
		chapter.setParent_id(parentId);
		chapter.setIs_leaf(isLeaf);
		chapter.setState(3);
		return chapter;
	}
}
