/*
 * Stand-in for the host's base of the commands that create a diagram or table in the open project
 * (jcontrol), started from the project view, a diagram or the plug-in's views.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.stamp.ui.DefaultContext;
import app.stamp.ui.ProjectHolder;
import app.stamp.ui.UiMessages;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jmodel.DiagramEditorInput;
import net.dalvavo.jmodel.ProjectModel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Finds the diagram or table a subclass stands for in the open project, or has the subclass
 * create it (in the session's transaction, unless one is already open: the subclass adds it to the
 * project with a command on the domain and may set it up directly), then opens it through the
 * subclass's open command unless told not to.
 */
public abstract class CreateDiagramFromPrjCommand extends BaseCommand {

    /** The name of each kind of diagram or table (by class name): the procedure view's label of it. */
    private static final Map<String, String> KIND_NAMES = Map.of(
            "PreconditionTable", UiMessages.AnalysisProcedureView_precondition_title,
            "AccidentHazardSafetyConstraintTable", UiMessages.AnalysisProcedureView_accident_hazard_safety_constraint_title,
            "STAMPControlStructureDiagram", UiMessages.AnalysisProcedureView_control_structure_title,
            "UCATable", UiMessages.AnalysisProcedureView_uca_title,
            "STAMPControlLoopDiagram", UiMessages.AnalysisProcedureView_control_loop_diagram_title,
            "HCFTable", UiMessages.AnalysisProcedureView_hcf_diagram_title,
            "CountermeasureTable", UiMessages.AnalysisProcedureView_countermeasure_title);

    private boolean openDiagram = true;
    private Diagram createdDiagram;

    /** Whether the diagram is opened in its editor afterwards (default true). */
    public void setOpenDiagram(boolean openDiagram) {
        this.openDiagram = openDiagram;
    }

    /**
     * Whether the diagram is selected in the project tree afterwards (default true). The stand-in
     * host has no project tree, so this does nothing.
     */
    public void setSelectInTree(boolean selectInTree) {
    }

    /** The diagram the last execution found or created, or null. */
    public Diagram getCreatedDiagram() {
        return createdDiagram;
    }

    @Override
    public void execute() {
        createdDiagram = null;
        ProjectModel project = ProjectHolder.instance.getCurrentProject();
        if (project == null) {
            return;
        }
        ModelSession session = project.session;
        // The stand-in host has no project tree, so no selected element is handed to the owner
        // lookup.
        EObject owner = resolveOwner(session, null);
        Diagram diagram = findExistingDiagram(owner);
        if (diagram == null) {
            boolean ownTransaction = !session.isInTransaction();
            if (ownTransaction) {
                session.beginTransaction();
            }
            try {
                diagram = createDiagram(session, owner);
                if (diagram != null && (diagram.getName() == null || diagram.getName().isEmpty())) {
                    diagram.setName(defaultName(diagram));
                }
                if (ownTransaction) {
                    session.commitTransaction();
                }
            } finally {
                if (ownTransaction) {
                    session.abortTransaction();
                }
            }
        }
        createdDiagram = diagram;
        if (diagram != null && openDiagram) {
            runCommand(createOpenCommand(diagram));
        }
    }

    /**
     * The name of the diagram's kind, followed by the first number from 2 that makes it unique
     * when another diagram or table of the project has that name.
     */
    private static String defaultName(Diagram diagram) {
        Set<String> names = new HashSet<>();
        EcoreUtil.getAllContents(EcoreUtil.getRootContainer(diagram), false).forEachRemaining(
                content -> names.add(content instanceof Diagram ? ((Diagram) content).getName() : null));
        String kind = KIND_NAMES.get(diagram.eClass().getName());
        String name = kind;
        for (int i = 2; names.contains(name); i++) {
            name = kind + " " + i;
        }
        return name;
    }

    /** The object the new diagram is added under: by default the selected container element. */
    protected EObject resolveOwner(ModelSession session, EObject containerElement) {
        return containerElement;
    }

    /** The diagram already in the project that this command stands for, or null (the default). */
    protected Diagram findExistingDiagram(EObject owner) {
        return null;
    }

    /**
     * Creates the diagram, adds it to the project under the owner and returns it; null when
     * nothing is created (e.g. the user cancelled).
     */
    protected abstract Diagram createDiagram(ModelSession session, EObject owner);

    /** The command that opens the diagram: by default in its diagram editor. */
    protected BaseCommand createOpenCommand(Diagram diagram) {
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setEditorInput(new DiagramEditorInput(diagram, new DefaultContext()));
        return command;
    }
}
