/*
 * Maps each kind of STAMP model element to a newly created DiagramBehavior, with one override per
 * element type, so each call hands back its own instance. Component, ProcessModel, ProcessVariable
 * and ProcessValue all get a StampProjectView, while links, notes, control actions and feedback
 * each get their own tab group type.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.Feedback;
import net.dalvavo.stpa.stamp.FeedbackLink;
import net.dalvavo.stpa.stamp.IdentifiedElement;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.ProcessValue;
import net.dalvavo.stpa.stamp.ProcessVariable;

public class ElementPresenterFactory extends ElementSwitch<DiagramBehavior> {
	@Override
	public DiagramBehavior forElement(IdentifiedElement e) {
		// Covers the general IdentifiedElement type with a BaseTabGroup.
		return new BaseTabGroup();
	}

	@Override
	public DiagramBehavior forComponent(Component e) {
		return new StampProjectView();
	}

	@Override
	public DiagramBehavior forLink(Link e) {
		return new LinkTabGroup();
	}

	@Override
	public DiagramBehavior forNote(Note e) {
		return new TabGroup();
	}

	@Override
	public DiagramBehavior forControlAction(ControlAction e) {
		return new ProjectViewTabGroup();
	}

	@Override
	public DiagramBehavior forFeedback(Feedback e) {
		return new ProcessViewTabGroupWithTab();
	}

	/**
	 * Control links and feedback links get tab group types that differ from each other and from
	 * the one for plain links.
	 */
	@Override
	public DiagramBehavior forControlLink(ControlLink modelelement) {
		return new ComponentViewTabGroup();
	}

	@Override
	public DiagramBehavior forFeedbackLink(FeedbackLink modelelement) {
		return new ProcessViewTabGroup();
	}

	@Override
	public DiagramBehavior forProcessModel(ProcessModel modelelement) {
		return new StampProjectView();
	}

	@Override
	public DiagramBehavior forProcessVariable(ProcessVariable modelelement) {
		return new StampProjectView();
	}

	@Override
	public DiagramBehavior forProcessValue(ProcessValue modelelement) {
		return new StampProjectView();
	}

}
