/*
 * Creates or reuses a hazard causal factor (HCF) table for an unsafe control action that the user
 * picks. createDiagram copies the analysis's unsafe control actions and sorts them by ID. It shows
 * them in an ElementListDialog with the first one preselected. After OK, an HCF table that already
 * references the chosen action is returned as is. Otherwise an HCF analysis and a control loop for
 * the action's control link are found or created. A new table is added under the selected element
 * and bound to that loop and action. null is returned when there are no unsafe control actions or
 * the dialog is cancelled. The list renderer marks actions that already have a table, and tables
 * open in the table editor.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.AppContext;
import app.stamp.ui.BaseCellRenderer;
import app.stamp.ui.CommandRunner;
import app.stamp.ui.ElementListDialog;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.RenderContext;
import app.stamp.ui.UiMessages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.Comparators;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jcontrol.OpenTableEditorCommand;
import net.dalvavo.jomt.jview.MessageDialogs;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlLoop;
import net.dalvavo.stpa.stamp.HCFAnalysis;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.UnsafeControlAction;
import net.dalvavo.stpa.stamp.notation.HCFTable;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class CreateHCFTableFromPrjCommand extends CreateSTAMPDiagramFromPrjCommand {

    protected Diagram createDiagram(ModelSession session, EObject selectedElement) {
        EditingDomain domain = session.getDomain();
        STPAAnalysis analysis = StampModels.getAnalysis(domain);

        // The main window's component serves as the dialog's parent frame.
        JFrame parent = (JFrame) AppContext.instance.getMainWindow().getWindowHolder().getComponent();

        // Sorting a copy leaves the order of the analysis's own list unchanged.
        List<UnsafeControlAction> ucas = new ArrayList<>(analysis.getUnsafeControlActions());
        // With no unsafe control actions, a message is shown and nothing is created.
        if (ucas.isEmpty()) {
            MessageDialogs.showMessage("", UiMessages.create_hcf_table_confirm_no_uca);
            return null;
        }

        // IDs are compared as strings with nulls last. For example, "UCA-2", null, "UCA-10" sorts
        // to "UCA-10", "UCA-2", null, because '1' precedes '2'.
        ucas.sort(Comparators.byAttribute(
                STAMPPackage.Literals.IDENTIFIED_ELEMENT__ID, String.class,
                Comparator.nullsLast(Comparator.naturalOrder())));
        // The first action in sorted order is preselected in the dialog.
        UnsafeControlAction selectedUca = ucas.get(0);
        ElementListDialog<UnsafeControlAction> dialog = new ElementListDialog<UnsafeControlAction>(
                parent, ucas, selectedUca) {
            private static final long serialVersionUID = 1L;

            @Override
            protected ListCellRenderer<? super UnsafeControlAction> createCellRenderer() {
                // Wraps the dialog's default renderer context so entries can be marked.
                return new UnsafeControlActionRenderer(createRenderer());
            }
        };
        dialog.setTitle(UiMessages.hcf_table_select_uca_label);
        dialog.setDescription(UiMessages.hcf_table_select_uca_description_label);

        // The result is read only after setVisible returns.
        dialog.setVisible(true);

        // Any result other than OK_OPTION counts as cancel. The dialog is disposed on both paths.
        if (dialog.getResult() != ElementListDialog.OK_OPTION) {
            dialog.dispose();
            return null;
        }

        selectedUca = dialog.getSelectedValue();
        dialog.dispose();

        // An existing HCF table for the chosen action is reused
        ProviderRegistry ucaOfHcfTable = ProviderRegistry.forFeature(STAMPNotationPackage.Literals.HCF_TABLE__UNSAFE_CONTROL_ACTION);
        // Finds HCF tables whose unsafeControlAction references the chosen action. If there are
        // several, the first from the set's iteration is returned.
        Set<?> existingTables = ucaOfHcfTable.findReferencing(selectedUca);
        if (!existingTables.isEmpty()) {
            return (HCFTable) existingTables.iterator().next();
        }

        HCFAnalysis hcfAnalysis = analysis.getHcfAnalysis();
        if (hcfAnalysis == null) {
            // The HCF analysis is created on first use.
            hcfAnalysis = analysis.createHcfAnalysis();
        }
        ControlAction ca = selectedUca.getControlAction();
        // Loops are matched by identity of the control link, so actions sharing a link share one
        // loop.
        ControlLoop loop = findControlLoop(hcfAnalysis, ca);
        if (loop == null) {
            loop = hcfAnalysis.createControlLoop();
            loop.setControlLink(ca.getControlLink());
            // A new loop gets the analysis's first hint word set.
            loop.setHintWordSet(analysis.getHintWordSets().get(0));
        }

        HCFTable table = STAMPNotationFactory.eINSTANCE.createHCFTable();

        // The table is added through a command first; its loop and action references are set
        // directly afterwards.
        CommandRunner.run(AddCommand.create(domain, selectedElement, null, table));
        table.setControlLoop(loop);
        table.setUnsafeControlAction(selectedUca);

        return table;
    }

    private ControlLoop findControlLoop(HCFAnalysis analysis, ControlAction ca) {
        return analysis.getControlLoops().stream()
                .filter(cl -> cl.getControlLink() == ca.getControlLink())
                .findFirst()
                .orElse(null);
    }

    @Override
    protected BaseCommand createOpenCommand(Diagram diagram) {
        // The table editor is used because an HCF table is not a graphical diagram.
        OpenTableEditorCommand command = new OpenTableEditorCommand();
        command.setModel(diagram);
        return command;
    }

    /**
     * Cell renderer for the selection dialog that marks actions already referenced by an HCF
     * table.
     */
    private static class UnsafeControlActionRenderer extends BaseCellRenderer {

        private static final long serialVersionUID = 1L;

        /**
         * Reverse lookup from an action to the HCF tables referencing it, queried again for every
         * rendered cell.
         */
        private final ProviderRegistry ucaOfHcfTable = ProviderRegistry.forFeature(STAMPNotationPackage.Literals.HCF_TABLE__UNSAFE_CONTROL_ACTION);

        public UnsafeControlActionRenderer(RenderContext context) {
            super(context);
        }

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            Component component = super.getListCellRendererComponent(list, value, index, isSelected,
                    cellHasFocus);
            // Relies on the base renderer returning a JLabel, which is then modified in place.
            assert component instanceof JLabel;
            JLabel label = (JLabel) component;

            // Actions that already have an HCF table get the mark; the others are indented by its width
            JLabel prefix = new JLabel("○ ");
            // The prefix label is only used to measure text width. It gets the cell's font so its
            // width matches the rendered text.
            prefix.setFont(label.getFont());
            StringBuffer sb = new StringBuffer();
            if (ucaOfHcfTable.findReferencing((EObject) value).isEmpty()) {
                Border border = new CompoundBorder(label.getBorder(),
                        new EmptyBorder(0, prefix.getPreferredSize().width, 0, 0));
                label.setBorder(border);
            } else {
                sb.append(prefix.getText());
            }
            sb.append(label.getText());
            label.setText(sb.toString());

            return label;
        }

    }

}
