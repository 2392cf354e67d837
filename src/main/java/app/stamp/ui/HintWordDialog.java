/*
 * Runs a modal Swing dialog for managing the hint word sets of an STPA analysis. Users pick a set
 * in a combo, then create, rename, remove, import, export or apply it, edit its locale and PDF,
 * and keep its ordered word list. Every control reports to the single actionPerformed. That method
 * builds an EMF Command and runs it as a CommandJob on the analysis's transactional editing
 * domain. A callback then rebuilds the word list, the combo selection and the button states. Combo
 * item 0 counts as the default set. Sets not contained in the analysis can't be edited, and apply
 * copies them in.
 */
package app.stamp.ui;

import app.HintWordSetSupport;
import app.ResourceResolver;

import com.google.common.base.Strings;
import com.google.common.net.MediaType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.dalvavo.emf.common.ecore.ModelCopier;
import net.dalvavo.emf.edit.provider.swing.DefaultRenderContext;
import net.dalvavo.golf.widget.BaseLabelProvider;
import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.jomt.jutil.FileChoosers;
import net.dalvavo.jomt.jutil.FileSaveDialog;
import net.dalvavo.jomt.jview.TextPopupListener;
import net.dalvavo.jomt.jview.StandardDialog;
import net.dalvavo.jomt.jview.FormLayout;
import net.dalvavo.jomt.jview.MessageDialogs;
import net.dalvavo.stpa.stamp.HCFHintWord;
import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.common.util.UML2Util;
import org.icepdf.ri.common.MyAnnotationCallback;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.util.FontPropertiesManager;
import org.icepdf.ri.util.ViewerPropertiesManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State shared by all handlers is the combo order, the snapshot list model and currentSet. Any
 * handler that changes a set must leave these in step with the EMF model through the job callback.
 */
public class HintWordDialog extends StandardDialog implements ActionListener {

    private static final long serialVersionUID = -5731021336556201031L;

    private static final Logger LOG = LoggerFactory.getLogger(HintWordDialog.class);

    /**
     * Export writes this value as the root set's ID and import resolves the URI fragment with the
     * same value, so the two agree on which object is the set.
     */
    private static final String FRAGMENT_ID = "_0";

    /**
     * Passed to FileChoosers as the dialog type, and compared in showFileChooser to decide between
     * showOpen and showSave.
     */
    private static final String OPEN_DIALOG_TYPE = "Open Dialog";

    private static final String SAVE_FILE_TYPE = "Save File";

    /**
     * chooseFile appends this extension when the chosen path lacks it.
     */
    private static final String XML_EXTENSION = "xml";

    /**
     * The item order here is the model of "default": whatever sits at index 0 is labelled and
     * protected as the default set.
     */
    private final JComboBox<HCFHintWordSet> hintWordSetCombo;
    private final STPAAnalysis analysis;
    /**
     * Every command built in actionPerformed runs on this domain, and the PDF preview uses its URI
     * converter.
     */
    private final TransactionalEditingDomain editingDomain;
    private JComboBox<String> localeCombo;
    private JList<HCFHintWord> hintWordList;
    private JButton renameButton;
    private JButton removeButton;
    private JButton newButton;
    private JButton importButton;
    private JButton exportButton;
    private JButton addWordButton;
    private JButton editWordButton;
    private JButton deleteWordButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton selectPdfButton;
    private JButton previewPdfButton;
    private JButton applyButton;
    private JButton closeButton;
    /**
     * The set the combo handler last adopted. The locale handler writes only while this equals the
     * combo's selected set, and remove clears it, so locale events fired during a set switch or
     * removal produce an identity command.
     */
    private HCFHintWordSet currentSet;

    /**
     * The analysis must belong to a transactional editing domain, because the domain's resource
     * set is read immediately to list the available sets.
     */
    public HintWordDialog(Frame owner, STPAAnalysis analysis) {
        super(owner, true);
        this.analysis = analysis;
        this.editingDomain = TransactionUtil.getEditingDomain(analysis);

        // The combo order comes from HintWordSetSupport.getAvailableSets. Item 0 is treated as the
        // default set everywhere in this class: labels, the remove button, and apply moving a set
        // to the front.
        this.hintWordSetCombo = createSetCombo(HintWordSetSupport.getAvailableSets(analysis, editingDomain.getResourceSet()));
        // The order matters: createCenterPanel reads the combo's selected item, so the combo must
        // exist first, and setEditingEnabled below touches buttons from all three panels.
        final JPanel topPanel = createTopPanel();
        final JPanel centerPanel = createCenterPanel(owner);
        final JPanel bottomPanel = createBottomPanel();
        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(topPanel, BorderLayout.NORTH);
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(bottomPanel, BorderLayout.SOUTH);

        // Assumes getAvailableSets returns at least one set. createCenterPanel has already
        // dereferenced the selected item, and the next line dereferences this one.
        currentSet = hintWordSetCombo.getItemAt(0); // Default set
        previewPdfButton.setEnabled(currentSet.getDocumentPath() != null); // Preview only with a PDF
        // A set outside the analysis is read-only, so every editing control is turned off. A
        // contained set here is the default, so remove stays off. If anything in the model
        // references it, choosing a new PDF is also blocked.
        if (!HintWordSetSupport.isContainedIn(currentSet, analysis)) {
            setEditingEnabled(false);
        } else {
            setEditingEnabled(true); // Enable edit
            removeButton.setEnabled(false); // Disable remove

            if (isReferenced(currentSet)) {
                selectPdfButton.setEnabled(false);
            }
        }

        this.setTitle(UiMessages.hintword_dialog_label);
        this.pack();
        this.setLocationRelativeTo(owner);
    }

