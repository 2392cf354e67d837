/*
 * Serves as the abstract base for the STAMP diagram editors and declares, in its context, the
 * handlers they share. Each editor it creates gets a STAMPDiagramEditorPeer, and editable editors
 * get the STAMP interaction modes on top of those from the base class. The shown subclasses supply
 * only the mode toolbar id and the line shape key.
 */
package app.stamp.ui;

import java.util.List;

import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jcontrol.mode.DiagramZoomMode;
import net.dalvavo.jomt.jcontrol.mode.MoveFeatureMode;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.stpa.stamp.ui.control.mode.ControlStructureDiagramDnDMode;
import net.dalvavo.stpa.stamp.ui.view.swing.STAMPDiagramEditorPeer;
import net.dalvavo.ui.control.mode.DiagramPopupMode;
import net.dalvavo.ui.control.mode.IconButtonMode;
import net.dalvavo.ui.control.mode.MoveMode;
import net.dalvavo.ui.control.mode.RelationMode;
import net.dalvavo.ui.control.mode.ResizeMode;
import net.dalvavo.ui.menu.annotation.Context;

@Context(
		id = "ui.editor.diagram.stamp",
		baseName = "net.dalvavo.stpa.stamp.ui.menu.handler.messages",
		classes = {
				StyleHandler.class,
				AddControlActionHandler.class,
				CreateControlLoopDiagramHandler.class,
				AddFeedbackHandler.class,
				AddProcessVariableHandler.class,
				AddProcessValueHandler.class,
				DeleteProcessModelHandler.class,
				DeleteFromDiagramHandler.class,
				CopyHandler.class,
				PasteHandler.class,
				ArrangeDepthHandler.class,
				CreateStampDiagramMenuHandler.class,
				CreateControlStructureFromComponentHandler.class,
				ProcessModelCompartmentHandler.class,
				PluralProcessModelCompartmentHandler.class,
				ShowInStructureTreeHandler.class,
				SetFontHandler.class
		})
public abstract class StampDiagramEditor extends DiagramEditorBase {

	/**
	 * Adds a STAMPDiagramEditorPeer to the created editor.
	 */
	@Override
	protected DiagramEditor createEditor() {
		final DiagramEditor result = super.createEditor();
		final STAMPDiagramEditorPeer peer = new STAMPDiagramEditorPeer();
		// The peer is linked both ways: it is attached to the editor, and the editor lists it
		// among its peers.
		peer.attach(result);
		result.addPeer(peer);
		return result;
	}

	@Override
	protected List<Mode> createModes(final DiagramEditor controller,
			final boolean readOnly) {
		final List<Mode> modeList = super.createModes(controller,
				readOnly);
		// A read-only editor gets none of the eight modes added below and keeps only the base
		// class's modes.
		if (!readOnly) {
			// The modes are appended after the base modes, in this fixed order.
			modeList.add(new MoveMode());
			modeList.add(new DiagramPopupMode());
			modeList.add(new DiagramZoomMode());
			modeList.add(new ResizeMode());
			modeList.add(new MoveFeatureMode());
			modeList.add(new RelationMode());
			modeList.add(new ControlStructureDiagramDnDMode());
			modeList.add(new IconButtonMode());
		}

		return modeList;
	}
}
