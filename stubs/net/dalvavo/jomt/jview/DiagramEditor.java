/*
 * Stand-in for the host's diagram editor (jview): an editor pane (internal frame) showing a
 * diagram view with a mode toolbar above it. The toolbar holds "Select" and the diagram's tools
 * (mode classes), then the modes and suggestions that the plug-in's edit policies offer for the
 * diagram and the selected views. The editor carries out moves, resizes and in-place label edits
 * (a text field over the element) on the diagram as the plug-in's policies allow, runs the commands
 * the plug-in declares (commands.properties) from the context toolbar, and tells its
 * peers of selection changes.
 */
package net.dalvavo.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import app.stamp.ui.EdgeGeometry;
import app.stamp.ui.EdgeView;
import app.stamp.ui.NodeView;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.GolfController;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Selections;
import net.dalvavo.notation.Location;
import net.dalvavo.notation.NotationFactory;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/** An editor on a diagram, showing it in a diagram view. */
public class DiagramEditor extends EditorPane implements EditorComponent {

    private static final long serialVersionUID = 1L;

    private static Function<DiagramEditor, JPopupMenu> popupMenuSource;

    /** The one floating (palette) frame shown over the diagram editors, or null. */
    private static JInternalFrame registeredFrame;

    private final transient DiagramView diagramView;
    private final transient List<DiagramEditorPeer> peers = new ArrayList<>();
    private final JToolBar modeToolBar = new JToolBar();
    private final JToolBar contextToolBar = new JToolBar();
    private final ButtonGroup modeButtons = new ButtonGroup();
    private final JToggleButton selectButton = new JToggleButton("Select");
    private transient BiFunction<Object, Class<?>, Object> policyFactory = (view, type) -> null;

    /** Keeps the floating frame shown over the editors (null clears it). */
    public static void registerFrame(JInternalFrame frame) {
        registeredFrame = frame;
    }

    /** The floating frame shown over the editors, or null. */
    public static JInternalFrame getRegisteredFrame() {
        return registeredFrame;
    }

