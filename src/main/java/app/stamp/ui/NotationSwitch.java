package app.stamp.ui;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.notation.AccidentHazardSafetyConstraintTable;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;
import net.dalvavo.stpa.stamp.notation.CountermeasureTable;
import net.dalvavo.stpa.stamp.notation.HCFTable;
import net.dalvavo.stpa.stamp.notation.PreconditionTable;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPGraphicalShape;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPShape;
import net.dalvavo.stpa.stamp.notation.UCATable;

/**
 * A switch over the STAMP notation classes and the host's diagram elements. As in a generated EMF
 * switch, doSwitch calls the case method of the object's class, then those of its superclasses
 * (nearest first), and returns the first non-null result, else defaultCase. A subclass may add
 * case methods of its own: a public method named "case" + an EClass name with one parameter that
 * the object is an instance of is called in the same order.
 *
 * @param <T> the result type
 */
public class NotationSwitch<T> extends ReflectiveSwitch<T> {

    public NotationSwitch() {
        super("case");
    }

    public T caseDiagramElement(DiagramElement object) {
        return null;
    }

    public T caseSTAMPControlStructureDiagram(STAMPControlStructureDiagram object) {
        return null;
    }

    public T caseSTAMPControlLoopDiagram(STAMPControlLoopDiagram object) {
        return null;
    }

    public T casePreconditionTable(PreconditionTable object) {
        return null;
    }

    public T caseAccidentHazardSafetyConstraintTable(AccidentHazardSafetyConstraintTable object) {
        return null;
    }

    public T caseComponentExtractingTable(ComponentExtractingTable object) {
        return null;
    }

    public T caseUCATable(UCATable object) {
        return null;
    }

    public T caseHCFTable(HCFTable object) {
        return null;
    }

    public T caseCountermeasureTable(CountermeasureTable object) {
        return null;
    }

    public T caseSTAMPShape(STAMPShape object) {
        return null;
    }

    public T caseSTAMPComponentShape(STAMPComponentShape object) {
        return null;
    }

    public T caseSTAMPCompartment(STAMPCompartment object) {
        return null;
    }

    public T caseSTAMPLabel(STAMPLabel object) {
        return null;
    }

    public T caseSTAMPGraphicalShape(STAMPGraphicalShape object) {
        return null;
    }

    public T caseSTAMPEdge(STAMPEdge object) {
        return null;
    }
}
