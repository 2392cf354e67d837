/*
 * Commits a check box cell edit, then runs a ModifyAnalysisTargetCommand on the first control
 * structure of the view's analysis. The command runs through the GolfController singleton, so
 * every committed toggle is followed by one command.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import common.EditorBase;

import javax.swing.JCheckBox;

import net.dalvavo.golf.control.GolfController;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.ui.control.ModifyAnalysisTargetCommand;

class CheckBoxCellEditor extends EditorBase {
	private static final long serialVersionUID = 1L;
	final CheckBoxEditorFactory factory;

	CheckBoxCellEditor(CheckBoxEditorFactory factory, JCheckBox checkBox) {
		super(checkBox);
		this.factory = factory;
	}

	@Override
	public boolean stopCellEditing() {
		return commitTargetChange();
	}

	/**
	 * Calls the base stopCellEditing first, so the cell value is committed before the command
	 * runs. Its result is returned unchanged either way. If the analysis has no control structure,
	 * only the base commit happens. The method is synchronized on this editor, so overlapping
	 * calls run one at a time.
	 */
	private synchronized boolean commitTargetChange() {
		boolean committed = super.stopCellEditing();

		STPAAnalysis analysis = this.factory.view.getAnalysis();
		ControlStructure controlStructure = analysis.getControlStructures().stream().findFirst().orElse(null);
		if (controlStructure == null) {
			return committed;
		}
		ModifyAnalysisTargetCommand command = new ModifyAnalysisTargetCommand();
		command.setControlStructure(controlStructure);
		GolfController.getInstance().execute(command);
		return committed;
	}
}
