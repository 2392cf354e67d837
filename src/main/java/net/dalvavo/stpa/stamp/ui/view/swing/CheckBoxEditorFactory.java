/*
 * Builds check box cell editors that keep a reference to the table view, so each editor can reach
 * the analysis when it commits.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import common.CellEditor;
import common.EditorBase;

import javax.swing.JCheckBox;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

class CheckBoxEditorFactory extends EditorBase.Factory {
	final ComponentExtractingTableView view;

	CheckBoxEditorFactory(ComponentExtractingTableView view) {
		this.view = view;
	}

	public CellEditor createCellEditor(Object object, IItemPropertyDescriptor itemPropertyDescriptor) {
		JCheckBox checkBox = new JCheckBox();
		CheckBoxCellEditor cellEditor = new CheckBoxCellEditor(this, checkBox);
		// Any item state change stops editing at once, so a single click commits the value and
		// triggers the editor's command.
		checkBox.addItemListener(e -> cellEditor.stopCellEditing());
		return cellEditor;
	}
}
