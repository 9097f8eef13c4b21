/*
 * Runs the main menu: a title bar, the logo, three stacked buttons for Play, Scores and Settings,
 * and optionally a promotion widget and a Facebook button. preloadTextures loads textures by key,
 * and allocate rebuilds the whole object tree into drawableObjectList and keeps the logo in title;
 * update and scheduleForDraw drive that list each frame. The three main buttons go through
 * ScreenActionCallback into doScreenAction with codes 0, 3 and 2, which pick the next screen. The
 * first activation schedules a one-time pulse of the logo, so allocate must have set title before
 * that delayed action runs. The back key ends the process.
 */
package com.wellelia.dots.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.dots.Database;
import com.wellelia.dots.Global;
import com.wellelia.dots.MyFacebook;
import com.wellelia.dots.MySound;
import com.wellelia.dots.R;
import com.wellelia.dots.ScreenActionCallback;
import com.wellelia.dots.View.UIPanel;
import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.PixelPromoCallback;
import com.wellelia.pixelengine.Effects.ResizeGrowShrinkEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Promotion.PromotionWidget;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;

public class MenuScreen extends Screen {
    /**
     * Set by allocate and read by the first-load pulse that activate schedules.
     */
    private UIObject title;
    /**
     * Cleared inside the delayed action rather than by activate itself, so activating again within
     * the 500 ms delay queues a second pulse.
     */
    private boolean firstLoad = true;

    @Override
    public void activate() {
        if (!isActive()) {
            ObjectRegistry.screenManager.addToUILayer(this);

            if (firstLoad) {
                // After 500 ms this runs a grow-shrink resize on the logo's imageScale with sizes
                // 0.75 and 0.95 over 300 ms, and it plays the buy sound.
                DelayAction delayAction = new DelayAction();
                delayAction.addAction(new Action() {

                    @Override
                    public void update() {
                        // Effects come from the shared pool, so any callback left from an earlier
                        // use is cleared first.
                        ResizeGrowShrinkEffect fx = (ResizeGrowShrinkEffect) ObjectRegistry.superPool.get(ResizeGrowShrinkEffect.class);
                        fx.setCallback(null);
                        fx.setSize(0.75f, 0.95f, title.imageScale);
                        fx.setTimeToFinish(300);
                        title.addEffect(fx);
                        MySound.playSomething(MySound.buy);
                        firstLoad = false;
                        deactivate();
                    }
                });
                delayAction.setTimeToFinish(500);
                ObjectRegistry.actionManager.add(delayAction);
            }
        }
    }

    @Override
    public void deactivate() {
        if (isActive()) {
            // lastScreen is recorded before the screen leaves the UI layer, and only when the
            // screen was active.
            Global.lastScreen = this;
            ObjectRegistry.screenManager.removeFromUILayer(this);
        }
    }

