package com.tordanix.OralIELTS.util;

import java.util.Locale;

public class StringUtil {

	/** 大陆 11 位手机号 */
	public static boolean isPhoneNum(String num) {
		return num.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 毫秒转为 mm:ss */
	public static String cal(int ms) {
		int second = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", second / 60, second % 60);
	}

	/** 路径或链接最后一个 / 之后的文件名 */
	public static String extractFilename(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
