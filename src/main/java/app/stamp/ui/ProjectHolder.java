package app.stamp.ui;

import net.dalvavo.jmodel.ProjectModel;

/** Holds the project that is open in the host. */
public final class ProjectHolder {

    /** The one project holder. */
    public static final ProjectHolder instance = new ProjectHolder();

    private ProjectModel currentProject;

    private ProjectHolder() {
    }

    /** The open project, or null when none is open. */
    public ProjectModel getCurrentProject() {
        return currentProject;
    }

    public void setCurrentProject(ProjectModel currentProject) {
        this.currentProject = currentProject;
    }
}
