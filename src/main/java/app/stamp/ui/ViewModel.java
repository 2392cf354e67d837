package app.stamp.ui;

import net.dalvavo.jmodel.ProjectModel;

/**
 * What a project view shows: the open project. The host hands a view a new view model when a
 * project is opened, and null when it is closed.
 */
public class ViewModel {

    private final ProjectModel project;

    public ViewModel(ProjectModel project) {
        this.project = project;
    }

    /** The open project. */
    public ProjectModel getProject() {
        return project;
    }
}
