package com.amap.api.location;

/** Stand-in for AMap's AMapLocationClientOption: the options that AMapLocationClient uses. */
public class AMapLocationClientOption {

	boolean gpsFirst;

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	/**
	 * Ignored here, so the mode has no effect.
	 */
	public void setLocationMode(AMapLocationMode mode) {
	}

	/** the address parts come with the location's extras */
	public void setNeedAddress(boolean needAddress) {
	}

	public void setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
	}

	/** this stand-in always locates once per startLocation */
	public void setOnceLocation(boolean once) {
	}
}
