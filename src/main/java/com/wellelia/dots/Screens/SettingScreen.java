/*
 * Builds and runs an overlay screen with a dimmed backdrop, a grey panel, a title and three
 * buttons that flip sound, flip particles and close the screen. preloadTextures fills the words
 * map of label texts, allocate builds every drawable and reads that map, and init sets the two
 * toggle labels from the current global settings, so the three must be called in that order. Each
 * button carries a ScreenActionCallback whose id doScreenAction maps back to its action. activate
 * fades every object in from zero alpha, holds input until the last fade ends and joins the UI
 * layer; deactivate and the back key take it off that layer.
 */
package com.wellelia.dots.Screens;

import android.graphics.Paint;

import com.wellelia.dots.Global;
import com.wellelia.dots.MySound;
import com.wellelia.dots.ScreenActionCallback;
import com.wellelia.dots.View.UIPanel;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.util.HashMap;
import java.util.Map;

public class SettingScreen extends Screen {

    /**
     * Its scaled half height is the anchor from which the title and the first button are placed.
     */
    private UIObject panel;

    /**
     * Label objects whose images doScreenAction and init swap between the On and Off texts.
     */
    private UIObject soundButtonText;
    private UIObject particleButtonText;
    private ButtonCallback soundButton;
    private ButtonCallback particleButton;

    /**
     * Label texts keyed by their own string, filled by preloadTextures and read by allocate, init
     * and doScreenAction.
     */
    private Map<String, PrimativeText> words;

    @Override
    public void allocate() {
        // Background
        UIObject blackScreenFG = new UIObject();
        // A plain quad whose size is used below to work out the scale that stretches it over the
        // view.
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
        blackScreenFG.color.setColor(0, 0, 0, .45f);
        blackScreenFG.position.X = ObjectRegistry.contextParameters.viewWidth / 2.0f;
        blackScreenFG.position.Y = ObjectRegistry.contextParameters.viewHeight / 2.0f;
        // Scaled to 1.2 times the in-game view on each axis and centred, so the 45% black overlay
        // reaches past every edge; a view 720 wide over a quad 1 wide gives an X scale of 864.
        blackScreenFG.imageScale.setBaseValueX(ObjectRegistry.contextParameters.viewWidthInGame * 1.2f / image.getWidth());
        blackScreenFG.imageScale.setBaseValueY(ObjectRegistry.contextParameters.viewHeightInGame * 1.2f / image.getHeight());
        blackScreenFG.setImage(image);
        blackScreenFG.isScreenSpace = true;
        drawableObjectList.add(blackScreenFG);
        setBlocking(true);

        //Panel
        panel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 0.85f, 850, .4f, .4f, .4f, 1f);
        // The panel is 85% of the view width by 850 high, grey at full alpha, and sits at the
        // origin.
        panel.setPosition(0, 0, 0);
        drawableObjectList.add(panel);

        // Title
        PrimativeText textPrimative = new PrimativeText();
        textPrimative.tf = Global.fontBold;
        textPrimative.textSize = 65f;
        textPrimative.color = 0xFFFFFFFF;
        textPrimative.setText("Settings");
        textPrimative.id = "Settings_Screen";
        textPrimative.alignment = Paint.Align.CENTER;
        // The object returned by allocateText is the one kept, so the local is reassigned before
        // the image is made from it.
        textPrimative = ObjectRegistry.libraryPrimativeText.allocateText(textPrimative);
        image = ObjectRegistry.libraryDrawableImage.getNewImage(textPrimative);
        UIObject title = new UIObject();
        title.setImage(image);
        // Two thirds of the way from the centre to the top edge; with a half height of 425 the
        // title sits at Y 284.75.
        title.setPosition(0, panel.getScaledHalfHeight() * .67f);
        drawableObjectList.add(title);

