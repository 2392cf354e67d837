/*
 * Stand-in for the host's item providers of project contents: the EMF Edit item providers the
 * host's editing domain uses for every object of a project.
 */
package net.dalvavo.project;

import java.util.Collection;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ReflectiveItemProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.ui.control.ModelContainers;

/**
 * Reflective item providers (children are the containment features) with the host's rule for
 * diagrams: a diagram or table added under a model element without a feature is stored in the
 * facet that holds that element (a facet keeps its tool's diagrams and tables among its elements);
 * a diagram element created as a child of another also puts its uncontained model elements into
 * the model, as a shape the canvas creates does (see ModelContainers).
 */
public class ProjectItemProviderAdapterFactory extends ReflectiveItemProviderAdapterFactory {

    public ProjectItemProviderAdapterFactory() {
        reflectiveItemProviderAdapter = new ProjectItemProvider(this);
    }

    /** The item provider of project objects. */
    private static class ProjectItemProvider extends ReflectiveItemProvider {

        ProjectItemProvider(ProjectItemProviderAdapterFactory factory) {
            super(factory);
        }

        @Override
        public Command createCommand(Object object, EditingDomain domain, Class<? extends Command> commandClass,
                CommandParameter parameter) {
            if (commandClass == AddCommand.class && parameter.getFeature() == null && object instanceof EObject
                    && !(object instanceof Facet) && areDiagrams(parameter.getCollection())) {
                Facet facet = facetOf((EObject) object);
                if (facet != null) {
                    return AddCommand.create(domain, facet, facet.eClass().getEStructuralFeature("elements"),
                            parameter.getCollection(), parameter.getIndex());
                }
            }
            return super.createCommand(object, domain, commandClass, parameter);
        }

        @Override
        protected Command createCreateChildCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
                Object value, int index, Collection<?> collection) {
            Command command = super.createCreateChildCommand(domain, owner, feature, value, index, collection);
            if (!(owner instanceof DiagramElement && value instanceof DiagramElement
                    && domain instanceof TransactionalEditingDomain)) {
                return command;
            }
            CompoundCommand compound = new CompoundCommand();
            for (EObject model : ((DiagramElement) value).getModelElements()) {
                Command add = ModelContainers.createAddCommand((TransactionalEditingDomain) domain, model,
                        (DiagramElement) owner);
                if (add != null) {
                    compound.append(add);
                }
            }
            compound.append(command);
            return compound.unwrap();
        }

        private static boolean areDiagrams(Collection<?> values) {
            return values != null && !values.isEmpty() && values.stream().allMatch(Diagram.class::isInstance);
        }

        private static Facet facetOf(EObject object) {
            return EcoreUtils.getContainerOfType(Facet.class, object);
        }
    }
}
