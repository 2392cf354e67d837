/*
 * Stand-in for the host's menu annotation @MenuCommand: the command a handler's menu items run.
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
public @interface MenuCommand {

    /** The command id, also the action command of the handler's menu items. */
    String id();

    /** The command's category, e.g. "edit.table". */
    String category();
}
