/*
 * Shows a modal dialog over a translucent black backdrop and panel, and turns its button presses
 * into store purchases, a rating link, social actions or pause-menu choices. allocate builds every
 * drawable once: the backdrop, the panel, a message object, three short buttons, five stacked long
 * buttons, their label objects, and cached texts for messages and labels. setMessage must be
 * called before the dialog is shown. It clears all message-specific drawables from
 * drawableObjectList, resizes the panel, lays out the stack again and re-adds only what the chosen
 * message uses. activate fades everything in with input blocked, and doScreenAction dispatches on
 * the current message plus the id each ScreenActionCallback reports, then closes the dialog.
 */
package com.wellelia.dots.Screens;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.KeyEvent;

import com.wellelia.dots.Database;
import com.wellelia.dots.Global;
import com.wellelia.dots.MyFacebook;
import com.wellelia.dots.MySound;
import com.wellelia.dots.ScreenActionCallback;
import com.wellelia.dots.View.UIPanel;
import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.InAppPurchase.Inventory;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.InAppPurchase.SkuDetails;
import com.wellelia.pixelengine.Input.InputEventKey;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelEngineSettings.PlatformType;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.util.HashMap;
import java.util.Map;

public class DialogScreen extends Screen {
	public int time;
	/**
	 * Score written into the FACEBOOK_PUBLISH and RATE_GAME message texts; it is read only while
	 * setMessage builds those texts, so it must be set before that call.
	 */
	public int score;
	private UIPanel panel;
	private UIObject msg1;
	private UIObject blackScreenFG;
	/**
	 * Short buttons used only by RATE_GAME (left and right) and NOT_ENOUGH_DOTS (center); left and
	 * center report id 0 to doScreenAction, right reports id 1.
	 */
	private ButtonCallback rightButton;
	private ButtonCallback leftButton;
	public ButtonCallback centerButton;
	/**
	 * The long buttons form a vertical stack with button4 on top and button0 at the bottom; each
	 * buttonN reports id N to doScreenAction.
	 */
	public ButtonCallback button0;
	public ButtonCallback button1;
	private ButtonCallback button2;
	private ButtonCallback button3;
	private ButtonCallback button4;
	/**
	 * Label objects drawn over the buttons; setMessage swaps their images per message, and
	 * button0Text to button4Text have no image at all until it does.
	 */
	private UIObject rightButtonText;
	private UIObject leftButtonText;
	private UIObject centerButtonText;
	private UIObject button0Text;
	private UIObject button1Text;
	private UIObject button2Text;
	private UIObject button3Text;
	private UIObject button4Text;
	/**
	 * Pre-rendered button labels; setMessage looks them up by these exact string keys, so a
	 * renamed key must be changed in both places.
	 */
	private Map<String,PrimativeText> words;
	/**
	 * Current message id; doScreenAction branches on it, so it decides what a given button id
	 * means.
	 */
	private int message;
	/**
	 * Message that was current before the last setMessage call; it starts as 0, the RATE_GAME id,
	 * because message defaults to 0.
	 */
	public int prevMsg;
	/**
	 * Fixed message texts indexed by message id; only the NOT_ENOUGH_DOTS, FACEBOOK_CONNECT and
	 * PAUSE_GAME slots are filled, since the other messages embed the score or store data and are
	 * rendered in setMessage each time.
	 */
	private PrimativeText[] texts;
	/**
	 * Message ids, used both as indices into texts and as switch cases in setMessage and
	 * doScreenAction.
	 */
	public final static int RATE_GAME = 0;
	public final static int NOT_ENOUGH_DOTS = 1;
	public final static int BUY_COINS = 2;
	public final static int FACEBOOK_CONNECT = 3;
	public final static int BUY_COINS_SHOP = 4;
	public final static int PAUSE_GAME = 5;
	public final static int FACEBOOK_PUBLISH = 6;
	
	private GenericCallback callback;
	