        // Buttons
        soundButton = new ButtonCallback();
        // Slot 0 takes the released texture, slot 1 the pressed one and slot 2 reuses slot 1; slot
        // 3 is left null.
        DrawableImage[] buttonImages = new DrawableImage[4];
        buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
        buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
        buttonImages[2] = buttonImages[1];
        soundButton.setButtonImageState(buttonImages);
        // Id 0 routes presses to the sound branch of doScreenAction; the particle and back buttons
        // use ids 1 and 2.
        soundButton.setCallback(new ScreenActionCallback(this, 0));
        soundButton.imageScale.setBaseValue(1.25f);
        // The 1.25 scale is set first so getScaledHeight reflects it; the button sits 3.4 of its
        // heights up from the panel's bottom edge.
        soundButton.setPosition(0, -panel.getScaledHalfHeight() + soundButton.getScaledHeight() * 3.4f);
        soundButton.color.setColor(0f, 206f / 255f, 224f / 255f, 1f);
        drawableObjectList.add(soundButton);

        soundButtonText = new UIObject();
        // Starts on the Off text, which init replaces with the current setting; words must already
        // be filled by preloadTextures.
        image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Sound: Off"));
        soundButtonText.setImage(image);
        soundButtonText.position.setVector(soundButton.position);
        // The label copies the button position and then drops by 0.55 of the button's scaled half
        // height, e.g. 27.5 for a half height of 50.
        soundButtonText.position.Y = soundButtonText.position.Y - (soundButton.getScaledHalfHeight() * .55f);
        drawableObjectList.add(soundButtonText);

        particleButton = new ButtonCallback();
        buttonImages = new DrawableImage[4];
        buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
        buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
        buttonImages[2] = buttonImages[1];
        particleButton.setButtonImageState(buttonImages);
        particleButton.setCallback(new ScreenActionCallback(this, 1));
        particleButton.imageScale.setBaseValue(1.25f);
        particleButton.color.setColor(0f, 206f / 255f, 224f / 255f, 1f);
        // Each button sits 1.15 button heights below the one above, leaving a gap of 0.15 height;
        // with a height of 100 their centres are 115 apart.
        particleButton.setPosition(0, soundButton.position.Y - (soundButton.getScaledHeight() * 1.15f));
        drawableObjectList.add(particleButton);

        particleButtonText = new UIObject();
        image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Particle: Off"));
        particleButtonText.setImage(image);
        particleButtonText.position.setVector(particleButton.position);
        // The sound button's half height is used here too; all three buttons share the same
        // textures and scale.
        particleButtonText.position.Y = particleButtonText.position.Y - (soundButton.getScaledHalfHeight() * .55f);
        drawableObjectList.add(particleButtonText);

        ButtonCallback backButton = new ButtonCallback();
        buttonImages = new DrawableImage[4];
        buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
        buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
        buttonImages[2] = buttonImages[1];
        backButton.setButtonImageState(buttonImages);
        backButton.setCallback(new ScreenActionCallback(this, 2));
        backButton.imageScale.setBaseValue(1.25f);
        backButton.color.setColor(0f, 206f / 255f, 224f / 255f, 1f);
        backButton.setPosition(0, particleButton.position.Y - (particleButton.getScaledHeight() * 1.15f));
        drawableObjectList.add(backButton);

