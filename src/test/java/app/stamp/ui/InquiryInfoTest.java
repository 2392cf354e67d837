/*
 * Opens inquiry information from the Help menu and checks that the dialog, found by its title,
 * shows the message in a read-only text area whose whole text can be selected, and that OK closes
 * it.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Issue 15, job 3: inquiry information, from the Help menu. */
class InquiryInfoTest {

    @Test
    void showsTheTitleAndMessageAsReadOnlySelectableText() throws Exception {
        AppTestSupport app = new AppTestSupport();
        app.clickMenuLater("Help", "Inquiry information");
        // Title and message are read from the message bundle, so the assertions follow the
        // bundle's text.
        String title = MessageBundle.getResolver().getString("jude.inquiry_information.title");
        JDialog dialog = AppTestSupport.await(JDialog.class, d -> title.equals(d.getTitle()));
        JTextArea text = AppTestSupport.await(JTextArea.class, t -> SwingUtilities.isDescendingFrom(t, dialog));
        String message = MessageBundle.getResolver().getString("jude.inquiry_information.message");
        assertEquals(message, text.getText());
        assertFalse(text.isEditable());
        AppTestSupport.onEdt(text::selectAll);
        assertEquals(message, text.getSelectedText());
        AppTestSupport.press("OK");
        AppTestSupport.flush();
        assertFalse(dialog.isShowing());
    }
}
