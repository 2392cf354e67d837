/*
 * Shows the hint word set frame for the current control loop. A registered frame of another type
 * is disposed and unregistered first; a registered HintWordSetFrame is refreshed for the loop and
 * its visibility toggled. With no registered frame, a new one is created, set up and opened with
 * the hint word sets available for the loop's analysis. Nothing happens when there is no current
 * control loop.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.HintWordSetFrame;
import app.HintWordSetSupport;
import app.stamp.ui.UiMessages;

import java.beans.PropertyVetoException;
import java.io.IOException;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.project.Projects;
import net.dalvavo.stpa.stamp.ControlLoop;
import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.STPAAnalysis;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenHintWordImageCommand extends BaseCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(OpenHintWordImageCommand.class);

	@Override
	public void execute() {
		final ControlLoop controlLoop = HintWordSetFrame.currentControlLoop();
		if (controlLoop == null) {
			return;
		}

		// After this block the registered frame is either null or a HintWordSetFrame, which makes
		// the cast below valid.
		if (DiagramEditor.getRegisteredFrame() != null) {
			if (!(DiagramEditor.getRegisteredFrame() instanceof HintWordSetFrame)) {
				DiagramEditor.getRegisteredFrame().dispose();
				DiagramEditor.registerFrame(null);
			}
		}

		HintWordSetFrame frame = (HintWordSetFrame) DiagramEditor.getRegisteredFrame();
		if (frame != null) {
			try {
				frame.refreshItems(controlLoop);
				frame.update();
				// Toggles visibility, so running the command on a shown frame hides it.
				frame.setVisible(!frame.isVisible());
			} catch (IOException e) {
				// A failed refresh is logged and the frame's visibility is left as it was.
				LOGGER.error("Update HintWordPdfPanel failed.", e);
			}
		} else {
			showNewHintWordImage(controlLoop);
		}
	}

	private void showNewHintWordImage(final ControlLoop controlLoop) {
		HintWordSetFrame frame = createHintWordImageFrame(controlLoop);
		if (frame == null) {
			return;
		}
		// The sets are loaded from the analysis of the loop's project and the loop's resource set;
		// the loop must belong to a resource.
		frame.openFrame(loadHintWordSets(controlLoop), controlLoop);
	}

	private EList<HCFHintWordSet> loadHintWordSets(final ControlLoop controlLoop) {
		STPAAnalysis stpaAnalysis = StampModels.findAnalysis(Projects.getProject(controlLoop));
		return HintWordSetSupport.getAvailableSets(stpaAnalysis, controlLoop.eResource().getResourceSet());
	}

	private HintWordSetFrame createHintWordImageFrame(final ControlLoop controlLoop) {
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(controlLoop);
		HintWordSetFrame frame;
		try {
			// The frame uses the loop's transactional editing domain.
			frame = new HintWordSetFrame(domain, UiMessages.hcf_hintword_set_frame_header, true, true, false, true);
			frame.setupFrame();
		} catch (PropertyVetoException e) {
			LOGGER.error("error has occurred.", e);
			// A vetoed setup is logged and null is returned, so showNewHintWordImage opens
			// nothing.
			return null;
		}
		return frame;
	}

}
