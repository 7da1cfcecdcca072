/*
 * Empty subtype of BaseBean that adds no fields or methods.
 */
package com.tordanix.OralIELTS.entity;

@SuppressWarnings("serial")
public class WXresultBaseBean extends BaseBean {
}
