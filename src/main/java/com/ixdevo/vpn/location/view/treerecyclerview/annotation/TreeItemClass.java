/*
 * Declares an annotation for classes, kept at runtime so reflection can read `iClass` and
 * `filedName`. Their defaults are `Object.class` and an empty string.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeItemClass {
    Class iClass() default Object.class;

    String filedName() default "";
}
