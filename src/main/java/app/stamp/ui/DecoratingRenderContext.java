/*
 * Wraps another render context: each text or icon is first asked of the base context, then handed
 * with the element to the label decorator, and the decorator's return value is what callers get.
 */
package app.stamp.ui;

import javax.swing.Icon;

/**
 * A render context whose texts and icons are those of another context, passed through a decorator.
 */
public class DecoratingRenderContext implements RenderContext {

    private final RenderContext base;
    private final LabelDecorator decorator;

    public DecoratingRenderContext(RenderContext base, LabelDecorator decorator) {
        this.base = base;
        this.decorator = decorator;
    }

    @Override
    public String getText(Object element) {
        return decorator.decorateText(base.getText(element), element);
    }

    @Override
    public Icon getIcon(Object element) {
        return decorator.decorateIcon(base.getIcon(element), element);
    }

    @Override
    public void dispose() {
        // Only the base context gets a dispose call; the decorator gets none here.
        base.dispose();
    }
}
