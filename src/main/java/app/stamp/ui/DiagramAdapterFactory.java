/*
 * Adapts notation diagram elements to editor factories and diagram behaviors for the Eclipse
 * adapter mechanism. getAdapter picks an EMF switch by the requested adapter type, runs it on the
 * element and casts any non-null result. Each switch maps concrete notation types to newly created
 * editor or behavior objects. Objects that are not diagram elements, and element types no case
 * handles, yield null.
 */
package app.stamp.ui;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.notation.AccidentHazardSafetyConstraintTable;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;
import net.dalvavo.stpa.stamp.notation.CountermeasureTable;
import net.dalvavo.stpa.stamp.notation.HCFTable;
import net.dalvavo.stpa.stamp.notation.PreconditionTable;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.UCATable;
import net.dalvavo.ui.provider.IDiagramEditorFactory;
import net.dalvavo.ui.provider.ITableEditorFactory;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.Switch;

public class DiagramAdapterFactory implements IAdapterFactory {

    @Override
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
        if (adaptableObject instanceof DiagramElement) {
            Switch<?> switcher;
            if (adapterType == IDiagramEditorFactory.class) {
                switcher = new DiagramEditorFactorySwitch();
            } else if (adapterType == ITableEditorFactory.class) {
                switcher = new TableEditorFactorySwitch();
            } else if (adapterType == DiagramBehavior.class) {
                switcher = new DiagramBehaviorSwitch();
            } else {
                // When assertions are enabled with -ea, an unlisted type fails here; otherwise a
                // plain NotationSwitch runs, and any result it gives is cast to the requested
                // type, which throws ClassCastException if the object is not of that type.
                assert false : "Unexpected adapterType: " + adapterType;
                switcher = new NotationSwitch<Object>();
            }
            // doSwitch dispatches on the element's EClass; when no case returns a value the result
            // is null, and the method falls through to return null.
            Object result = switcher.doSwitch((EObject) adaptableObject);
            if (result != null) {
                return adapterType.cast(result);
            }
        }
        return null;
    }

    @Override
    public Class<?>[] getAdapterList() {
        // Keep this list in step with the branches in getAdapter: under the IAdapterFactory
        // contract these are the types the factory declares, so a type handled above but missing
        // here is not routed to this factory by the adapter manager.
        return new Class<?>[]{IDiagramEditorFactory.class, ITableEditorFactory.class, DiagramBehavior.class};
    }

    /**
     * Only control structure and control loop diagrams get a diagram editor factory, a new one on
     * each call; other notation types produce null.
     */
    protected static class DiagramEditorFactorySwitch extends
            NotationSwitch<IDiagramEditorFactory> {

        @Override
        public IDiagramEditorFactory caseSTAMPControlStructureDiagram(STAMPControlStructureDiagram stpaDiagram) {
            return new ControlStructureDiagramEditor();
        }

        @Override
        public IDiagramEditorFactory caseSTAMPControlLoopDiagram(STAMPControlLoopDiagram stpaDiagram) {
            return new ControlLoopDiagramEditor();
        }
    }

    /**
     * Maps each of six table notation types to a newly created editor factory; HCFTable is served
     * by StampTableEditor.
     */
    protected static class TableEditorFactorySwitch extends NotationSwitch<ITableEditorFactory> {

        @Override
        public ITableEditorFactory caseCountermeasureTable(CountermeasureTable stpaTable) {
            return new CountermeasureTableEditor();
        }

        @Override
        public ITableEditorFactory caseHCFTable(HCFTable stpaTable) {
            return new StampTableEditor();
        }

        @Override
        public ITableEditorFactory caseUCATable(UCATable stpaTable) {
            return new UcaTableEditor();
        }

        @Override
        public ITableEditorFactory caseAccidentHazardSafetyConstraintTable(
                AccidentHazardSafetyConstraintTable stpaTable) {
            return new AccidentHazardSafetyConstraintTableEditor();
        }

        @Override
        public ITableEditorFactory casePreconditionTable(PreconditionTable stpaTable) {
            return new PreconditionTableEditor();
        }

        @Override
        public ITableEditorFactory caseComponentExtractingTable(ComponentExtractingTable stpaTable) {
            return new ComponentExtractingTableEditor();
        }
    }

    /**
     * The two diagram cases return fixed tab groups, and any other DiagramElement falls to
     * caseDiagramElement, which takes the behavior from its model elements. Under EMF switch
     * dispatch, the case for an element's own type is tried before the case for a supertype.
     */
    protected static class DiagramBehaviorSwitch extends NotationSwitch<DiagramBehavior> {

        @Override
        public DiagramBehavior caseDiagramElement(DiagramElement element) {
            // Use the behavior of the first model element that provides one
            for (EObject modelElement : element.getModelElements()) {
                // Adapters.adapt returns the element itself if it already is a DiagramBehavior,
                // and otherwise asks the element or the adapter manager; an element with no model
                // elements, or none that adapt, gets null.
                DiagramBehavior behavior = Adapters.adapt(modelElement, DiagramBehavior.class);
                if (behavior != null) {
                    return behavior;
                }
            }
            return null;
        }

        @Override
        public DiagramBehavior caseSTAMPControlStructureDiagram(STAMPControlStructureDiagram stpaDiagram) {
            return new ConnectionViewTabGroup();
        }

        @Override
        public DiagramBehavior caseSTAMPControlLoopDiagram(STAMPControlLoopDiagram stpaDiagram) {
            return new ComponentViewTabGroupWithTab();
        }
    }
}