	/**
	 * Creates every drawable and text once. setMessage later only swaps images, positions and list
	 * membership, so nothing here is rebuilt per message.
	 */
	@Override
	public void allocate() {
		// Full-screen dimmer: a plain quad tinted black at 45% alpha, centred on the view and
		// scaled to 1.2 times the in-game view so its edges stay beyond the screen.
		blackScreenFG = new UIObject();
		DrawableImage img = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		blackScreenFG.color.setColor(0, 0, 0, .45f);
		blackScreenFG.position.X = ObjectRegistry.contextParameters.viewWidth/2.0f;
		blackScreenFG.position.Y = ObjectRegistry.contextParameters.viewHeight/2.0f;			
		// Scale is the target size divided by the quad's own size; for example, a quad 100 high
		// with a view height of 1000 gives 1200 / 100 = 12.
		blackScreenFG.imageScale.setBaseValueX((ObjectRegistry.contextParameters.viewWidthInGame * 1.2f)/img.getWidth());
		blackScreenFG.imageScale.setBaseValueY((ObjectRegistry.contextParameters.viewHeightInGame * 1.2f)/img.getHeight());
		blackScreenFG.setImage(img);
		blackScreenFG.isScreenSpace = true;
		drawableObjectList.add(blackScreenFG);
		
		setBlocking(true);
		
		//allocate msg
		texts = new PrimativeText[12];
		words = new HashMap<String,PrimativeText>();
		
		Typeface tf = Global.font;

		// Each text is configured, then passed through allocateText, and its return value replaces
		// pt. Alignment is set on that returned object, which is the one stored in texts.
		PrimativeText pt = new PrimativeText();
		pt.textSize = 55;
		pt.tf = tf;
		pt.color = Color.rgb(255,255,255);
		pt.setText("You don't have enough\npoints.");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		texts[NOT_ENOUGH_DOTS] = pt;
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 50;
		pt.tf = tf;
		pt.color = Color.rgb(255,255,255);
		// Global.CONNECT_DOTS is baked into the text here, so the shown amount is fixed from
		// allocate onward.
		pt.setText("See how you compare\nwith your friends.\n\nConnect to Facebook now\nand get " + Global.CONNECT_DOTS + " points!");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		texts[FACEBOOK_CONNECT] = pt;
		pt.alignment = Paint.Align.CENTER;
		
		pt = new PrimativeText();
		pt.textSize = 65;
		pt.tf = tf;
		pt.color = Color.rgb(255,255,255);
		pt.setText("Game Paused");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		texts[PAUSE_GAME] = pt;
		pt.alignment = Paint.Align.CENTER;
		
		
		// Panel is 85% of the in-game view width by 850 units, placed at the origin. Later
		// positions are offsets from its scaled half sizes, so the layout follows any rescale of
		// the panel.
		panel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * .85f,850,.4f,.4f,.4f,1);
		panel.setPosition(0,0,0);
		drawableObjectList.add(panel);
		
		DrawableImage img2;
		// Placeholder image taken from the last text built (the pause text); setMessage replaces
		// msg1's image before msg1 is ever added to drawableObjectList.
		img2 = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		
		msg1 = new UIObject();
		msg1.setImage(img2);
		msg1.position.X = panel.position.X;
		// msg1 is not added to the draw list here; setMessage adds it for each message.
		msg1.position.Y = (panel.getScaledHalfHeight() * .1f);
		
