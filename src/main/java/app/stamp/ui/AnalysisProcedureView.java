/*
 * Shows the four-step STPA analysis procedure as a fully expanded tree whose leaves each stand for
 * one table or diagram in the current project's STAMP model. Leaves whose table or diagram already
 * exists and passes ContentCheckVisitor are drawn in a highlight colour, and the tree is rendered
 * again on each project change so highlights follow edits. A double click on a leaf either opens
 * the found table or diagram in an editor or sends the leaf's create command through the
 * controller. The view swaps its project listener whenever its view model changes, so only the
 * latest project drives updates.
 */
package app.stamp.ui;

import app.ResourceResolver;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.dalvavo.emf.edit.provider.swing.ComponentSupport;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.GolfController;
import net.dalvavo.golf.model.ProjectAccessor;
import net.dalvavo.golf.model.ProjectChangeEvent;
import net.dalvavo.golf.model.ProjectChangeListener;
import net.dalvavo.jomt.jcontrol.OpenDiagramEditorCommand;
import net.dalvavo.jomt.jcontrol.OpenTableEditorCommand;
import net.dalvavo.notation.Diagram;
import net.dalvavo.notation.TableView;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.Projects;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.notation.AccidentHazardSafetyConstraintTable;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;
import net.dalvavo.stpa.stamp.notation.CountermeasureTable;
import net.dalvavo.stpa.stamp.notation.HCFTable;
import net.dalvavo.stpa.stamp.notation.PreconditionTable;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.UCATable;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

