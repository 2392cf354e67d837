/*
 * Adds only a URI constructor to XMIResourceImpl, so it loads and saves exactly as that XMI
 * resource does.
 */
package app.stamp.ui;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * A file holding an exported hint word set, as XMI whose objects keep the IDs given to them
 * (written as xmi:id), so the set can be found again by its ID when the file is imported.
 */
public class HintWordResource extends XMIResourceImpl {

    public HintWordResource(URI uri) {
        super(uri);
    }
}
