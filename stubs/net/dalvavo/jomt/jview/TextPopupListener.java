/*
 * Stand-in for the host's text field popup (jview): the cut/copy/paste menu of text fields.
 */
package net.dalvavo.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/** Shows a Cut / Copy / Paste / Select All menu on the text component that was clicked. */
public class TextPopupListener extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || !(e.getComponent() instanceof JTextComponent)) {
            return;
        }
        JTextComponent text = (JTextComponent) e.getComponent();
        boolean selected = text.getSelectionStart() != text.getSelectionEnd();
        JPopupMenu menu = new JPopupMenu();
        JMenuItem cut = menu.add("Cut");
        cut.addActionListener(ev -> text.cut());
        cut.setEnabled(selected && text.isEditable());
        JMenuItem copy = menu.add("Copy");
        copy.addActionListener(ev -> text.copy());
        copy.setEnabled(selected);
        JMenuItem paste = menu.add("Paste");
        paste.addActionListener(ev -> text.paste());
        paste.setEnabled(text.isEditable());
        menu.add("Select All").addActionListener(ev -> text.selectAll());
        menu.show(text, e.getX(), e.getY());
    }
}
