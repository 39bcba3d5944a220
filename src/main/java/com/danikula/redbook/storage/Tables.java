/*
 * Table names, used as URI path segments and passed together to DataStorage.
 */
package com.danikula.redbook.storage;

public class Tables {

    public static final String TYPE = "type";
    public static final String CLASS = "class";
    public static final String BOOK = "book";

    public static final String[] ALL = {BOOK, TYPE, CLASS};
}
