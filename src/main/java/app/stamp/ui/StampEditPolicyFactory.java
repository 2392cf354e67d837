/*
 * Chooses edit policies, edit part factory providers and routers for diagram list items. The
 * constructor registers eight supported types in the inherited supportedTypes collection. Each
 * create method tests the target against a chain of instanceof checks and returns a result for the
 * first match, or null. Several branches also require a helper object yielded by findOfType, and
 * two layout policies override relocateChildren to move process value nodes.
 */
package app.stamp.ui;

import com.google.common.collect.FluentIterable;

import java.util.Iterator;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.golf.control.ControlPolicy;
import net.dalvavo.golf.control.Router;
import net.dalvavo.jomt.jview.EdgeLabelEditPolicy;
import net.dalvavo.jomt.jview.EditPolicy;
import net.dalvavo.jomt.jview.LabelEditPolicy;
import net.dalvavo.jomt.jview.LayoutEditPolicy;
import net.dalvavo.jomt.jview.NodeLabelEditPolicy;
import net.dalvavo.jomt.jview.ResizeEditPolicy;
import net.dalvavo.jomt.jview.ShapeLayoutEditPolicy;
import net.dalvavo.jomt.jview.ShapeResizeEditPolicy;
import net.dalvavo.stpa.stamp.ProcessValue;
import net.dalvavo.stpa.stamp.ProcessVariable;
import net.dalvavo.stpa.stamp.notation.STAMPDiagramElement;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.eclipse.emf.ecore.EObject;

public class StampEditPolicyFactory extends BaseEditPolicyFactory {

    /**
     * Registers the eight policy and factory types that the create methods below produce, in the
     * supportedTypes collection inherited from BaseEditPolicyFactory.
     */
    public StampEditPolicyFactory() {
        supportedTypes.add(EditPolicy.class);
        supportedTypes.add(LabelEditPolicy.class);
        supportedTypes.add(LayoutEditPolicy.class);
        supportedTypes.add(ResizeEditPolicy.class);
        supportedTypes.add(NodeEditPartFactory.Provider.class);
        supportedTypes.add(ConnectionEditPartFactory.Provider.class);
        supportedTypes.add(ControlPolicy.class);
        supportedTypes.add(Router.class);
    }

    /**
     * The checks run in order, so a target that matches several of these types gets the policy of
     * the first match; unmatched targets get null.
     */
    @Override
    protected EditPolicy createEditPolicy(ListItem target) {
        if (target instanceof DiagramContext) {
            return new ComponentShapeCreateMode((DiagramContext) target);
        } else if (target instanceof ComponentDiagram) {
            return new StampDiagramToolbar((ComponentDiagram) target);
        } else if (target instanceof LinkEndShapeAdapter) {
            return new ControlLinkCreateMode((LinkEndShapeAdapter) target);
        } else if (target instanceof ViewContext) {
            return new ConnectorMode((ViewContext) target);
        } else if (target instanceof NoteModeContext) {
            return new NoteAnchorCreateMode((NoteModeContext) target);
        }
        return null;
    }

    @Override
    protected LabelEditPolicy createLabelEditPolicy(ListItem target) {
        if (target instanceof ComponentDiagram) {
            return new ControlActionEditPart((ComponentDiagram) target);
        } else if (target instanceof ProcessVariableEditor) {
            return new NodeLabelEditPolicy((ProcessVariableEditor) target);
        } else if (target instanceof ComponentShapeEditor && ((EdgeView) target).getParent() instanceof ViewContext
                && ChildrenCollector.findEnclosing((EdgeView) target, ControlLoopDiagramAdapter.class::isInstance) == null) {
            // Edge labels are editable only for a ComponentShapeEditor whose parent is a
            // ViewContext and which findEnclosing places inside no ControlLoopDiagramAdapter, so
            // the same edge inside a control loop diagram gets null.
            return new EdgeLabelEditPolicy(target);
        }

        return null;
    }