    /**
     * The renderer context is built from the analysis, not from a set, so createRenderContext
     * wraps it with the set label decorator. The ancestor listener disposes the renderer when the
     * combo leaves its parent hierarchy, that is, when the dialog is taken down.
     */
    private JComboBox<HCFHintWordSet> createSetCombo(List<HCFHintWordSet> list) {
        JComboBox<HCFHintWordSet> combo = new JComboBox<>(list.toArray(new HCFHintWordSet[0]));
        combo.setRenderer(new BaseCellRenderer(createRenderContext(analysis)));
        combo.addPropertyChangeListener("ancestor", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent ev) {
                if (ev.getNewValue() == null) {
                    // In case that the parent is set to null, this dialog is closed.
                    ((BaseCellRenderer) combo.getRenderer()).dispose();
                }
            }
        });
        combo.setEditable(false);
        return combo;
    }

    /**
     * A HCFHintWordSet parent (the word list) gets plain labels. Any other parent, here the
     * analysis for the set combo, gets labels passed through HintWordSetLabelDecorator. The method
     * is protected, so subclasses may supply another context.
     */
    protected RenderContext createRenderContext(EObject parent) {
        RenderContext context;
        DefaultRenderContext defaultContext = new DefaultRenderContext(AdapterFactories.getAdapterFactory(parent),
                LabelConstants.DEFAULT);
        if (parent instanceof HCFHintWordSet) {
            context = defaultContext;
        } else {
            context = new DecoratingRenderContext(defaultContext,
                    new HintWordSetLabelDecorator());
        }
        return context;
    }

    /**
     * Appends a marker to each set label: the built-in label for sets outside the analysis, the
     * project label for contained ones, plus the default label for combo item 0. For a contained
     * set named "A" at index 0 the text is "A", then the project marker, then the default marker.
     * The element is cast to HCFHintWordSet, so this decorator fits only the set combo.
     */
    private class HintWordSetLabelDecorator extends BaseLabelProvider implements LabelDecorator {

        @Override
        public String decorateText(String text, Object element) {
            String mark;
            // Containment is checked on every repaint, so labels follow sets as they are added to
            // the analysis.
            if (!HintWordSetSupport.isContainedIn((HCFHintWordSet) element, analysis)) {
                mark = UiMessages.hintword_dialog_hintwordset_name_built_in_label;
            } else {
                mark = UiMessages.hintword_dialog_hintwordset_name_project_in_label;
            }
            // Compared by identity with item 0, so after apply reorders the combo, updateUI in
            // setWordListForSet moves the default marker.
            if (element == hintWordSetCombo.getItemAt(0)) { //NOTE: Default hint word set
                return text + mark + UiMessages.hintword_dialog_hintwordset_name_default_label;
            } else {
                return text + mark;
            }
        }

        @Override
        public Icon decorateIcon(Icon baseIcon, Object element) {
            return baseIcon;
        }
    }

    /**
     * Registers this dialog on the combo so set changes reach actionPerformed. Each button's
     * minimum size is pinned to its preferred size so the form can't shrink it below its label.
     */
    private JPanel createTopPanel() {
        final JLabel setLabel = new JLabel(UiMessages.hintword_dialog_top_label);
        hintWordSetCombo.setMinimumSize(hintWordSetCombo.getPreferredSize());
        hintWordSetCombo.addActionListener(this);

        String label = UiMessages.hintword_dialog_button_rename_label;
        renameButton = new JButton(label);
        renameButton.setToolTipText(label);
        renameButton.addActionListener(this);
        renameButton.setMinimumSize(renameButton.getPreferredSize());

        label = UiMessages.hintword_dialog_button_remove_label;
        removeButton = new JButton(label);
        removeButton.setToolTipText(label);
        removeButton.addActionListener(this);
        removeButton.setMinimumSize(removeButton.getPreferredSize());

        label = UiMessages.hintword_dialog_button_new_label;
        newButton = new JButton(label);
        newButton.setToolTipText(label);
        newButton.addActionListener(this);
        newButton.setMinimumSize(newButton.getPreferredSize());

        label = UiMessages.hintword_dialog_button_import_label;
        importButton = new JButton(label);
        importButton.setToolTipText(label);
        importButton.addActionListener(this);
        importButton.setMinimumSize(importButton.getPreferredSize());

        label = UiMessages.hintword_dialog_button_export_label;
        exportButton = new JButton(label);
        exportButton.setToolTipText(label);
        exportButton.addActionListener(this);
        exportButton.setMinimumSize(exportButton.getPreferredSize());

        label = UiMessages.hintword_dialog_button_apply_label;
        applyButton = new JButton(label);
        applyButton.setToolTipText(label);
        applyButton.addActionListener(this);
        applyButton.setMinimumSize(applyButton.getPreferredSize());

        FormLayout layout = new FormLayout();
        final JPanel topPanel = new JPanel(layout);
        layout.setConstraints(setLabel, 1, 1.0, true);
        topPanel.add(setLabel);
        layout.setConstraints(hintWordSetCombo, 3, 1.0, false);
        topPanel.add(hintWordSetCombo);
        layout.setConstraints(renameButton, 1, 1.0, false);
        topPanel.add(renameButton);
        layout.setConstraints(removeButton, 1, 1.0, true);
        topPanel.add(removeButton);
        layout.setConstraints(newButton, 1, 1.0, false);
        topPanel.add(newButton);
        layout.setConstraints(importButton, 1, 1.0, false);
        topPanel.add(importButton);
        layout.setConstraints(exportButton, 1, 1.0, false);
        topPanel.add(exportButton);
        layout.setConstraints(applyButton, 2, 1.0, false);
        topPanel.add(applyButton);

        return topPanel;
    }

    /**
     * Builds the locale, PDF and word list areas for the initially selected set.
     */
    private JPanel createCenterPanel(Frame owner) {
        HCFHintWordSet set = (HCFHintWordSet) hintWordSetCombo.getSelectedItem();

        localeCombo = new JComboBox<>();
        localeCombo.addItem("ja");
        localeCombo.addItem("en");
        // The combo is editable, so a locale outside the two seeded codes can be typed or shown.
        localeCombo.setSelectedItem(set.getLocale());
        localeCombo.setEditable(true);
        // The listener is added after the initial selection, so seeding the combo doesn't trigger
        // a locale command.
        localeCombo.addActionListener(this);

        selectPdfButton = new JButton();
        IconLoader iconLoader = new IconLoader(new ResourceResolver());
        selectPdfButton.setIcon(iconLoader.getIcon("platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/open.png"));
        selectPdfButton.setMargin(new Insets(0, 0, 0, 0));
        selectPdfButton.setText(UiMessages.hintword_dialog_select_pdf_select_label);
        selectPdfButton.addActionListener(this);

        previewPdfButton = new JButton();
        previewPdfButton.setIcon(iconLoader.getIcon("platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/printpreview.png"));
        previewPdfButton.setMargin(new Insets(0, 0, 0, 0));
        previewPdfButton.setText(UiMessages.hintword_dialog_select_pdf_preview_label);
        previewPdfButton.addActionListener(this);

        // The list model is a Vector snapshot of the set's words and doesn't follow model changes.
        // setWordListSelection and setWordListForSet rebuild it after each command.
        hintWordList = new JList<>(new Vector<HCFHintWord>(set.getHintWords()));
        hintWordList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        hintWordList.setCellRenderer(new BaseCellRenderer(createRenderContext(set)));
        // On an empty set, index 0 is out of range and nothing gets selected.
        hintWordList.setSelectedIndex(0);
        // Disposes the word renderer when the list leaves its hierarchy, but only if that renderer
        // is IDisposable.
        hintWordList.addPropertyChangeListener("ancestor", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent ev) {
                if (ev.getNewValue() == null) {
                    // In case that the parent is set to null, this dialog is closed.
                    ListCellRenderer<?> renderer = hintWordList.getCellRenderer();
                    if (renderer instanceof IDisposable) {
                        ((IDisposable) renderer).dispose();
                    }
                }
            }
        });

        FormLayout layout = new FormLayout();
        final JPanel centerPanel = new JPanel(layout);
        final JLabel localeLabel = new JLabel(UiMessages.hintword_dialog_select_locale_label);
        final JPanel localePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        localePanel.add(localeLabel);
        localePanel.add(localeCombo);
        layout.setConstraints(localePanel, 1, 1.0, false);
        centerPanel.add(localePanel);

        final JLabel pdfLabel = new JLabel(UiMessages.hintword_dialog_select_pdf_label);
        final JPanel pdfPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pdfPanel.add(pdfLabel);
        pdfPanel.add(selectPdfButton);
        pdfPanel.add(previewPdfButton);
        layout.setConstraints(pdfPanel, 1, 1.0, true);
        centerPanel.add(pdfPanel);

        final JLabel wordListLabel = new JLabel(UiMessages.hintword_dialog_select_hintword_label);
        layout.setConstraints(wordListLabel, 1, 1.0, true);
        centerPanel.add(wordListLabel);

        final JScrollPane scrollPane = new JScrollPane(hintWordList);
        scrollPane.setPreferredSize(new Dimension(500, 250));
        final JPanel wordListPanel = new JPanel(new BorderLayout());
        wordListPanel.add(BorderLayout.CENTER, scrollPane);

        wordListPanel.add(BorderLayout.EAST, createWordButtonPanel());
        layout.setConstraints(wordListPanel, 2, 1.0, true);
        centerPanel.add(wordListPanel);

        return centerPanel;
    }

    /**
     * The five word buttons are stacked in a single-column grid in the order add, edit, delete,
     * up, down.
     */
    private JPanel createWordButtonPanel() {
        String label = UiMessages.hintword_dialog_button_add_label;
        addWordButton = new JButton(label);
        addWordButton.setToolTipText(label);
        addWordButton.addActionListener(this);

        label = UiMessages.hintword_dialog_button_edit_label;
        editWordButton = new JButton(label);
        editWordButton.setToolTipText(label);
        editWordButton.addActionListener(this);

        label = UiMessages.hintword_dialog_button_delete_label;
        deleteWordButton = new JButton(label);
        deleteWordButton.setToolTipText(label);
        deleteWordButton.addActionListener(this);

        label = UiMessages.hintword_dialog_button_up_label;
        moveUpButton = new JButton(label);
        moveUpButton.setToolTipText(label);
        moveUpButton.addActionListener(this);

        label = UiMessages.hintword_dialog_button_down_label;
        moveDownButton = new JButton(label);
        moveDownButton.setToolTipText(label);
        moveDownButton.addActionListener(this);

        final JPanel buttonPanel = new JPanel(new GridLayout(5, 0));
        buttonPanel.add(addWordButton);
        buttonPanel.add(editWordButton);
        buttonPanel.add(deleteWordButton);
        buttonPanel.add(moveUpButton);
        buttonPanel.add(moveDownButton);
        return buttonPanel;
    }

    /**
     * Puts the close button, right-aligned, under a separator.
     */
    private JPanel createBottomPanel() {
        String label = UiMessages.hintword_dialog_button_close_label;
        closeButton = new JButton(label);
        closeButton.setToolTipText(label);
        closeButton.addActionListener(this);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(closeButton);
        JPanel sepPanel = new JPanel(new BorderLayout());
        sepPanel.add(new JSeparator(), BorderLayout.NORTH);
        sepPanel.add(panel, BorderLayout.SOUTH);
        return sepPanel;
    }

    /**
     * Each branch sets three things: the command to run, the set whose words are shown afterwards,
     * and the word index to select. Both values are final and captured by the callback, so every
     * branch that continues must assign both. Branches that return early schedule no job.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        HCFHintWordSet selectedSet = (HCFHintWordSet) hintWordSetCombo.getSelectedItem();
        Command command = null;
        final int index;
        final HCFHintWordSet set;
        if (ev.getSource() == hintWordSetCombo) {
            // Called while currentSet still holds the old set. The locale event this fires
            // therefore sees a mismatch and runs an identity command, rather than writing into the
            // newly selected set.
            syncLocaleSelection(selectedSet);
            currentSet = selectedSet;
            // The identity command only lets the shared callback refresh the list and button
            // states.
            command = IdentityCommand.INSTANCE;
            index = 0;
            set = selectedSet;
        } else if (ev.getSource() == newButton) {
            index = 0;
            HintWordSetNameDialog hintWordSetNameDialog = new HintWordSetNameDialog(this);
            hintWordSetNameDialog.setVisible(true);
            if (!hintWordSetNameDialog.isConfirmed()) {
                hintWordSetNameDialog.dispose();
                return;
            }
            set = copySetNamed(selectedSet, hintWordSetNameDialog.getName());
            command = addSetCommand(set);
            // The insert position is the number of sets in the analysis, read before the add
            // command runs. With two sets already in the analysis, the copy goes to combo index 2.
            hintWordSetCombo.insertItemAt(set, analysis.getHintWordSets().size());
            hintWordSetNameDialog.dispose();
        } else if (ev.getSource() == renameButton) {
            index = 0;
            set = selectedSet;
            // OK starts disabled and the existing names include this set's own name, so the same
            // name can't be confirmed.
            HintWordSetNameDialog hintWordSetNameDialog = new HintWordSetNameDialog(this, set.getName());
            hintWordSetNameDialog.setVisible(true);
            if (!hintWordSetNameDialog.isConfirmed()) {
                hintWordSetNameDialog.dispose();
                return;
            }
            command = renameCommand(set, hintWordSetNameDialog.getName());
            hintWordSetNameDialog.dispose();
        } else if (ev.getSource() == removeButton) {
            // Any answer other than 0 cancels the removal.
            if (0 != MessageDialogs.confirm("app", UiMessages.hintword_dialog_hintwordset_remove_message)) {
                return;
            }
            index = 0;
            final int selectedIndex = hintWordSetCombo.getSelectedIndex();
            // The set to show next is the item just before the removed one, read before
            // removeItem. Removing index 3 shows the item at index 2, while index 0 keeps 0.
            final int shownIndex = (selectedIndex > 0) ? (selectedIndex - 1) : selectedIndex;
            set = hintWordSetCombo.getModel().getElementAt(shownIndex);
            // Cleared before removeItem changes the combo selection, so no locale write targets
            // the removed set.
            currentSet = null;
            hintWordSetCombo.removeItem(selectedSet);
            command = ProcessModelCommands.createDeleteCommand(editingDomain, selectedSet);
        } else if (ev.getSource() == importButton) {
            index = 0;
            // selectFile appends .xml when it is missing, and returns null when the chooser is
            // cancelled.
            final File targetFile = selectFile(OPEN_DIALOG_TYPE, XML_EXTENSION, "XML Files");
            if (targetFile == null) {
                return;
            }
            // loadSetFromFile returns null on any load failure. A non-null result is cast to
            // HCFHintWordSet, so the file's root must be a set.
            final EObject loaded = this.loadSetFromFile(targetFile);
            if (loaded == null) {
                MessageDialogs.showError(
                        UiMessages.hintword_dialog_cannot_import);
                return;
            }
            set = (HCFHintWordSet) loaded;
            command = addSetCommand(set);
            hintWordSetCombo.insertItemAt(set, analysis.getHintWordSets().size());
        } else if (ev.getSource() == exportButton) {
            index = 0;
            set = selectedSet;
            command = IdentityCommand.INSTANCE;
            // Export writes the file at once, outside the command stack. The identity command only
            // drives the callback.
            this.exportSet(set);
        } else if (ev.getSource() == localeCombo) {
            index = 0;
            set = selectedSet;
            // The selected locale is written only when the combo handler has adopted the selected
            // set. Otherwise the event comes from a set switch and must not change the model.
            if (currentSet == null || currentSet != selectedSet) {
                command = IdentityCommand.INSTANCE;
            } else {
                final String locale = (String) localeCombo.getSelectedItem();
                command = SetCommand.create(editingDomain, set, STAMPPackage.Literals.HCF_HINT_WORD_SET__LOCALE, locale);
            }
        } else if (ev.getSource() == selectPdfButton) {
            index = 0;
            set = selectedSet;
            // The PDF is stored in documentPath as a data URI string, not as a file path. A null
            // result means cancel or a read error that has already been shown.
            final String uri = selectPdfFile();
            if (uri == null) {
                return;
            }
            command = SetCommand.create(editingDomain, set, STAMPPackage.Literals.HCF_HINT_WORD_SET__DOCUMENT_PATH, uri);
        } else if (ev.getSource() == previewPdfButton) {
            set = selectedSet; //NOTE: no change
            // Keeps the current word selection, since the preview changes nothing.
            index = hintWordList.getSelectedIndex();
            showPdfPreview();
            command = IdentityCommand.INSTANCE;
        } else if (ev.getSource() == addWordButton) {
            set = selectedSet;
            HintWordSetNameDialog hintWordSetNameDialog = new HintWordSetNameDialog(this);
            hintWordSetNameDialog.setVisible(true);
            if (!hintWordSetNameDialog.isConfirmed()) {
                hintWordSetNameDialog.dispose();
                return;
            }
            HCFHintWord word = STAMPFactory.eINSTANCE.createHCFHintWord();
            word.setName(hintWordSetNameDialog.getName());
            command = AddCommand.create(editingDomain, set, STAMPPackage.Literals.HCF_HINT_WORD_SET__HINT_WORDS, word);
            // New words are appended, so the old list size is the new word's index. With four
            // words, index 4 selects the new fifth one.
            index = hintWordList.getModel().getSize();
            hintWordSetNameDialog.dispose();
        } else if (ev.getSource() == editWordButton) {
            set = selectedSet; //NOTE: no change
            HCFHintWord word = hintWordList.getSelectedValue();
            // With no word selected (e.g. in an empty set) there is nothing to edit.
            if (word == null) {
                return;
            }
            index = hintWordList.getSelectedIndex();
            HintWordSetNameDialog hintWordSetNameDialog = new HintWordSetNameDialog(this, word.getName());
            hintWordSetNameDialog.setVisible(true);
            if (!hintWordSetNameDialog.isConfirmed()) {
                hintWordSetNameDialog.dispose();
                return;
            }
            command = renameCommand(word, hintWordSetNameDialog.getName());
            hintWordSetNameDialog.dispose();
        } else if (ev.getSource() == deleteWordButton) {
            // After a delete, selection returns to the first word.
            index = 0;
            set = selectedSet;
            HCFHintWord word = hintWordList.getSelectedValue();
            command = ProcessModelCommands.createDeleteCommand(editingDomain, word);
        } else if (ev.getSource() == moveUpButton) {
            // At index 0 or with no selection the command is an identity and the selection stays.
            command = this.moveWordUpCommand(selectedSet, hintWordList.getSelectedIndex());
            // Selection follows the moved word, for example from 3 to 2. At index 0 or with no
            // selection, the index is unchanged.
            index = (hintWordList.getSelectedIndex() > 0) ? (hintWordList.getSelectedIndex() - 1)
                    : hintWordList.getSelectedIndex();
            set = selectedSet;
        } else if (ev.getSource() == moveDownButton) {
            command = this.moveWordDownCommand(selectedSet, hintWordList.getSelectedIndex());
            // Selection follows the word down one place, for example from 2 to 3.
            index = hintWordList.getSelectedIndex() + 1;
            set = selectedSet;
        } else if (ev.getSource() == applyButton) {
            // Apply makes the selected set the default. A set outside the analysis is replaced by
            // its counterpart found in the analysis, or otherwise by a fresh copy. The target is
            // then moved or added to index 0 of the analysis list.
            HCFHintWordSet target = selectedSet;
            if (!HintWordSetSupport.isContainedIn(selectedSet, analysis)) {
                HCFHintWordSet applySet = HintWordSetSupport.findInAnalysis(selectedSet, analysis);
                if (applySet == null) {
                    target = this.copySet(selectedSet);
                } else {
                    target = applySet;
                }
            }
            command = saveSetCommand(target);
            index = 0;
            set = target;
            // removeItem does nothing for a fresh copy that isn't in the combo yet. Either way the
            // target ends at combo index 0 and becomes the default.
            hintWordSetCombo.removeItem(set);
            hintWordSetCombo.insertItemAt(set, 0);
        } else if (ev.getSource() == closeButton) {
            // Only hides the dialog, with no command.
            this.setVisible(false);
            return;
        } else {
            return;
        }

        LOG.debug("{}", ev.getSource());

        // The callback runs after the command job finishes and brings the Swing state back in line
        // with the model.
        CommandJob job = new CommandJob(editingDomain, command);
        JobRunner.whenDone(job, true).thenRun(() -> {
            previewPdfButton.setEnabled(set.getDocumentPath() != null); // also after a PDF is chosen
            // These events change no list contents or set selection that needs rebuilding, so only
            // the preview button is refreshed.
            if (ev.getSource() == localeCombo //NOTE: change hintword set
                    || ev.getSource() == selectPdfButton //NOTE: change hintword set
                    || ev.getSource() == exportButton //NOTE: no change
                    || ev.getSource() == hintWordList) { //NOTE: no change
                return;
            }
            // When the shown set is still the selected one, the list is rebuilt at index and the
            // constructor's enablement rules are reapplied, with remove also blocked for
            // referenced or default sets. Apply and rename take the other path, so the combo
            // labels repaint with the new name or default marker.
            if (set == selectedSet //NOTE: selected set is unchanged
                    && ev.getSource() != applyButton
                    && ev.getSource() != renameButton) {
                setWordListSelection(set.getHintWords(), index);
                if (!HintWordSetSupport.isContainedIn(set, analysis)) {
                    setEditingEnabled(false);
                } else {
                    setEditingEnabled(true); // Enable
                    if (isReferenced(set)) {
                        removeButton.setEnabled(false);
                        selectPdfButton.setEnabled(false);
                    } else if (hintWordSetCombo.getItemAt(0) == set) {
                        removeButton.setEnabled(false);
                    }
                }
            } else {
                // Shows a different set, for example a new, imported or applied one, or the
                // neighbour of a removed set. The combo is refreshed and reselected.
                setWordListForSet(set.getHintWords(), set);
            }
            // Runs again after the list refresh, now for whichever set ended up shown.
            previewPdfButton.setEnabled(set.getDocumentPath() != null);
        });
        job.schedule();
    }

    /**
     * Loads the system fonts for the viewer, then opens the PDF in a nested modal dialog sized to
     * the viewer panel. A null panel means the document couldn't be opened, and no dialog appears.
     */
    private void showPdfPreview() {
        FontPropertiesManager.getInstance().loadOrReadSystemFonts();
        final JPanel viewerPanel = this.buildPdfViewerPanel();
        if (viewerPanel == null) {
            return;
        }
        JDialog dialog = new JDialog(this, null, true);
        dialog.add(viewerPanel);
        dialog.setSize(viewerPanel.getPreferredSize());
        dialog.setVisible(true);
    }

    /**
     * Builds an ICEpdf viewer for the selected set's documentPath. Local storage dialogs and the
     * status bar are turned off, and the viewer's data directory sits under the user config
     * directory. Returns null when the URI can't be opened.
     */
    private JPanel buildPdfViewerPanel() {
        final SwingController controller = new SwingController();
        final ViewerPropertiesManager props = ViewerPropertiesManager.getInstance();
        props.set("application.showLocalStorageDialogs",
                "false");
        props.set("application.datadir",
                MessageBundle.getResolver().getString("user.config_dir") + File.separator + "icepdf_viewer");
        props.set("application.statusbar",
                "false");
        final SwingViewBuilder factory = new SwingViewBuilder(controller, props);
        final JPanel viewerPanel = factory.buildViewerPanel();
        URI uri = URI.createURI(((HCFHintWordSet) hintWordSetCombo.getSelectedItem()).getDocumentPath()); //NOTE: Pdf URI
        URIConverter converter = editingDomain.getResourceSet().getURIConverter();
        // Registered before createInputStream so the converter can read the data: URIs that
        // selectPdfFile stores.
        DataUris.register(converter);
        InputStream is = null;
        try {
            is = converter.createInputStream(uri, null);
        } catch (Exception e) {
            LOG.error("Failed to import file.", e);
            return null;
        }
        DocumentViewController docViewController = controller.getDocumentViewController();
        docViewController.setAnnotationCallback(new MyAnnotationCallback(docViewController));
        controller.openDocument(is, null, null);
        controller.setUtilityPaneVisible(false);
        controller.setToolBarVisible(false);
        // Size and zoom both use the IconProvider scale factor, so the preview follows display
        // scaling.
        viewerPanel.setPreferredSize(new Dimension(IconProvider.scale(500), IconProvider.scale(500)));
        controller.setZoom((float) IconProvider.getScaleFactor());
        return viewerPanel;
    }

    /**
     * True when any model object holds a non-navigable reference to the set. Such sets can't be
     * removed and can't get a new PDF.
     */
    private boolean isReferenced(EObject set) {
        return !(UML2Util.getNonNavigableInverseReferences(set).isEmpty());
    }

    /**
     * Reads the chosen file into a data URI with the application/pdf media type. Returns null on
     * cancel, and also on an IOException after showing an error.
     */
    private String selectPdfFile() {
        try {
            File targetFile = selectFile(OPEN_DIALOG_TYPE, "pdf", "PDF Files");
            if (targetFile == null) {
                return null;
            }
            FileInputStream stream = new FileInputStream(targetFile);
            MediaType mediaType = MediaType.create("application", "pdf");
            return DataUris.from(stream).withMediaType(mediaType).toUriString();
        } catch (IOException e) {
            MessageDialogs.showError(
                    UiMessages.hintword_dialog_cannot_convert_pdf);
            return null;
        }
    }

    /**
     * Loads the file in a throwaway ResourceSet and resolves the object at FRAGMENT_ID. It clears
     * that object's ID, detaches the object from its resource and unloads the temporary set, so
     * the object can later be added to the analysis. Any exception is logged and gives null.
     */
    private EObject loadSetFromFile(File file) {
        final URI uri = URI.createFileURI(file.getAbsolutePath()).appendFragment(FRAGMENT_ID);
        final ResourceSet resourceSet = new ResourceSetImpl();
        try {
            EObject loaded = resourceSet.getEObject(uri, true);
            HintWordResource resource = new HintWordResource(uri);
            resource.setID(loaded, null);
            EcoreUtil.remove(loaded);
            ResourceSets.unloadAll(resourceSet);
            return loaded;
        } catch (Exception e) {
            LOG.error("Failed to import file.", e);
            return null;
        }
    }

    /**
     * Saves a copy of the set, not the set itself. Adding an EMF object to another resource's
     * contents would take it out of its current container. The copy gets FRAGMENT_ID so
     * loadSetFromFile can find it again. The callback returns false after showing an error when
     * saving fails.
     */
    private void exportSet(HCFHintWordSet set) {
        new FileSaveDialog(this, XML_EXTENSION, "XML Files", null, false) {
            @Override
            protected String getStartDirectory() {
                return directoryOf(null);
            }
        }.show(file -> {
            URI uri = URI.createFileURI(file.getAbsolutePath());
            HintWordResource outXmiResource = (HintWordResource) ResourceInitializer.initialize(new HintWordResource(uri));
            HCFHintWordSet hintWordSet = copySet(set);
            outXmiResource.setID(hintWordSet, FRAGMENT_ID);
            outXmiResource.getContents().add(hintWordSet);
            try {
                outXmiResource.save(null);
            } catch (IOException e) {
                MessageDialogs.showError(UiMessages.hintword_dialog_cannot_export);
                return false;
            }
            return true;
        });
    }

    /**
     * A null or empty locale leaves the locale combo as it is.
     */
    private void syncLocaleSelection(HCFHintWordSet set) {
        String currentLocale = set.getLocale();
        if (!Strings.isNullOrEmpty(currentLocale)) {
            localeCombo.setSelectedItem(currentLocale);
        }
    }

    /**
     * Starts the chooser in the last used directory.
     */
    private File selectFile(String dialogType, final String extension, String desc) {
        return chooseFile(dialogType, extension, desc, null);
    }

    /**
     * Returns null on cancel. Otherwise it stores the chosen file's parent as the last directory
     * and appends the extension if needed. With extension "xml", "hints" becomes "hints.xml" and
     * "hints.xml" stays unchanged. The path is then normalized.
     */
    private File chooseFile(String dialogType, final String extension, String desc, File target) {
        final FileChooser fileChooser = showFileChooser(dialogType, extension, desc, target);
        if (fileChooser == null) {
            return null;
        }

        final File chosenFile = fileChooser.getSelectedFile();
        AppContext.instance.setLastDirectory(chosenFile.getParent());
        String path = chosenFile.getAbsolutePath();
        if (!path.endsWith("." + extension)) {
            path += "." + extension;
        }
        return new File(FilePaths.normalize(path));
    }

    /**
     * Shows the open or save variant depending on dialogType, and returns null when the user
     * cancels that dialog.
     */
    private FileChooser showFileChooser(String dialogType, final String extension, String desc, File target) {
        String path = directoryOf(target);
        FileChooser fileChooser = FileChoosers.getInstance().create(path, dialogType);
        fileChooser.addFilter(extension, desc);
        if ((OPEN_DIALOG_TYPE.equals(dialogType) && !fileChooser.showOpen())
                || (SAVE_FILE_TYPE.equals(dialogType) && !fileChooser.showSave())) {
            return null;
        }
        return fileChooser;
    }

    /**
     * A directory is used as is, a file stands for its parent directory, and null falls back to
     * the last used directory.
     */
    private String directoryOf(File file) {
        if (file != null) {
            return file.isDirectory() ? file.getPath() : file.getParent();
        }
        return AppContext.instance.getLastDirectory();
    }

    /**
     * The copy keeps the original name, which is how apply adds a built-in set to the analysis.
     */
    private HCFHintWordSet copySet(HCFHintWordSet set) {
        return copySetNamed(set, null);
    }

    /**
     * Deep-copies the set with ModelCopier. The name is replaced only when the given one is
     * non-empty.
     */
    private HCFHintWordSet copySetNamed(HCFHintWordSet set, String name) {
        ModelCopier elementCopier = new ModelCopier();
        HCFHintWordSet copied = (HCFHintWordSet) elementCopier.copy(set);
        if (!Strings.isNullOrEmpty(name)) {
            copied.setName(name);
        }
        return copied;
    }

    /**
     * Replaces the stale snapshot with the current words, then selects index.
     */
    private void setWordListSelection(EList<HCFHintWord> words, int index) {
        hintWordList.setListData(new Vector<HCFHintWord>(words));
        hintWordList.updateUI();
        hintWordList.setSelectedIndex(index);
    }

    /**
     * updateUI on the combo repaints the set labels, for example after a rename or a change of
     * default, before the set is reselected.
     */
    private void setWordListForSet(EList<HCFHintWord> words, HCFHintWordSet set) {
        hintWordList.setListData(new Vector<HCFHintWord>(words));
        hintWordSetCombo.updateUI();
        hintWordSetCombo.setSelectedItem(set);
    }

    /**
     * Covers only the controls that change a set. New, import, export, apply, preview and close
     * stay as they are, so a read-only set can still be copied, exported or applied.
     */
    private void setEditingEnabled(boolean enabled) {
        renameButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
        localeCombo.setEnabled(enabled);
        selectPdfButton.setEnabled(enabled);
        addWordButton.setEnabled(enabled);
        editWordButton.setEnabled(enabled);
        deleteWordButton.setEnabled(enabled);
        moveUpButton.setEnabled(enabled);
        moveDownButton.setEnabled(enabled);
    }

    /**
     * Index 0 or -1 (no selection) gives an identity command. Otherwise the word moves to index -
     * 1.
     */
    private Command moveWordUpCommand(HCFHintWordSet set, int index) {
        if (index < 1) {
            return IdentityCommand.INSTANCE;
        }
        HCFHintWord word = set.getHintWords().get(index);
        return MoveCommand.create(editingDomain, set, STAMPPackage.Literals.HCF_HINT_WORD_SET__HINT_WORDS, word, index - 1);
    }

    private Command moveWordDownCommand(HCFHintWordSet set, int index) {
        // With five words, index 4 (the last) or -1 gives an identity command, while index 3 moves
        // the word to 4.
        if (index == -1 || index >= set.getHintWords().size() - 1) { // No operation
            return IdentityCommand.INSTANCE;
        }
        HCFHintWord word = set.getHintWords().get(index);
        return MoveCommand.create(editingDomain, set, STAMPPackage.Literals.HCF_HINT_WORD_SET__HINT_WORDS, word, index + 1);
    }

    /**
     * Index 0 of the analysis list holds the default set. A set already in the list is moved
     * there, and any other set is inserted there.
     */
    private Command saveSetCommand(HCFHintWordSet set) {
        if (analysis.getHintWordSets().contains(set)) {
            return MoveCommand.create(editingDomain, analysis, STAMPPackage.Literals.STPA_ANALYSIS__HINT_WORD_SETS, set, 0);
        } else {
            return AddCommand.create(editingDomain, analysis, STAMPPackage.Literals.STPA_ANALYSIS__HINT_WORD_SETS, set, 0);
        }
    }

    /**
     * Appends at the end of the analysis's set list, leaving the default at index 0 in place.
     */
    private Command addSetCommand(HCFHintWordSet set) {
        return AddCommand.create(editingDomain, analysis, STAMPPackage.Literals.STPA_ANALYSIS__HINT_WORD_SETS, set);
    }

    /**
     * Sets the shared name feature, so it works for sets and for words alike.
     */
    private Command renameCommand(EObject element, String name) {
        return SetCommand.create(editingDomain, element, STAMPPackage.Literals.NAMED_ELEMENT__NAME, name);
    }

    /**
     * A modal name prompt used for set names and word names. The caller shows it, reads
     * isConfirmed and getName once setVisible(true) returns, and then disposes it. OK is enabled
     * only for a non-empty name that matches no set in the combo.
     */
    private class HintWordSetNameDialog extends StandardDialog implements ActionListener {

        private static final long serialVersionUID = 3521162107246739511L;

        private boolean confirmed;
        private final JTextField nameField;
        private JLabel warningLabel;
        /**
         * A snapshot of the combo items taken at construction, which isUniqueName checks names
         * against.
         */
        private EList<HCFHintWordSet> existingSets = new BasicEList<HCFHintWordSet>();
        private JButton okButton;

        public HintWordSetNameDialog(JDialog owner) {
            this(owner, null);
        }

        public HintWordSetNameDialog(JDialog owner, String initialName) {
            super(owner, true);
            ComboBoxModel<HCFHintWordSet> model = hintWordSetCombo.getModel();
            for (int i = 0; i < model.getSize(); i++) {
                existingSets.add(model.getElementAt(i));
            }
            final JPanel contentPanel = new JPanel(new GridLayout(2, 0));
            warningLabel = new JLabel();
            warningLabel.setForeground(Color.red);
            nameField = new JTextField(40);
            // Set before the document listener is attached, so the initial name isn't validated
            // and OK stays disabled until the text is edited.
            nameField.setText(initialName);
            nameField.addMouseListener(new TextPopupListener());
            nameField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void removeUpdate(DocumentEvent ev) {
                    validateName();
                }

                @Override
                public void insertUpdate(DocumentEvent ev) {
                    validateName();
                }

                // Plain text fields don't report content changes here, so there's nothing to
                // validate.
                @Override
                public void changedUpdate(DocumentEvent ev) {
                }

                // Runs on every insert or removal. Empty text and a duplicate name each show a red
                // warning and disable OK.
                private void validateName() {
                    if (nameField.getText().equals("")) {
                        warningLabel.setText(UiMessages.hintword_dialog_new_hintwordset_empty);
                        okButton.setEnabled(false);
                        return;
                    }
                    if (isUniqueName(nameField.getText())) {
                        warningLabel.setText("");
                        okButton.setEnabled(true);
                    } else {
                        warningLabel.setText(UiMessages.hintword_dialog_new_hintwordset_unique);
                        okButton.setEnabled(false);
                    }
                }

                private boolean isUniqueName(String name) {
                    if (Strings.isNullOrEmpty(name)) {
                        return false;
                    }
                    for (HCFHintWordSet s : existingSets) {
                        if (name.equals(s.getName())) {
                            return false;
                        }
                    }
                    return true;
                }
            });
            contentPanel.add(nameField);
            contentPanel.add(warningLabel);
            final JPanel buttonPanel = createButtonPanel();
            final Container contentPane = getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.add(contentPanel, BorderLayout.CENTER);
            contentPane.add(buttonPanel, BorderLayout.SOUTH);

            this.setTitle(UiMessages.hintword_dialog_label);
            this.pack();
            this.setLocationRelativeTo(owner);
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            // Matches the action commands set in createButtonPanel. Both paths hide the dialog,
            // which ends the modal setVisible call in the caller.
            if ("OK".equals(ev.getActionCommand())) {
                confirmed = true;
                setVisible(false);
            } else if ("Close".equals(ev.getActionCommand())) {
                confirmed = false;
                setVisible(false);
            }
        }

        public boolean isConfirmed() {
            return confirmed;
        }

        /**
         * Overrides Component.getName to return the entered text.
         */
        @Override
        public String getName() {
            return nameField.getText();
        }

        private JPanel createButtonPanel() {
            String label = UiMessages.hintword_dialog_button_ok_label;
            okButton = new JButton(label);
            // Disabled until validateName accepts the text.
            okButton.setEnabled(false);
            okButton.setToolTipText(label);
            okButton.setActionCommand("OK");
            okButton.addActionListener(this);

            label = UiMessages.hintword_dialog_button_close_label;
            JButton closeButton = new JButton(label);
            closeButton.setToolTipText(label);
            closeButton.setActionCommand("Close");
            closeButton.addActionListener(this);

            final JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            // MessageBundle decides whether the close button comes before or after OK.
            if (MessageBundle.isCancelButtonFirst()) {
                buttonRow.add(closeButton);
                buttonRow.add(okButton);
            } else {
                buttonRow.add(okButton);
                buttonRow.add(closeButton);
            }
            final JPanel panel = new JPanel(new BorderLayout());
            panel.add(new JSeparator(), BorderLayout.NORTH);
            panel.add(buttonRow, BorderLayout.SOUTH);
            return panel;
        }
    }
}
