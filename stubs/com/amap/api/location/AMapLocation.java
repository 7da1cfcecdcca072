package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's AMapLocation: the platform's Location, with the address parts that its
 * extras carry ("country", "province", "city", "district", "address", "poiName"), or an error code.
 */
public class AMapLocation extends Location {

	private int errorCode;
	private String errorInfo = "success";

	AMapLocation(Location location) {
		super(location);
	}

	AMapLocation(int errorCode, String errorInfo) {
		super("");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getLocationDetail() {
		return errorInfo;
	}

	/** 4: AMap's "cached location" type, a last known location */
	public int getLocationType() {
		return 4;
	}

	public int getSatellites() {
		return getExtras() == null ? 0 : getExtras().getInt("satellites");
	}

	public String getCountry() {
		return extra("country");
	}

	public String getProvince() {
		return extra("province");
	}

	public String getCity() {
		return extra("city");
	}

	public String getDistrict() {
		return extra("district");
	}

	public String getAddress() {
		return extra("address");
	}

	public String getPoiName() {
		return extra("poiName");
	}

	/**
	 * Always empty here, while AMap gives the city's code when the address is requested.
	 */
	public String getCityCode() {
		return "";
	}

	public String getAdCode() {
		return "";
	}

	private String extra(String key) {
		return getExtras() == null ? "" : getExtras().getString(key, "");
	}
}
