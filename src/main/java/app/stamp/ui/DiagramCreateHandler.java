/*
 * Offers seven create-diagram menu items for an STPAAnalysis, all bound to one command whose
 * parameter names the creation command to run. The items are enabled when a named element can be
 * resolved from the selection. Execution turns the first parameter into a class name in the
 * control package and runs it through ReflectiveAction with the triggering event.
 */
package app.stamp.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.golf.control.ReflectiveAction;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = STPAAnalysis.class)
@MenuCommand(category = "create.diagram.stamp", id = "stamp.CreateSTAMPDiagram")
@MenuItems({
  // Each parameters value is a class-name stem. This one resolves to
  // net.dalvavo.stpa.stamp.ui.control.CreatePreconditionTableFromPrjCommand, and the stem
  // CreateControlStructureDiagramDelegate resolves to CreateControlStructureDiagramDelegateCommand
  // in the same package.
  @MenuItem(
    path = "CreateDiagram.stamp_diagram",
    parameters = "CreatePreconditionTableFromPrj",
    label = "%stamp_popupMenu_CreateCreatePreconditionTable_label",
    iconURI = "platform:/plugin/net.dalvavo.stpa.stamp.notation.edit/icons/full/obj16/PreconditionTable.png"),
  @MenuItem(
    path = "CreateDiagram.stamp_diagram",
    parameters = "CreateAccidentHazardSafetyConstraintTableFromPrj",
    label = "%stamp_popupMenu_CreateAccidentHazardSafetyConstraintTable_label",
    iconURI = "platform:/plugin/net.dalvavo.stpa.stamp.notation.edit/icons/full/obj16/AccidentHazardSafetyConstraintTable.png"),
  @MenuItem(
    path = "CreateDiagram.stamp_diagram",
    parameters = "CreateControlStructureDiagramDelegate",
    label = "%stamp_popupMenu_CreateControlStructureDiagram_label",
    iconURI = "platform:/plugin/net.dalvavo.stpa.stamp.notation.edit/icons/full/obj16/STAMPControlStructureDiagram.png"),
  @MenuItem(
    path = "CreateDiagram.stamp_diagram",
    parameters = "CreateUCATableFromPrj",
    label = "%stamp_popupMenu_CreateUCATable_label",
    iconURI = "platform:/plugin/net.dalvavo.stpa.stamp.notation.edit/icons/full/obj16/UCATable.png"),
  @MenuItem(
    path = "CreateDiagram.stamp_diagram",
    parameters = "CreateControlLoopDiagramFromPrj",
    label = "%stamp_popupMenu_CreateControlLoopDiagram_label",
    iconURI = "platform:/plugin/net.dalvavo.stpa.stamp.notation.edit/icons/full/obj16/STAMPControlLoopDiagram.png"),
  @MenuItem(
    path = "CreateDiagram.stamp_diagram",
    parameters = "CreateHCFTableFromPrj",
    label = "%stamp_popupMenu_CreateHCFTable_label",
    iconURI = "platform:/plugin/net.dalvavo.stpa.stamp.notation.edit/icons/full/obj16/HCFTable.png"),
  @MenuItem(
    path = "CreateDiagram.stamp_diagram",
    parameters = "CreateCountermeasureTableFromPrj",
    label = "%stamp_popupMenu_CreateCountermeasureTable_label",
    iconURI = "platform:/plugin/net.dalvavo.stpa.stamp.notation.edit/icons/full/obj16/CountermeasureTable.png")
})
public class DiagramCreateHandler {

  @Evaluate
  public boolean hasNamedElement(Selection selection) {
      // The items are enabled exactly when a named element is found; a selected Project or Facet
      // counts when it contains one.
      return NamedElements.findSelectedElement(selection) != null;
  }

  @Execute
  public void dispatchDiagramCommand(
    ActionEvent evt,
    List<String> parameters ) {
    // Without parameters there is no class name to build, so nothing runs.
    if (parameters.isEmpty()) {
      return;
    }

    // Only the first parameter is used. It is appended to the control package to form a qualified
    // name, e.g. "CreateUCATableFromPrj" becomes
    // "net.dalvavo.stpa.stamp.ui.control.CreateUCATableFromPrjCommand".
    String className = "net.dalvavo.stpa.stamp.ui.control." + parameters.get(0) + "Command";
    // The triggering event is forwarded unchanged to the action resolved by name.
    new ReflectiveAction(className).actionPerformed(evt);
  }
}