        UIObject backButtonText = new UIObject();
        image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Back"));
        backButtonText.setImage(image);
        backButtonText.position.setVector(backButton.position);
        backButtonText.position.Y = backButtonText.position.Y - (backButton.getScaledHalfHeight() * .55f);
        // The back button's sound is set here, while the other two get theirs in init and
        // doScreenAction.
        backButton.sound = MySound.button;
        drawableObjectList.add(backButtonText);
    }

    public void fade(float alpha) {
    }

    @Override
    public void activate() {
        // A call while already active returns at once, so fades are not started a second time.
        if (isActive())
            return;

        // Walks every drawable in list order, giving each its own fade.
        LinkedListNode node = drawableObjectList.objs.getRoot();
        while (node != null) {
            DrawableObject dobj = ((DrawableObject) node.object);
            // Alpha is forced to 0 so that every object fades from invisible back to the alpha it
            // had over the 250 set as the effect's finish time.
            float alpha = dobj.color.color[3];
            dobj.color.color[3] = 0;
            FadeEffect fx = new FadeEffect();
            fx.setEndOpacity(alpha);
            fx.setTimeToFinish(250);
            dobj.addEffect(fx);
            node = node.Next;
            // On the last node input is blocked and that node's fade callback lifts the block, so
            // presses wait for the final fade; with an empty list input is never blocked.
            if (node == null) {
                InputSystem.setBlockInput(true);
                fx.setCallback(new GenericCallback() {
                    @Override
                    public void doCallback() {
                        InputSystem.setBlockInput(false);
                    }
                });
            }
        }
        // Joins the UI layer after all fades are attached.
        ObjectRegistry.screenManager.addToUILayer(this);
    }

    @Override
    public void deactivate() {
        // Only an active screen is removed from the UI layer, so a repeat call does nothing.
        if (isActive()) {
            ObjectRegistry.screenManager.removeFromUILayer(this);
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void doScreenAction(int callbackId) {
        // Presses that arrive while the screen is inactive are dropped.
        if (!isActive())
            return;

        DrawableImage image;
        if (callbackId == 0) {
            // The toggle runs first and the new value then picks the label, so the text shows the
            // state after the press.
            Global.toggleSound();
            if (PixelEngineSettings.isSoundOn) {
                soundButton.sound = MySound.button;
                image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Sound: On"));
                soundButtonText.setImage(image);
            } else {
                soundButton.sound = MySound.button;
                image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Sound: Off"));
                soundButtonText.setImage(image);
            }
        } else if (callbackId == 1) {
            Global.toggleParticle();
            if (Global.isParticleOn) {
                particleButton.sound = MySound.button;
                image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Particle: On"));
                particleButtonText.setImage(image);
            } else {
                particleButton.sound = MySound.button;
                image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Particle: Off"));
                particleButtonText.setImage(image);
            }
        } else if (callbackId == 2) {
            // Id 2 comes from the back button and closes the screen.
            deactivate();
        }
    }

    @Override
    public void preloadTextures() {
        // Word Library
        words = new HashMap<String, PrimativeText>();
        PrimativeText text = new PrimativeText();
        text.tf = Global.fontBold;
        text.textSize = 45f;
        text.color = 0xFFFFFFFF;
        text.setText("Sound: On");
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        words.put("Sound: On", text);
        text.alignment = Paint.Align.CENTER;

        text = new PrimativeText();
        text.tf = Global.fontBold;
        text.textSize = 45f;
        text.color = 0xFFFFFFFF;
        text.setText("Sound: Off");
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        words.put("Sound: Off", text);
        text.alignment = Paint.Align.CENTER;

        text = new PrimativeText();
        text.tf = Global.fontBold;
        text.textSize = 45f;
        text.color = 0xFFFFFFFF;
        text.setText("Particle: On");
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        words.put("Particle: On", text);
        text.alignment = Paint.Align.CENTER;

        text = new PrimativeText();
        text.tf = Global.fontBold;
        text.textSize = 45f;
        text.color = 0xFFFFFFFF;
        text.setText("Particle: Off");
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        words.put("Particle: Off", text);
        text.alignment = Paint.Align.CENTER;

        text = new PrimativeText();
        text.tf = Global.fontBold;
        text.textSize = 45f;
        text.color = 0xFFFFFFFF;
        text.setText("Back");
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        words.put("Back", text);
        text.alignment = Paint.Align.CENTER;
    }

    @Override
    public void reset() {
    }

    @Override
    public void scheduleForDraw() {
        drawableObjectList.scheduleForDraw();
    }

    @Override
    public void update() {
        drawableObjectList.update();
    }

    @Override
    public boolean doBackButton() {
        // The back key closes the screen the same way as the back button, and true is returned on
        // every call.
        deactivate();
        return true;
    }

    /**
     * Matches both toggle labels and button sounds to the current settings; needs allocate to have
     * run, since it uses the buttons and label objects created there.
     */
    public void init() {
        DrawableImage image;
        if (Global.isParticleOn) {
            particleButton.sound = MySound.button;
            image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Particle: On"));
            particleButtonText.setImage(image);
        } else {
            particleButton.sound = MySound.button;
            image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Particle: Off"));
            particleButtonText.setImage(image);
        }

        if (PixelEngineSettings.isSoundOn) {
            soundButton.sound = MySound.button;
            image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Sound: On"));
            soundButtonText.setImage(image);
        } else {
            soundButton.sound = MySound.button;
            image = ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Sound: Off"));
            soundButtonText.setImage(image);
        }
    }
}
