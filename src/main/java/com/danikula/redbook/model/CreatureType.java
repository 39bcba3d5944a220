/*
 * Serializable record of one creature type, with its class and book ids, names, description,
 * optional wiki link and starred flag. Only the name and latin name can change after construction.
 * The shorter constructor leaves wikiUrl null, so getWikiUrl can return null.
 */
package com.danikula.redbook.model;

import java.io.Serializable;

public class CreatureType implements Serializable {

	private long id;

	private long classId;
	private long bookId;
	private String name;
	private String latinName;
	private String description;
    private String wikiUrl;

    /**
     * Holds the value given at construction; starring through StorageDao updates the is_starred
     * column, not this object.
     */
    private boolean isStarred;
	
	public CreatureType(long id, 
	                    long classId, 
	                    long bookId,
	                    String name, 
	                    String latinName, 
	                    String description,
						String wikiUrl,
						boolean isStarred) {
		this.id = id;
		this.name = name;
		this.latinName = latinName;
		this.classId = classId;
		this.bookId = bookId;
		this.description = description;
        this.wikiUrl = wikiUrl;
        this.isStarred = isStarred;
	}

	public CreatureType(long id,
						long classId,
						long bookId,
						String name,
						String latinName,
						String description,
						boolean isStarred) {
		// Passes null for wikiUrl and forwards every other argument unchanged.
		this(id, classId, bookId, name, latinName, description, null, isStarred);
	}

	public boolean isStarred() {
		return isStarred;
	}

	public long getBookId() {
        return bookId;
    }

    public long getId() {
		return id;
	}
	
	public String getLatinName() {
		return latinName;
	}

	public long getClassId() {
		return classId;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}

	public String getWikiUrl() {
        return wikiUrl;
    }

	public void setName(String name) {
		this.name = name;
	}

	public void setLatinName(String latinName) {
		this.latinName = latinName;
	}

	@Override
	public String toString() {
		// Prints only the id, name and starred flag; the other fields are left out.
		return "CreatureType [id=" + id + ", name=" + name + ", isStarred=" + isStarred + "]";
	}
}
