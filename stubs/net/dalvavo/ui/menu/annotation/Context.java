/*
 * Stand-in for the host's menu annotation @Context: declares, on a view or editor class, the menu
 * context of that part: its id, the bundle of its "%key" texts and its handler classes. Read by
 * net.dalvavo.ui.model.ContextFactory together with the @Context of the class's superclasses.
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
public @interface Context {

    /** Dotted id; a context also offers the handlers of the contexts whose ids prefix it. */
    String id() default "";

    /** Bundle of the "%key" texts of the handlers' menu items. */
    String baseName() default "";

    /** The handler classes (@Handler) of the context. */
    Class<?>[] classes() default {};
}
