/*
 * Stand-in written for this project: the view-injection library that the code imports is not
 * available, so stubs/ holds just the parts that the code calls.
 * Injects a view inflated from this layout.
 */
package com.danikula.aibolit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Resource {
    int value();
}