    public DiagramEditor(Diagram diagram, DiagramView view) {
        super(diagram, view);
        this.diagramView = view;
        view.setEditor(this);
        getContentPane().removeAll();
        JPanel toolBars = new JPanel(new BorderLayout());
        modeToolBar.setFloatable(false);
        contextToolBar.setFloatable(false);
        toolBars.add(modeToolBar, BorderLayout.NORTH);
        toolBars.add(contextToolBar, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBars, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
        selectButton.setSelected(true);
        selectButton.addActionListener(e -> view.setCurrentMode(null));
        modeButtons.add(selectButton);
        modeToolBar.add(selectButton);
        view.setModeListener((oldMode, newMode) -> {
            if (newMode == null) {
                selectButton.setSelected(true);
            }
        });
        view.getSelectionModel().addChangeListener(e -> {
            refreshContextTools();
            for (DiagramEditorPeer peer : new ArrayList<>(peers)) {
                peer.onSelectionChanged(this);
            }
        });
        // Activating the editor on the desktop (selecting this diagram) tells the peers too, with
        // no component as the source: the desktop's choice, not the editor's own selection.
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                for (DiagramEditorPeer peer : new ArrayList<>(peers)) {
                    peer.onSelectionChanged(null);
                }
            }
        });
    }

    /** The view showing the diagram. */
    public DiagramView getDiagramView() {
        return diagramView;
    }

    /** Adds a peer, told of the editor's selection changes. */
    public void addPeer(DiagramEditorPeer peer) {
        peers.add(peer);
    }

    /**
     * The selected views (the plug-in's view adapters), for the menus; the diagram's view when
     * nothing is selected.
     */
    @Override
    public Selection getSelection() {
        List<EdgeView> views = diagramView.getSelectedViews();
        return Selections.of(views.isEmpty() ? List.of(diagramView.getRootView()) : views);
    }

    /** Where the editors' context menus come from (the host's menus). */
    public static void setPopupMenuSource(Function<DiagramEditor, JPopupMenu> source) {
        popupMenuSource = source;
    }

    /** Shows the context menu for the selection at the point of the component. */
    public void showPopupMenu(Component component, int x, int y) {
        JPopupMenu menu = popupMenuSource == null ? null : popupMenuSource.apply(this);
        if (menu != null && menu.getComponentCount() > 0) {
            menu.show(component, x, y);
        }
    }

    // ---------------------------------------------------------------- policies and tools

    /** The plug-in's edit-policy factory: (view, policy type) to policy or null. */
    public void setPolicyFactory(BiFunction<Object, Class<?>, Object> policyFactory) {
        this.policyFactory = policyFactory;
        refreshContextTools();
    }

    /** The policy of the type for the view, or null. */
    public Object getPolicy(Object view, Class<?> type) {
        return view == null ? null : policyFactory.apply(view, type);
    }

    /** Adds a tool of the diagram: the id names a mode class (no-argument constructor). */
    public void addToolbarMode(String id, String label, Icon icon) {
        JToggleButton button = new JToggleButton(label, icon);
        button.setToolTipText(id);
        button.addActionListener(e -> {
            Mode mode = newMode(id);
            if (mode != null) {
                diagramView.setCurrentMode(mode);
            } else {
                selectButton.setSelected(true);
            }
        });
        modeButtons.add(button);
        modeToolBar.add(button);
    }

    private void refreshContextTools() {
        contextToolBar.removeAll();
        List<EdgeView> targets = new ArrayList<>();
        targets.add(diagramView.getRootView());
        targets.addAll(diagramView.getSelectedViews());
        for (EdgeView target : targets) {
            Object policy = getPolicy(target, EditPolicy.class);
            if (!(policy instanceof EditPolicy)) {
                continue;
            }
            EditPolicy editPolicy = (EditPolicy) policy;
            editPolicy.setModeContext(diagramView);
            for (EditPolicy.ModeEntry entry : editPolicy.getModeEntries()) {
                contextToolBar.add(contextButton(entry.getId(), entry.getIcon(), () -> pick(entry)));
            }
            if (editPolicy instanceof DiagramToolbar && target != diagramView.getRootView()) {
                DiagramToolbar toolbar = (DiagramToolbar) editPolicy;
                for (NodeView suggestion : toolbar.getSuggestionsFor(target)) {
                    String id = suggestion.getMode() == null ? null : suggestion.getMode().getId();
                    contextToolBar.add(contextButton(id, suggestion.getIcon(), () -> runCommand(id, target)));
                }
            }
        }
        // A command declared for a selected element's class, or else for the nearest owner's (e.g. a
        // compartment's, for its title label drawn over it).
        for (EdgeView selected : diagramView.getSelectedViews()) {
            for (EdgeView target = selected; target != null; target = target.getParent()) {
                String id = target.getModel() instanceof EObject
                        ? COMMANDS.getProperty("contextCommand." + ((EObject) target.getModel()).eClass().getName()) : null;
                if (id != null) {
                    EdgeView owner = target;
                    contextToolBar.add(contextButton(id, null, () -> runCommand(id, owner)));
                    break;
                }
            }
        }
        contextToolBar.revalidate();
        contextToolBar.repaint();
    }

    private JButton contextButton(String id, Icon icon, Runnable action) {
        String name = id == null ? "?" : id.substring(id.lastIndexOf('.') + 1);
        JButton button = new JButton(name, icon);
        button.setToolTipText(id);
        button.addActionListener(e -> action.run());
        return button;
    }

    /**
     * Picks an offered mode: a mode class becomes the current mode; a link policy runs its
     * command on its link at once; any other policy gets the next click on the canvas.
     */
    private void pick(EditPolicy.ModeEntry entry) {
        Mode mode = newMode(entry.getId());
        if (mode != null) {
            diagramView.setCurrentMode(mode);
        } else if (entry.getPolicy() instanceof LinkMode) {
            entry.getPolicy().clickedAt(diagramView, null, 1);
        } else {
            diagramView.setCurrentMode(new PolicyMode(entry.getPolicy()));
        }
    }

    /**
     * Runs the command class the id names (or that the plug-in's command declarations,
     * commands.properties, give for it), with the view's element presented as the event's source.
     */
    private void runCommand(String id, EdgeView target) {
        if (id == null) {
            return;
        }
        try {
            String className = COMMANDS.getProperty(id, id);
            Class<?> type = Class.forName(className, true, DiagramEditor.class.getClassLoader());
            if (BaseCommand.class.isAssignableFrom(type)) {
                GolfController.getInstance().handleEvent(new CommandEvent(
                        new PresentationComponent((Notifier) target.getModel()), 0, className, null, 0));
            }
        } catch (ClassNotFoundException e) {
            JOptionPane.showMessageDialog(this, "No command " + id);
        }
    }

    /**
     * The plug-in's command declarations: command id = command class, and
     * contextCommand.(notation class) = the command offered for a selected element of that class.
     */
    private static final Properties COMMANDS = commands();

    private static Properties commands() {
        Properties commands = new Properties();
        try (InputStream in = DiagramEditor.class.getResourceAsStream("commands.properties")) {
            if (in != null) {
                commands.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return commands;
    }

    private static Mode newMode(String id) {
        try {
            Class<?> type = Class.forName(id, true, DiagramEditor.class.getClassLoader());
            if (Mode.class.isAssignableFrom(type)) {
                return (Mode) type.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            // not a mode class
        }
        return null;
    }

    /** Hands the next primary click on the canvas to a policy, then goes back to selecting. */
    private final class PolicyMode implements Mode {

        private final EditPolicy policy;

        PolicyMode(EditPolicy policy) {
            this.policy = policy;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            e.consume();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            GeomPoint point = new GeomPoint(diagramView.toWorldCoordX(e.getX()), diagramView.toWorldCoordY(e.getY()));
            policy.clickedAt(diagramView, point, e.getClickCount());
            e.consume();
            diagramView.setCurrentMode(null);
        }
    }

    // ---------------------------------------------------------------- editing

    /**
     * Moves the selected shapes (not edges, nor shapes inside another selected shape) by (dx, dy)
     * as one undoable command; then the layout policy of each moved shape, and of each element
     * inside it in turn, places its children.
     */
    public void moveSelection(double dx, double dy) {
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(getDiagram());
        if (domain == null) {
            return;
        }
        List<DiagramElement> selected = List.of(diagramView.getSelectedElements());
        CompoundCommand command = new CompoundCommand();
        List<DiagramElement> moved = new ArrayList<>();
        for (DiagramElement element : selected) {
            if (element instanceof Edge || element instanceof Diagram || hasSelectedOwner(element, selected)) {
                continue;
            }
            Rectangle2D relative = relativeBounds(element);
            if (relative == null) {
                continue;
            }
            appendPlace(command, domain, element, relative.getX() + dx, relative.getY() + dy,
                    relative.getWidth(), relative.getHeight(), false);
            moved.add(element);
        }
        if (command.isEmpty()) {
            return;
        }
        domain.getCommandStack().execute(command);
        for (DiagramElement shape : List.copyOf(moved)) {
            shape.eAllContents().forEachRemaining(child -> {
                if (child instanceof DiagramElement) {
                    moved.add((DiagramElement) child);
                }
            });
        }
        for (DiagramElement element : moved) {
            Object policy = getPolicy(diagramView.getView(element), LayoutEditPolicy.class);
            if (policy instanceof LayoutEditPolicy) {
                Rectangle2D relative = relativeBounds(element);
                ((LayoutEditPolicy) policy).relocate(relative.getX(), relative.getY());
            }
        }
    }

    /** Whether the plug-in's resize policy allows resizing the element. */
    public boolean canResize(DiagramElement element) {
        Object policy = getPolicy(diagramView.getView(element), ResizeEditPolicy.class);
        return policy instanceof ResizeEditPolicy && ((ResizeEditPolicy) policy).canResize();
    }

    /** Gives the shape the size, as one undoable command. */
    public void resize(DiagramElement element, double width, double height) {
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(element);
        Rectangle2D relative = relativeBounds(element);
        if (domain == null || relative == null) {
            return;
        }
        CompoundCommand command = new CompoundCommand();
        appendPlace(command, domain, element, relative.getX(), relative.getY(), width, height, true);
        domain.getCommandStack().execute(command);
    }

    /**
     * Edits the name of the view's model element in place, when the plug-in's label policy allows
     * it: a text field over the element on the canvas; Enter sets the name (one undoable
     * command), Escape or leaving the field cancels. Returns whether editing was started.
     */
    public boolean editLabel(EdgeView view) {
        Object policy = getPolicy(view, LabelEditPolicy.class);
        DiagramElement element = view.getModel() instanceof DiagramElement ? (DiagramElement) view.getModel() : null;
        if (!(policy instanceof LabelEditPolicy) || !((LabelEditPolicy) policy).canEdit() || element == null
                || element.getModelElements().isEmpty()) {
            return false;
        }
        EObject model = element.getModelElements().get(0);
        EStructuralFeature name = model.eClass().getEStructuralFeature("name");
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(model);
        Rectangle2D bounds = diagramView.getElementBounds(element);
        if (name == null || domain == null || bounds == null) {
            return false;
        }
        Object value = model.eGet(name);
        JTextField field = new JTextField(value == null ? "" : value.toString());
        double zoom = diagramView.getZoom();
        field.setBounds((int) ((bounds.getX() - diagramView.toWorldCoordX(0)) * zoom),
                (int) ((bounds.getY() - diagramView.toWorldCoordY(0)) * zoom),
                (int) Math.max(80, bounds.getWidth() * zoom), field.getPreferredSize().height);
        Component canvas = diagramView.getCanvas();
        Runnable close = () -> {
            diagramView.getCanvas().remove(field);
            diagramView.repaint();
            canvas.requestFocusInWindow();
        };
        field.addActionListener(e -> {
            close.run();
            domain.getCommandStack().execute(SetCommand.create(domain, model, name, field.getText()));
        });
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    close.run();
                }
            }
        });
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (field.getParent() != null) {
                    close.run();
                }
            }
        });
        diagramView.getCanvas().add(field);
        field.selectAll();
        field.requestFocusInWindow();
        diagramView.repaint();
        return true;
    }

    private static boolean hasSelectedOwner(DiagramElement element, List<DiagramElement> selected) {
        for (DiagramElement owner = element.getOwningElement(); owner != null; owner = owner.getOwningElement()) {
            if (selected.contains(owner)) {
                return true;
            }
        }
        return false;
    }

    /** The element's bounds relative to its owner, or null. */
    private Rectangle2D relativeBounds(DiagramElement element) {
        Bounds bounds = new EdgeGeometry().getBounds(element);
        return bounds == null ? null
                : new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Places the shape at (x, y) relative to its owner: its location, and its bounds when it has
     * bounds or gets a size.
     */
    private static void appendPlace(CompoundCommand command, TransactionalEditingDomain domain, DiagramElement element,
            double x, double y, double width, double height, boolean sized) {
        EStructuralFeature location = element.eClass().getEStructuralFeature("locationConstraint");
        if (location != null && (element.eGet(location) instanceof Location || !sized)) {
            command.append(SetCommand.create(domain, element, location, NotationFactory.eINSTANCE.createLocation(x, y)));
        }
        EStructuralFeature bounds = element.eClass().getEStructuralFeature("bounds");
        if (bounds != null && (sized || element.eGet(bounds) != null)) {
            command.append(SetCommand.create(domain, element, bounds,
                    DCFactory.eINSTANCE.createBounds(x, y, width, height)));
        }
    }
}
