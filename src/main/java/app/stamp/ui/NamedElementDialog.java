/*
 * A modal dialog that offers named elements in a combo box, with optional description text above
 * it and OK and Cancel buttons below. Callers show it and then read getResult and
 * getSelectedElement. OK stores the combo box's selection. Cancel only sets the result, so an
 * element stored by an earlier OK survives it. Any action command hides the dialog. setDescription
 * inserts or replaces a label panel at index 0 of the content pane and repacks.
 */
package app.stamp.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

import net.dalvavo.emf.edit.provider.swing.DefaultRenderContext;
import net.dalvavo.jomt.jview.StandardDialog;
import net.dalvavo.stpa.stamp.NamedElement;

import org.eclipse.emf.edit.provider.IDisposable;

public class NamedElementDialog extends StandardDialog implements ActionListener{
    
    
    private static final long serialVersionUID = -1L;

    /**
     * 結果
     */
    private int result = CANCEL_OPTION;
    
    /**
     * 選択した NamedElement
     */
    private NamedElement selectedElement;
    
    /**
     * 表示する NamedElement のリスト
     */
    private List<NamedElement> elements;
    
    public static final int OK_OPTION = 1;
    public static final int CANCEL_OPTION = 2;
    
    /**
     * NamedElement のリストを表示するコンボボックス
     */
    private JComboBox<NamedElement> comboBox;
    
    private String description = null;
    
    public NamedElementDialog(Frame frame, List<NamedElement> elements, NamedElement selectedElement) {
        super(frame, true);
        this.elements = elements;
        
        // Puts the dialog's top-left corner at the centre of the frame, at 400 by 100; the
        // constructor does not pack.
        setBounds((int) frame.getBounds().getCenterX(), (int) frame.getBounds().getCenterY(), 400, 100);
        Container base = getContentPane();
        this.getContentPane().setLayout(new BoxLayout(base, BoxLayout.Y_AXIS));
        comboBox = createComboBox();
        // On a non-editable combo box, an element that is not in the list leaves the default
        // selection, the first element, in place.
        if (selectedElement != null) {
            comboBox.setSelectedItem(selectedElement);
        }
        base.add(comboBox);
        base.add(createButtonPanel());
    }
    
    
    private Component createButtonPanel() {
        JPanel panelBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(
                ViewResources.getBundle().getString("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        JButton cancelButton = new JButton(
                ViewResources.getBundle().getString("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);
        if (ViewResources.isReversedButtonOrder()) {
            panelBtn.add(cancelButton);
            panelBtn.add(okButton);
        } else {
            panelBtn.add(okButton);
            panelBtn.add(cancelButton);
        }
        
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(new JSeparator(), BorderLayout.CENTER);
        buttonPanel.add(panelBtn, BorderLayout.SOUTH);
        return buttonPanel;
    }


    private JComboBox<NamedElement> createComboBox() {
        // The model holds a copy of the elements, and the first one starts selected, so OK without
        // any change returns it.
        final JComboBox<NamedElement> box = new JComboBox<NamedElement>(elements.toArray(new NamedElement[0]));
        box.setRenderer(new BaseCellRenderer(createRenderer()));
        // When the "ancestor" property becomes null, the combo box has left its hierarchy and a
        // disposable renderer is released.
        box.addPropertyChangeListener("ancestor", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getNewValue() == null) {
                    ListCellRenderer renderer = box.getRenderer();
                    if (renderer instanceof IDisposable) {
                        ((IDisposable) renderer).dispose();
                    }
                }
            }
        });
        box.setEditable(false);
        return box;
    }
    
    protected RenderContext createRenderer() {
        // Fails with IndexOutOfBoundsException for an empty list, since it reads the first
        // element's container.
        return new DefaultRenderContext(AdapterFactories.getAdapterFactory(elements.get(0).eContainer()), LabelConstants.DEFAULT);
    }
    
    
    /**
     * Cancel does not reset selectedElement, so callers should check getResult before using the
     * element.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("OK")) {
            result = OK_OPTION;
            selectedElement = (NamedElement)comboBox.getSelectedItem();
        } else if (command.equals("CANCEL")) {
            result = CANCEL_OPTION;
        }
        setVisible(false);
    }
    
    public int getResult() {
        return result;
    }
    
    public NamedElement getSelectedElement() {
        return selectedElement;
    }

    /**
     * コンボボックスの上部に表示する説明テキストを設定する。
     * 
     */
    public void setDescription(String description) {
        // The removal runs only while a description is shown, so index 0 is then the description
        // panel and never the combo box.
        Container base = getContentPane();
        if (this.description != null) {
            base.remove(0);
            pack();
        }
        
        if (description != null) {
            base.add(createDescriptionPanel(description), 0);
            pack();
        }
        this.description = description;
    }
    
    private Component createDescriptionPanel(String description) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel();
        label.setText(description);
        panel.add(label);
        return panel;
    }
}
