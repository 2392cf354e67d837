/*
 * Stand-in for the host's menu annotation @Handler: marks a class whose @Evaluate/@Execute methods
 * serve the menu items (@MenuItem) or host commands (commands) of the contexts that list it. Read
 * by net.dalvavo.ui.menu.MenuRunner.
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
public @interface Handler {

    /**
     * Types of the selected objects (or of their adapters) the handler serves; a handler whose
     * targets match no selected object is left out of the menu. Empty: any selection.
     */
    Class<?>[] targets() default {};

    /** Ids of the host commands (e.g. "common.Copy") this handler decides and runs. */
    String[] commands() default {};

    /** The class whose instance evaluates and executes in place of the annotated one. */
    Class<?> handlerClass() default Object.class;
}
