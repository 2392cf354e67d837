/*
 * Drives the hint word customize dialog end to end in the running application: AppTestSupport
 * clicks menus, presses buttons by their label, types into the name dialog and waits for Swing
 * components to appear. Each test starts a fresh application and opens the dialog, then checks the
 * sets in app.analysis, so list positions and object identity show whether the dialog changed the
 * project's own sets. The local helpers press and then flush, so the assertions after them see the
 * result of the press. Teardown disposes any dialog still shown and closes the hint word frame, so
 * the next test starts from nothing open.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import net.dalvavo.stpa.stamp.HCFHintWord;
import net.dalvavo.stpa.stamp.HCFHintWordSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 13, job 1: the customize hint words dialog, opened from the Tools menu. */
class HintWordDialogTest {

    /**
     * The started application and its analysis model, built anew for each test.
     */
    private AppTestSupport app;
    /**
     * The dialog's combo of hint word sets, found in open(); tests read its items and selection to
     * see what the dialog shows.
     */
    private JComboBox<?> sets;

    @BeforeEach
    void start() throws Exception {
        app = new AppTestSupport();
        open();
    }

    /**
     * The dialog is recognized by a combo whose first item is a hint word set; open() is also used
     * to open the dialog again after it was closed.
     */
    private void open() throws Exception {
        app.clickMenuLater("Tools", "Customize hint words...");
        sets = AppTestSupport.await(JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof HCFHintWordSet);
    }

    @AfterEach
    void close() throws Exception {
        // A test may already have closed the dialog with its Close button, so it is disposed only
        // when one is still shown, on the event thread.
        Optional<HintWordDialog> dialog = AppTestSupport.shown(HintWordDialog.class);
        if (dialog.isPresent()) {
            AppTestSupport.onEdt(dialog.get()::dispose);
        }
        // The hint word frame is opened by the control loop test and must not outlive it.
        AppTestSupport.closeHintWordFrame();
    }

    /** Types the name into the name dialog (its 40 column field). */
    private static void name(String text) throws Exception {
        // The field is found by its column count alone, so this relies on the name dialog's field
        // being the only shown text field with 40 columns.
        JTextField field = AppTestSupport.await(JTextField.class, f -> f.getColumns() == 40);
        AppTestSupport.onEdt(() -> field.setText(text));
    }

    /** Presses the button, gives the name in the name dialog and confirms it. */
    private static void named(String button, String text) throws Exception {
        AppTestSupport.press(button);
        name(text);
        AppTestSupport.press(UiMessages.hintword_dialog_button_ok_label);
        // The flush lets the dialog apply the confirmed name before the caller asserts on the
        // model.
        AppTestSupport.flush();
    }

    /**
     * Unlike AppTestSupport.press, this flushes afterwards, for buttons whose effect is asserted
     * right away.
     */
    private static void press(String button) throws Exception {
        AppTestSupport.press(button);
        AppTestSupport.flush();
    }

    /**
     * Waits for the button with exactly this text, so its enabled state can be checked without
     * pressing it.
     */
    private static AbstractButton button(String text) throws Exception {
        return AppTestSupport.await(AbstractButton.class, b -> text.equals(b.getText()));
    }

    private HCFHintWordSet newSet(String name) throws Exception {
        named(UiMessages.hintword_dialog_button_new_label, name);
        // Takes the last set, so this relies on New appending the created set to the end of the
        // analysis's list.
        return app.analysis.getHintWordSets().get(app.analysis.getHintWordSets().size() - 1);
    }