    @Override
    protected LayoutEditPolicy createLayoutEditPolicy(ListItem target) {
        // Only ShapeWrapper targets can get a layout policy; all other targets fall through to
        // null, as do ComponentShapeEditor targets that match neither rule below.
        ProcessVariableEditor processVariable;

        if (target instanceof ShapeWrapper) {
            ShapeWrapper shape = (ShapeWrapper) target;

            if (target instanceof DiagramContext) {
                return new ShapeLayoutEditPolicy(shape, shape.getDiagramElement());

            } else if (target instanceof StampShapeEditor) {
                return new ShapeLayoutEditPolicy(shape, shape.getDiagramElement());

            } else if (target instanceof LinkEndShapeAdapter) {
                return new ShapeLayoutEditPolicy(shape, shape.getDiagramElement());

            } else if (target instanceof NoteModeContext) {
                return new ShapeLayoutEditPolicy(shape, shape.getDiagramElement());

            } else if (target instanceof ComponentShapeEditor) {
                // A ComponentShapeEditor for which findOfType yields a ProcessVariableEditor gets
                // a plain layout policy; otherwise its diagram element's model elements decide.
                processVariable = (ProcessVariableEditor) target.findOfType(ProcessVariableEditor.class);

                if (processVariable != null) {
                    return new ShapeLayoutEditPolicy(target, shape.getDiagramElement());
                }

                STAMPDiagramElement component = shape.getDiagramElement();

                // The first model element that is a ProcessVariable or ProcessValue selects the
                // policy below; if none is, the loop ends and the method returns null.
                for (EObject o : component.getModelElements()) {
                    if (o instanceof ProcessVariable || o instanceof ProcessValue) {
                        return new ShapeLayoutEditPolicy(target, component) {

                            @Override
                            protected void relocateChildren(double x, double y) {
                                // Process values are placed at the right edge of the owning shape
                                STAMPShape ownerShape = EcoreUtils.getContainerOfType(STAMPShape.class,
                                        ((STAMPDiagramElement) diagramElement).getOwner());
                                EdgeGeometry geometry = new EdgeGeometry();
                                Bounds ownerBounds = geometry.getBounds(ownerShape);

                                // The requested x is replaced by the owner's right edge while y is
                                // kept. For owner bounds with x 100 and width 80, the node goes to
                                // x 180 whatever x was requested.
                                x = ownerBounds.getX() + ownerBounds.getWidth();

                                // The process value itself is moved to that point.
                                Iterator<ProcessValueNode> editParts = FluentIterable.of(host)
                                        .filter(ProcessValueNode.class).iterator();

                                // FluentIterable.of(host) iterates only the host itself, so this
                                // moves the host when it is a ProcessValueNode and does nothing
                                // otherwise; the compartment policy below walks the host's
                                // children instead.
                                while (editParts.hasNext()) {
                                    ProcessValueNode processValueNode = editParts.next();
                                    processValueNode.setLocation(x, y);
                                }
                            }
                        };
                    }
                }

            } else if (target instanceof CompartmentAdapter) {
                // Compartments keep the requested position unchanged and apply it to every
                // ProcessValueNode child, so all such children end up at the same point.
                return new ShapeLayoutEditPolicy(target, shape.getDiagramElement()) {

                    @Override
                    protected void relocateChildren(double x, double y) {
                        Iterator<ProcessValueNode> editParts = FluentIterable.from(host.getChildren())
                                .filter(ProcessValueNode.class).iterator();

                        while (editParts.hasNext()) {
                            ProcessValueNode processValueNode = editParts.next();
                            processValueNode.setLocation(x, y);
                        }
                    }
                };
            }
        }

        return null;
    }

    @Override
    protected ResizeEditPolicy createResizeEditPolicy(ListItem target) {
        // Resize policies are limited to the shape kinds below; a ComponentShapeEditor is
        // resizable only when findOfType yields a ReferenceMarker, and every other target gets
        // null.
        if (target instanceof ShapeWrapper) {
            ShapeWrapper shape = (ShapeWrapper) target;
            if (shape instanceof StampShapeEditor) {
                return new ShapeResizeEditPolicy(shape, shape.getDiagramElement());
            } else if (shape instanceof LinkEndShapeAdapter) {
                return new ShapeResizeEditPolicy(shape, shape.getDiagramElement());
            } else if (shape instanceof NoteModeContext) {
                return new ShapeResizeEditPolicy(shape, shape.getDiagramElement());
            } else if (shape instanceof ComponentShapeEditor) {
                ReferenceMarker referenceMarker = (ReferenceMarker) target.findOfType(ReferenceMarker.class);

                if (referenceMarker != null) {
                    return new ShapeResizeEditPolicy(shape, shape.getDiagramElement());
                }
            }
        }

        return null;
    }

    @Override
    protected NodeEditPartFactory.Provider createNodeFactory(ListItem object) {
        if (object instanceof DiagramContext) {
            // These four kinds share the single inherited nodeFactoryHolder instead of getting a
            // new provider on each call.
            return this.nodeFactoryHolder;
        } else if (object instanceof StampShapeEditor) {
            return this.nodeFactoryHolder;
        } else if (object instanceof LinkEndShapeAdapter) {
            return this.nodeFactoryHolder;
        } else if (object instanceof NoteModeContext) {
            return this.nodeFactoryHolder;
        } else if (object instanceof ComponentShapeEditor) {
            CompartmentAdapter compartmentEditPart = (CompartmentAdapter) object.findOfType(CompartmentAdapter.class);
            if (compartmentEditPart != null) {
                // A ComponentShapeEditor with a CompartmentAdapter gets a new provider on each
                // call, and that provider builds a new NodeEditPart each time getEditPartFactory
                // runs; without a CompartmentAdapter the method returns null.
                return new NodeEditPartFactory.Provider() {

                    public NodeEditPartFactory getEditPartFactory() {
                        return new NodeEditPart();
                    }
                };
            }
        }

        return null;
    }

    @Override
    protected ConnectionEditPartFactory.Provider createConnectionFactory(ListItem object) {
        if (object instanceof DiagramContext) {
            // Diagram contexts, component diagrams and note contexts share the inherited
            // connectionFactoryHolder; any other target gets no connection factory.
            return this.connectionFactoryHolder;
        } else if (object instanceof ComponentDiagram) {
            return this.connectionFactoryHolder;
        } else if (object instanceof NoteModeContext) {
            return this.connectionFactoryHolder;
        }

        return null;
    }

    @Override
    protected Router createRouter(ListItem target) {
        if (target instanceof ComponentShapeEditor) {
            // Each call builds a new RouterNode bound to the target; only ComponentShapeEditor
            // targets get a router.
            return new RouterNode((ComponentShapeEditor) target);
        }
        return null;
    }

}
