/*
 * Stand-in for the host's view annotation (ui view): marks a project view the host shows.
 */
package net.dalvavo.ui.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A project view: the host makes one (no-argument constructor) and shows views by order. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface View {

    /** Where the view goes among the host's views; lower first. */
    int order() default 0;
}
