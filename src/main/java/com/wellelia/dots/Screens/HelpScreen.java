/*
 * Shows the how-to-play page: a title bar with a back button, two grey panels that each pair a
 * help picture with its rule text, and a Play button at the bottom. preloadTextures registers the
 * textures and text styles that allocate later fetches by key, so it has to run before allocate.
 * allocate rebuilds every object into drawableObjectList, and update and scheduleForDraw then
 * drive that list each frame while the screen is on the UI layer. Back leads to Global.menuScreen
 * and Play to Global.gameScreen, each followed by deactivate. fadeIn can fade the whole page in
 * while input is blocked.
 */
package com.wellelia.dots.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.dots.Global;
import com.wellelia.dots.MySound;
import com.wellelia.dots.View.UIPanel;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class HelpScreen extends Screen {
    /**
     * These strings are the keys shared by preloadTextures, which registers each one with its font
     * and size, and allocate, which asks for the same strings again, so editing one changes both
     * places.
     */
    private String titleStr = "HOW TO PLAY";
    private String rule1 = "Connect circles\nof like color to\nscore points.";
    private String rule2 = "Make a loop\nto remove all\nlike-colored\ncircles from the\nboard and score\nmassive points!";

    @Override
    public void activate() {
        // The guard keeps a repeated activate from adding the screen to the UI layer a second
        // time.
        if (!isActive()) {
            ObjectRegistry.screenManager.addToUILayer(this);
        }
    }

    @Override
    public void deactivate() {
        if (isActive()) {
            ObjectRegistry.screenManager.removeFromUILayer(this);
        }
    }

    @Override
    public void doScreenAction(int action) {
        // Action 0 is the back action. Global.lastScreen is set only while active, and it is set
        // after doBackButton has already switched to the menu.
        if (isActive()) {
            if (action == 0) {
                doBackButton();
            }
            Global.lastScreen = this;
        }
    }

    @Override
    public void update() {
        drawableObjectList.update();
    }

    @Override
    public void reset() {
    }

    @Override
    public void scheduleForDraw() {
        drawableObjectList.scheduleForDraw();
    }

    @Override
    public void preloadTextures() {
        // Loaded ahead of time; allocate fetches these same keys for the two help pictures.
        ObjectRegistry.libraryPrimative.allocateTexture("help1");
        ObjectRegistry.libraryPrimative.allocateTexture("help2");


        // allocate later passes only titleStr, so the bold, 50-point, centred style has to be set
        // here.
        PrimativeText text = new PrimativeText();
        text.tf = Global.fontBold;
        text.textSize = 50f;
        text.color = Color.WHITE;
        text.alignment = Paint.Align.CENTER;
        text.setText(titleStr);
        ObjectRegistry.libraryPrimativeText.allocateText(text);

        PrimativeText text2 = new PrimativeText();
        text2.tf = Global.font;
        text2.textSize = 45f;
        text2.color = Color.WHITE;
        text2.setText(rule1);
        ObjectRegistry.libraryPrimativeText.allocateText(text2);

        // A fresh object is made for the second rule, because the first has already been handed to
        // allocateText.
        text2 = new PrimativeText();
        text2.tf = Global.font;
        text2.textSize = 45f;
        text2.color = Color.WHITE;
        text2.setText(rule2);
        ObjectRegistry.libraryPrimativeText.allocateText(text2);


    }


    @Override
    public void allocate() {
        //clean up previously allocated objects
        drawableObjectList.recycle();

        //title
        UIPanel titlePanel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 1.1f, 120f, 0.5f, 0.5f, 0.5f, 1);
        // Pins the panel to the top of the view: its centre sits one scaled half height below the
        // top edge, so at the 120 height unscaled it lands at halfViewHeightInGame minus 60.
        titlePanel.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - titlePanel.getScaledHalfHeight());

        DrawableImage titleImage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(titleStr));

        UIObject titleText = new UIObject();
        titleText.setImage(titleImage);
        // Child positions are relative to the panel, so a shift of 0.7 of the text's half height
        // drops the title a little below the panel's centre.
        titleText.setPosition(0, -titleText.getScaledHalfHeight() * 0.7f);
        titlePanel.add(titleText);
        drawableObjectList.add(titlePanel);

        ButtonCallback topButton = new ButtonCallback();

        DrawableImage[] buttonImages = new DrawableImage[4];

        buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("back_button"));

        buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("button_button"));
        // The third image state reuses the pressed image, and the fourth slot stays null.
        buttonImages[2] = buttonImages[1];
        topButton.setButtonImageState(buttonImages);

        topButton.setCallback(new GenericCallback() {
            @Override
            public void doCallback() {
                doBackButton();
            }
        });

        topButton.imageScale.setBaseValue(0.9f);
        // The button's centre is two half widths, one full button width, in from the panel's left
        // edge, which leaves half a button of margin.
        topButton.setPosition(-titlePanel.getScaledHalfWidth() + topButton.getScaledHalfWidth() * 2.0f, 0);
        topButton.sound = MySound.button;
        titlePanel.add(topButton);

        UIPanel backPanel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 0.90f, 450f, 0.4f, 0.4f, 0.4f, 1f);
        // Stacks the panel under the title bar: the title's bottom edge minus 1.2 of this panel's
        // half height leaves a gap of 0.2 half heights, or 45 units at the 450 height unscaled.
        backPanel.setPosition(0, titlePanel.position.Y - titlePanel.getScaledHalfHeight() - backPanel.getScaledHalfHeight() * 1.2f);

        UIPanel backPanel2 = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 0.90f, 450f, 0.4f, 0.4f, 0.4f, 1f);
        // The same rule places the second panel. Both panels are 450 high, so using backPanel's
        // half height for both terms gives the same spacing.
        backPanel2.setPosition(0, backPanel.position.Y - backPanel.getScaledHalfHeight() - backPanel.getScaledHalfHeight() * 1.2f);

        drawableObjectList.add(backPanel);
        drawableObjectList.add(backPanel2);

        //help image
        UIObject helpImage = new UIObject();
        titleImage = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("help1"));
        helpImage.setImage(titleImage);

        helpImage.imageScale.setBaseValue(0.9f);
        // The panel is centred at x 0, so this puts the picture's left edge just inside the view's
        // left edge, 0.1 of its half width in.
        helpImage.position.X = -ObjectRegistry.contextParameters.halfViewWidthInGame + helpImage.getScaledHalfWidth() * 1.1f;

        backPanel.add(helpImage);

        UIObject helpImage2 = new UIObject();
        titleImage = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("help2"));
        helpImage2.setImage(titleImage);
        helpImage2.imageScale.setBaseValue(0.9f);
        // Copied from the first picture so the two picture columns line up.
        helpImage2.position.X = helpImage.position.X;
        backPanel2.add(helpImage2);


        //rule
        UIObject description = new UIObject();
        titleImage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(rule1));
        description.setImage(titleImage);
        // This reads helpImage's position, so the picture must be placed first. The text sits 0.2
        // of the picture's half height lower than the picture.
        description.position.Y = helpImage.position.Y - helpImage.getScaledHalfHeight() * 0.2f;
        // The left edge of the text meets the picture's right edge: the picture's centre plus both
        // half widths.
        description.position.X = helpImage.position.X +
                helpImage.getScaledHalfWidth() + description.getScaledHalfWidth() * 1f;
        backPanel.add(description);

        description = new UIObject();
        titleImage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimativeText.allocateText(rule2));
        description.setImage(titleImage);
        // The longer second rule is moved further down, by 0.4 of the picture's half height.
        description.position.Y = helpImage2.position.Y - helpImage2.getScaledHalfHeight() * 0.4f;
        description.position.X = helpImage2.position.X +
                helpImage2.getScaledHalfWidth() + description.getScaledHalfWidth() * 1f;
        backPanel2.add(description);


        PrimativeText text = new PrimativeText();
        text.tf = Global.fontBold;
        text.textSize = 40f;
        text.color = Color.WHITE;
        text.setText("Play");
        text.alignment = Paint.Align.CENTER;
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        DrawableImage menuText = ObjectRegistry.libraryDrawableImage.getNewImage(text);
        UIObject gameText = new UIObject();
        gameText.setImage(menuText);
        // Lowered by a quarter of its half height so the label sits within the button.
        gameText.setPosition(0, -gameText.getScaledHalfHeight() * 0.25f);

        ButtonCallback gameButton = new ButtonCallback();

        buttonImages = new DrawableImage[4];

        buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("button"));

        buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
        buttonImages[2] = buttonImages[1];
        gameButton.setButtonImageState(buttonImages);

        gameButton.setCallback(new GenericCallback() {

            @Override
            public void doCallback() {
                // The game screen is activated before this one leaves the UI layer.
                Global.gameScreen.activate();
                deactivate();
            }
        });

        gameButton.imageScale.setBaseValue(1f);
        // The bottom edge sits half a button height above the bottom of the view: the centre is at
        // minus halfViewHeightInGame plus two half heights.
        gameButton.setPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame + gameButton.getScaledHalfHeight() * 2, 0);
        // RGBA components run from 0 to 1: no red, 206/255 ≈ 0.81 green, 224/255 ≈ 0.88 blue,
        // fully opaque.
        gameButton.color.setColor(0, 206f / 255f, 224f / 255f, 1f);
        gameButton.sound = MySound.button;
        gameButton.add(gameText);
        drawableObjectList.add(gameButton);
    }

    @Override
    public void deallocate() {
    }

    @Override
    public boolean doBackButton() {
        // The menu is activated before this screen removes itself, and true reports the back press
        // as handled.
        Global.menuScreen.activate();
        deactivate();
        return true;
    }

    /**
     * Walks only the top-level objects in drawableObjectList, so children added to panels and
     * buttons get no FadeEffect attached directly.
     */
    public void fadeIn() {
        long time = 350;
        LinkedListNode node = drawableObjectList.objs.getRoot();
        while (node != null) {
            DrawableObject obj = (DrawableObject) node.object;
            FadeEffect fx = new FadeEffect();
            // The current alpha is taken as the target before it is set to zero. Swapping these
            // two steps would fade every object to 0.
            fx.setEndOpacity(obj.color.color[3]);
            fx.setTimeToFinish(time);
            obj.color.color[3] = 0;
            obj.addEffect(fx);
            node = node.Next;

            // Only the last object's effect carries the unblocking callback. Every effect lasts
            // the same 350 ms, so its end marks the end of the whole fade. On an empty list, input
            // is never blocked.
            if (node == null) {
                //last node: block input until the fade has finished
                InputSystem.setBlockInput(true);
                fx.setCallback(new GenericCallback() {
                    public void doCallback() {
                        InputSystem.setBlockInput(false);
                    }
                });
            }

        }
    }
}
