/*
 * Stand-in for the host's menu annotation @MenuItem: one menu entry of a handler.
 */
package net.dalvavo.ui.menu.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MenuItem {

    /** Kind of entry: a push item, a check item or a submenu. */
    enum Type {
        PUSH, CHECK, MENU
    }

    /** The text, or "%key" looked up in the bundle (baseName, else the context's). */
    String label();

    /** The tool tip, or "%key" like the label. */
    String tooltip() default "";

    String iconURI() default "";

    /** Position among the entries of the same menu, lowest first. */
    int order() default 0;

    /**
     * Dotted path of the entry: the segments before the last one name the submenus it sits in,
     * the last one is the entry's own name. Empty: a top-level entry.
     */
    String path() default "";

    /** Handed to the handler's methods as their List&lt;String&gt; argument. */
    String[] parameters() default {};

    Type type() default Type.PUSH;

    /** Bundle for "%key" texts; empty: the bundle of the context. */
    String baseName() default "";
}
