/*
 * Empty Serializable base for ZFBpayBaseBean and WXresultBaseBean.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BaseBean implements Serializable {
}
