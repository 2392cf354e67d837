/*
 * Stand-in for the host's menu annotation @AboutToShow: a handler method called with the menu
 * item before an enabled item is shown (e.g. to set a check mark).
 */
package net.dalvavo.ui.menu.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AboutToShow {
}
