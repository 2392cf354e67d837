/*
 * Specializes AddSignalCommand for control actions. New labels wrap a fresh ControlAction, and the
 * command acts only on edges whose model element is a ControlLink.
 */
package net.dalvavo.stpa.stamp.ui.control;

import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.Signal;

public class AddControlActionCommand extends AddSignalCommand {

    @Override
    protected Signal createSignal() {
        return STAMPFactory.eINSTANCE.createControlAction();
    }

    @Override
    protected Class<? extends Link> getLinkClass() {
        return ControlLink.class;
    }
}
