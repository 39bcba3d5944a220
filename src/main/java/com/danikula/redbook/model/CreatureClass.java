/*
 * An immutable pair of an id and a name that can be serialized; there are no setters, so both
 * values are fixed by the constructor.
 */
package com.danikula.redbook.model;

import java.io.Serializable;

public class CreatureClass implements Serializable {

    private int id;

    private String name;

    public CreatureClass(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
