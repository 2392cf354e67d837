/*
 * Stand-in for the host's diagram view (jview): the canvas a diagram editor shows its diagram on.
 * It is not the host's renderer: it draws shapes as plain boxes with their labels, compartments as
 * boxes inside their shape and edges as lines, keeps a selection, and hands mouse, key and drop
 * events to the current mode and to the editor's installed modes.
 */
package net.dalvavo.jomt.jview;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import app.stamp.ui.EdgeGeometry;
import app.stamp.ui.EdgeView;
import app.stamp.ui.MouseButtons;
import app.stamp.ui.SelectionSwitch;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.golf.widget.DiagramCanvas;
import net.dalvavo.golf.widget.SelectionModel;
import net.dalvavo.notation.Shape;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.util.EcoreUtil;

/** The view of one diagram in a diagram editor. */
public class DiagramView extends JComponent {

    private static final long serialVersionUID = 1L;

    private static final double HIT_TOLERANCE = 4d;
    private static final int MARGIN = 200;
    private static final double TITLE_HEIGHT = 18d;
    private static final double BAND_INSET = 3d;

    private final transient Diagram diagram;
    private transient DiagramEditor editor;
    private final Canvas canvas = new Canvas();
    private final transient SelectionModel selectionModel = canvas.getSelectionModel();
    private transient Function<DiagramElement, EdgeView> viewFactory = EdgeView::new;
    private transient EdgeView rootView;
    private final transient Map<DiagramElement, EdgeView> views = new IdentityHashMap<>();
    private final transient List<EdgeView> overlay = new ArrayList<>();
    private final transient List<Mode> modes = new ArrayList<>();
    private transient Mode currentMode;
    private transient BiConsumer<Mode, Mode> modeListener;
    private double zoom = 1d;

    public DiagramView(Diagram diagram) {
        this.diagram = diagram;
        setLayout(new BorderLayout());
        add(canvas, BorderLayout.CENTER);
        canvas.setFocusable(true);
        canvas.setOpaque(true);
        canvas.setBackground(Color.WHITE);
        Dispatcher dispatcher = new Dispatcher();
        canvas.addMouseListener(dispatcher);
        canvas.addMouseMotionListener(dispatcher);
        canvas.addKeyListener(dispatcher);
        selectionModel.addChangeListener(e -> repaint());
        if (diagram != null) {
            diagram.eAdapters().add(new EContentAdapter() {
                @Override
                public void notifyChanged(Notification notification) {
                    super.notifyChanged(notification);
                    if (!notification.isTouch()) {
                        invalidateLayers();
                        SwingUtilities.invokeLater(() -> {
                            // A diagram element that left the diagram leaves the selection.
                            List<Object> selected = selectionModel.getSelection();
                            if (selected.removeIf(element -> element instanceof EObject
                                    && !EcoreUtil.isAncestor(diagram, (EObject) element))) {
                                selectionModel.setSelection(selected);
                            }
                            canvas.revalidate();
                            repaint();
                        });
                    }
                }
            });
        }
    }

    public Diagram getDiagram() {
        return diagram;
    }

    /** The component the diagram is drawn on; it holds the selection (diagram elements). */
    public DiagramCanvas getCanvas() {
        return canvas;
    }

    /** What is selected, in selection order. */
    public DiagramSelection getSelection() {
        return new DiagramSelection(selectionModel.getSelection());
    }

    /** Gives the canvas the keyboard focus. */
    @Override
    public void requestFocus() {
        canvas.requestFocusInWindow();
    }

    /** The editor showing this view, or null. */
    public DiagramEditor getEditor() {
        return editor;
    }

    void setEditor(DiagramEditor editor) {
        this.editor = editor;
    }

    /** Makes the views of the diagram's elements (the plug-in's view adapters); null ones get a plain view. */
    public void setViewFactory(Function<DiagramElement, EdgeView> viewFactory) {
        this.viewFactory = viewFactory;
        invalidateLayers();
    }

    // ---------------------------------------------------------------- view tree

    /** The view of the diagram, holding the views of its elements. */
    public synchronized EdgeView getRootView() {
        if (rootView == null) {
            views.clear();
            rootView = createView(diagram, null);
        }
        return rootView;
    }

    /** The view of the diagram element, or null when it is not on this diagram. */
    public synchronized EdgeView getView(DiagramElement element) {
        getRootView();
        return views.get(element);
    }

