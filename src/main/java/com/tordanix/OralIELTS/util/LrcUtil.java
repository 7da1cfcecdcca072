package com.tordanix.OralIELTS.util;

import com.tordanix.OralIELTS.entity.LrcInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词解析：每行 "[mm:ss.xx]英文"；紧随其后的中文行（无时间标签或同一时间）为该句的中文
 */
public class LrcUtil {
	private static final Pattern LINE = Pattern.compile("^\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\](.*)$");
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/** 时间单位为毫秒 */
	public static List<LrcInfo> readLRCByDB(String lrc) {
		List<LrcInfo> lrcInfos = new ArrayList<LrcInfo>();
		LrcInfo last = null;
		for (String line : lrc.split("\r?\n")) {
			Matcher m = LINE.matcher(line.trim());
			int time = -1;
			String text = line.trim();
			if (m.matches()) {
				String ms = m.group(3) == null ? "000" : (m.group(3) + "00").substring(0, 3);
				time = Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000
						+ Integer.parseInt(ms);
				text = m.group(4).trim();
			}
			boolean chinese = CHINESE.matcher(text).find();
			if (chinese && last != null && last.getLrcStr_cn() == null
					&& (time == -1 || time == last.getTime())) {
				last.setLrcStr_cn(text);
			} else if (time != -1) {
				last = new LrcInfo();
				last.setTime(time);
				if (chinese) {
					last.setLrcStr_cn(text);
				} else {
					last.setLrcStr_en(text);
				}
				lrcInfos.add(last);
			}
		}
		return lrcInfos;
	}
}
