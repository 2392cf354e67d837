/*
 * Stand-in for the host's project model package: builds Project (its facets, contained) and Facet
 * (an id and its elements, contained) in code.
 */
package net.dalvavo.project;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import net.dalvavo.emf.common.ecore.ModelPackageBase;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;

public class ProjectPackageImpl extends ModelPackageBase implements ProjectPackage {

    /** The registered package, built on first use. */
    public static synchronized ProjectPackage init() {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        return registered instanceof ProjectPackage ? (ProjectPackage) registered : new ProjectPackageImpl();
    }

    private ProjectPackageImpl() {
        super(eNAME, eNS_URI, ModelFactoryBase.instance(ProjectFactoryImpl.class));
        EClass facet = eclass("Facet", Facet.class, false);
        attribute(facet, "id", EcorePackage.Literals.ESTRING, false);
        reference(facet, "elements", EcorePackage.Literals.EOBJECT, true, true, null);

        EClass project = eclass("Project", Project.class, false);
        reference(project, "facets", facet, true, true, null);
        freeze();
    }
}
