/*
 * A channel: an id, description text and an image address, in public fields.
 */
package com.tordanix.OralIELTS.entity;

public class Channel {

	public int id;
	public String name;// 描述
	public String img;// 图片地址

}
