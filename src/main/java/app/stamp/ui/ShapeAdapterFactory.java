/*
 * Adapter factory for STAMP notation objects that picks a view object from each element's notation
 * type and content. A single adapter, created on first request, wraps an ElementAdapterFactory
 * switch, and each case builds a new view object for the element it receives. The factory answers
 * for DiagramIdentity as well as any type the base factory supports, and its association step does
 * nothing.
 */
package app.stamp.ui;

import java.util.Collection;
import java.util.HashSet;

import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.Element;
import net.dalvavo.stpa.stamp.FeedbackLink;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.NoteAnchor;
import net.dalvavo.stpa.stamp.ProcessValue;
import net.dalvavo.stpa.stamp.ProcessVariable;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPGraphicalShape;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class ShapeAdapterFactory extends AbstractAdapterFactory {

    /**
     * Null until the first getOrCreateAdapter call, and reused after that.
     */
    protected Adapter adapter = null;
    /**
     * Types claimed by isFactoryForType in addition to the superclass's; after construction it
     * holds only DiagramIdentity.class.
     */
    protected Collection<Object> factoryTypes = new HashSet<>();
    
    public ShapeAdapterFactory() {
        super();
        factoryTypes.add(DiagramIdentity.class);
    }
    
    @Override
    public Adapter getOrCreateAdapter() {
        if (adapter == null) {
            adapter = new AdapterWrapper(new ElementAdapterFactory());
        }
        return adapter;
    }

    /**
     * Overridden with an empty body, so this step does not attach adapters to their targets.
     */
    @Override
    protected void associate(Adapter adapter, Notifier target) {
        //NOP
    }
    
    @Override
    public boolean isFactoryForType(Object type) {
        return factoryTypes.contains(type) || super.isFactoryForType(type);
    }

    
    /**
     * Switch over notation types; each case returns the view object for one element, and a null
     * return means the element gets no view.
     */
    protected static class ElementAdapterFactory extends NotationSwitch<EdgeView> {
        
        @Override
        public EdgeView caseSTAMPControlStructureDiagram(STAMPControlStructureDiagram diagram) {
            ControlStructureDiagramAdapter instance = new ControlStructureDiagramAdapter(diagram);
            // Diagram views receive the editing domain of their diagram and are initialised with
            // null arguments before being returned.
            instance.setEditingDomain(TransactionUtil.getEditingDomain(diagram));
            instance.initialize(null, null);
            return instance;
        }
        
        @Override
        public EdgeView caseSTAMPControlLoopDiagram(STAMPControlLoopDiagram diagram) {
            ControlLoopDiagramAdapter instance = new ControlLoopDiagramAdapter(diagram);
            instance.setEditingDomain(TransactionUtil.getEditingDomain(diagram));
            instance.initialize(null, null);
            return instance;
        }
        
        @Override
        public EdgeView caseSTAMPComponentShape(STAMPComponentShape shape) {
            // Locked shapes get a different view class from editable ones.
            if (shape.isLocked()) {
                return new LockedComponentShapeAdapter(shape);
            } else {
                return new ComponentDiagram(shape);
            }
        }

        @Override
        public EdgeView caseSTAMPCompartment(STAMPCompartment compartment) {
                return new CompartmentAdapter(compartment);
        }
        
        @Override
        public EdgeView caseSTAMPEdge(STAMPEdge edge) {
            // The first model element that is a ControlLink, FeedbackLink or NoteAnchor decides
            // the view. Elements of other types are skipped, and an edge with none of these gets
            // null.
            for (Object content : edge.getModelElements()) {
                if (content instanceof ControlLink) {
                    return new ControlActionSource(edge);
                } else if (content instanceof FeedbackLink) {
                    return new FeedbackLinkAdapter(edge);
                } else if (content instanceof NoteAnchor) {
                    return new NoteAnchorAdapter(edge);
                }
            }
            return null;
        }
        
        @Override
        public EdgeView caseSTAMPLabel(STAMPLabel label) {
            // A label showing a process variable or value gets its own view (its label and layout
            // policies); any other label the plain label view.
            for (Object content : label.getModelElements()) {
                if (content instanceof ProcessVariable) {
                    return new ProcessVariableEditor(label);
                } else if (content instanceof ProcessValue) {
                    return new ProcessValueNode(label);
                }
            }
            return new StampLabelEditor(label);
        }

        @Override
        public EdgeView caseSTAMPShape(STAMPShape shape) {
            // The first Note or LinkEnd among the model elements decides the view; a shape with
            // neither gets null.
            for (Object content : shape.getModelElements()) {
                if (content instanceof Note) {
                    return new NoteModeContext(shape);
                } else if (content instanceof LinkEnd) {
                    return new LinkEndShapeAdapter(shape);
                }
            }
            return null;
        }
        
        @Override
        public EdgeView caseSTAMPGraphicalShape(STAMPGraphicalShape shape) {
            // Graphical shapes are resolved through the shared adapter registry instead of a fixed
            // class.
            return AdapterRegistry.INSTANCE.createAdapter(shape);
        }
    }
}