    private EdgeView createView(DiagramElement element, EdgeView parent) {
        EdgeView view = viewFactory.apply(element);
        if (view == null) {
            view = new EdgeView(element);
        }
        view.setParent(parent);
        views.put(element, view);
        for (EObject child : element.eContents()) {
            if (child instanceof DiagramElement) {
                view.add(createView((DiagramElement) child, view));
            }
        }
        return view;
    }

    /** Drops the views, so they are made anew from the diagram on the next use. */
    public synchronized void invalidateLayers() {
        rootView = null;
    }

    /** Repaints the canvas. */
    public void repaintLayers() {
        repaint();
    }

    /** The views drawn above the diagram (highlights). */
    public List<EdgeView> getOverlay() {
        return overlay;
    }

    /** Removes every highlight. */
    public void clear() {
        overlay.clear();
    }

    /** Ends any pending interaction of the canvas. */
    public void resetState() {
        overlay.clear();
        repaint();
    }

    /** The pending selection switch; the stand-in starts none, so this is null. */
    public SelectionSwitch getSelectionSwitch() {
        return null;
    }

    // ---------------------------------------------------------------- coordinates

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        canvas.revalidate();
        repaint();
    }

    /** The diagram x of a canvas x (the canvas starts at the diagram's least x, 0 at most). */
    public double toWorldCoordX(int x) {
        return x / zoom + getExtent().getX();
    }

    /** The diagram y of a canvas y (the canvas starts at the diagram's least y, 0 at most). */
    public double toWorldCoordY(int y) {
        return y / zoom + getExtent().getY();
    }

    /** The smallest rectangle holding (0, 0) and every element of the diagram, in diagram coordinates. */
    private Rectangle2D getExtent() {
        Rectangle2D extent = new Rectangle2D.Double();
        diagram.eAllContents().forEachRemaining(object -> {
            Rectangle2D bounds = object instanceof DiagramElement ? getElementBounds((DiagramElement) object) : null;
            if (bounds != null) {
                extent.add(bounds);
            }
        });
        return extent;
    }

    /**
     * The element's bounds in diagram coordinates, or null when it has none (e.g. the diagram).
     * An element a shape holds other than as an owned element is drawn inside it: a single one
     * (e.g. a compartment's title label) as the shape's title, those of a list (compartments) as
     * bands sharing the shape's height below its title; a shape grows to show its compartments.
     * A compartment's own elements without a position of their own (location or bounds) are listed
     * one under another below its title, each as wide as the compartment. An element an edge owns (e.g. a label) is placed
     * relative to the edge's middle.
     */
    public Rectangle2D getElementBounds(DiagramElement element) {
        if (element == null || element instanceof Diagram) {
            return null;
        }
        EObject container = element.eContainer();
        if (container instanceof DiagramElement && !(container instanceof Diagram)
                && element.eContainmentFeature() != DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS) {
            Rectangle2D owner = getElementBounds((DiagramElement) container);
            if (owner != null && !element.eContainmentFeature().isMany()) {
                return new Rectangle2D.Double(owner.getX(), owner.getY(), owner.getWidth(),
                        Math.min(TITLE_HEIGHT, owner.getHeight()));
            }
            if (owner != null) {
                List<?> siblings = (List<?>) container.eGet(element.eContainmentFeature());
                double band = Math.max(1d, (owner.getHeight() - TITLE_HEIGHT) / Math.max(1, siblings.size()));
                return new Rectangle2D.Double(owner.getX() + BAND_INSET,
                        owner.getY() + TITLE_HEIGHT + siblings.indexOf(element) * band,
                        Math.max(1d, owner.getWidth() - 2 * BAND_INSET), Math.max(1d, band - BAND_INSET));
            }
        }
        if (isCompartment(container) && !hasPosition(element)) {
            Rectangle2D owner = getElementBounds((DiagramElement) container);
            Bounds bounds = new EdgeGeometry().getBounds(element);
            if (owner != null && bounds != null) {
                return new Rectangle2D.Double(owner.getX() + BAND_INSET,
                        owner.getY() + TITLE_HEIGHT + listHeight((DiagramElement) container, element),
                        Math.max(1d, owner.getWidth() - 2 * BAND_INSET), bounds.getHeight());
            }
        }
        if (container instanceof Edge) {
            Rectangle2D edge = getElementBounds((Edge) container);
            Bounds bounds = new EdgeGeometry().getBounds(element);
            if (edge != null && bounds != null) {
                return new Rectangle2D.Double(edge.getCenterX() + bounds.getX(), edge.getCenterY() + bounds.getY(),
                        bounds.getWidth(), bounds.getHeight());
            }
        }
        EdgeGeometry geometry = new EdgeGeometry();
        Bounds bounds = geometry.getBounds(element);
        if (bounds == null) {
            return null;
        }
        if (element instanceof Edge) {
            return new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        }
        Point location = geometry.getLocation(element);
        return new Rectangle2D.Double(location.getX(), location.getY(), bounds.getWidth(),
                Math.max(bounds.getHeight(), compartmentsHeight(element)));
    }

    /** Whether the object is a list element a shape holds other than as an owned element (a compartment). */
    private static boolean isCompartment(EObject object) {
        EObject container = object == null ? null : object.eContainer();
        return object instanceof DiagramElement && container instanceof DiagramElement
                && !(container instanceof Diagram) && object.eContainmentFeature().isMany()
                && object.eContainmentFeature() != DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS;
    }

    /** Whether the shape is placed by a location or bounds of its own (e.g. set by a layout policy). */
    private static boolean hasPosition(DiagramElement element) {
        return element instanceof Shape
                && (((Shape) element).getLocationConstraint() != null || ((Shape) element).getBounds() != null);
    }

    /** The height of the compartment's listed elements before the given one (all of them for null). */
    private static double listHeight(DiagramElement compartment, DiagramElement before) {
        double height = 0;
        for (DiagramElement element : compartment.getOwnedElements()) {
            if (element == before) {
                break;
            }
            Bounds bounds = new EdgeGeometry().getBounds(element);
            if (bounds != null && !hasPosition(element)) {
                height += bounds.getHeight();
            }
        }
        return height;
    }

    /**
     * The height that shows the shape's title and its compartments as equal bands, each with its
     * title, its listed elements and a free row; 0 for a shape without compartments.
     */
    private static double compartmentsHeight(DiagramElement element) {
        int count = 0;
        double most = 0;
        for (EObject child : element.eContents()) {
            if (isCompartment(child)) {
                count++;
                most = Math.max(most, listHeight((DiagramElement) child, null));
            }
        }
        return count == 0 ? 0 : TITLE_HEIGHT + count * (most + 2 * TITLE_HEIGHT + BAND_INSET);
    }

    /**
     * The views under the diagram point, in drawing order (owners before the elements they own,
     * so the topmost is last). The diagram's own view is included when asked.
     */
    public synchronized List<EdgeView> findViewsAt(double x, double y, boolean includeDiagram) {
        List<EdgeView> result = new ArrayList<>();
        EdgeView root = getRootView();
        if (includeDiagram) {
            result.add(root);
        }
        collectViewsAt(root, x, y, result);
        return result;
    }

    private void collectViewsAt(EdgeView view, double x, double y, List<EdgeView> result) {
        for (EdgeView child : view.getChildren()) {
            DiagramElement element = (DiagramElement) child.getModel();
            if (element instanceof Edge) {
                if (hitsEdge((Edge) element, x, y)) {
                    result.add(child);
                }
            } else {
                Rectangle2D bounds = getElementBounds(element);
                if (bounds != null && bounds.contains(x, y)) {
                    result.add(child);
                }
            }
            collectViewsAt(child, x, y, result);
        }
    }

    private boolean hitsEdge(Edge edge, double x, double y) {
        List<Point> points = new EdgeGeometry().getPoints(edge, null);
        for (int i = 1; i < points.size(); i++) {
            Point a = points.get(i - 1);
            Point b = points.get(i);
            if (Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), x, y) <= HIT_TOLERANCE) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- selection

    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    /** Selects only the diagram element. */
    public void selectShape(DiagramElement element) {
        selectionModel.setSelection(Collections.singletonList(element));
    }

    /** Adds the diagram element to the selection. */
    public void addSelection(Object element) {
        selectionModel.addSelection(element);
    }

    public void clearSelection() {
        selectionModel.clearSelection();
    }

    /** The selected diagram elements, in selection order. */
    public DiagramElement[] getSelectedElements() {
        return selectionModel.getSelection().stream().filter(DiagramElement.class::isInstance)
                .toArray(DiagramElement[]::new);
    }

    /** The views of the selected diagram elements. */
    public List<EdgeView> getSelectedViews() {
        List<EdgeView> result = new ArrayList<>();
        for (DiagramElement element : getSelectedElements()) {
            EdgeView view = getView(element);
            if (view != null) {
                result.add(view);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- modes

    /** Installs the editor's modes: each gets the events the current mode leaves unconsumed. */
    public void setModes(List<? extends Mode> installed) {
        modes.clear();
        modes.addAll(installed);
        for (Mode mode : modes) {
            mode.install(this);
        }
    }

    public void setCurrentMode(Mode mode) {
        Mode old = currentMode;
        currentMode = mode;
        if (mode != null) {
            mode.install(this);
        }
        overlay.clear();
        if (modeListener != null) {
            modeListener.accept(old, mode);
        }
        repaint();
    }

    void setModeListener(BiConsumer<Mode, Mode> modeListener) {
        this.modeListener = modeListener;
    }

    // ---------------------------------------------------------------- drawing

    private Dimension computePreferredSize() {
        Rectangle2D extent = getExtent();
        return new Dimension((int) ((extent.getWidth() + MARGIN) * zoom), (int) ((extent.getHeight() + MARGIN) * zoom));
    }

    private void paintDiagram(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(canvas.getBackground());
            g2.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.scale(zoom, zoom);
            Rectangle2D extent = getExtent();
            g2.translate(-extent.getX(), -extent.getY());
            EdgeView root;
            synchronized (this) {
                root = getRootView();
            }
            paintShapes(g2, root);
            paintEdges(g2, root);
            g2.setColor(Color.ORANGE);
            g2.setStroke(new BasicStroke(2f));
            for (EdgeView highlight : new ArrayList<>(overlay)) {
                for (Object view : highlight.getViews()) {
                    Object model = view instanceof EdgeView ? ((EdgeView) view).getModel() : view;
                    if (model instanceof DiagramElement) {
                        Rectangle2D bounds = getElementBounds((DiagramElement) model);
                        if (bounds != null) {
                            g2.draw(bounds);
                        }
                    }
                }
            }
        } finally {
            g2.dispose();
        }
    }

    private void paintShapes(Graphics2D g2, EdgeView view) {
        for (EdgeView child : view.getChildren()) {
            DiagramElement element = (DiagramElement) child.getModel();
            if (!(element instanceof Edge)) {
                Rectangle2D bounds = getElementBounds(element);
                if (bounds != null) {
                    boolean selected = selectionModel.isSelected(element);
                    g2.setColor(new Color(0xF4F7FB));
                    g2.fill(bounds);
                    g2.setColor(selected ? Color.BLUE : Color.DARK_GRAY);
                    g2.setStroke(new BasicStroke(selected ? 2f : 1f));
                    g2.draw(bounds);
                    if (!hasTitleElement(element)) {
                        g2.drawString(labelOf(element), (float) bounds.getX() + 4,
                                (float) bounds.getY() + g2.getFontMetrics().getAscent() + 2);
                    }
                }
            }
            paintShapes(g2, child);
        }
    }

    private void paintEdges(Graphics2D g2, EdgeView view) {
        for (EdgeView child : view.getChildren()) {
            DiagramElement element = (DiagramElement) child.getModel();
            if (element instanceof Edge) {
                List<Point> points = new EdgeGeometry().getPoints(element, null);
                boolean selected = selectionModel.isSelected(element);
                g2.setColor(selected ? Color.BLUE : Color.BLACK);
                g2.setStroke(new BasicStroke(selected ? 2f : 1f));
                for (int i = 1; i < points.size(); i++) {
                    Point a = points.get(i - 1);
                    Point b = points.get(i);
                    g2.draw(new Line2D.Double(a.getX(), a.getY(), b.getX(), b.getY()));
                }
                if (points.size() > 1) {
                    Point a = points.get(points.size() - 2);
                    Point b = points.get(points.size() - 1);
                    String text = labelOf(element);
                    float x = (float) (a.getX() + b.getX()) / 2 + 4;
                    // a downward line's text stands left of it, so that of an upward line beside it stays apart
                    if (b.getY() - a.getY() > Math.abs(b.getX() - a.getX())) {
                        x -= 8 + g2.getFontMetrics().stringWidth(text);
                    }
                    g2.drawString(text, x, (float) (a.getY() + b.getY()) / 2 - 4);
                }
            }
            paintEdges(g2, child);
        }
    }

    /** Whether a single element the element holds (e.g. a compartment's label) shows its text. */
    private static boolean hasTitleElement(DiagramElement element) {
        for (EObject child : element.eContents()) {
            if (child instanceof DiagramElement && !child.eContainmentFeature().isMany()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name of the element's first model element, else the element's own text, else the
     * model's (or the element's) class name.
     */
    public static String labelOf(DiagramElement element) {
        EObject model = element.getModelElements().isEmpty() ? element : element.getModelElements().get(0);
        Object value = valueOf(model, "name");
        if (value == null) {
            value = valueOf(element, "text");
        }
        return value != null ? value.toString() : model.eClass().getName();
    }

    private static Object valueOf(EObject object, String featureName) {
        EStructuralFeature feature = object.eClass().getEStructuralFeature(featureName);
        return feature == null ? null : object.eGet(feature);
    }

    /** The canvas: draws the diagram as the view says. */
    private final class Canvas extends DiagramCanvas {

        private static final long serialVersionUID = 1L;

        @Override
        public Dimension getPreferredSize() {
            return computePreferredSize();
        }

        @Override
        protected void paintComponent(Graphics g) {
            paintDiagram(g);
        }
    }

    // ---------------------------------------------------------------- events

    /**
     * Hands each event to the current mode, then (unless consumed, and when no tool is picked)
     * selects on a press and edits the label under the pointer on a double click, then hands the
     * event to the installed modes in order.
     */
    private final class Dispatcher implements MouseListener, MouseMotionListener, KeyListener {

        private void dispatch(MouseEvent e, BiConsumer<Mode, MouseEvent> handler) {
            if (currentMode != null) {
                handler.accept(currentMode, e);
            }
            if (!e.isConsumed() && currentMode == null && e.getID() == MouseEvent.MOUSE_PRESSED) {
                select(e);
            }
            if (!e.isConsumed() && currentMode == null && e.getID() == MouseEvent.MOUSE_CLICKED
                    && e.getClickCount() == 2 && MouseButtons.isPrimary(e) && editor != null) {
                List<EdgeView> hits = findViewsAt(toWorldCoordX(e.getX()), toWorldCoordY(e.getY()), false);
                if (!hits.isEmpty() && editor.editLabel(hits.get(hits.size() - 1))) {
                    e.consume();
                }
            }
            for (Mode mode : new ArrayList<>(modes)) {
                if (e.isConsumed()) {
                    break;
                }
                handler.accept(mode, e);
            }
        }

        private void dispatch(KeyEvent e, BiConsumer<Mode, KeyEvent> handler) {
            if (currentMode != null) {
                handler.accept(currentMode, e);
            }
            if (!e.isConsumed() && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                setCurrentMode(null);
            }
            for (Mode mode : new ArrayList<>(modes)) {
                if (e.isConsumed()) {
                    break;
                }
                handler.accept(mode, e);
            }
        }

        private void select(MouseEvent e) {
            canvas.requestFocusInWindow();
            if (!MouseButtons.isPrimary(e) && !MouseButtons.isSecondary(e)) {
                return;
            }
            List<EdgeView> hits = findViewsAt(toWorldCoordX(e.getX()), toWorldCoordY(e.getY()), false);
            Object element = hits.isEmpty() ? null : hits.get(hits.size() - 1).getModel();
            if (element == null) {
                if (!e.isShiftDown()) {
                    clearSelection();
                }
            } else if (e.isShiftDown()) {
                addSelection(element);
            } else if (!selectionModel.isSelected(element)) {
                selectShape((DiagramElement) element);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            dispatch(e, Mode::mouseClicked);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            dispatch(e, Mode::mousePressed);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            dispatch(e, Mode::mouseReleased);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            dispatch(e, Mode::mouseEntered);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            dispatch(e, Mode::mouseExited);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            dispatch(e, Mode::mouseDragged);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            dispatch(e, Mode::mouseMoved);
        }

        @Override
        public void keyTyped(KeyEvent e) {
            dispatch(e, Mode::keyTyped);
        }

        @Override
        public void keyPressed(KeyEvent e) {
            dispatch(e, Mode::keyPressed);
        }

        @Override
        public void keyReleased(KeyEvent e) {
            dispatch(e, Mode::keyReleased);
        }
    }

    /**
     * Ends the edit that added or changed elements (e.g. a new label); the canvas is redrawn when
     * refresh is true.
     */
    public void finishEdit(boolean refresh) {
        if (refresh) {
            canvas.repaint();
        }
    }
}