    @Override
    public void doScreenAction(int action) {
        if (isActive()) {
            if (action == 0) {
                // Play routes by history: with no games recorded, the player goes to the help
                // screen first; otherwise the player goes straight into the game.
                Database db = (Database) ObjectRegistry.gameDatabase;
                int num = db.getTotalNumGamesPlayed();
                if (num == 0) {
                    Global.helpScreen.activate();
                } else {
                    Global.gameScreen.activate();
                }
                deactivate();
            }
            // Settings opens without deactivating, so the menu stays on the UI layer alongside it.
            if (action == 2) {
                Global.settingsScreen.activate();
            }
            if (action == 3) {
                // Scores switches to the result screen, removes the menu, and then shows the
                // Facebook connect dialog.
                Global.resultScreen.activate();
                deactivate();
                Global.showFacebookConnectDialog();
            }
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
    public boolean doBackButton() {
        // Back on the menu ends the app instead of moving to another screen, and true reports the
        // press as handled.
        exitGame();
        return true;
    }

    public void exitGame() {
        // The engine is stopped and analytics finished before the process is killed, because
        // nothing after killProcess gets to run.
        ObjectRegistry.engine.stopEngine();
        if (ObjectRegistry.analytics != null) {
            ObjectRegistry.analytics.onFinish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void scheduleForDraw() {
        drawableObjectList.scheduleForDraw();
    }

    @Override
    public void preloadTextures() {
        ObjectRegistry.libraryPrimative.allocateTexture("sound_on");
        ObjectRegistry.libraryPrimative.allocateTexture("sound_off");
        ObjectRegistry.libraryPrimative.allocateTexture("new_promo");
        // Sizes come from resource arrays or, for the logo, an explicit 512 by 512. HelpScreen
        // fetches back_button, button and button_down without loading them in its own
        // preloadTextures.
        ObjectRegistry.libraryPrimative.allocateTexture("play_text", R.array.d256x128);
        ObjectRegistry.libraryPrimative.allocateTexture("help_text", R.array.d256x128);
        ObjectRegistry.libraryPrimative.allocateTexture("back_text", R.array.d128x128);
        ObjectRegistry.libraryPrimative.allocateTexture("more_text", R.array.d256x128);
        ObjectRegistry.libraryPrimative.allocateTexture("logo", 512, 512);
        ObjectRegistry.libraryPrimative.allocateTexture("button_image", R.array.d256x128);
        ObjectRegistry.libraryPrimative.allocateTexture("button_image_down", R.array.d256x128);
        ObjectRegistry.libraryPrimative.allocateTexture("button", R.array.d256x128);
        ObjectRegistry.libraryPrimative.allocateTexture("button_down", R.array.d256x128);
        ObjectRegistry.libraryPrimative.allocateTexture("back_button", R.array.d128x128);
        ObjectRegistry.libraryPrimative.allocateTexture("facebook_button", R.array.d128x128);
        ObjectRegistry.libraryPrimative.allocateTexture("facebook_button_down", R.array.d128x128);
    }


    @Override
    public void allocate() {
        //clean up previously allocated objects
        drawableObjectList.recycle();

        //title
        UIPanel titlePanel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 1.1f, 120f, 0.5f, 0.5f, 0.5f, 1);
        // Anchored to the top like the help screen's bar: the centre sits one scaled half height
        // below the top edge.
        titlePanel.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - titlePanel.getScaledHalfHeight());

        PrimativeText titleText = new PrimativeText();
        titleText.tf = Global.fontBold;
        titleText.textSize = 60f;
        titleText.color = Color.WHITE;
        titleText.setText("Glow Connect");
        titleText.alignment = Paint.Align.CENTER;
        // The object returned by allocateText replaces the local one, and the image is built from
        // that returned object.
        titleText = ObjectRegistry.libraryPrimativeText.allocateText(titleText);

        DrawableImage titleImage = ObjectRegistry.libraryDrawableImage.getNewImage(titleText);

        UIObject menuTitleText = new UIObject();
        menuTitleText.setImage(titleImage);
        // Moved down by half its half height inside the panel.
        menuTitleText.setPosition(0, -menuTitleText.getScaledHalfHeight() * 0.5f);
        titlePanel.add(menuTitleText);
        drawableObjectList.add(titlePanel);

        //title image
        title = new UIObject();
        titleImage = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("logo"));
        title.setImage(titleImage);

        title.imageScale.setBaseValue(0.75f);
        // The height is read after the 0.75 scale is set, and the logo's centre sits 0.8 of that
        // height above the middle of the view.
        title.setPosition(0, title.getScaledHeight() * 0.8f);

        drawableObjectList.add(title);


        PrimativeText playText = new PrimativeText();
        playText.tf = Global.fontBold;
        playText.textSize = 40f;
        playText.color = Color.WHITE;
        playText.setText("Play");
        playText.alignment = Paint.Align.CENTER;
        playText = ObjectRegistry.libraryPrimativeText.allocateText(playText);
        DrawableImage menuText = ObjectRegistry.libraryDrawableImage.getNewImage(playText);
        UIObject menuPlayText = new UIObject();
        menuPlayText.setImage(menuText);
        menuPlayText.setPosition(0, -menuPlayText.getScaledHalfHeight() * 0.25f);

        ButtonCallback playButton = new ButtonCallback();

        DrawableImage[] buttonImages = new DrawableImage[4];

        buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("button"));

        buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
        // The third state shares the pressed image, and the fourth slot is left null.
        buttonImages[2] = buttonImages[1];
        playButton.setButtonImageState(buttonImages);

        // Code 0 reaches doScreenAction as Play.
        playButton.setCallback(new ScreenActionCallback(this, 0));

        playButton.imageScale.setBaseValue(1.2f);
        // Just below the centre of the view, 5% of the half view height down.
        playButton.setPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame * 0.05f);
        // The same tint as the help screen's Play button: RGBA 0, about 0.81, about 0.88, 1.
        playButton.color.setColor(0, 206f / 255f, 224f / 255f, 1f);
        playButton.sound = MySound.button;
        playButton.add(menuPlayText);
        drawableObjectList.add(playButton);

