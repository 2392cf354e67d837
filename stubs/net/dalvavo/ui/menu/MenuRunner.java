/*
 * Stand-in for the host's menu machinery: it reads the menu contexts that plug-ins declare
 * (ContextProvider, @Context), builds the menus of the active view or editor from the @Handler,
 * @MenuCommand and @MenuItem(s) annotations of their handlers, enables each item through the
 * handler's @Evaluate method and runs it through its @Execute method, with the arguments injected
 * by type. Handlers of host commands (@Handler(commands = "common.Copy") ...) are run by id.
 */
package net.dalvavo.ui.menu;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import jakarta.inject.Inject;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.Selections;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.swing.AbstractTableView;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.ContextFactory;
import net.dalvavo.ui.model.ContextProvider;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The host's menus for plug-in handlers. Use: {@link #addContexts(ContextProvider)} once per
 * provider; {@link #setActivePart} whenever a view or editor becomes active; then
 * {@link #createPopupMenu()} / {@link #createMenu(String)} for its menus and
 * {@link #runCommand(String)} for host commands. An item is shown when its handler's targets match
 * the selection, enabled when its @Evaluate returns true (no @Evaluate: enabled); a click evaluates
 * again and then calls @Execute. Arguments are injected by type: the selection (Selection,
 * SelectionContext, GridSelection ...), the active part (EditorContext or the part's own type), the
 * item's parameters (List&lt;String&gt;), the ActionEvent, the JMenuItem, and the editing domain
 * of the selection (also into @Inject fields).
 */
public class MenuRunner {

    /** The host's common commands shown in the menus createMenu makes, with their labels. */
    private static final Map<String, String> HOST_COMMANDS = new LinkedHashMap<>();

    static {
        HOST_COMMANDS.put("common.DeleteFromDiagram", "Delete from diagram");
        HOST_COMMANDS.put("common.Copy", "Copy");
        HOST_COMMANDS.put("common.Paste", "Paste");
        HOST_COMMANDS.put("common.ArrangeDepth", "Bring to front");
        HOST_COMMANDS.put("common.SetFont", "Set font...");
        HOST_COMMANDS.put("common.CopyStyle", "Copy style");
        HOST_COMMANDS.put("common.PasteStyle", "Paste style");
        HOST_COMMANDS.put("common.ShowInStructureTree", "Show in structure tree");
    }

    private static final Logger LOG = LoggerFactory.getLogger(MenuRunner.class);

    private final ContextFactory factory = new ContextFactory();
    private final List<AContext> contexts = new ArrayList<>();
    /** One instance per handler class, kept between @Evaluate and @Execute. */
    private final Map<Class<?>, Object> handlers = new HashMap<>();

    private TransactionalEditingDomain editingDomain;
    private Class<?> activePartClass;
    private Object activePart;
    private Supplier<? extends Selection> selectionSupplier = Selections::of;

    /** Adds the contexts a plug-in's provider makes with this runner's factory; returns them. */
    public List<AContext> addContexts(ContextProvider provider) {
        List<AContext> added = provider.contextsFor(factory);
        contexts.addAll(added);
        return added;
    }

    /** The domain injected when no selected object lies in one. */
    public void setEditingDomain(TransactionalEditingDomain editingDomain) {
        this.editingDomain = editingDomain;
    }

    /**
     * Makes a view or editor the one the menus act on.
     *
     * @param partClass the class whose @Context applies (the view class, or the editor class that
     *        carries @Editor/@Context, e.g. ControlStructureDiagramEditor.class)
     * @param part the part object, handed to handler parameters whose type it has (EditorContext,
     *        DiagramEditor ...); may be null
     * @param selection supplies the part's current selection
     */
    public void setActivePart(Class<?> partClass, Object part, Supplier<? extends Selection> selection) {
        this.activePartClass = partClass;
        this.activePart = part;
        this.selectionSupplier = selection != null ? selection : Selections::of;
    }

    /** The active part's current selection (empty when there is none). */
    public Selection getSelection() {
        Selection selection = selectionSupplier.get();
        return selection != null ? selection : Selections.of();
    }

    /**
     * The context made for the part class itself, else the one made for its nearest superclass;
     * null when there is none.
     */
    public AContext findContext(Class<?> partClass) {
        for (Class<?> c = partClass; c != null; c = c.getSuperclass()) {
            for (AContext context : contexts) {
                if (context.getPartClass() == c) {
                    return context;
                }
            }
        }
        return null;
    }

    /**
     * The contexts whose handlers a part offers: those whose ids are dotted prefixes of the id of
     * the part's context (shortest first), then the part's context.
     */
    public List<AContext> contextsOf(Class<?> partClass) {
        List<AContext> result = new ArrayList<>();
        AContext own = partClass != null ? findContext(partClass) : null;
        if (own == null) {
            return result;
        }
        for (AContext context : contexts) {
            if (context != own && !context.getId().isEmpty() && own.getId().startsWith(context.getId() + ".")) {
                result.add(context);
            }
        }
        result.sort(Comparator.comparingInt(c -> c.getId().length()));
        result.add(own);
        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // menus

    /** A popup menu for the active part and its current selection. */
    public JPopupMenu createPopupMenu() {
        return createPopupMenu(activePartClass, activePart, getSelection());
    }

    /** A popup menu of the handlers of a part's contexts, evaluated for the given selection. */
    public JPopupMenu createPopupMenu(Class<?> partClass, Object part, Selection selection) {
        JPopupMenu menu = new JPopupMenu();
        selection = selection != null ? selection : Selections.of();
        fill(menu, partClass, part, selection);
        return menu;
    }

    /** A menu (e.g. for the menu bar) refilled for the active part each time it opens. */
    public JMenu createMenu(String text) {
        JMenu menu = new JMenu(text);
        menu.addMenuListener(new MenuListener() {

            @Override
            public void menuSelected(MenuEvent e) {
                menu.removeAll();
                fill(menu, activePartClass, activePart, getSelection());
                addHostCommands(menu);
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    /**
     * The host's common commands (e.g. delete from diagram), each enabled and run on the active
     * part's selection by the handlers that declare it.
     */
    private void addHostCommands(JMenu menu) {
        if (menu.getMenuComponentCount() > 0) {
            menu.addSeparator();
        }
        for (Map.Entry<String, String> command : HOST_COMMANDS.entrySet()) {
            JMenuItem item = new JMenuItem(command.getValue());
            item.setActionCommand(command.getKey());
            item.setEnabled(isCommandEnabled(command.getKey()));
            item.addActionListener(e -> runCommand(command.getKey()));
            menu.add(item);
        }
    }

    /** Adds the items of a part's handlers to a menu or popup menu. */
    public void fill(JComponent menu, Class<?> partClass, Object part, Selection selection) {
        Node root = new Node("", null);
        int sequence = 0;
        Set<Class<?>> seen = new LinkedHashSet<>();
        for (AContext context : contextsOf(partClass)) {
            for (Class<?> handlerClass : context.getHandlerClasses()) {
                if (!seen.add(handlerClass) || !targetsMatch(handlerClass, selection)) {
                    continue;
                }
                for (MenuItem item : menuItems(handlerClass)) {
                    Entry entry = new Entry(handlerClass, item, bundleFor(item, context), sequence++);
                    String[] path = item.path().isEmpty() ? new String[0] : item.path().split("\\.");
                    if (item.type() == MenuItem.Type.MENU) {
                        root.node(path, path.length).declaration = entry;
                    } else {
                        root.node(path, path.length - 1).entries.add(entry);
                    }
                }
            }
        }
        build(menu, root, part, selection);
    }

    private void build(JComponent menu, Node node, Object part, Selection selection) {
        List<Object> children = new ArrayList<>(node.entries);
        for (Node child : node.children.values()) {
            if (!child.isEmpty()) {
                children.add(child);
            }
        }
        children.sort(Comparator.comparingInt(MenuRunner::order).thenComparingInt(MenuRunner::sequence));
        for (Object child : children) {
            if (child instanceof Entry entry) {
                menu.add(createItem(entry, part, selection));
            } else {
                Node sub = (Node) child;
                JMenu submenu = new JMenu(submenuLabel(sub));
                if (sub.declaration != null) {
                    decorate(submenu, sub.declaration);
                    submenu.setEnabled(evaluate(sub.declaration, part, selection, submenu));
                }
                build(submenu, sub, part, selection);
                menu.add(submenu);
            }
        }
    }

    private JMenuItem createItem(Entry entry, Object part, Selection selection) {
        JMenuItem item = entry.item.type() == MenuItem.Type.CHECK
                ? new JCheckBoxMenuItem(text(entry.item.label(), entry.bundle))
                : new JMenuItem(text(entry.item.label(), entry.bundle));
        decorate(item, entry);
        boolean enabled = evaluate(entry, part, selection, item);
        item.setEnabled(enabled);
        if (enabled) {
            Method aboutToShow = findMethod(performerClass(entry.handlerClass), AboutToShow.class);
            if (aboutToShow != null) {
                try {
                    invoke(performer(entry.handlerClass), aboutToShow,
                            new Arguments(selection, part, parameters(entry.item), null, item));
                } catch (RuntimeException e) {
                    LOG.warn("@AboutToShow of {} failed", entry.handlerClass.getName(), e);
                }
            }
        }
        item.addActionListener(e -> execute(performer(entry.handlerClass), selection, part,
                parameters(entry.item), e, item));
        return item;
    }

    private void decorate(JMenuItem item, Entry entry) {
        item.setActionCommand(commandId(entry.handlerClass));
        String tooltip = text(entry.item.tooltip(), entry.bundle);
        if (!tooltip.isEmpty()) {
            item.setToolTipText(tooltip);
        }
        if (!entry.item.iconURI().isEmpty()) {
            item.setIcon(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
        }
    }

    /** The handler's @Evaluate for a menu entry; false (and logged) when it throws. */
    private boolean evaluate(Entry entry, Object part, Selection selection, JMenuItem item) {
        try {
            return evaluate(performer(entry.handlerClass), selection, part, parameters(entry.item), null, item);
        } catch (RuntimeException e) {
            LOG.warn("@Evaluate of {} failed", entry.handlerClass.getName(), e);
            return false;
        }
    }

    /**
     * The label of a submenu: that of the MENU item that declares its path, in the menu or else in
     * any registered context; the path's last segment when none does.
     */
    private String submenuLabel(Node node) {
        if (node.declaration != null) {
            return text(node.declaration.item.label(), node.declaration.bundle);
        }
        for (AContext context : contexts) {
            for (Class<?> handlerClass : context.getHandlerClasses()) {
                for (MenuItem item : menuItems(handlerClass)) {
                    if (item.type() == MenuItem.Type.MENU && item.path().equals(node.path)) {
                        return text(item.label(), bundleFor(item, context));
                    }
                }
            }
        }
        return node.path.substring(node.path.lastIndexOf('.') + 1);
    }

    // ---------------------------------------------------------------------------------------------
    // running handlers

    /** The runner's instance of a handler class (made with its no-argument constructor). */
    public Object getHandler(Class<?> handlerClass) {
        return handlers.computeIfAbsent(handlerClass, MenuRunner::instantiate);
    }

    /**
     * Runs a host command (e.g. "common.Copy") through the handlers of the active part's contexts
     * that declare it: the first whose targets match and whose @Evaluate allows it is executed (a
     * handler without @Execute only decides). The handler gets [commandId] as its List argument.
     * Returns whether a handler allowed the command.
     */
    public boolean runCommand(String commandId) {
        Selection selection = getSelection();
        List<String> parameters = List.of(commandId);
        for (Class<?> handlerClass : commandHandlers(commandId)) {
            if (!targetsMatch(handlerClass, selection)) {
                continue;
            }
            Object performer = performer(handlerClass);
            ActionEvent event = new ActionEvent(performer, ActionEvent.ACTION_PERFORMED, commandId);
            if (execute(performer, selection, activePart, parameters, event, null)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a host command has an enabled handler in the active part's contexts. */
    public boolean isCommandEnabled(String commandId) {
        Selection selection = getSelection();
        for (Class<?> handlerClass : commandHandlers(commandId)) {
            if (targetsMatch(handlerClass, selection) && evaluate(performer(handlerClass), selection, activePart,
                    List.of(commandId), null, null)) {
                return true;
            }
        }
        return false;
    }

    private List<Class<?>> commandHandlers(String commandId) {
        Set<Class<?>> result = new LinkedHashSet<>();
        for (AContext context : contextsOf(activePartClass)) {
            for (Class<?> handlerClass : context.getHandlerClasses()) {
                Handler handler = handlerClass.getAnnotation(Handler.class);
                if (handler != null && List.of(handler.commands()).contains(commandId)) {
                    result.add(handlerClass);
                }
            }
        }
        return new ArrayList<>(result);
    }

    /**
     * Calls @Evaluate and, when it allows, @Execute (if any); returns whether it allowed. A cell
     * edit in progress in the part's table ends first, in its own row.
     */
    private boolean execute(Object performer, Selection selection, Object part, List<String> parameters,
            ActionEvent event, JMenuItem item) {
        if (part instanceof EditorPane && ((EditorPane) part).getView() instanceof AbstractTableView) {
            ((AbstractTableView) ((EditorPane) part).getView()).stopEditing();
        }
        if (!evaluate(performer, selection, part, parameters, event, item)) {
            return false;
        }
        invoke(performer, findMethod(performer.getClass(), Execute.class), new Arguments(selection, part, parameters, event, item));
        return true;
    }

    /** Calls @Evaluate; a handler without one is enabled. */
    private boolean evaluate(Object performer, Selection selection, Object part, List<String> parameters,
            ActionEvent event, JMenuItem item) {
        Method evaluate = findMethod(performer.getClass(), Evaluate.class);
        if (evaluate == null) {
            return true;
        }
        return Boolean.TRUE.equals(invoke(performer, evaluate, new Arguments(selection, part, parameters, event, item)));
    }

    // ---------------------------------------------------------------------------------------------
    // targets, handlers, injection

    /**
     * Whether a handler applies to a selection: it has no targets, or a selected object is an
     * instance of a target or has an adapter of that type (the platform adapter manager, or an EMF
     * adapter attached to the object).
     */
    public boolean targetsMatch(Class<?> handlerClass, Selection selection) {
        Handler handler = handlerClass.getAnnotation(Handler.class);
        if (handler == null || handler.targets().length == 0) {
            return true;
        }
        for (Object object : selection) {
            if (object == null) {
                continue;
            }
            for (Class<?> target : handler.targets()) {
                if (target.isInstance(object) || Adapters.adapt(object, target, true) != null) {
                    return true;
                }
                if (object instanceof Notifier notifier
                        && notifier.eAdapters().stream().anyMatch(target::isInstance)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<MenuItem> menuItems(Class<?> handlerClass) {
        List<MenuItem> items = new ArrayList<>();
        MenuItems several = handlerClass.getAnnotation(MenuItems.class);
        if (several != null) {
            items.addAll(List.of(several.value()));
        }
        MenuItem one = handlerClass.getAnnotation(MenuItem.class);
        if (one != null) {
            items.add(one);
        }
        return items;
    }

    private static List<String> parameters(MenuItem item) {
        return List.of(item.parameters());
    }

    private static String commandId(Class<?> handlerClass) {
        MenuCommand command = handlerClass.getAnnotation(MenuCommand.class);
        return command != null ? command.id() : handlerClass.getName();
    }

    /** The instance that evaluates and executes for a handler class (its handlerClass, if set). */
    private Object performer(Class<?> handlerClass) {
        return getHandler(performerClass(handlerClass));
    }

    private static Class<?> performerClass(Class<?> handlerClass) {
        Handler handler = handlerClass.getAnnotation(Handler.class);
        return handler != null && handler.handlerClass() != Object.class ? handler.handlerClass() : handlerClass;
    }

    private static Object instantiate(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw unchecked(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create handler " + type.getName(), e);
        }
    }

    /** The most derived method of the class or its superclasses that carries the annotation. */
    private static Method findMethod(Class<?> type, Class<? extends Annotation> annotation) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(annotation)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    /** Fills the @Inject fields, then calls the method with arguments injected by type. */
    private Object invoke(Object performer, Method method, Arguments arguments) {
        if (method == null) {
            return null;
        }
        injectFields(performer, arguments);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = arguments.valueFor(types[i]);
        }
        try {
            return method.invoke(performer, values);
        } catch (InvocationTargetException e) {
            throw unchecked(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void injectFields(Object performer, Arguments arguments) {
        for (Class<?> c = performer.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    field.setAccessible(true);
                    try {
                        field.set(performer, arguments.valueFor(field.getType()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** The editing domain of the first selected object that lies in one, else the runner's. */
    private TransactionalEditingDomain domainOf(Selection selection) {
        if (selection != null) {
            for (Object object : selection) {
                TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(object);
                if (domain != null) {
                    return domain;
                }
            }
        }
        return editingDomain;
    }

    private static RuntimeException unchecked(Throwable cause) {
        if (cause instanceof RuntimeException runtime) {
            return runtime;
        }
        if (cause instanceof Error error) {
            throw error;
        }
        return new IllegalStateException(cause);
    }

    // ---------------------------------------------------------------------------------------------
    // texts

    private ResourceBundle bundleFor(MenuItem item, AContext context) {
        if (item.baseName().isEmpty()) {
            return context.getBundle();
        }
        try {
            return ResourceBundle.getBundle(item.baseName(), Locale.getDefault(),
                    context.getPartClass().getClassLoader());
        } catch (MissingResourceException e) {
            return context.getBundle();
        }
    }

    /** A "%key" text looked up in the bundle (the key when missing); other texts as they are. */
    private static String text(String text, ResourceBundle bundle) {
        if (!text.startsWith("%")) {
            return text;
        }
        String key = text.substring(1);
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
    }

    private static int order(Object child) {
        if (child instanceof Entry entry) {
            return entry.item.order();
        }
        Node node = (Node) child;
        return node.declaration != null ? node.declaration.item.order() : node.firstOrder();
    }

    private static int sequence(Object child) {
        if (child instanceof Entry entry) {
            return entry.sequence;
        }
        Node node = (Node) child;
        return node.declaration != null ? node.declaration.sequence : node.firstSequence();
    }

    /** One menu item of a handler, with the bundle of its texts. */
    private record Entry(Class<?> handlerClass, MenuItem item, ResourceBundle bundle, int sequence) {
    }

    /** A menu level: its entries and its submenus by path segment. */
    private static final class Node {

        final String path;
        final Map<String, Node> children = new LinkedHashMap<>();
        final List<Entry> entries = new ArrayList<>();
        Entry declaration;

        Node(String path, Entry declaration) {
            this.path = path;
            this.declaration = declaration;
        }

        /** The node of the first n segments of a path, made when missing. */
        Node node(String[] segments, int n) {
            Node node = this;
            for (int i = 0; i < n; i++) {
                String childPath = node.path.isEmpty() ? segments[i] : node.path + "." + segments[i];
                node = node.children.computeIfAbsent(segments[i], s -> new Node(childPath, null));
            }
            return node;
        }

        boolean isEmpty() {
            return entries.isEmpty() && children.values().stream().allMatch(Node::isEmpty);
        }

        int firstOrder() {
            return entries.stream().mapToInt(e -> e.item.order()).min().orElse(0);
        }

        int firstSequence() {
            int sequence = entries.stream().mapToInt(Entry::sequence).min().orElse(Integer.MAX_VALUE);
            for (Node child : children.values()) {
                sequence = Math.min(sequence, child.declaration != null ? child.declaration.sequence : child.firstSequence());
            }
            return sequence;
        }
    }

    /** The values handed to handler parameters and @Inject fields, chosen by type. */
    private final class Arguments {

        private final Selection selection;
        private final Object part;
        private final List<String> parameters;
        private final ActionEvent event;
        private final JMenuItem item;

        Arguments(Selection selection, Object part, List<String> parameters, ActionEvent event, JMenuItem item) {
            this.selection = selection;
            this.part = part;
            this.parameters = parameters;
            this.event = event;
            this.item = item;
        }

        Object valueFor(Class<?> type) {
            if (type == ActionEvent.class) {
                return event;
            }
            if (type == List.class || type == Collection.class) {
                return parameters;
            }
            if (JMenuItem.class.isAssignableFrom(type)) {
                return type.isInstance(item) ? item : null;
            }
            if (EditingDomain.class.isAssignableFrom(type)) {
                TransactionalEditingDomain domain = domainOf(selection);
                return type.isInstance(domain) ? domain : null;
            }
            if (type.isInstance(selection)) {
                return selection;
            }
            if (type.isInstance(part)) {
                return part;
            }
            if (type.isPrimitive()) {
                return Array.get(Array.newInstance(type, 1), 0);
            }
            return null;
        }
    }
}