    @Test
    void editsTheProjectsSetsAndTheirWords() throws Exception {
        // Index 0 is the project's own set before any change; it is kept so it can be removed near
        // the end.
        HCFHintWordSet stpa = app.analysis.getHintWordSets().get(0);
        assertEquals(2, sets.getItemCount()); // the project's set and the built-in one
        HCFHintWordSet mine = newSet("Mine");
        assertEquals("Mine", mine.getName());
        // The new set becomes the selection, so the word buttons below act on its words.
        assertSame(mine, sets.getSelectedItem());
        List<HCFHintWord> words = mine.getHintWords();
        // count is the number of words before Add; with count words, an added word lands at index
        // count and after Up at count - 1.
        int count = words.size();

        named(UiMessages.hintword_dialog_button_add_label, "Wind");
        assertEquals("Wind", words.get(count).getName());
        // Up swaps Wind with the word above it; Edit then renames the word that is still selected,
        // so the selection has followed the moved row.
        press(UiMessages.hintword_dialog_button_up_label);
        assertEquals("Wind", words.get(count - 1).getName());
        named(UiMessages.hintword_dialog_button_edit_label, "Gust");
        assertEquals("Gust", words.get(count - 1).getName());
        // Down moves Gust back to index count, and Delete removes the selected word, bringing the
        // size back to count.
        press(UiMessages.hintword_dialog_button_down_label);
        assertEquals("Gust", words.get(count).getName());
        press(UiMessages.hintword_dialog_button_delete_label);
        assertEquals(count, words.size());

        // The locale combo is the one whose first item is "ja"; choosing it writes the locale into
        // the selected set.
        JComboBox<?> locale = AppTestSupport.await(JComboBox.class, c -> "ja".equals(c.getItemAt(0)));
        AppTestSupport.onEdt(() -> locale.setSelectedItem("ja"));
        AppTestSupport.flush();
        assertEquals("ja", mine.getLocale());

        named(UiMessages.hintword_dialog_button_rename_label, "Ours");
        assertEquals("Ours", mine.getName());
        // After Apply the renamed set is expected at index 0 of both the analysis and the combo,
        // ahead of the project's former first set.
        press(UiMessages.hintword_dialog_button_apply_label);
        assertSame(mine, app.analysis.getHintWordSets().get(0));
        assertSame(mine, sets.getItemAt(0));

        AppTestSupport.onEdt(() -> sets.setSelectedItem(stpa));
        AppTestSupport.flush();
        // The Remove press is not flushed here; the Yes press that follows waits for the
        // confirmation and flushes, after which only Mine is left.
        AppTestSupport.press(UiMessages.hintword_dialog_button_remove_label);
        press("Yes");
        assertEquals(List.of(mine), app.analysis.getHintWordSets());

        press(UiMessages.hintword_dialog_button_close_label);
        // Close leaves no hint word dialog shown.
        assertTrue(AppTestSupport.shown(HintWordDialog.class).isEmpty());
    }

    @Test
    void editAndDeleteWithNoWordSelectedChangeNothing() throws Exception {
        HCFHintWordSet mine = newSet("Mine");
        // A copy is taken, so the comparison is against the words as they were before the clicks.
        List<HCFHintWord> words = List.copyOf(mine.getHintWords());
        // The word list is recognized by holding hint words; clearing its selection leaves Edit
        // and Delete with no word to act on.
        JList<?> list = AppTestSupport.await(JList.class, l -> l.getModel().getSize() > 0 && l.getModel().getElementAt(0) instanceof HCFHintWord);
        AppTestSupport.onEdt(list::clearSelection);
        AppTestSupport.onEdt(button(UiMessages.hintword_dialog_button_edit_label)::doClick);
        AppTestSupport.onEdt(button(UiMessages.hintword_dialog_button_delete_label)::doClick);
        AppTestSupport.flush();
        // Neither click may rename, add or drop a word, so the words must equal the copy.
        assertEquals(words, mine.getHintWords());
    }

    @Test
    void anEmptyOrTakenNameIsRefused() throws Exception {
        AppTestSupport.press(UiMessages.hintword_dialog_button_new_label);
        // "STPA" is refused as taken and "" as empty; each refusal disables OK and shows its own
        // message label, which is awaited by text.
        name("STPA");
        assertFalse(button(UiMessages.hintword_dialog_button_ok_label).isEnabled());
        AppTestSupport.await(JLabel.class, l -> UiMessages.hintword_dialog_new_hintwordset_unique.equals(l.getText()));
        name("");
        assertFalse(button(UiMessages.hintword_dialog_button_ok_label).isEnabled());
        AppTestSupport.await(JLabel.class, l -> UiMessages.hintword_dialog_new_hintwordset_empty.equals(l.getText()));
        // "stpa" is accepted although "STPA" exists, so the uniqueness check tells case apart.
        name("stpa");
        assertTrue(button(UiMessages.hintword_dialog_button_ok_label).isEnabled());
        press(UiMessages.hintword_dialog_button_close_label);
        // Closing without OK keeps the single set.
        assertEquals(1, app.analysis.getHintWordSets().size());
    }

