/*
 * Holds one subtitle line: its English text, its Chinese text and a time value kept as an int,
 * with plain accessors and a toString that prints all three.
 */
package com.tordanix.OralIELTS.entity;

public class LrcInfo {

	private String lrcStr_en;//英文
	private String lrcStr_cn;//中文
	private int time;// 时间

    public String getLrcStr_en(){
	
		return lrcStr_en;
	}

	public void setLrcStr_en(String lrcStr){
		
		this.lrcStr_en = lrcStr;
	}

	public String getLrcStr_cn() {

		return lrcStr_cn;
	}
	public void setLrcStr_cn(String lrcStr_cn) {

		this.lrcStr_cn = lrcStr_cn;
	}
	
	public int getTime() {
		
		return time;
	}

	public void setTime(int time) {

		this.time = time;
	}

	@Override
	public String toString() {
		return "LrcInfo{" +
				"lrcStr_en='" + lrcStr_en + '\'' +
				", lrcStr_cn='" + lrcStr_cn + '\'' +
				", time=" + time +
				'}';
	}
}
