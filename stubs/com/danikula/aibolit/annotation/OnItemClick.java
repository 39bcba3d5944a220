/*
 * Stand-in written for this project: the view-injection library that the code imports is not
 * available, so stubs/ holds just the parts that the code calls.
 * Injects the item-click handler of the adapter view with this id.
 */
package com.danikula.aibolit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnItemClick {
    int value();
}
