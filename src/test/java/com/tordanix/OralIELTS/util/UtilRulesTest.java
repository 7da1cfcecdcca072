package com.tordanix.OralIELTS.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordanix.OralIELTS.entity.LrcInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
