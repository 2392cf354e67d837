/*
 * Stand-in for the host modelling tool's main class: it does only the host's part of starting the
 * STAMP/STPA plug-in (the model packages, an editing domain, a new project with its STAMP facet,
 * and a main window on it: the analysis procedure view and the property tabs of the selection on
 * the left, the editors' desktop on the right, menus built from the plug-in's handlers, and menu
 * entries for the commands only the host starts).
 */
package net.dalvavo.jomt;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import app.stamp.ui.AnalysisProcedureView;
import app.stamp.ui.AppContext;
import app.stamp.ui.DesktopView;
import app.stamp.ui.DiagramAdapterFactory;
import app.stamp.ui.DiagramBehavior;
import app.stamp.ui.ElementAdapterFactory;
import app.stamp.ui.MainWindow;
import app.stamp.ui.ProjectContextProvider;
import app.stamp.ui.ProjectHolder;
import app.stamp.ui.StampPreferenceBundle;
import app.stamp.ui.TreeScrollView;
import app.stamp.ui.ViewModel;
import app.stamp.ui.WindowHolder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.GolfController;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.golf.model.ProjectChangeEvent;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Selections;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jcontrol.OpenTableEditorCommand;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DragContext;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.swing.AbstractTableView;

import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectFactory;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.ProjectItemProviderAdapterFactory;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.Element;
import net.dalvavo.stpa.stamp.NamedElement;
import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.UCAGuideWordSet;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;
import net.dalvavo.stpa.stamp.notation.STAMPTable;
import net.dalvavo.ui.menu.MenuRunner;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.Adapters;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class Launcher {

    /** The name of the new project's component extracting table, and of its Tools menu item. */
    private static final String COMPONENT_TABLE = "Component extracting table";

    private final JFrame frame = new JFrame("STAMP/STPA");
    private final JDesktopPane desktop = new JDesktopPane();
    private final JPanel propertyPane = new JPanel(new BorderLayout());
    private final Project project;
    private final MenuRunner menus = new MenuRunner();
    private AnalysisProcedureView procedureView;
    private DiagramBehavior properties;
    private Object propertiesShownFor;

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> new Launcher().open());
    }

    /** The model packages, an editing domain and a new project in its resource set. */
    public Launcher() {
        STAMPPackage.eINSTANCE.eClass();
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap()
                .put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
        ComposedAdapterFactory adapterFactory = new ComposedAdapterFactory();
        adapterFactory.addAdapterFactory(new ResourceItemProviderAdapterFactory());
        adapterFactory.addAdapterFactory(new ProjectItemProviderAdapterFactory());
        TransactionalEditingDomain domain = new TransactionalEditingDomain(adapterFactory);
        project = newProject(domain.getResourceSet());
        ModelSession session = new ModelSession(domain, project);
        ProjectHolder.instance.setCurrentProject(new ProjectModel(session));
        session.addProjectChangeListener(event -> SwingUtilities.invokeLater(() -> {
            refreshTables(event);
            refreshProperties();
        }));
        menus.setEditingDomain(domain);
        // The plug-in's adapter factories, as the host registers them from the plug-in's manifest.
        AdapterManager.getDefault().registerAdapters(new ElementAdapterFactory(), Element.class);
        AdapterManager.getDefault().registerAdapters(new DiagramAdapterFactory(), DiagramElement.class);
        // The menu contexts of the plug-in's views and editors.
        menus.addContexts(new ProjectContextProvider());
    }

    /**
     * A new project resource whose STAMP facet holds a new analysis with copies of the built-in UCA
     * guide word set and hint word set; the built-in sets stay loaded in the resource set.
     */
    static Project newProject(ResourceSet resourceSet) {
        STPAAnalysis analysis = STAMPFactory.eINSTANCE.createSTPAAnalysis();
        analysis.setName("STPA analysis");
        analysis.getUCAGuideWordSets().add((UCAGuideWordSet) copyBuiltIn(resourceSet, "uca-guide-words.xmi"));
        analysis.getHintWordSets().add((HCFHintWordSet) copyBuiltIn(resourceSet, "hint-words.xmi"));
        Facet facet = ProjectFactory.eINSTANCE.createFacet(StampModels.STAMP_MODEL);
        facet.getElements().add(analysis);
        // The component extracting table the host's project template holds, bound to the analysis.
        STAMPTable table = (STAMPTable) STAMPNotationFactory.eINSTANCE.create(
                (EClass) STAMPNotationPackage.eINSTANCE.getEClassifier("ComponentExtractingTable"));
        table.setStpaAnalysis(analysis);
        table.setName(COMPONENT_TABLE);
        facet.getElements().add(table);
        Project project = ProjectFactory.eINSTANCE.createProject();
        project.getFacets().add(facet);
        resourceSet.createResource(URI.createURI("untitled.xmi")).getContents().add(project);
        return project;
    }

    private static EObject copyBuiltIn(ResourceSet resourceSet, String name) {
        URI uri = URI.createURI(STAMPPackage.class.getResource(name).toString());
        return EcoreUtil.copy(resourceSet.getResource(uri, true).getContents().get(0));
    }

    /**
     * Builds and shows the main window: the menu bar, the analysis procedure view (fed the project)
     * above the property tabs of the selection on the left, and the editors' desktop on the right.
     */
    public void open() {
        AppContext.instance.setMainWindow(new MainWindow(new WindowHolder(frame), new DesktopView(desktop)));
        frame.setJMenuBar(createMenuBar());

        procedureView = new AnalysisProcedureView();
        procedureView.onViewModelChanged(new ViewModel());
        procedureView.setBorder(BorderFactory.createTitledBorder(procedureView.getTitle()));
        TreeScrollView treeView = (TreeScrollView) procedureView.getContentView();
        JTree projectTree = createProjectTree();
        AppContext.instance.getMainWindow().setTreeView(new TreeScrollView(new JScrollPane(projectTree)));
        listenToProcedureView((JTree) treeView.getScrollPane().getViewport().getView());

        propertyPane.setBorder(BorderFactory.createTitledBorder("Properties"));
        JTabbedPane trees = new JTabbedPane();
        trees.addTab("Procedure", procedureView);
        trees.addTab("Structure", ((TreeScrollView) AppContext.instance.getMainWindow().getTreeView()).getScrollPane());
        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, trees, new JScrollPane(propertyPane));
        left.setResizeWeight(0.5);
        left.setPreferredSize(new Dimension(320, 700));
        listenToEditors();

        frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, desktop), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1200, 800);
        frame.setVisible(true);
        activateProcedureView();
    }

    /**
     * File (exit); Edit: the plug-in's handlers for the active view or editor and its selection;
     * Tools and Help: the plug-in's commands that only the host starts.
     */
    private JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(e -> frame.dispose());
        file.add(exit);
        menuBar.add(file);
        menuBar.add(menus.createMenu("Edit"));
        JMenu tools = new JMenu("Tools");
        tools.add(commandItem("Customize hint words...", "CustomizeHintWordCommand"));
        tools.add(commandItem("Hint word image", "OpenHintWordImageCommand"));
        tools.add(commandItem("Export all to Excel...", "AllExportExcelCommand"));
        JMenuItem components = new JMenuItem(COMPONENT_TABLE);
        components.addActionListener(e -> {
            OpenTableEditorCommand command = new OpenTableEditorCommand();
            command.setModel(ProjectElements.findFirst(project, StampModels.STAMP_MODEL, ComponentExtractingTable.class, null));
            GolfController.getInstance().execute(command);
        });
        tools.add(components);
        menuBar.add(tools);
        JMenu help = new JMenu("Help");
        help.add(commandItem("Inquiry information", "InquiryInfoCommand"));
        menuBar.add(help);
        return menuBar;
    }

    /** A menu item that runs a command class of the plug-in's control package through the controller. */
    private JMenuItem commandItem(String label, String commandClass) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(e -> {
            try {
                GolfController.getInstance().handleEvent(new CommandEvent(item, ActionEvent.ACTION_PERFORMED,
                        "net.dalvavo.stpa.stamp.ui.control." + commandClass, null, 0));
            } catch (IllegalArgumentException ex) {
                JOptionPane.showMessageDialog(frame, ex.getMessage(), label, JOptionPane.WARNING_MESSAGE);
            }
        });
        return item;
    }

    /**
     * A click in the procedure view makes it the active part (its selection: the project's
     * analysis) and empties the property tabs (the analysis has none); a right click opens its
     * popup menu (the analysis' create menu).
     */
    private void listenToProcedureView(JTree tree) {
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                activateProcedureView();
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            private void showPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    menus.createPopupMenu().show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    private void activateProcedureView() {
        menus.setActivePart(AnalysisProcedureView.class, procedureView,
                () -> Selections.of(StampModels.findAnalysis(project)));
        showProperties(StampModels.findAnalysis(project));
    }

    /**
     * An editor activated on the desktop becomes the active part (its factory class's handlers,
     * its selection); after each mouse or key action in it, the property tabs show its first
     * selected object, and a right click opens the popup menu of its handlers (a diagram editor
     * asks for it through its popup menu source).
     */
    private void listenToEditors() {
        DiagramEditor.setPopupMenuSource(editor -> {
            menus.setActivePart(editor.getPartClass(), editor, editor::getSelection);
            return menus.createPopupMenu();
        });
        desktop.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                if (e.getChild() instanceof EditorPane) {
                    EditorPane editor = (EditorPane) e.getChild();
                    if (editor instanceof DiagramEditor) {
                        // Properties show the selection of the active editor only (a delete from a
                        // table also takes the deleted element out of a diagram's selection).
                        ((DiagramEditor) editor).getDiagramView().getSelectionModel().addChangeListener(change -> {
                            if (editor.isSelected()) {
                                showSelectionOf(editor);
                            }
                        });
                    }
                    editor.addInternalFrameListener(new InternalFrameAdapter() {
                        @Override
                        public void internalFrameActivated(InternalFrameEvent event) {
                            menus.setActivePart(editor.getPartClass(), editor, editor::getSelection);
                            // The line shape preference of the diagram's kind is the line class of new edges.
                            Object lineShapeKey = editor.getClientProperty("lineShapeKey");
                            if (lineShapeKey != null) {
                                AppContext.instance.getPreferences().setDefaultLineClass(
                                        new StampPreferenceBundle().getPreferenceBundle().getString((String) lineShapeKey));
                            }
                            showSelectionOf(editor);
                        }
                    });
                }
            }
        });
        Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
            // The popup trigger comes with the press on some platforms (X11) and the release on others.
            if (event.getID() != MouseEvent.MOUSE_RELEASED && event.getID() != MouseEvent.MOUSE_PRESSED
                    && event.getID() != KeyEvent.KEY_RELEASED) {
                return;
            }
            Object source = event.getSource();
            JInternalFrame frameOfSource = source instanceof Component
                    ? (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, (Component) source) : null;
            if (frameOfSource instanceof EditorPane) {
                EditorPane editor = (EditorPane) frameOfSource;
                // a click or key in an editor makes it the active part again (e.g. after the trees)
                menus.setActivePart(editor.getPartClass(), editor, editor::getSelection);
                SwingUtilities.invokeLater(() -> showSelectionOf(editor));
                if (event instanceof MouseEvent && ((MouseEvent) event).isPopupTrigger()
                        && !(editor instanceof DiagramEditor)) {
                    MouseEvent mouse = (MouseEvent) event;
                    SwingUtilities.invokeLater(() -> {
                        menus.setActivePart(editor.getPartClass(), editor, editor::getSelection);
                        menus.createPopupMenu().show(mouse.getComponent(), mouse.getX(), mouse.getY());
                    });
                }
            }
        }, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * Shows the property tabs of the editor's first selected object: in a diagram editor its first
     * selected diagram element, in a table editor the first model object its selection stands for;
     * with none selected, the editor's diagram or table.
     */
    private void showSelectionOf(EditorPane editor) {
        Object shown = editor.getDiagram();
        if (editor instanceof DiagramEditor) {
            DiagramElement[] selected = ((DiagramEditor) editor).getDiagramView().getSelectedElements();
            if (selected.length > 0) {
                shown = selected[0];
            }
        } else {
            // A table stands for the model objects of its selection (its view's model selection).
            Selection selection = editor.getView() instanceof AbstractTableView
                    ? ((AbstractTableView) editor.getView()).getModelSelection() : editor.getSelection();
            for (Iterator<Object> selected = selection.iterator(); selected.hasNext();) {
                Object next = selected.next();
                if (next instanceof EObject) {
                    shown = next;
                    break;
                }
            }
        }
        showProperties(shown);
    }

    /**
     * Shows the property tabs of an object (what it adapts to as a DiagramBehavior); nothing for
     * null or an object without tabs. The tabs are made anew only when the object changes.
     */
    public void showProperties(Object element) {
        if (element == propertiesShownFor && element != null) {
            return;
        }
        propertiesShownFor = element;
        if (properties != null) {
            properties.dispose();
            properties = null;
        }
        propertyPane.removeAll();
        DiagramBehavior behavior = element == null ? null : Adapters.adapt(element, DiagramBehavior.class);
        if (behavior != null && element instanceof EObject) {
            behavior.setTarget(targetOf((EObject) element), null);
            properties = behavior;
            propertyPane.add(behavior, BorderLayout.CENTER);
        }
        propertyPane.revalidate();
        propertyPane.repaint();
    }

    /**
     * What the tabs of an object edit: for a shape, edge or label of a diagram, its first model
     * element that has tabs (the tabs a diagram element gets are that element's); otherwise the
     * object itself (a diagram, a table, a model element).
     */
    private static EObject targetOf(EObject element) {
        if (element instanceof DiagramElement && !(element instanceof Diagram)) {
            for (EObject model : ((DiagramElement) element).getModelElements()) {
                if (Adapters.adapt(model, DiagramBehavior.class) != null) {
                    return model;
                }
            }
        }
        return element;
    }

    /**
     * Tells the open tables that the model changed, also by a transaction outside the command stack
     * (which the tables hear themselves): they show it again.
     */
    private void refreshTables(ProjectChangeEvent event) {
        for (JInternalFrame editor : desktop.getAllFrames()) {
            if (editor instanceof EditorPane && ((EditorPane) editor).getView() instanceof AbstractTableView) {
                ((AbstractTableView) ((EditorPane) editor).getView()).refresh(event);
            }
        }
    }

    /**
     * Tells the property tabs shown that the model changed: they show the same element again, or
     * nothing once it has been deleted (it is in no resource).
     */
    private void refreshProperties() {
        if (properties == null || properties.getTarget() == null) {
            return;
        }
        if (properties.getTarget().eResource() == null) {
            showProperties(null);
        } else {
            properties.setTarget(properties.getTarget(), null);
        }
    }

    /**
     * The project tree (the host's structure tree, the main window's tree view): the analysis, its
     * control structures and their components, rebuilt after each model change. Dragging nodes
     * drags their model objects (DragContext), which a diagram's drop mode reads.
     */
    private JTree createProjectTree() {
        JTree tree = new JTree(new DefaultTreeModel(treeNode(StampModels.findAnalysis(project))));
        tree.setDragEnabled(true);
        tree.setTransferHandler(new TransferHandler() {
            @Override
            public int getSourceActions(JComponent c) {
                return COPY;
            }

            @Override
            protected Transferable createTransferable(JComponent c) {
                List<Object> dragged = new ArrayList<>();
                for (TreePath path : tree.getSelectionPaths() == null ? new TreePath[0] : tree.getSelectionPaths()) {
                    dragged.add(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
                }
                DragContext.setDraggedObjects(dragged);
                return new StringSelection(dragged.toString());
            }

            @Override
            protected void exportDone(JComponent c, Transferable data, int action) {
                DragContext.setDraggedObjects(List.of());
            }
        });
        ProjectHolder.instance.getCurrentProject().session.addProjectChangeListener(event -> SwingUtilities.invokeLater(() -> {
            tree.setModel(new DefaultTreeModel(treeNode(StampModels.findAnalysis(project))));
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
        }));
        return tree;
    }

    /** The tree node of a model element (labelled with its name) with its control structures and components. */
    private static DefaultMutableTreeNode treeNode(EObject element) {
        String name = element instanceof NamedElement ? ((NamedElement) element).getName() : null;
        String label = name == null || name.isEmpty() ? element.eClass().getName() : name;
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(element) {
            @Override
            public String toString() {
                return label;
            }
        };
        for (EObject child : element.eContents()) {
            if (child instanceof ControlStructure || child instanceof net.dalvavo.stpa.stamp.Component) {
                node.add(treeNode(child));
            }
        }
        return node;
    }
}
