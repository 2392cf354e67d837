package app.stamp.ui;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Edits one feature of an element: a text field (or a text area of several rows) for a
 * single-valued attribute, a check box for a boolean one, a read-only label otherwise. A new value
 * is set through a SetCommand on the element's editing domain when the field loses the focus (or
 * Enter is pressed in a text field, or the check box is clicked).
 */
public class PropertyEditor {

    private final EObject element;
    private final EStructuralFeature feature;
    private final Component component;
    private JTextComponent text;

    /**
     * @param element the element edited
     * @param feature one of its features
     * @param rows    rows of the text area; 1 for a text field
     */
    public PropertyEditor(EObject element, EStructuralFeature feature, int rows) {
        this.element = element;
        this.feature = feature;
        if (!(feature instanceof EAttribute) || feature.isMany()) {
            Object value = element.eGet(feature);
            component = new JLabel(value == null ? "" : value.toString());
        } else if (feature.getEType().getInstanceClass() == boolean.class
                || feature.getEType().getInstanceClass() == Boolean.class) {
            JCheckBox box = new JCheckBox();
            box.setSelected(Boolean.TRUE.equals(element.eGet(feature)));
            box.addActionListener(e -> set(Boolean.valueOf(box.isSelected())));
            component = box;
        } else if (rows > 1) {
            JTextArea area = new JTextArea(rows, 20);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            text = area;
            component = new JScrollPane(area);
        } else {
            JTextField field = new JTextField(20);
            field.addActionListener(e -> commit());
            text = field;
            component = field;
        }
        if (text != null) {
            text.setText(toText(element.eGet(feature)));
            text.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    commit();
                }
            });
            text.setEditable(feature.isChangeable());
        }
    }

    /** The editing component. */
    public Component getComponent() {
        return component;
    }

    /** Sets the text typed, when it differs from the element's value. */
    public void commit() {
        if (text == null) {
            return;
        }
        EDataType type = (EDataType) feature.getEType();
        String typed = text.getText();
        Object value;
        try {
            value = type.getInstanceClass() == String.class ? typed
                    : typed.isEmpty() ? null : EcoreUtil.createFromString(type, typed);
        } catch (RuntimeException e) {
            text.setText(toText(element.eGet(feature)));
            return;
        }
        set(value);
    }

    private void set(Object value) {
        // An empty field over an unset value is no edit.
        if (Objects.equals(value, element.eGet(feature)) || "".equals(value) && element.eGet(feature) == null) {
            return;
        }
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(element);
        if (domain == null) {
            element.eSet(feature, value);
            return;
        }
        Command command = SetCommand.create(domain, element, feature, value);
        domain.getCommandStack().execute(command);
    }

    private static String toText(Object value) {
        return value == null ? "" : value.toString();
    }
}
