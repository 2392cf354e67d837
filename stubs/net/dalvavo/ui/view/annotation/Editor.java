/*
 * Stand-in for the host's editor annotation (ui view): marks a plug-in class as the editor
 * definition of a kind of diagram or table, naming the host editor class that shows it.
 */
package net.dalvavo.ui.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An editor definition; its @Context lists the editor's menu handlers. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Editor {

    /** The host editor class showing it (TableEditor, DiagramEditor ...). */
    Class<?> editorClass();
}