    @Test
    void aSetThatAControlLoopUsesCannotBeRemoved() throws Exception {
        HCFHintWordSet mine = newSet("Mine");
        // A new set that no loop uses can still be removed.
        assertTrue(button(UiMessages.hintword_dialog_button_remove_label).isEnabled());
        press(UiMessages.hintword_dialog_button_close_label);
        // A control loop drawn and given its loop diagram takes the set in the hint word frame's combo.
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        app.drawLoop(100, 1);
        app.run("Create control loop diagram");
        app.clickMenuLater("Tools", "Hint word image");
        JComboBox<?> loopSets = AppTestSupport.await(JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof HCFHintWordSet);
        // Choosing Mine in the hint word frame's combo gives it to the current control loop.
        AppTestSupport.onEdt(() -> loopSets.setSelectedItem(mine));
        open();
        // Index 0 is selected first, so that selecting Mine is a real change of selection and the
        // button states are worked out again for Mine.
        AppTestSupport.onEdt(() -> sets.setSelectedIndex(0));
        AppTestSupport.onEdt(() -> sets.setSelectedItem(mine));
        AppTestSupport.flush();
        assertFalse(button(UiMessages.hintword_dialog_button_remove_label).isEnabled());
        // While a loop uses the set, both Remove and the PDF Select button are disabled.
        assertFalse(button(UiMessages.hintword_dialog_select_pdf_select_label).isEnabled());
    }

    @Test
    void aChosenPdfIsKeptInTheSetAndPreviewed() throws Exception {
        // Preview stays disabled until a PDF is chosen, for the project set and for the new set
        // alike.
        assertFalse(button(UiMessages.hintword_dialog_select_pdf_preview_label).isEnabled()); // no PDF yet
        HCFHintWordSet mine = newSet("Mine");
        assertFalse(button(UiMessages.hintword_dialog_select_pdf_preview_label).isEnabled());
        AppTestSupport.press(UiMessages.hintword_dialog_select_pdf_select_label);
        AppTestSupport.choose(AppTestSupport.pdf());
        // The chosen PDF is kept inside the set as a base64 data URI rather than as a file path.
        assertTrue(mine.getDocumentPath().startsWith("data:application/pdf;base64,"));

        AppTestSupport.press(UiMessages.hintword_dialog_select_pdf_preview_label);
        // The preview is recognized as an untitled JDialog owned by the hint word dialog that is
        // not the hint word dialog itself.
        JDialog preview = AppTestSupport.await(JDialog.class, d -> d.getOwner() instanceof HintWordDialog
                && !(d instanceof HintWordDialog) && d.getTitle() == null);
        AppTestSupport.onEdt(preview::dispose);
    }

    @Test
    void anExportedSetIsImportedAsANewProjectSet() throws Exception {
        HCFHintWordSet mine = newSet("Mine");
        File file = File.createTempFile("hint-words", ".xml");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        AppTestSupport.press(UiMessages.hintword_dialog_button_export_label);
        AppTestSupport.choose(file);
        AppTestSupport.press(UiMessages.hintword_dialog_button_import_label);
        AppTestSupport.choose(file);

        // The import adds a new set rather than replacing one: project set, Mine, and the imported
        // set as the third.
        assertEquals(3, app.analysis.getHintWordSets().size());
        HCFHintWordSet imported = app.analysis.getHintWordSets().get(2);
        assertNotSame(mine, imported);
        // The imported set keeps the name Mine even though a set of that name exists, and it
        // carries the same words.
        assertEquals("Mine", imported.getName());
        assertEquals(mine.getHintWords().size(), imported.getHintWords().size());
        assertEquals(mine.getHintWords().get(0).getName(), imported.getHintWords().get(0).getName());
        // The imported set becomes the combo's selection.
        assertSame(imported, sets.getSelectedItem());
    }
}
