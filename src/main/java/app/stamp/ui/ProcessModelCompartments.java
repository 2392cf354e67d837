/*
 * Helpers that build and look up the diagram compartment holding a process model.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;

import org.eclipse.emf.common.util.EList;

class ProcessModelCompartments {

  static STAMPCompartment createCompartment(ProcessModel model) {
    STAMPCompartment compartment = STAMPNotationFactory.eINSTANCE.createSTAMPCompartment();
    compartment.getModelElements().add(model);
    // The title label is read through the compartment's label feature and cast to STAMPLabel
    // before its text is set from the messages.
    STAMPLabel title = (STAMPLabel) compartment.getLabel(STAMPNotationPackage.Literals.STAMP_COMPARTMENT__LABEL);
    title.setText(UiMessages.process_model_compartments_label);
    return compartment;
  }

  static STAMPCompartment findCompartment(EList<STAMPCompartment> compartments, ProcessModel model) {
    // Returns the first compartment whose model elements contain the model, or null when none does
    // or the list is empty.
    return compartments.stream().filter(
      (STAMPCompartment compart) -> compart.getModelElements()
        .contains(model))
      .findFirst().orElse(null);
  }
}
