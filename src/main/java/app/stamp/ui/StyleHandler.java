package app.stamp.ui;

import net.dalvavo.golf.widget.SelectionContext;
import net.dalvavo.ui.menu.annotation.Handler;

import org.eclipse.e4.core.di.annotations.Evaluate;

/**
 * Copy style and paste style are never enabled for selections handled here.
 */
@Handler(commands = {"common.CopyStyle", "common.PasteStyle"})
public class StyleHandler {
    
    @Evaluate
    public boolean isEnabled(SelectionContext context) {
        // copying and pasting styles is always disabled here
        return false;
    }

}
