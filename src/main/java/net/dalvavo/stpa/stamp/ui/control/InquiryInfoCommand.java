/*
 * Shows the inquiry information text from the message bundle in a plain dialog with no option
 * buttons.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.MessageBundle;
import app.stamp.ui.NoBlinkCaret;
import app.ResourceResolver;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import net.dalvavo.golf.control.BaseCommand;

public class InquiryInfoCommand extends BaseCommand {

	@Override
	public void execute() {
		ResourceResolver resolver = MessageBundle.getResolver();
		String title = resolver.getString("jude.inquiry_information.title");
		String message = resolver.getString("jude.inquiry_information.message");
		JTextArea textArea = new JTextArea(message);
		// A JTextArea is used as the message, so line breaks in the text are kept.
		JOptionPane optionPane = new JOptionPane(textArea, JOptionPane.PLAIN_MESSAGE, JOptionPane.CLOSED_OPTION);
		JDialog dialog = optionPane.createDialog(null, title);
		textArea.setEditable(false);
		// The non-blinking caret and the dialog's background colour stop the read-only text from
		// looking like an input field.
		textArea.setCaret(new NoBlinkCaret());
		textArea.setBackground(dialog.getBackground());
		dialog.pack();

		dialog.setVisible(true);
		dialog.dispose();
	}

}