		rightButton = new ButtonCallback();
		// Slot 0 holds the normal image and slots 1 and 2 share the pressed image; slot 3 is left
		// null.
		DrawableImage imgs2[] = new DrawableImage[4];
		imgs2[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		imgs2[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		imgs2[2] = imgs2[1];
		rightButton.setButtonImageState(imgs2);
		// Reports id 1, which the RATE_GAME branch of doScreenAction treats as accepting the
		// offer.
		rightButton.setCallback(new ScreenActionCallback(this, 1));
		rightButton.imageScale.setBaseValue(1);
		// X is 4.5/6 of the panel width from its left edge: with a panel 600 wide, -300 + 450 =
		// 150. The row sits 40% of the half height away from the centre.
		rightButton.setPosition(-panel.getScaledHalfWidth() + (panel.getScaledWidth() * 4.5f/6),
				-panel.getScaledHalfHeight() * .4f);
		rightButton.color.setColor(0,.80784313725490196078431372549020f,.87843137254901960784313725490196f,1f);
		drawableObjectList.add(rightButton);
		
		rightButtonText = new UIObject();
		img2 = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		rightButtonText.setImage(img2);
		rightButtonText.position.setVector(rightButton.position);
		// Labels are offset by 65% of the button's half height from the button's centre.
		rightButtonText.position.Y = rightButtonText.position.Y - (rightButton.getScaledHalfHeight() * .65f);
		
		
		leftButton = new ButtonCallback();
		imgs2 = new DrawableImage[4];
		imgs2[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		imgs2[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		imgs2[2] = imgs2[1];
		leftButton.setButtonImageState(imgs2);
		leftButton.setCallback(new ScreenActionCallback(this, 0));
		leftButton.imageScale.setBaseValue(1);
		// Mirrors the right button at 1.5/6 of the panel width and shares its row; with a panel
		// 600 wide, -300 + 150 = -150.
		leftButton.setPosition(-panel.getScaledHalfWidth() + (panel.getScaledWidth() *1.5f/6),rightButton.position.Y);
		leftButton.color.setColor(0,.80784313725490196078431372549020f,.87843137254901960784313725490196f,1f);
		drawableObjectList.add(leftButton);
		
		leftButtonText = new UIObject();
		img2 = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		leftButtonText.setImage(img2);
		leftButtonText.position.setVector(leftButton.position);
		leftButtonText.position.Y = leftButtonText.position.Y - (rightButton.getScaledHalfHeight() * .65f);
		
		
		
		centerButton = new ButtonCallback();
		imgs2 = new DrawableImage[4];
		imgs2[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		imgs2[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		imgs2[2] = imgs2[1];
		centerButton.setButtonImageState(imgs2);
		// The center button also reports id 0, so in NOT_ENOUGH_DOTS it just reaches the final
		// deactivate.
		centerButton.setCallback(new ScreenActionCallback(this, 0));
		centerButton.imageScale.setBaseValue(1);
		centerButton.setPosition(0,rightButton.position.Y);
		centerButton.sound = MySound.button;
		centerButton.color.setColor(0,.80784313725490196078431372549020f,.87843137254901960784313725490196f,1f);
		drawableObjectList.add(centerButton);
		
		centerButtonText = new UIObject();
		img2 = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		centerButtonText.setImage(img2);
		centerButtonText.position.setVector(centerButton.position);
		centerButtonText.position.Y = centerButtonText.position.Y - (centerButton.getScaledHalfHeight() * .65f);
		
		
		
		// The long stack is built from the top: button4 sits 4.4 button heights above the panel's
		// bottom edge, and each next button is one full height below the one before. setMessage
		// recomputes these positions after resizing the panel.
		button4 = new ButtonCallback();
		imgs2 = new DrawableImage[4];
		imgs2[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		imgs2[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		imgs2[2] = imgs2[1];
		button4.setButtonImageState(imgs2);
		button4.setCallback(new ScreenActionCallback(this, 4));
		button4.imageScale.setBaseValue(1.15f);
		button4.setPosition(0, -panel.getScaledHalfHeight() + (button4.getScaledHeight() * 4.4f));
		button4.sound = MySound.button;
		button4.color.setColor(0,.80784313725490196078431372549020f,.87843137254901960784313725490196f,1f);
		drawableObjectList.add(button4);
		
		
		button4Text = new UIObject();
		button4Text.position.setVector(button4.position);
		button4Text.position.Y = button4Text.position.Y - (button4.getScaledHalfHeight() * .55f);
		
		
		
		button3 = new ButtonCallback();
		imgs2 = new DrawableImage[4];
		imgs2[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		imgs2[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		imgs2[2] = imgs2[1];
		button3.setButtonImageState(imgs2);
		button3.setCallback(new ScreenActionCallback(this, 3));
		button3.imageScale.setBaseValue(1.15f);
		button3.setPosition(0, button4.position.Y - (button3.getScaledHeight() * 1));
		button3.sound = MySound.button;
		button3.color.setColor(0,.80784313725490196078431372549020f,.87843137254901960784313725490196f,1f);
		drawableObjectList.add(button3);
		
		
		button3Text = new UIObject();
		button3Text.position.setVector(button3.position);
		button3Text.position.Y = button3Text.position.Y - (button3.getScaledHalfHeight() * .55f);
		
		
		
		button2 = new ButtonCallback();
		imgs2 = new DrawableImage[4];
		imgs2[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		imgs2[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		imgs2[2] = imgs2[1];
		button2.setButtonImageState(imgs2);
		button2.setCallback(new ScreenActionCallback(this, 2));
		button2.imageScale.setBaseValue(1.15f);
		button2.setPosition(0, button3.position.Y - (button2.getScaledHeight() * 1));
		button2.sound = MySound.button;
		button2.color.setColor(0,.80784313725490196078431372549020f,.87843137254901960784313725490196f,1f);
		drawableObjectList.add(button2);
		
		
		button2Text = new UIObject();
		button2Text.position.setVector(button2.position);
		// button2Text to button0Text take their offset from button3's half height; all long
		// buttons share the same images and scale, so the value is the same.
		button2Text.position.Y = button2Text.position.Y - (button3.getScaledHalfHeight() * .55f);
		
		

		button1 = new ButtonCallback();
		imgs2 = new DrawableImage[4];
		imgs2[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		imgs2[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		imgs2[2] = imgs2[1];
		button1.setButtonImageState(imgs2);
		button1.setCallback(new ScreenActionCallback(this, 1));
		button1.imageScale.setBaseValue(1.15f);
		button1.setPosition(0, button2.position.Y - (button1.getScaledHeight() * 1));
		drawableObjectList.add(button1);
		button1.sound = MySound.button;
		
		button1Text = new UIObject();
		button1Text.position.setVector(button1.position);
		button1Text.position.Y = button1Text.position.Y - (button3.getScaledHalfHeight() * .55f);
		
		
		
		button1.color.setColor(0,.80784313725490196078431372549020f,.87843137254901960784313725490196f,1f);

		
		button0 = new ButtonCallback();
		imgs2 = new DrawableImage[4];
		imgs2[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
		imgs2[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
		imgs2[2] = imgs2[1];
		button0.setButtonImageState(imgs2);
		button0.setCallback(new ScreenActionCallback(this, 0));
		button0.imageScale.setBaseValue(1.15f);
		button0.setPosition(0, button1.position.Y - (button0.getScaledHeight() * 1));
		drawableObjectList.add(button0);
		button0.sound = MySound.button;
		
		button0Text = new UIObject();
		button0Text.position.setVector(button0.position);
		button0Text.position.Y = button0Text.position.Y - (button3.getScaledHalfHeight() * .55f);
		
		button0.color.setColor(0,.80784313725490196078431372549020f,.87843137254901960784313725490196f,1f);

		
		
		PrimativeText pt2;
		
		pt2 = new PrimativeText();
		pt2.tf = Global.fontBold;
		pt2.textSize = 45;
		pt2.tf = tf;
		pt2.color = Color.WHITE;
		pt2.setText("OK");
		pt2 = ObjectRegistry.libraryPrimativeText.allocateText(pt2);
		// Label keys differ in style: Cancel is stored as "CANCEL", while the pause labels use
		// their display text as their key.
		words.put("OK", pt2);
		pt2.alignment = Paint.Align.CENTER;
		
		pt2 = new PrimativeText();
		pt2.tf = Global.fontBold;
		pt2.textSize = 45;
		pt2.tf = tf;
		pt2.color = Color.WHITE;
		pt2.setText("LATER");
		pt2 = ObjectRegistry.libraryPrimativeText.allocateText(pt2);
		words.put("LATER", pt2);
		pt2.alignment = Paint.Align.CENTER;
		
		pt2 = new PrimativeText();
		pt2.tf = Global.fontBold;
		pt2.textSize = 45;
		pt2.tf = tf;
		pt2.color = Color.WHITE;
		pt2.setText("Cancel");
		pt2 = ObjectRegistry.libraryPrimativeText.allocateText(pt2);
		words.put("CANCEL", pt2);
		pt2.alignment = Paint.Align.CENTER;
		
		pt2 = new PrimativeText();
		pt2.tf = Global.fontBold;
		pt2.textSize = 45;
		pt2.tf = tf;
		pt2.color = Color.WHITE;
		pt2.setText("Connect to Facebook");
		pt2 = ObjectRegistry.libraryPrimativeText.allocateText(pt2);
		words.put("FACEBOOK_CONNECT", pt2);
		pt2.alignment = Paint.Align.CENTER;
		
		pt2 = new PrimativeText();
		pt2.tf = Global.fontBold;
		pt2.textSize = 45;
		pt2.color = Color.WHITE;
		pt2.setText("Post to Leaderboard");
		pt2 = ObjectRegistry.libraryPrimativeText.allocateText(pt2);
		words.put("FACEBOOK_PUBLISH", pt2);
		pt2.alignment = Paint.Align.CENTER;
		
		pt2 = new PrimativeText();
		pt2.tf = Global.fontBold;
		pt2.textSize = 45;
		pt2.color = Color.WHITE;
		pt2.setText("Restart");
		pt2 = ObjectRegistry.libraryPrimativeText.allocateText(pt2);
		words.put("Restart", pt2);
		pt2.alignment = Paint.Align.CENTER;
		
		pt2 = new PrimativeText();
		pt2.tf = Global.fontBold;
		pt2.textSize = 45;
		pt2.color = Color.WHITE;
		pt2.setText("Unpause");
		pt2 = ObjectRegistry.libraryPrimativeText.allocateText(pt2);
		words.put("Unpause", pt2);
		pt2.alignment = Paint.Align.CENTER;
		
		pt2 = new PrimativeText();
		pt2.tf = Global.fontBold;
		pt2.textSize = 45;
		pt2.color = Color.WHITE;
		pt2.setText("Exit to Menu");
		pt2 = ObjectRegistry.libraryPrimativeText.allocateText(pt2);
		words.put("Exit to Menu", pt2);
		pt2.alignment = Paint.Align.CENTER;
		
		// Asks the renderer to load the texts allocated above.
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
	}
	
	/**
	 * Updates all drawables, then drains key events from the shared input queue so screens beneath
	 * the dialog do not receive them; non-key events are skipped and left in the queue.
	 */
	@Override
	public void update() {		
		drawableObjectList.update();
		

		LinkedListNode walker;
		LinkedListNode node;		
		walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		InputEventKey ike;
		
		//loop through events
		while (walker != null) {
			node = walker;
			// Advance before any removal so unlinking node cannot break the walk.
			walker = walker.Next;
			
			//check to see if event is from keyboard
			if (!(node.object instanceof InputEventKey)) {
				continue;
			}
			
			ike = (InputEventKey) node.object;
			
			// Back is routed to doBackButton, which may close the dialog; every other key is
			// removed without effect.
			if (ike.mKeyCode == KeyEvent.KEYCODE_BACK) {
				ObjectRegistry.inputSystem.inputEvents.remove(node);
				doBackButton();
			}
			
			ObjectRegistry.inputSystem.inputEvents.remove(node);		
		}
	}
	
	/**
	 * Switches the dialog to message msg. Every message-specific drawable is removed first. Then
	 * the panel height and message position are set, the long-button stack is laid out from the
	 * new panel size, and a second switch sets label images and re-adds only the drawables the
	 * message uses. The backdrop and panel stay in the list throughout.
	 */
	public void setMessage(int msg) {
		prevMsg = message;
		message = msg;
				
        // Set once the invite reward has been claimed in doScreenAction; the buy dialogs then drop
        // the invite button and use a shorter panel.
        boolean facebookInvite = PixelHelper.getPrefBoolean("facebookInvited", false);
        
        // Everything here is re-added below only if the new message needs it, so switching
        // messages does not leave the previous message's buttons visible.
        drawableObjectList.remove(msg1);
        drawableObjectList.remove(leftButton);
        drawableObjectList.remove(rightButton);
        drawableObjectList.remove(centerButton);
        drawableObjectList.remove(leftButtonText);
        drawableObjectList.remove(rightButtonText);
        drawableObjectList.remove(centerButtonText);
        drawableObjectList.remove(button0);
        drawableObjectList.remove(button1);
        drawableObjectList.remove(button2);
        drawableObjectList.remove(button3);
        drawableObjectList.remove(button4);
        
        drawableObjectList.remove(button0Text);
        drawableObjectList.remove(button1Text);
        drawableObjectList.remove(button2Text);
        drawableObjectList.remove(button3Text);
        drawableObjectList.remove(button4Text);
		
        // Reset the panel height scale so the factor applied below does not build on the factor
        // from the previous call.
        panel.imageScale.setBaseValueY(1);
        // button1 gets its own tint for the two social messages; restore the default first so that
        // tint does not carry over to other messages.
        button1.color.setColor(0,.80784313725490196078431372549020f,.87843137254901960784313725490196f,1f);
		msg1.position.X = panel.position.X;
		msg1.position.Y = (panel.getScaledHalfHeight() * .7f);
        // Per-message panel height and message position; in each case msg1's Y is read after the
        // panel has been rescaled.
        switch (message) {
        case FACEBOOK_PUBLISH:
        	panel.imageScale.setBaseValueY(panel.imageScale.getBase() * 1.05f);
    		msg1.position.Y = (panel.getScaledHalfHeight() * .2f);
        	button1.color.setColor(0.23137254901960784313725490196078f,0.35294117647058823529411764705882f,0.60392156862745098039215686274510f,1f);
        	break;
        case BUY_COINS:
        case BUY_COINS_SHOP:
        	// Without the invite row the panel grows by 1.26 instead of 1.06 to make room for
        	// button4.
        	if (facebookInvite == true) {
        		panel.imageScale.setBaseValueY(panel.imageScale.getBase() * 1.06f);
        		msg1.position.X = panel.position.X;
        		msg1.position.Y = (panel.getScaledHalfHeight() * .7f);
        	} else {
        		panel.imageScale.setBaseValueY(panel.imageScale.getBase() * 1.26f);
        		msg1.position.X = panel.position.X;
        		msg1.position.Y = (panel.getScaledHalfHeight() * .75f);
        	}
        	
        	break;
        case FACEBOOK_CONNECT:
        	panel.imageScale.setBaseValueY(panel.imageScale.getBase() * .96f);
        	msg1.position.Y = (panel.getScaledHalfHeight() * .192f);
        	button1.color.setColor(0.23137254901960784313725490196078f,0.35294117647058823529411764705882f,0.60392156862745098039215686274510f,1f);
        	break;
        case RATE_GAME:
        	panel.imageScale.setBaseValueY(panel.imageScale.getBase() * .75f);
    		msg1.position.X = panel.position.X;
    		msg1.position.Y = (-panel.getScaledHalfHeight() * .07f);
        	break;
        default:
        	msg1.position.X = panel.position.X;
        	msg1.position.Y = (panel.getScaledHalfHeight() * .7f);
        }
        
    	// Stack laid out from the panel's new bottom edge: button4 sits 5.4 button heights up and
    	// each next button is 1.1 heights lower. With half height 500 and button height 100,
    	// button4 is at -500 + 540 = 40, button3 at -70, button2 at -180, button1 at -290 and
    	// button0 at -400.
    	button4.setPosition(0, -panel.getScaledHalfHeight() + (button4.getScaledHeight() * 5.4f));
        button4Text.position.setVector(button4.position);
        button4Text.position.Y = button4Text.position.Y - (button4.getScaledHalfHeight() * .5f);
        
        
    	button3.setPosition(0, button4.position.Y - (button3.getScaledHeight() * 1.1f));
        button3Text.position.setVector(button3.position);
        button3Text.position.Y = button3Text.position.Y - (button3.getScaledHalfHeight() * .5f);
        
    	button2.setPosition(0, button3.position.Y - (button3.getScaledHeight() * 1.1f));
        button2Text.position.setVector(button2.position);
        button2Text.position.Y = button2Text.position.Y - (button3.getScaledHalfHeight() * .5f);
        
    	button1.setPosition(0, button2.position.Y - (button3.getScaledHeight() * 1.1f));
        button1Text.position.setVector(button1.position);
        button1Text.position.Y = button1Text.position.Y - (button3.getScaledHalfHeight() * .5f);
        
    	button0.setPosition(0, button1.position.Y - (button3.getScaledHeight() * 1.1f));
        button0Text.position.setVector(button0.position);
        button0Text.position.Y = button0Text.position.Y - (button3.getScaledHalfHeight() * .5f);
        
		// The left and right buttons get their click sound here; the other buttons get theirs in
		// allocate.
		rightButton.sound = MySound.button;
		leftButton.sound = MySound.button;
		
		DrawableImage img2 = null;
		PrimativeText pt;
		// Second pass: build this message's texts, set label images and add back only the
		// drawables this message uses.
		switch (message) {
		case FACEBOOK_PUBLISH:
			Typeface tf = Global.font;
			pt = new PrimativeText();
			pt.tf = tf;
			pt.textSize = 50;
			pt.color = Color.rgb(255,255,255);
			// Score is formatted now, so it must be set before this call.
			pt.setText("NEW HIGH SCORE!\n\n" + score + " points\n\nSubmit your score to\nFacebook leaderboard.");			
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			img2 = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			msg1.setImage(img2);
			ObjectRegistry.gameRenderer.requestTextLoadCallback();
			
			button1Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("FACEBOOK_PUBLISH")));
			button0Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("LATER")));
		
			drawableObjectList.add(msg1);
	        drawableObjectList.add(button0);
			drawableObjectList.add(button0Text);
	        drawableObjectList.add(button1);
			drawableObjectList.add(button1Text);
			break;
		case BUY_COINS_SHOP:
		case BUY_COINS:
			button0Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("CANCEL")));
			pt = new PrimativeText();
			pt.textSize = 65;
			pt.color = Color.rgb(255,255,255);
			// The two buy messages differ only in this heading and in the branch doScreenAction
			// takes for nothing else.
			pt.setText(message == BUY_COINS ? "Not Enough Points." : "Get More Points");			
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			img2 = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			msg1.setImage(img2);
			
			// Store data may be missing: each label falls back to a fixed description and price
			// when the inventory or that SKU's details are null.
			Inventory inventory = PixelIAP.getInventory();
			SkuDetails skuDetails;

			pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			// The nook platform offers 10K, 25K and 50K packs, other platforms 5K, 15K and 50K.
			// doScreenAction must buy the same SKUs for ids 1 to 3 that these labels show.
			if (PixelEngineSettings.Platform == PlatformType.nook) {
				skuDetails = inventory != null ? inventory.getSkuDetails(Global.SKU_DOTS10K) : null;
				pt.setText(skuDetails != null ? "Buy " + skuDetails.getDescription() + " (" + skuDetails.getPrice() + ")" : "Buy 10,000 points ($1.99)" );
			} else {
				skuDetails = inventory != null ? inventory.getSkuDetails(Global.SKU_DOTS5K) : null;
				pt.setText(skuDetails != null ? "Buy " + skuDetails.getDescription() + " (" + skuDetails.getPrice() + ")" : "Buy 5,000 points ($0.99)" );
			}
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			img2 = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			button1Text.setImage(img2);

			pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			if (PixelEngineSettings.Platform == PlatformType.nook) {
				skuDetails = inventory != null ? inventory.getSkuDetails(Global.SKU_DOTS25K) : null;
				pt.setText(skuDetails != null ? "Buy " + skuDetails.getDescription() + " (" + skuDetails.getPrice() + ")" : "Buy 25,000 points ($2.99)" );
			} else {
				skuDetails = inventory != null ? inventory.getSkuDetails(Global.SKU_DOTS15K) : null;
				pt.setText(skuDetails != null ? "Buy " + skuDetails.getDescription() + " (" + skuDetails.getPrice() + ")" : "Buy 15,000 points ($1.99)" );
			}
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			img2 = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			button2Text.setImage(img2);

			pt = new PrimativeText();
			pt.textSize = 45;
			pt.color = Color.WHITE;
			if (PixelEngineSettings.Platform == PlatformType.nook) {
				skuDetails = inventory != null ? inventory.getSkuDetails(Global.SKU_DOTS50K) : null;
				pt.setText(skuDetails != null ? "Buy " + skuDetails.getDescription() + " (" + skuDetails.getPrice() + ")" : "Buy 50,000 points ($3.99)" );
			} else {
				skuDetails = inventory != null ? inventory.getSkuDetails(Global.SKU_DOTS50K) : null;
				pt.setText(skuDetails != null ? "Buy " + skuDetails.getDescription() + " (" + skuDetails.getPrice() + ")" : "Buy 50,000 points ($4.99)" );				
			}
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			img2 = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			button3Text.setImage(img2);

			// The invite row is shown only until its reward has been claimed.
			if (facebookInvite == false) {
				pt = new PrimativeText();
				pt.textSize = 45;
				pt.color = Color.WHITE;
				pt.setText("Free " + Global.SHARING_DOTS + " points (FB Invite)" );
				pt.alignment = Paint.Align.CENTER;
				pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
				img2 = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
				button4Text.setImage(img2);

				drawableObjectList.add(button4);
				drawableObjectList.add(button4Text);
			}
			
			drawableObjectList.add(msg1);
	        drawableObjectList.add(button0);
	        drawableObjectList.add(button1);
	        drawableObjectList.add(button2);
	        drawableObjectList.add(button3);
			drawableObjectList.add(button0Text);
			drawableObjectList.add(button1Text);
			drawableObjectList.add(button3Text);
			drawableObjectList.add(button2Text);
			break;
		case NOT_ENOUGH_DOTS:
			// Reuses the fixed text and the cached label from allocate; no new text is rendered
			// for this message.
			msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[NOT_ENOUGH_DOTS]));
		    centerButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("OK")));
			drawableObjectList.add(msg1);
		    drawableObjectList.add(centerButton);
			drawableObjectList.add(centerButtonText);
			break;
		case FACEBOOK_CONNECT:
			msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[FACEBOOK_CONNECT]));
			button1Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("FACEBOOK_CONNECT")));
			button0Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("LATER")));
		
			drawableObjectList.add(msg1);
	        drawableObjectList.add(button0);
			drawableObjectList.add(button0Text);
	        drawableObjectList.add(button1);
			drawableObjectList.add(button1Text);
			break;
		// Pause uses three long buttons: Exit to Menu (id 0), Restart (id 1) and Unpause (id 2).
		case PAUSE_GAME:
			msg1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(texts[PAUSE_GAME]));
			button0Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Exit to Menu")));
			button1Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Restart")));
			button2Text.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("Unpause")));
		
			drawableObjectList.add(msg1);
	        drawableObjectList.add(button0);
			drawableObjectList.add(button1);
			drawableObjectList.add(button2);
			drawableObjectList.add(button0Text);
			drawableObjectList.add(button1Text);
			drawableObjectList.add(button2Text);
			break;
		case RATE_GAME:
			tf = Global.font;
			pt = new PrimativeText();
			pt.tf = tf;
			pt.textSize = 50;
			pt.color = Color.rgb(255,255,255);
			pt.setText("GREAT JOB!\nYou scored " + score + " points!\n\nRate this game and get\n" + Global.RATING_DOTS + " points for free.");			
			pt.alignment = Paint.Align.CENTER;
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			img2 = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
			msg1.setImage(img2);
			ObjectRegistry.gameRenderer.requestTextLoadCallback();

			rightButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("OK")));
			leftButtonText.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(words.get("LATER")));
		
			drawableObjectList.add(msg1);
			drawableObjectList.add(leftButton);
			drawableObjectList.add(rightButton);
			drawableObjectList.add(rightButtonText);
			drawableObjectList.add(leftButtonText);
			break;
		}
		
		// Final load request for any textures and texts created above; the cases that build new
		// text also request a text load themselves.
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
		ObjectRegistry.gameRenderer.requestTextureLoadCallback();
	}

	/**
	 * Fades every drawable in from fully transparent to its current alpha with
	 * setTimeToFinish(200), then adds the screen to the UI layer.
	 */
	@Override
	public void activate() {		
		// Guard keeps a second call from stacking fades or adding the screen twice.
		if (this.isActive()) return;
		
		LinkedListNode llNode;
		llNode = drawableObjectList.objs.getRoot();
		while (llNode != null) {
			DrawableObject dobj = (DrawableObject) llNode.object;		
			
	        FadeEffect fx = new FadeEffect();
	        // The end opacity is captured before alpha is zeroed, so the backdrop fades up to its
	        // 0.45 and opaque items up to 1.
	        fx.setEndOpacity(dobj.color.color[3]);
			dobj.color.color[3] = 0;	
			fx.setTimeToFinish(200);
	        dobj.addEffect(fx);
	        llNode = llNode.Next;
	        // Only the last drawable's fade carries the callback: input is blocked when that fade
	        // is attached and released when it finishes. All fades share one duration, so they end
	        // together. If the list were empty, input would never be blocked.
	        if (llNode == null) {
	        	InputSystem.setBlockInput(true);
		        fx.setCallback(new GenericCallback() {
					@Override
					public void doCallback() {
						InputSystem.setBlockInput(false);
					}
		        });
		    }
		}
    	
		
		ObjectRegistry.screenManager.addToUILayer(this);
	}
	
	/**
	 * Removes the screen from the UI layer; a second call does nothing.
	 */
	@Override
	public void deactivate() {		
		if (!isActive()) return;
		
		ObjectRegistry.screenManager.removeFromUILayer(this);
	}

	/**
	 * Back closes the dialog unless input is blocked, as it is during the fade-in, and returns
	 * whether it acted.
	 */
	@Override
	public boolean doBackButton() {
		boolean handled = false;
		
		if (!InputSystem.isBlockInput()) {
			deactivate();
			handled = true;
		}
		
		return handled;
	}
	
	/**
	 * Works in two stages. A switch on the message does message-specific work: purchases, the
	 * invite, login, publishing or pause choices. The login and publish paths return early and
	 * close the dialog from their callbacks. A second stage handles rating and dismissal by id,
	 * and the method ends by closing the dialog.
	 */
	@Override
	public void doScreenAction(int id) {	
		// Presses that arrive after the dialog has closed are ignored.
		if (!isActive()) { return; }
		
		switch (message) {
		case BUY_COINS_SHOP:
		case BUY_COINS:
			// The invite reward is granted inside the callback. The preference set there is what
			// setMessage reads to hide this button on later buy dialogs.
			if (id == 4) {
		    	MyFacebook.inviteFriends(null, new GenericCallback() {
		    		@Override
		    		public void doCallback() {
		    			
		    			PixelHelper.setPrefBoolean("facebookInvited", true);
						PixelHelper.alert("Thanks for sharing!\nYou've earned " + Global.SHARING_DOTS + " points.");
						((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.SHARING_DOTS);
						Global.updateDots();
		    		}
		    	});		    	
			}
			// Ids 1 to 3 buy the same SKUs that setMessage shows on the labels for this platform.
			if (id == 3) {
				ObjectRegistry.pixelIAP.buySKU(Global.SKU_DOTS50K);
			} else if (id == 2) {
				if (PixelEngineSettings.Platform == PlatformType.nook) {
					ObjectRegistry.pixelIAP.buySKU(Global.SKU_DOTS25K);
				} else {
					ObjectRegistry.pixelIAP.buySKU(Global.SKU_DOTS15K);
				}
			} else if (id == 1) {
				if (PixelEngineSettings.Platform == PlatformType.nook) {
					ObjectRegistry.pixelIAP.buySKU(Global.SKU_DOTS10K);
				} else {
					ObjectRegistry.pixelIAP.buySKU(Global.SKU_DOTS5K);
				}
			}
			break;
			
		case PAUSE_GAME:
			// Both leaving choices bank the current level score as dots first: id 1 restarts the
			// game and id 0 returns to the menu. Id 2 (Unpause) only reaches the final deactivate.
			if (id == 1) {
				((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.gameScreen.level.score);
				Global.gameScreen.startGame();
			} else if (id == 0) {
				((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.gameScreen.level.score);
				Global.gameScreen.deactivate();	
				Global.menuScreen.activate();
			}
			break;
			
		case FACEBOOK_CONNECT:
			if (id == 1) {
                // The early return keeps the dialog open while login runs. The callback grants the
                // connect reward, refreshes the result screen and closes the dialog.
                MyFacebook.login(new GenericCallback() {
                    @Override
                    public void doCallback() {
                        // Friends are fetched after login, and the result screen is refreshed
                        // again when they arrive.
                        MyFacebook.getAndroidFriends(new GenericCallback() {
                            @Override
                            public void doCallback() {
                            	Global.resultScreen.facebookStatusChanged();
                            }
                        });

                        Global.resultScreen.facebookStatusChanged();
						((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.CONNECT_DOTS);
						Global.resultScreen.updateDots();
						PixelHelper.alert("You've earned " + Global.CONNECT_DOTS + " points!");
						DialogScreen.this.deactivate();	
                    }
                }, null);

				return;
			}
	    	break;
		case FACEBOOK_PUBLISH:
			if (id == 1) {
				// Also returns early; once publish permission is granted, the callback posts the
				// score, refreshes the result screen, moves it to page 1 and closes the dialog.
				MyFacebook.getPublishPermissions(new GenericCallback() {
					@Override
					public void doCallback() {
                        Global.resultScreen.postScoreToFacebook();
						Global.resultScreen.facebookStatusChanged();
						Global.resultScreen.gotoPage(1);
						DialogScreen.this.deactivate();	
					}
				}, null);

				return;
			}
	    	break;			
			
		case NOT_ENOUGH_DOTS:
		default:
			break;
		}

		
		// Second stage: id 1 accepts and id 0 declines; only RATE_GAME does any work here.
		if (id == 1) {
			// Each platform branch builds an intent that opens this app's store page, and
			// startActivity then launches it.
			Intent intent = null;

			switch (message) {
			case RATE_GAME:
				if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.android)) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.wellelia.dots"));
				} else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.amazon)) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.wellelia.dots"));
				} else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) {
					intent = new Intent();
					intent.setAction("com.bn.sdk.shop.details");
					intent.putExtra("product_details_ean", Global.ean);
				}
				
				ObjectRegistry.context.startActivity(intent);

				((Database)ObjectRegistry.gameDatabase).addInventory("dots", Global.RATING_DOTS);
            	// The rating reward is credited as soon as the store page is launched, and the
            	// result screen's dot count is refreshed.
            	Global.resultScreen.updateDots();

				if (ObjectRegistry.analytics != null) {
					// numRateAsked is stored as a string setting and parsed with Integer.valueOf,
					// which throws NumberFormatException if the value is not numeric.
					int numRateAsked = Integer.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked"));
					ObjectRegistry.analytics.trackEvent("RateMe - Yes:" + numRateAsked);
				}

		    	ObjectRegistry.gameDatabase.updateSetting("numRateAsked", "100");

		    	
		    	// Queues the reward alert and a deactivate on the action manager to run after
		    	// setTimeToFinish(1000).
		    	DelayAction da = new DelayAction();
		    	da.addAction(new Action() {
					@Override
					public void update() {
						PixelHelper.alert("You've earned " + Global.RATING_DOTS + " points!");
						deactivate();
					}
				});
		    	da.setTimeToFinish(1000);
		    	ObjectRegistry.actionManager.add(da);
				break;
			case PAUSE_GAME:
				break;
			default:
				break;
			}
		} else if (id == 0) {	
			switch (message) {
			case RATE_GAME:
				// A decline is only recorded for analytics, tagged with the current numRateAsked
				// value.
				if (ObjectRegistry.analytics != null) {
					int numRateAsked = Integer.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked"));
					ObjectRegistry.analytics.trackEvent("RateMe - No: " + numRateAsked);
				}
				break;
			case PAUSE_GAME:
				break;
			case BUY_COINS_SHOP:
			case BUY_COINS:
		    	break;
			case NOT_ENOUGH_DOTS:
			default:
				break;
			}
		}		

		// Every path that gets here closes the dialog, including ids that the current message does
		// not use.
		deactivate();	
	}
		
	@Override
	public void reset() {
		
	}

	/**
	 * Draws only this screen's own drawable list.
	 */
	@Override
	public void scheduleForDraw() {
		drawableObjectList.scheduleForDraw();
	}
	
	/**
	 * Loads the long-button textures at 512 by 128 ahead of allocate, which requests them by name
	 * only.
	 */
	@Override
	public void preloadTextures() {
		ObjectRegistry.libraryPrimative.allocateTexture("long_button", 512, 128);
		ObjectRegistry.libraryPrimative.allocateTexture("long_button_down", 512, 128);
	}
	
	@Override
	public void deallocate() {
		
	}
		
	public void setCallback(GenericCallback callback) {
		this.callback = callback;
	}
}
