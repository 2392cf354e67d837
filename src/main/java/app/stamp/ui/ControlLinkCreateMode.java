/*
 * A drop-down mode for creating control links from a link-end shape adapter. It registers its mode
 * ID with the plugin's link icon, scaled to the mode's icon size, under the STAMP component
 * drop-down button key.
 */
package app.stamp.ui;

import javax.swing.ImageIcon;

import net.dalvavo.jomt.jview.DropDownMode;
import net.dalvavo.stpa.stamp.provider.STAMPEditPlugin;

public class ControlLinkCreateMode extends DropDownMode {
    public ControlLinkCreateMode(LinkEndShapeAdapter coreContext) {
        super(coreContext);
        Object icon = STAMPEditPlugin.getPlugin().getImage("full/obj16/Link");
        defineDropDownMode("net.dalvavo.stpa.stamp.ui.control.mode.CreateControlLinkMode", new ModeIcon((ImageIcon) IconProvider.INSTANCE.toIcon(icon, getIconSize())),
                "diagramview.button.stamp.drop_down_component");
    }
}
