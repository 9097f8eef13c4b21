/*
 * Builds a static panel: a solid coloured rectangle over a same-sized shadow at 70% of its RGB,
 * shifted by 15 game-scaled units on X and by minus 15 on Y, e.g. 30 and -30 at a game scale of 2.
 * Shadow, panel and content holder are added in that order, and add and clearChildren go to the
 * content holder so the two background quads stay. Width and height are truncated to int for the
 * object itself, so 850.9 becomes 850, while the quads use the float values.
 */
package com.wellelia.dots.View;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.ObjectRegistry;

public class UIPanel extends UIObject {
    private UIObject content;
    private UIObject bgPanel;
    private UIObject bgShadow;

    public UIPanel(float width, float height, float r, float g, float b, float a) {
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
        bgShadow.color.setColor(r * 0.70f, g * 0.70f, b * 0.70f, a);
        bgShadow.imageScale.setBaseValueX(width / image.getWidth());
        bgShadow.imageScale.setBaseValueY(height / image.getHeight());
        bgShadow.setPosition(15f * ObjectRegistry.contextParameters.gameScale, -15f * ObjectRegistry.contextParameters.gameScale);
        super.add(bgShadow);
        super.add(bgPanel);

        content = new UIObject();
        super.add(content);
    }

    @Override
    public void add(DrawableObject drawMe) {
        content.add(drawMe);
    }

    @Override
    public void clearChildren() {
        content.clearChildren();
    }
}
