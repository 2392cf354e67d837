/*
 * Locates a project's STPA analysis. getAnalysis goes from an editing domain through its resource
 * set to the project, then findAnalysis asks the project's STAMP facet for its first STPAAnalysis.
 */
package net.dalvavo.stpa.stamp;

import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.Projects;

import org.eclipse.emf.edit.domain.EditingDomain;

/** Finds the STAMP models of a project: they live in the project's STAMP facet. */
public final class StampModels {

    /** Id of the project facet that holds the STPA analysis, its diagrams and its tables. */
    public static final String STAMP_MODEL = "net.dalvavo.stpa.stamp";

    private StampModels() {
    }

    /** The analysis of the project whose resource set the domain edits, or null. */
    public static STPAAnalysis getAnalysis(EditingDomain domain) {
        // Both steps depend on the domain's resource set belonging to a project that Projects can
        // resolve.
        return findAnalysis(Projects.getProject(domain.getResourceSet()));
    }

    /** The analysis held by the project's STAMP facet, or null. */
    public static STPAAnalysis findAnalysis(Project project) {
        return ProjectElements.findFirst(project, STAMP_MODEL, STPAAnalysis.class, null);
    }
}