@View(order = 1000)
@Context(id = "ui.view.project.AnalysisProcedureView")
public class AnalysisProcedureView extends AbstractProjectView implements
        ProjectChangeListener {

    /**
     * Replaced on each buildTree call; onProjectChanged refreshes whichever tree was built last.
     */
    private JTree tree;
    /** The project this view listens to, or null. */
    private ProjectAccessor projectAccessor;

    /**
     * Evaluated once when the class loads, so a theme switched later keeps the colour chosen at
     * that point: green on a dark theme, blue otherwise, applied to unselected rows that have
     * content.
     */
    private static final Color highlightColor = ThemeSupport.isDarkTheme() ? Color.GREEN : Color.BLUE;
    /**
     * The shared tooltip dismiss delay as it stood when this view was created; mouseExited
     * restores it after the tree raised the delay to Integer.MAX_VALUE.
     */
    private final int tooltipDismissDelay = javax.swing.ToolTipManager.sharedInstance().getDismissDelay();

    /**
     * Platform plugin URIs resolved through IconLoader and ResourceResolver in the renderer's
     * updateUI; the package icon serves both open and closed branch nodes, the leaf icon every
     * leaf.
     */
    String packageIconPath = "platform:/plugin/net.dalvavo.stpa.stamp.notation.edit/icons/full/obj16/PackageNode.png"; //$NON-NLS-1$
    String leafIconPath = "platform:/plugin/net.dalvavo.stpa.stamp.notation.edit/icons/full/obj16/LeafNode.png"; //$NON-NLS-1$

    @Override
    public void onViewModelChanged(ViewModel model) {
        super.onViewModelChanged(model);
        // The view stops listening to the project. A null model disposes the tree. Any other model
        // rebuilds it from scratch and registers this view as a project listener again.
        if (projectAccessor != null) {
            // Without this, the previous project would keep calling onProjectChanged on this view
            // after buildTree registers with the new one; on the first call projectAccessor is
            // still null and nothing is removed.
            projectAccessor.removeProjectChangeListener(this);
        }
        if (model == null) {
            ComponentSupport.dispose(tree);
        } else {
            buildTree(model);
        }
    }

    /**
     * Takes the project session from the current project held by ProjectHolder, registers as its
     * listener, then builds the tree with its tooltip, delay and renderer hooks, sets the model,
     * and finally lays it out inside a scroll pane.
     */
    private void buildTree(final ViewModel model) {
        final IconLoader iconLoader = new IconLoader(new ResourceResolver());
        projectAccessor = ProjectHolder.instance
                .getCurrentProject().session;
        projectAccessor.addProjectChangeListener(this);
        tree = new JTree() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getToolTipText(MouseEvent evt) {
                // Step headers were built without a tooltip, so their null text suppresses the
                // popup, as does pointing at empty space below the rows.
                TreePath tp = getPathForLocation(evt.getX(), evt.getY());
                if (tp != null) {
                    DefaultMutableTreeNode nodeSel =
                            (DefaultMutableTreeNode) tp.getLastPathComponent();
                    return ((TreeItem) nodeSel.getUserObject()).getTooltip();
                }
                return null;
            }
        };
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // The delay belongs to the shared ToolTipManager, so raising it keeps leaf
                // tooltips up while the pointer is over the tree, and mouseExited must put it back
                // for the rest of the application.
                ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                ToolTipManager.sharedInstance().setDismissDelay(tooltipDismissDelay);
            }
        });
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public void updateUI() {
                // Runs when the renderer is created and on later UI refreshes, reapplying the
                // custom icons after the look-and-feel defaults have been loaded.
                super.updateUI();
                setOpenIcon(iconLoader.getIcon(packageIconPath));
                setClosedIcon(iconLoader.getIcon(packageIconPath));
                setLeafIcon(iconLoader.getIcon(leafIconPath));
            }

            @Override
            public Component getTreeCellRendererComponent(JTree tree,
                    Object value, boolean sel, boolean expanded, boolean leaf,
                    int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, sel, expanded,
                        leaf, row, hasFocus);
                // Selected rows keep the selection foreground; only an unselected row whose item
                // has content is recoloured. Step headers never are, since they carry no diagram
                // type and hasContent returns false for them.
                if (!sel) {
                    if (isHighlighted(value)) {
                        setForeground(highlightColor);
                    }
                }
                return this;
            }
        });
        // JTree shows no tooltips until registered with the manager, so without this the
        // getToolTipText override would never be consulted.
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setModel(createTreeModel());
        tree.setLargeModel(true);
        layoutTreePane();
    }

    private void layoutTreePane() {
        JScrollPane scroll = new JScrollPane(tree);
        TreeScrollView treeScrollView =
                new TreeScrollView(scroll);
        initContent(treeScrollView);
        contentView = treeScrollView;
        setContent(treeScrollView);
        // Expansion runs after the tree is placed in the view, starting at the root so every step
        // shows its leaves.
        expandAllPaths(tree, new TreePath(tree.getModel().getRoot()));
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // Only a left double click opens an item; getPathForLocation yields null on empty
                // space, which openItemAt ignores.
                if (SwingUtilities.isLeftMouseButton(event)
                        && event.getClickCount() == 2) {
                    TreePath selPath =
                            ((JTree) event.getSource()).getPathForLocation(
                                    event.getX(), event.getY());
                    openItemAt(selPath);
                }
            }
        });
    }

    /** Recursively expands the given path and all paths below it. */
    private void expandAllPaths(JTree tree, TreePath path) {
        // Depth first: children are expanded before their parent. expandPath on a leaf has no
        // effect, so in this three-level tree only the root and the four step nodes actually
        // change.
        Collections.list(
                ((TreeNode) path.getLastPathComponent()).children())
                .stream()
                .filter(TreeNode.class::isInstance).map(TreeNode.class::cast)
                .forEach(child -> expandAllPaths(tree,
                        path.pathByAddingChild(child)));
        tree.expandPath(path);
    }

    public String getTitle() {
        return UiMessages.AnalysisProcedureView_title;
    }

    /**
     * Builds a root, four step headers and seven leaves: two under step 1, one each under steps 2
     * and 3, and three under step 4. All items share one ContentCheckVisitor; each leaf pairs a
     * title with a create command id, the table or diagram class to look up, and a tooltip.
     */
    protected TreeModel createTreeModel() {
        // Build tree items
        ContentCheckVisitor contentCheck = new ContentCheckVisitor();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(
                new TreeItem(
                        UiMessages.AnalysisProcedureView_stpa_analysis_procedure_title,
                        contentCheck));

        // step 1
        DefaultMutableTreeNode step1 = new DefaultMutableTreeNode(
                new TreeItem(UiMessages.AnalysisProcedureView_step_1_title,
                        contentCheck));
        root.add(step1);
        step1.add(new DefaultMutableTreeNode(
                new TreeItem(
                        UiMessages.AnalysisProcedureView_precondition_title,
                        UiMessages.AnalysisProcedureView_CreatePreconditionCommand,
                        PreconditionTable.class,
                        UiMessages.AnalysisProcedureView_precondition_tooltip, contentCheck)));
        step1.add(new DefaultMutableTreeNode(
                new TreeItem(
                        UiMessages.AnalysisProcedureView_accident_hazard_safety_constraint_title,
                        UiMessages.AnalysisProcedureView_CreateAccidentHazardSafetyConstraintCommand,
                        AccidentHazardSafetyConstraintTable.class,
                        UiMessages.AnalysisProcedureView_accident_hazard_safety_constraint_tooltip, contentCheck)));

        // step 2
        DefaultMutableTreeNode step2 = new DefaultMutableTreeNode(
                new TreeItem(UiMessages.AnalysisProcedureView_step_2_title,
                        contentCheck));
        root.add(step2);
        step2.add(new DefaultMutableTreeNode(
                new TreeItem(
                        UiMessages.AnalysisProcedureView_control_structure_title,
                        UiMessages.AnalysisProcedureView_CreateControlStructureDiagramCommand,
                        STAMPControlStructureDiagram.class,
                        UiMessages.AnalysisProcedureView_control_structure_tooltip, contentCheck)));

        // step 3
        DefaultMutableTreeNode step3 = new DefaultMutableTreeNode(
                new TreeItem(
                        UiMessages.AnalysisProcedureView_step_3_title, contentCheck));
        root.add(step3);
        step3.add(new DefaultMutableTreeNode(
                new TreeItem(
                        UiMessages.AnalysisProcedureView_uca_title,
                        UiMessages.AnalysisProcedureView_CreateUCATableCommand,
                        UCATable.class,
                        UiMessages.AnalysisProcedureView_uca_tooltip, contentCheck)));

        // step 4
        DefaultMutableTreeNode step4 = new DefaultMutableTreeNode(
                new TreeItem(
                        UiMessages.AnalysisProcedureView_step_4_title, contentCheck));
        root.add(step4);
        step4.add(new DefaultMutableTreeNode(
                new TreeItem(
                        UiMessages.AnalysisProcedureView_control_loop_diagram_title,
                        UiMessages.AnalysisProcedureView_CreateControlLoopDiagramCommand,
                        STAMPControlLoopDiagram.class,
                        UiMessages.AnalysisProcedureView_control_loop_diagram_tooltip, contentCheck)));
        step4.add(new DefaultMutableTreeNode(
                new TreeItem(
                        UiMessages.AnalysisProcedureView_hcf_diagram_title,
                        UiMessages.AnalysisProcedureView_CreateHCFTableCommand,
                        HCFTable.class,
                        UiMessages.AnalysisProcedureView_hcf_diagram_tooltip, contentCheck)));
        step4.add(new DefaultMutableTreeNode(
                new TreeItem(
                        UiMessages.AnalysisProcedureView_countermeasure_title,
                        UiMessages.AnalysisProcedureView_CreateCountermeasureTableCommand,
                        CountermeasureTable.class,
                        UiMessages.AnalysisProcedureView_countermeasure_tooltip, contentCheck)));

        return new DefaultTreeModel(root);
    }

    /**
     * User object of every node; the tree label comes from toString, because
     * DefaultMutableTreeNode renders its user object's string.
     */
    class TreeItem {
        private String name;
        private String commandId;
        private Class<? extends Diagram> diagramType;
        private String tooltip;
        private ContentCheckVisitor contentCheck;

        TreeItem(String name, ContentCheckVisitor contentCheck) {
            // A header item: no command, no diagram type and no tooltip, so it is never
            // highlighted and a double click on it does nothing.
            this(name, null, null, null, contentCheck);
        }

        TreeItem(String name, String tooltip) {
            // Leaves contentCheck null, so hasContent is always false for such an item.
            this(name, null, null, tooltip, null);
        }

        TreeItem(String name, String commandId,
                Class<? extends Diagram> diagram, String tooltip, ContentCheckVisitor contentCheck) {
            this.name = name;
            this.commandId = commandId;
            this.diagramType = diagram;
            this.tooltip = tooltip;
            this.contentCheck = contentCheck;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Returns the diagram for this tree item or <code>null</code> if no
         * diagram is linked or none is found.
         */
        public Diagram getDiagram() {
            if (diagramType == null) {
                return null;
            } else {
                // Each call runs a fresh search of the current project, so a table created after
                // the tree was built is found on the next render or double click.
                return findDiagram(diagramType);
            }
        }

        public boolean hasDiagram() {
            return diagramType != null;
        }

        public void executeCommand() {
            CommandEvent command =
                    new CommandEvent(
                            this, 0, commandId, 0, 1);
            // Without a controller instance the command is dropped and nothing happens.
            if (GolfController.getInstance() != null) {
                GolfController.getInstance().handleEvent(command);
            }
        }

        public String getTooltip() {
            return tooltip;
        }

        /**
         * Needs both a visitor and an existing diagram; for example, the UCA leaf yields false
         * until a UCATable exists, and only then does the visitor's check decide.
         */
        public boolean hasContent() {
            if (contentCheck != null) {
                Diagram diagram = this.getDiagram();
                return diagram == null ? false : contentCheck.doSwitch(diagram);
            }
            return false;
        }
    }

    /**
     * Reads the resource set of the current project's session on every call and returns the first
     * element of the requested type in the STAMP model, or null when there is none.
     */
    private Diagram findDiagram(Class<? extends Diagram> diagramType) {
        ResourceSet resourceSet =
                                ProjectHolder.instance
                                        .getCurrentProject().session.getDomain()
                                        .getResourceSet();
                        return ProjectElements.findFirst(Projects.getProject(resourceSet),
                                StampModels.STAMP_MODEL, diagramType,
                                null);
    }
    
    /**
     * Decides per table or diagram type whether it counts as filled: the precondition,
     * countermeasure and UCA tables need at least one entry, the accident-hazard table at least
     * one accident, the component table one control structure with components, while HCF tables
     * and both diagrams count as soon as they exist.
     */
    private static class ContentCheckVisitor extends NotationSwitch<Boolean> {
        public Boolean hasPreconditionContent(PreconditionTable p) { 
            return !p.getStpaAnalysis().getPreconditions().isEmpty();
        }
        public Boolean hasHazardContent(AccidentHazardSafetyConstraintTable ah) { 
            return !ah.getStpaAnalysis().getAccidents().isEmpty();
        }
        public Boolean hasExtractedComponents(ComponentExtractingTable ceTable) {
            // True if at least one control structure has a component; an analysis with no control
            // structures yields false.
            return ceTable.getStpaAnalysis().getControlStructures().stream().anyMatch(c -> !c.getComponents().isEmpty());
        }
        public Boolean hasUcaContent(UCATable u) {
            return !u.getUcaAnalysis().getUnsafeControlActions().isEmpty();
        }
        public Boolean hasCountermeasureContent(CountermeasureTable c){ 
            return !c.getStpaAnalysis().getCountermeasures().isEmpty();
        }
        public Boolean hasHcfContent(HCFTable h){ return true; }
        public Boolean isStructureDiagramShown(STAMPControlStructureDiagram s) { return true; }
        public Boolean isLoopDiagramShown(STAMPControlLoopDiagram s) { return true; }
        
        /**
         * Any notation type without its own case reaches defaultCase and yields false.
         */
        public Boolean defaultValue(EObject obj) { return false; }
        public Boolean defaultCase(EObject s) { return defaultValue(s); }
        public Boolean caseCountermeasureTable(CountermeasureTable c) { return hasCountermeasureContent(c); }
        public Boolean caseHCFTable(HCFTable h) { return hasHcfContent(h); }
        public Boolean caseSTAMPControlLoopDiagram(STAMPControlLoopDiagram s) { return isLoopDiagramShown(s); }
        public Boolean caseUCATable(UCATable u) { return hasUcaContent(u); }
        public Boolean caseAccidentHazardSafetyConstraintTable(AccidentHazardSafetyConstraintTable ah) { return hasHazardContent(ah); }
        public Boolean casePreconditionTable(PreconditionTable p) { return hasPreconditionContent(p); }
        public Boolean caseComponentExtractingTable(ComponentExtractingTable ceTable) { return hasExtractedComponents(ceTable); }
        public Boolean caseSTAMPControlStructureDiagram(STAMPControlStructureDiagram s) { return isStructureDiagramShown(s); }
    }

    /**
     * Dispatch for a double click. With the UCA leaf, for example: with no UCATable in the project
     * its create command runs; once one exists, it opens in the table editor if it is a notation
     * TableView, otherwise in the diagram editor.
     */
    private void openItemAt(TreePath selPath) {
        if (selPath == null) {
            return;
        }

        DefaultMutableTreeNode selNode =
                (DefaultMutableTreeNode) selPath.getLastPathComponent();
        if (selNode.getUserObject() != null) {
            TreeItem treeItem = (TreeItem) selNode.getUserObject();
            if (!treeItem.hasDiagram()) {
                return;
            }
            Diagram diagram = treeItem.getDiagram();
            if (diagram != null) {
                // Control loop diagrams and HCF tables are never opened here; even when one
                // exists, the leaf's command runs instead.
                if (isLoopOrTable(diagram)) {
                    treeItem.executeCommand();
                } else if (diagram instanceof TableView) {
                    openTableEditor(diagram);
                } else {
                    openDiagramEditor(diagram);

                }
            } else {
                // No diagram of this type exists yet, so the leaf's create command runs.
                treeItem.executeCommand();
            }
        }
    }

    private boolean isLoopOrTable(Diagram diagram) {
        return diagram instanceof STAMPControlLoopDiagram
                || diagram instanceof HCFTable;
    }

    private void openTableEditor(Diagram diagram) {
        OpenTableEditorCommand command =
                new OpenTableEditorCommand();
        command.setModel(diagram);
        GolfController.getInstance().execute(command);
    }

    private void openDiagramEditor(Diagram diagram) {
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setEditorInput(
                    new net.dalvavo.jmodel.DiagramEditorInput(diagram, new DefaultContext()));
        GolfController.getInstance().execute(command);
    }

    /**
     * Guards against values that are not tree nodes or carry no TreeItem before asking hasContent.
     */
    private boolean isHighlighted(Object value) {
        if (!(value instanceof DefaultMutableTreeNode)) {
            return false;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object item = node.getUserObject();
        if (!(item instanceof TreeItem)) {
            return false;
        }
        TreeItem treeItem = (TreeItem) item;
        return treeItem.hasContent();
    }

    public void onProjectChanged(ProjectChangeEvent event) {
        // Makes the tree render again, so every row's highlight is recomputed from the changed
        // project.
        tree.updateUI();
    }
}