        PrimativeText scoreText = new PrimativeText();
        scoreText.tf = Global.fontBold;
        scoreText.textSize = 40f;
        scoreText.color = Color.WHITE;
        scoreText.setText("Scores");
        scoreText.alignment = Paint.Align.CENTER;
        scoreText = ObjectRegistry.libraryPrimativeText.allocateText(scoreText);
        DrawableImage scoreTextImage = ObjectRegistry.libraryDrawableImage.getNewImage(scoreText);
        UIObject scoreTextObj = new UIObject();
        scoreTextObj.setImage(scoreTextImage);
        scoreTextObj.setPosition(0, -scoreTextObj.getScaledHalfHeight() * 0.25f);

        ButtonCallback scoreButton = new ButtonCallback();

        buttonImages = new DrawableImage[4];

        buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("button"));

        buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
        buttonImages[2] = buttonImages[1];
        scoreButton.setButtonImageState(buttonImages);

        // Code 3 opens the scores.
        scoreButton.setCallback(new ScreenActionCallback(this, 3));

        scoreButton.imageScale.setBaseValue(1.2f);
        // Each button sits 1.2 scaled heights below the one before it, leaving a gap of 0.2 of a
        // button height.
        scoreButton.setPosition(0, playButton.position.Y - playButton.getScaledHeight() * 1.2f);
        scoreButton.color.setColor(0, 206f / 255f, 224f / 255f, 1f);
        scoreButton.sound = MySound.button;
        scoreButton.add(scoreTextObj);
        drawableObjectList.add(scoreButton);

        PrimativeText helpText = new PrimativeText();
        helpText.tf = Global.fontBold;
        helpText.textSize = 40f;
        helpText.color = Color.WHITE;
        helpText.setText("Settings");
        helpText.alignment = Paint.Align.CENTER;
        helpText = ObjectRegistry.libraryPrimativeText.allocateText(helpText);
        DrawableImage loreText = ObjectRegistry.libraryDrawableImage.getNewImage(helpText);
        UIObject menuLoreText = new UIObject();
        menuLoreText.setImage(loreText);
        menuLoreText.setPosition(0, -menuLoreText.getScaledHalfHeight() * 0.25f);

        ButtonCallback settingsButton = new ButtonCallback();

        buttonImages = new DrawableImage[4];

        buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("button"));

        buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
                ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
        buttonImages[2] = buttonImages[1];
        settingsButton.setButtonImageState(buttonImages);

        // Code 2 opens settings.
        settingsButton.setCallback(new ScreenActionCallback(this, 2));

        settingsButton.imageScale.setBaseValue(1.2f);
        settingsButton.setPosition(0, scoreButton.position.Y - scoreButton.getScaledHeight() * 1.2f);
        settingsButton.color.setColor(0, 206f / 255f, 224f / 255f, 1f);
        settingsButton.sound = MySound.button;
        settingsButton.add(menuLoreText);
        drawableObjectList.add(settingsButton);

        if (Global.showPromo) {
            // The promotion widget arrives through this callback. 800 ms later, the singleton
            // PixelPromotion.widget is closed and the widget that was passed in is added to this
            // screen's list.
            PixelPromotion.getInstance(new PixelPromoCallback() {

                @Override
                public void doCallback(final PromotionWidget widget) {
                    DelayAction delay = new DelayAction();
                    delay.addAction(new Action() {

                        @Override
                        public void update() {
                            PixelPromotion.widget.closeWidget();
                            drawableObjectList.add(widget);
                            deactivate();
                        }
                    });
                    delay.setTimeToFinish(800);
                    ObjectRegistry.actionManager.add(delay);
                }
            });
        }

        if (Global.isFacebook) {
            ButtonCallback fbButton = new ButtonCallback();

            buttonImages = new DrawableImage[4];

            buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
                    ObjectRegistry.libraryPrimative.allocateTexture("facebook_button"));
            buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
                    ObjectRegistry.libraryPrimative.allocateTexture("facebook_button_down"));
            buttonImages[2] = buttonImages[1];
            fbButton.setButtonImageState(buttonImages);

            fbButton.imageScale.setBaseValue(0.8f);
            fbButton.sound = MySound.button;
            // This button calls MyFacebook directly instead of going through doScreenAction like
            // the three main buttons.
            fbButton.setCallback(new GenericCallback() {
                @Override
                public void doCallback() {
                    MyFacebook.gotoFacebookPage();

                }
            });

            // Bottom-left corner: the centre is one full scaled width and height in from the
            // edges, which leaves half a button of margin on each side.
            fbButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + fbButton.getScaledWidth(),
                    -ObjectRegistry.contextParameters.halfViewHeightInGame + fbButton.getScaledHeight());
            drawableObjectList.add(fbButton);
        }
    }

    /**
     * Nothing is released here; allocate recycles the list itself before each rebuild.
     */
    @Override
    public void deallocate() {
    }
}
