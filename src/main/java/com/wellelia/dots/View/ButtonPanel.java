/*
 * Builds a pressable button drawn as a solid coloured rectangle over a darker, larger shadow, plus
 * a content holder that takes whatever callers add. The constructor adds the shadow, the panel and
 * the content holder in that order, and add and clearChildren are redirected to the content holder
 * so the two background pieces are never cleared. The panel colour follows the button state and an
 * on/off toggle, and returns to the constructor colour on UP, toggle off and reset.
 */
package com.wellelia.dots.View;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.UI.ButtonUI;

public class ButtonPanel extends ButtonCallback {
    public boolean isToggle = false;
    /**
     * Base colour from the constructor, put back on UP, toggle off and reset.
     */
    private float r, g, b, a;
    private UIObject content;
    private UIObject bgPanel;
    private UIObject bgShadow;

    public ButtonPanel(float width, float height, float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        // The button's own size is cut to whole numbers, while the quads below are scaled with the
        // exact float values.
        this.setWidth((int) width);
        this.setHeight((int) height);

        bgPanel = new UIObject();
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
        bgPanel.setImage(image);
        bgPanel.color.setColor(r, g, b, a);
        bgPanel.imageScale.setBaseValueX(width / image.getWidth());
        bgPanel.imageScale.setBaseValueY(height / image.getHeight());

        bgShadow = new UIObject();
        image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
        bgShadow.setImage(image);
        // The shadow uses 70% of the base RGB with the same alpha, so r 0.4 becomes 0.28, and is
        // 12 units wider and taller than the panel.
        bgShadow.color.setColor(r * 0.70f, g * 0.70f, b * 0.70f, a);
        bgShadow.imageScale.setBaseValueX((width + 12) / image.getWidth());
        bgShadow.imageScale.setBaseValueY((height + 12) / image.getHeight());
        super.add(bgShadow);
        super.add(bgPanel);

        content = new UIObject();
        super.add(content);
    }

    @Override
    public void add(DrawableObject object) {
        content.add(object);
    }

    @Override
    public void clearChildren() {
        content.clearChildren();
    }

    public void setButtonState(ButtonUI.ButtonState state) {
        super.setButtonState(state);
        // UP restores the base colour, Inactive uses the same fixed blue as toggle on, and any
        // other state uses a darker fixed colour.
        if (state == ButtonUI.ButtonState.UP) {
            bgPanel.color.setColor(r, g, b, a);
        } else if (state == ButtonUI.ButtonState.Inactive) {
            bgPanel.color.setColor(47f / 255f, 114f / 255f, 169f / 255f, a);
        } else {
            bgPanel.color.setColor(0.14745098f, 0.3576471f, 0.5301961f, a);
        }
    }

    public void toggle() {
        isToggle = !isToggle;
        if (isToggle)
            bgPanel.color.setColor(47f / 255f, 114f / 255f, 169f / 255f, a);
        else
            bgPanel.color.setColor(r, g, b, a);
    }

    /**
     * After the button's own reset, the toggle is cleared and the base colour put back.
     */
    public void reset() {
        super.reset();
        isToggle = false;
        bgPanel.color.setColor(r, g, b, a);
    }
}
