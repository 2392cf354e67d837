/*
 * A modal dialog that offers identified elements in a combo box, with optional description text
 * above it and OK and Cancel buttons below. Callers show it and then read getResult and
 * getSelectedElement. Unlike the list dialog, Cancel clears the stored element, and an
 * unrecognised action command leaves the dialog open. The description panel goes into the content
 * pane at index 0, above the combo box. pack is overridden so DialogUtil.adjustBounds runs after
 * every resize, including the ones setDescription triggers.
 */
package app.stamp.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

import net.dalvavo.emf.edit.provider.swing.DefaultRenderContext;
import net.dalvavo.jomt.jview.DialogUtil;
import net.dalvavo.stpa.stamp.IdentifiedElement;

import org.eclipse.emf.edit.provider.IDisposable;

public class IdentifiedElementDialog extends JDialog implements ActionListener{
    
    private static final long serialVersionUID = -2588754476091245758L;

    /**
     * 結果
     */
    private int result = CANCEL_OPTION;
    
    /**
     * 選択した IdentifiedElement
     */
    private IdentifiedElement selectedElement;
    
    /**
     * 表示する IdentifiedElement のリスト
     */
    private final List<IdentifiedElement> elements;
    
    public static final int OK_OPTION = 1;
    public static final int CANCEL_OPTION = 2;
    
    private static final int WIDTH = 400;
    
    /**
     * IdentifiedElement のリストを表示するコンボボックス
     */
    private final JComboBox<IdentifiedElement> comboBox;
    
    private String description = null;
    
    public IdentifiedElementDialog(Frame frame, List<IdentifiedElement> elements, IdentifiedElement selectedElement) {
        super(frame, true);
        // The root pane is set up through DialogUtil before any content is added.
        DialogUtil.initRootPane(this);
        this.elements = elements;
        
        // Puts the dialog's top-left corner at the centre of the frame, with a fixed size of WIDTH
        // by 100; the constructor does not pack.
        setBounds((int) frame.getBounds().getCenterX(), (int) frame.getBounds().getCenterY(), WIDTH, 100);
        Container base = getContentPane();
        base.setLayout(new BoxLayout(base, BoxLayout.Y_AXIS));
        comboBox = createComboBox();
        // On a non-editable combo box, an item that is not in the list leaves the current
        // selection unchanged.
        if (selectedElement != null) {
            comboBox.setSelectedItem(selectedElement);
        }
        base.add(comboBox);
        base.add(createButtonPanel());
    }
    
    
    @Override
    public void pack() {
        super.pack();
        DialogUtil.adjustBounds(this);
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


    private JComboBox<IdentifiedElement> createComboBox() {
        // The combo box copies the elements into its model and starts with the first one selected,
        // so OK without any change returns the first element.
        final JComboBox<IdentifiedElement> box = new JComboBox<IdentifiedElement>(elements.toArray(new IdentifiedElement[0]));
        box.setRenderer(new BaseCellRenderer(createRenderer()));
        // The renderer is disposed once the combo box leaves its containment hierarchy, which the
        // "ancestor" property reports as null.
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
        // Sets the width to WIDTH and keeps the height the combo box computed for itself.
        box.setPreferredSize(new Dimension(WIDTH, box.getPreferredSize().height));
        return box;
    }
    
    protected RenderContext createRenderer() {
        // elements must be non-empty, because the renderer's adapter factory comes from the first
        // element's container; an empty list fails during construction.
        return new DefaultRenderContext(AdapterFactories.getAdapterFactory(elements.get(0).eContainer()), LabelConstants.DEFAULT);
    }
    
    
    /**
     * Only "OK" and "CANCEL" hide the dialog. Cancel also clears selectedElement, so a cancelled
     * dialog always returns null.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("OK")) {
            result = OK_OPTION;
            selectedElement = (IdentifiedElement)comboBox.getSelectedItem();
            setVisible(false);
        } else if (command.equals("CANCEL")) {
            result = CANCEL_OPTION;
            selectedElement = null;
            setVisible(false);
        }
    }
    
    public int getResult() {
        return result;
    }
    
    public IdentifiedElement getSelectedElement() {
        return selectedElement;
    }

    /**
     * コンボボックスの上部に表示する説明テキストを設定する。
     * 
     */
    public void setDescription(String description) {
        // Index 0 of the content pane is the combo box until a description is added. The removal
        // runs only when a description is present, so the combo box is never removed.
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
