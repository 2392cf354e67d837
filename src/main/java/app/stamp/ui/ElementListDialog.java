/*
 * A modal dialog that shows elements in a single-selection list, with optional description text
 * above it and OK and Cancel buttons below. The caller constructs it, may call setDescription,
 * shows it, and reads getResult and getSelectedValue once it is hidden. OK stores the list's
 * selection. Cancel only sets the result, so selectedValue keeps whatever an earlier OK stored and
 * is null otherwise. Rows are drawn with a renderer built from the adapter factory of the first
 * element's container, and that renderer is disposed when the list leaves its window.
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
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import net.dalvavo.emf.edit.provider.swing.DefaultRenderContext;
import net.dalvavo.jomt.jview.StandardDialog;
import net.dalvavo.stpa.stamp.Element;

import org.eclipse.emf.edit.provider.IDisposable;

public class ElementListDialog<T extends Element> extends StandardDialog implements ActionListener{
    
    private static final long serialVersionUID = 1L;

    /**
     * 結果
     */
    private int result = CANCEL_OPTION;
    
    /**
     * 選択した Element
     */
    private T selectedValue;
    
    /**
     * 表示する Element のリスト
     */
    private final List<T> elements;
    
    /**
     * Values returned by getResult; because result starts at CANCEL_OPTION, a dialog hidden
     * without pressing OK reports a cancel.
     */
    public static final int OK_OPTION = 1;
    public static final int CANCEL_OPTION = 2;
    
    /**
     * Preferred size of the scrolling list area; pack sizes the whole dialog around it.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 150;
    
    /**
     * Element のリストを表示するリスト
     */
    private final JList<T> list;
    
    /**
     * Non-null exactly while a description panel sits at index 0 of descriptionPanel;
     * setDescription relies on this to know whether there is something to remove.
     */
    private String description = null;

    private final JPanel descriptionPanel;
    
    /**
     * elements must be non-empty, because the renderer reads elements.get(0); an empty list throws
     * IndexOutOfBoundsException here. The selectedValue parameter only preselects a row; the field
     * stays null until OK is pressed.
     */
    public ElementListDialog(Frame frame, List<T> elements, T selectedValue) {
        super(frame, true);
        // Assigned before createList, which reads this field.
        this.elements = elements;
        
        this.getContentPane().setLayout(new BorderLayout());
        descriptionPanel = new JPanel();
        descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.Y_AXIS));
        this.getContentPane().add(descriptionPanel, BorderLayout.NORTH);
        
        list = createList();
        if (selectedValue != null) {
            // Selects the row that equals the given value and scrolls it into view.
            list.setSelectedValue(selectedValue, true);
        }
        
        JScrollPane sp = new JScrollPane();
        sp.getViewport().setView(list);
        sp.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        this.getContentPane().add(sp, BorderLayout.CENTER);
        
        this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        
        // pack runs before positioning, so the centering uses the final size.
        pack();
        // show dialog in center of the parent frame
        setLocationRelativeTo(frame);
    }

    /**
     * The "OK" and "CANCEL" action commands are the strings actionPerformed matches; ViewResources
     * decides which button comes first.
     */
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

    
    private JList<T> createList() {
        // The Vector is a copy, so later changes to the caller's list do not show in the dialog.
        final JList<T> jList = new JList<>(new Vector<>(elements));
        jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jList.setCellRenderer(createCellRenderer());
        // The "ancestor" property becomes null when the list is removed from its containment
        // hierarchy, and the renderer's resources are released only then.
        jList.addPropertyChangeListener("ancestor", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getNewValue() == null) {
                    ListCellRenderer<?> renderer = jList.getCellRenderer();
                    if (renderer instanceof IDisposable) {
                        ((IDisposable) renderer).dispose();
                    }
                }
            }
        });
        return jList;
    }
    
    /**
     * A hook for subclasses that want another renderer; the unchecked warning comes from
     * BaseCellRenderer being used without a type argument.
     */
    @SuppressWarnings("unchecked")
    protected ListCellRenderer<? super T> createCellRenderer() {
        return new BaseCellRenderer(createRenderer());
    }
    
    protected RenderContext createRenderer() {
        // Every row is labelled with the adapter factory of the first element's container, so all
        // elements are expected to share compatible providers.
        return new DefaultRenderContext(AdapterFactories.getAdapterFactory(elements.get(0).eContainer()), LabelConstants.DEFAULT);
    }
    
    
    /**
     * OK takes the list selection, which is null if no row is selected. Any action command hides
     * the dialog, including unrecognised ones.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("OK")) {
            result = OK_OPTION;
            selectedValue = list.getSelectedValue();
        } else if (command.equals("CANCEL")) {
            result = CANCEL_OPTION;
        }
        setVisible(false);
    }
    
    public int getResult() {
        return result;
    }
    
    public T getSelectedValue() {
        return selectedValue;
    }

    /**
     * リストの上部に表示する説明テキストを設定する。
     * 
     */
    public void setDescription(String description) {
        // Any existing description panel is removed first, so at most one is shown; passing null
        // just removes it. The dialog repacks after each change so its size fits the new content.
        if (this.description != null) {
            descriptionPanel.remove(0);
            pack();
        }
        
        if (description != null) {
            descriptionPanel.add(createDescriptionPanel(description), 0);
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
