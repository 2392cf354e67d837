package app.stamp.ui;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.dalvavo.emf.edit.provider.swing.DefaultRenderContext;
import net.dalvavo.emf.edit.provider.swing.ItemEditor;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.Signal;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Abstract tab class for control action and feedback.
 */
public abstract class AbstractSignalTab extends PropertyTab {

    /** {@code $SerialId} */
    private static final long serialVersionUID = 237840439974158711L;

    /** Control action/feedback table. */
    JTable table;

    /** Scroll pane. */
    JScrollPane scrollPane;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initPanel() {
        super.initPanel();

        // Without a model there is nothing to list, so neither the table nor the scroll pane is
        // created.
        if (target == null) {
            return;
        }

        this.table = createTable();

        // An existing scroll pane is reused, so a later call only swaps the viewport table.
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
        }
        scrollPane.setViewportView(table);

        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Creates ControlAction / Feedback table.
     *
     * @return table for this tab.
     */
    private JTable createTable() {

        EditingDomain domain = AdapterFactoryEditingDomain
                .getEditingDomainFor(getElement());

        AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(domain);

        ItemEditor itemEditor = createEditor(domain, adapterFactory);

        // Columns are direction, name and connected element, in that order, and each is read from
        // the row's Signal.
        JTable table = TableBinder.create(domain).withAdapterFactory(adapterFactory).withContentProvider(itemEditor)
                .withInput(getInput())
                .withColumn(CellEditors.labelled(UiMessages.projectview_component_control_action_tab_io,
                        createDirectionTextProvider()))
                .withColumn(CellEditors.labelled(UiMessages.projectview_component_control_action_tab_name,
                        new DefaultRenderContext(adapterFactory, LabelConstants.NAME)))
                .withColumn(CellEditors.labelled(UiMessages.projectview_component_control_action_tab_connectto,
                        createLinkTextProvider()))
                .build();

        // With drag, header reordering and multi-selection off, the column order stays as declared
        // and at most one signal is selected.
        table.setDragEnabled(false);
        table.getTableHeader().setReorderingAllowed(false);

        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);

        return table;
    }

    /**
     * Creates model editor.
     *
     * @param domain {@link EditingDomain}
     * @param adapterFactory {@link AdapterFactory}
     * @return {@link ItemEditor}
     */
    protected abstract ItemEditor createEditor(EditingDomain domain,
            AdapterFactory adapterFactory);

    /**
     * Creates ControlAction. Connect to column.
     *
     * @return {@link RenderContext}
     */
    private RenderContext createLinkTextProvider() {
        return new RenderContext() {
            @Override
            public String getText(Object element) {

                String connect = "";

                // This shows the opposite end of the link: the target when this element is the
                // source, otherwise the source. A self-loop shows this element itself.
                Signal sig = (Signal) element;
                Link link = sig.getLink();
                if (isFromThis(link)) {
                    connect = link.getTarget().getName();
                } else {
                    connect = link.getSource().getName();
                }

                return connect;
            }
        };
    }

    /**
     * Creates the direction column (e.g. Input, Output, etc.) for ControlAction / Feedback.
     *
     * @return {@link RenderContext}
     */
    private RenderContext createDirectionTextProvider() {
        return new RenderContext() {
            @Override
            public String getText(Object element) {
                String direction = "";

                // A link with both ends on this element shows "both", source only shows output,
                // and target only shows input. Neither end, or a row that is not a Signal, gives
                // an empty string.
                if (element instanceof Signal) {
                    Signal sig = (Signal) element;
                    Link link = sig.getLink();

                    if (isFromThis(link)) {
                        if (isToThis(link)) {
                            direction = UiMessages.projectview_component_control_action_tab_both;
                        } else {
                            direction = UiMessages.projectview_component_control_action_tab_output;
                        }
                    } else if (isToThis(link)) {
                        direction = UiMessages.projectview_component_control_action_tab_input;
                    }
                }
                return direction;
            }
        };
    }

    /**
     * @param link {@link Link}
     * @return true if from this.
     */
    private boolean isFromThis(Link link) {
        // This is an identity comparison, so the link end must be the very instance returned by
        // getElement().
        return link.getSource() == getElement();
    }

    /**
     * @param link {@link Link}
     * @return true if to this.
     */
    private boolean isToThis(Link link) {
        return link.getTarget() == getElement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changeState(boolean isDispose) {
        super.changeState(isDispose);

        // When the element shown changes and when the tab is disposed, the table is disposed and
        // detached from the scroll pane's viewport, but the scroll pane is kept.
        if (table != null) {
            // The field is cleared afterwards, so a second call skips this block.
            TableBinder.unbind(table);

            scrollPane.getViewport().remove(table);
            table = null;
        }
    }
}
