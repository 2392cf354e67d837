/*
 * Stand-in for the host's item providers of project contents: the EMF Edit item providers the
 * host's editing domain uses for every object of a project.
 */
package net.dalvavo.project;

import java.util.Collection;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ReflectiveItemProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

import net.dalvavo.dd.di.Diagram;

/**
 * Reflective item providers (children are the containment features) with the host's rule for
 * diagrams: a diagram or table added under a model element without a feature is stored in the
 * facet that holds that element (a facet keeps its tool's diagrams and tables among its elements).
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

        private static boolean areDiagrams(Collection<?> values) {
            return values != null && !values.isEmpty() && values.stream().allMatch(Diagram.class::isInstance);
        }

        private static Facet facetOf(EObject object) {
            for (EObject current = object; current != null; current = current.eContainer()) {
                if (current instanceof Facet) {
                    return (Facet) current;
                }
            }
            return null;
        }
    }
}
