package app.stamp.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * A tab of a property tab group: it shows and edits the element selected. When the element
 * changes (selectionChanged) the tab is rebuilt: initPanel makes a new form panel (none when no
 * element is shown), to which subclasses add labelled rows of editors.
 */
public abstract class PropertyTab extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The element shown, or null. */
    protected transient EObject target;

    /** The form the rows are added to; null when no element is shown. */
    protected JPanel formPanel;

    /** The constraints of the next row of the form. */
    protected GridBagConstraints formConstraints;

    protected PropertyTab() {
        super(new BorderLayout());
    }

    /** The element shown, or null. */
    public Object getElement() {
        return target;
    }

    /** What the tab's table lists the contents of: the element shown. */
    public Object getInput() {
        return target;
    }

    /** The title of the tab. */
    public String getTabName() {
        return UiMessages.projectview_base_tab_title;
    }

    /**
     * Shows another element (null for none), or the element shown again after the model changed:
     * the tab's state changes (changeState(false)), and the tab is rebuilt.
     */
    public void selectionChanged(Object element) {
        changeState(false);
        target = element instanceof EObject ? (EObject) element : null;
        stateChanged(false);
    }

    /** Told after the element shown changed (false) or when the tab is disposed (true): refreshes it in the first case. */
    public void stateChanged(boolean isDispose) {
        if (!isDispose) {
            refresh();
        }
    }

    /**
     * Told when the element shown changes (false) or the tab is disposed (true); subclasses
     * release what they built for the element.
     */
    public void changeState(boolean isDispose) {
    }

    /** Disposes the tab: its state changes for good and its content is removed. */
    public void remove() {
        changeState(true);
        stateChanged(true);
        target = null;
        removeAll();
    }

    /** Rebuilds the tab for the element shown. */
    public void refresh() {
        removeAll();
        initPanel();
        revalidate();
        repaint();
    }

    /** Makes a new form panel for the element shown; none (null) when there is no element. */
    protected void initPanel() {
        if (target == null) {
            formPanel = null;
            return;
        }
        formPanel = new JPanel(new GridBagLayout());
        formConstraints = new GridBagConstraints();
        formConstraints.gridy = 0;
        formConstraints.insets = new Insets(2, 4, 2, 4);
        add(formPanel, BorderLayout.NORTH);
    }

    /** An editor of one feature of the element shown, or null when the element has no such feature. */
    protected PropertyEditor createEditor(EStructuralFeature feature) {
        return createTextArea(feature, 1);
    }

    /**
     * An editor of one feature of the element shown, as a text area of the given rows, or null when
     * the element has no such feature.
     */
    protected PropertyEditor createTextArea(Object feature, int vSpan) {
        if (target == null || !(feature instanceof EStructuralFeature)
                || !((EStructuralFeature) feature).getEContainingClass().isSuperTypeOf(target.eClass())) {
            return null;
        }
        return new PropertyEditor(target, (EStructuralFeature) feature, vSpan);
    }

    /** Adds a row to the form: the label, and the component beside it. */
    protected void addRow(JPanel panel, GridBagConstraints constraints, String label, Component component) {
        constraints.gridx = 0;
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(wrapComponent(component), constraints);
        constraints.gridy++;
    }

    /** Adds a wide row to the form: the label, and the component below it over the whole width. */
    protected void addWideRow(JPanel panel, GridBagConstraints constraints, String label, Component component) {
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(label), constraints);
        constraints.gridy++;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(wrapComponent(component), constraints);
        constraints.gridy++;
    }

    /** Ends the form: the rows are kept at the top of the tab. */
    protected void completeLayout() {
        if (formPanel != null) {
            remove(formPanel);
            add(formPanel, BorderLayout.NORTH);
        }
    }

    /** The component added to the form for an editing component: the component itself. */
    protected Component wrapComponent(Component component) {
        return component;
    }
}
