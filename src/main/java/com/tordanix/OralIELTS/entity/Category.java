/*
 * Serializable category with an int ID and a name, which CategoryAdapter shows in each row.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

/**
 * 专辑分类
 */
@SuppressWarnings("serial")
public class Category implements Serializable {
	private int ID;
	private String Name;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
