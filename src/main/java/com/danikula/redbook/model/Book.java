/*
 * Serializable book record holding an id, names and sharing fields, all fixed at construction;
 * BookMapper converts it to and from the book table.
 */
package com.danikula.redbook.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Book implements Serializable {

	private int id;
	
	private String name;
	private String subname;
    private String shareUrl;
    private int shareIdOffset;
	
	public Book(int id, String name, String subname, String shareUrl, int shareIdOffset) {
		super();
		this.id = id;
		this.name = name;
		this.subname = subname;
        this.shareUrl = shareUrl;
        this.shareIdOffset = shareIdOffset;
	}

	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Null-safe comparison: equal names give just the name, otherwise names "A" and "B" give "A.
	 * B".
	 */
	public String getFullName() {
		return TextUtils.equals(name, subname) ? name : String.format("%s. %s", name, subname);
	}
	
	public String getSubname() {
		return subname;
	}

    public String getShareUrl() {
        return shareUrl;
    }

    public int getShareIdOffset() {
        return shareIdOffset;
    }
}
