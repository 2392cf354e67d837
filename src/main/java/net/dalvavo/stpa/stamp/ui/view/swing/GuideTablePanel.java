/*
 * Shows a short-lived guide message in a table view while the table has no rows. The panel built
 * by the superclass is kept so that a gray text panel can be added to it. Binding a diagram clears
 * the shown flag. After the superclass handles a view change, the row count is checked, and an
 * empty table gets the message together with a one-shot Swing timer that removes it after
 * guideDelayMillis. The synchronized shown flag stops a second message being added while one is
 * up.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.ExtendedTable;
import app.GridEditHandler;
import app.stamp.ui.PropertyTableBase;
import app.stamp.ui.UiMessages;

import com.google.common.base.Strings;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.swing.AbstractTableView;
import net.dalvavo.table.Grid;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class GuideTablePanel extends AbstractTableView {
    private Container guideContainer;
    private boolean messageShown;
    /**
     * Milliseconds before the guide message is removed, so 6000 keeps it up for six seconds;
     * subclasses may set another value before a message is shown.
     */
    protected int guideDelayMillis = 6000;

    @Override
    public void bindDiagram(Diagram diagram, WidgetContext context) {
        // Cleared before binding so that a newly bound diagram can show the guide again, even if
        // an earlier timer has not fired yet.
        setMessageShown(false);
        super.bindDiagram(diagram, context);
    }

    /**
     * The PropertyTableBase gets the same adapter factory and grid that the binder uses as input,
     * edits go through a GridEditHandler on the table view's editing domain, and sorting is off.
     */
    protected JTable createGridTable(AdapterFactory factory, Grid grid) {
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(getTableView());
        PropertyTableBase propertyTable = new PropertyTableBase(domain);
        propertyTable.setAdapterFactory(factory);
        propertyTable.setGrid(grid);

        return TableBinder.create(domain).withAdapterFactory(factory)
                .withPropertyTable(propertyTable)
                .withEditHandler(new GridEditHandler(domain, viewContext))
                .withInput(grid)
                .listener(createSelectionListener())
                .sortable(false)
                .bindTo(new ExtendedTable());
    }

    @Override
    public void onViewChanged(EditorPane view) {
        super.onViewChanged(view);
        // The guide is only considered when getView(), read after the superclass has run, is not
        // the pane that was passed in.
        if (getView() != view) {
            showGuideIfEmpty();
        }
    }

    @Override
    protected Container createPanel() {
        // Kept so that showGuideMessage can add its panel to it; until this runs the field is null
        // and no guide is shown.
        this.guideContainer = super.createPanel();
        return guideContainer;
    }

    /**
     * Synchronized so that the timer callback that clears the flag and showGuideIfEmpty, which
     * reads it, share one monitor.
     */
    private synchronized void setMessageShown(boolean messageShown) {
        this.messageShown = messageShown;
    }

    private synchronized boolean isMessageShown() {
        return this.messageShown;
    }

    private void showGuideIfEmpty() {
        // A message is added only when none is up and the table is empty; a null or empty message
        // text is skipped as well.
        if (!isMessageShown() && isTableEmpty()) {
            String message = getGuideMessage();
            if (!Strings.isNullOrEmpty(message)) {
                showGuideMessage(message, guideDelayMillis);
            }
        }
    }

    protected boolean isTableEmpty() {
        JTable table = (JTable) getViewer().getComponent();
        // Reads the row count of the viewer's JTable, so zero rows counts as empty.
        return table.getRowCount() <= 0;
    }

    protected String getGuideMessage() {
        return UiMessages.stpa_table_operation_guide_message;
    }

    private void showGuideMessage(String message, int delayMillis) {
        if (guideContainer == null) {
            return;
        }
        // Set before the panel is added, so that further view changes during the delay do not
        // stack messages.
        setMessageShown(true);

        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
        messagePanel
                .setBorder(new CompoundBorder(messagePanel.getBorder(), new EmptyBorder(5, 5, 5, 5)));
        messagePanel.setBackground(Color.GRAY);

        JTextArea label = new JTextArea();
        label.setText(message);
        label.setForeground(Color.WHITE);
        label.setOpaque(false);
        label.setEditable(false);
        label.setFocusable(false);
        label.setLineWrap(true);
        label.setFont(null);
        messagePanel.add(label);

        guideContainer.add(messagePanel);
        // The container may be shown already, so it is laid out and painted again.
        guideContainer.revalidate();
        guideContainer.repaint();

        // When the delay ends the callback clears the flag, hides the panel and removes it from
        // the container, in that order.
        Timer timer = new Timer(delayMillis, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setMessageShown(false);
                messagePanel.setVisible(false);
                guideContainer.remove(messagePanel);
            }
        });

        // Without this the timer would fire every delayMillis and try to remove the same panel
        // again.
        timer.setRepeats(false);
        timer.start();
    }
}
