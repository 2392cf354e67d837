/*
 * Refreshes the registered hint word frame whenever the selection changes in an editor showing a
 * STAMP control loop diagram. onSelectionChanged goes on only if the registered frame is a
 * HintWordSetFrame, the diagram is a STAMPControlLoopDiagram and the event did not come from the
 * editor itself. updateHintWordSetFrame then loads the diagram's control loop into the frame and
 * redraws it.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.stamp.ui.HintWordSetFrame;

import java.io.IOException;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.EditorComponent;
import net.dalvavo.jomt.jview.swing.SwingDiagramEditorPeer;
import net.dalvavo.stpa.stamp.ControlLoop;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class STAMPDiagramEditorPeer extends SwingDiagramEditorPeer {

  private static final Logger LOGGER = LoggerFactory.getLogger(STAMPDiagramEditorPeer.class);

  public void onSelectionChanged(EditorComponent source) {
    DiagramEditor diagramEditor = getEditor();
    Diagram diagram = diagramEditor.getDiagram();

    if (!(DiagramEditor.getRegisteredFrame() instanceof HintWordSetFrame)) {
      return;
    }
    HintWordSetFrame hintWordSetFrame = (HintWordSetFrame) DiagramEditor.getRegisteredFrame();
    if (!(diagram instanceof STAMPControlLoopDiagram)) {
      return;
    }

    STAMPControlLoopDiagram controlLoopDiagram = (STAMPControlLoopDiagram) diagram;

    // Events raised by the editor itself are skipped; only those from its other components trigger
    // a refresh.
    if (hintWordSetFrame != null && source != diagramEditor) {
      updateHintWordSetFrame(controlLoopDiagram, hintWordSetFrame);
    }
  }

  private void updateHintWordSetFrame(STAMPControlLoopDiagram diagram,
      HintWordSetFrame hintWordSetFrame) {
    if (diagram == null) {
      return;
    }
    ControlLoop selected = diagram.getControlLoop();
    // Items are reloaded for the loop before update is called; an IOException is logged and not
    // rethrown, so selection handling still completes.
    try {
      hintWordSetFrame.refreshItems(selected);
      hintWordSetFrame.update();
    } catch (IOException e) {
      LOGGER.error("Update HintWordPdfPanel failed.", e);
    }
  }

}
