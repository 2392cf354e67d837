/*
 * Declares the "CreateDiagram" submenu of type MENU for component diagrams, which entries such as
 * the "CreateDiagram.stamp_diagram" item fill; it has no execute or evaluate method.
 */
package app.stamp.ui;

import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

@Handler( targets = ComponentDiagram.class )
@MenuCommand( id= "ui.editor.diagram.stamp" , category = "edit.diagram" )
@MenuItem( path = "CreateDiagram" , label = "%stamp_popupMenu_CreateDiagram_label" , type = MenuItem.Type.MENU)
public class CreateStampDiagramMenuHandler {


}
