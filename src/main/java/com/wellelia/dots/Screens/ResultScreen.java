/*
 * Builds and runs the results screen shown after a round, with a fixed header, a power bar, and
 * two horizontally swipeable pages: the player's own top scores and the round just played on the
 * first, and Facebook friend scores with connect, publish, invite and challenge buttons on the
 * second. allocate() must run first, because it creates every panel, button and counter that the
 * other methods reach through fields. activateWithScore() stores the round's score, adds it to the
 * "dots" inventory and then calls activate(), which places the pages, refreshes the counters and
 * lists, and joins the UI layer. update() turns horizontal drags into page moves through
 * gotoPage(). Facebook login, permission and score callbacks go through facebookStatusChanged(),
 * postScoreToFacebook() and setFriendsScore(), which rebuild the friend page.
 */
package com.wellelia.dots.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.dots.Database;
import com.wellelia.dots.Global;
import com.wellelia.dots.MyFacebook;
import com.wellelia.dots.MySound;
import com.wellelia.dots.View.ButtonPanel;
import com.wellelia.dots.View.UIPanel;
import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Utility;
import com.facebook.model.GraphObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultScreen extends Screen{
	
	/**
	 * Score of the round just played, or -1 for none; setLocalScores() highlights the first
	 * matching row and then resets it to -1, and setFriendsScore() also resets it when it finds
	 * the player's own entry.
	 */
	private int currentScore = -1;
	
	/**
	 * Current page index, kept within 0..1 by gotoPage(); the panels container sits at x =
	 * -viewWidthInGame * 0.82 * page, so page 1 on a 720-wide view is at -590.4.
	 */
	private int page = 0;
	/**
	 * Becomes true once a drag passes the distance threshold, so later small moves in the same
	 * gesture still drag the pages; the up event and activate() clear it.
	 */
	private boolean isFingerSwiping = false;
	
	/**
	 * Container for everything that slides between pages; localScores sits at x 0 and friendScores
	 * at x viewWidthInGame * 0.82, matching the offset gotoPage() applies per page.
	 */
	public UIObject panels;
	public UIPanel localScores;
	public UIPanel friendScores;
	public UIObject dotsLabel;
	/**
	 * Panel for the round just played; its alpha is 0 unless activateWithScore() raises it to 1.
	 */
	public UIPanel thisScore;
	public ButtonCallback facebookConnectButton;
	public ButtonCallback facebookPublishButton;
	public ButtonCallback buyDots;
	public UIObject powerTimeUI;
	public UIObject powerShrinkUI;
	public UIObject powerExpandUI;
	
	/**
	 * Does nothing while isActive() is true, so the layout and list rebuilds happen only once per
	 * visit.
	 */
	@Override
	public void activate() {
		
		
		if(!isActive()) {
			isFingerSwiping = false;
			if(!Global.knowsMultiPage) {
				// Start on the second page and slide back to hint that there are more pages
				panels.setPosition(-ObjectRegistry.contextParameters.viewWidthInGame*.82f, 0);
				// After 300 time units the slide back to page 0 runs over 250, which is slower
				// than the default 120 used for swipes; page itself stays 0 throughout, so the
				// starting offset only changes where the pages are drawn.
				DelayAction delay = new DelayAction();
				delay.addAction(new Action() {
					
					@Override
					public void update() {
						gotoPage(0,250);
						deactivate();
					}
				});
				delay.setTimeToFinish(300);
				ObjectRegistry.actionManager.add(delay);
			} else {			
				// For a player who has already reached the second page, the screen opens straight
				// on page 0 with no hint slide.
				panels.setPosition(0, 0);
				page = 0;
			}
			// Counters are re-read on every activation because allocatePowerBar() sets them only
			// once.
			updatePowers();
			// Hides the round panel by default; activateWithScore() sets the alpha back to 1 after
			// activate() returns, so opening the screen any other way leaves it hidden.
			thisScore.color.color[3] = 0;
			// Must run while currentScore still holds the new round's score so the matching local
			// row is highlighted; it also refreshes the points label.
			setLocalScores();
			postScoreToFacebook();
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}
	
	@Override
	public void deactivate() {
		if(isActive()){
			// Records this screen as the last one before it leaves the UI layer.
			Global.lastScreen = this;
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}
	
	/**
	 * Saves the score and adds it to the "dots" inventory before anything is drawn, so the label
	 * built later shows the new total; with 100 points stored and a score of 35 it reads "You have
	 * : 135 points". If the screen is already active, activate() returns without rebuilding the
	 * local list, but this panel is still rebuilt and shown.
	 */
	public void activateWithScore(int score) {
		currentScore = score;
		((Database)ObjectRegistry.gameDatabase).saveScore(score);
		((Database)ObjectRegistry.gameDatabase).addInventory("dots", score);
		
		// Drops the rows from any earlier round before building new ones, so rows never pile up
		// across rounds.
		thisScore.clearChildren();
		
		PrimativeText text = new PrimativeText();
		text.tf = Global.font;
		text.textSize = 45;
		text.color = Color.WHITE;
		text.setText("You");
		text.alignment = Paint.Align.CENTER;

		// The instance returned by the text library replaces the builder object, and only that
		// returned instance is turned into an image.
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		
		UIObject name = new UIObject();
		name.setImage(image);
		
		text = new PrimativeText();
		text.tf = Global.font;
		text.textSize = 45;
		text.color = Color.WHITE;
		text.setText(score + " ");
		text.alignment = Paint.Align.CENTER;

		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		
		UIObject scoreUI = new UIObject();
		scoreUI.setImage(image);
		
		// Name goes left and score goes right, at ±0.75 of the panel's half width; both sit one
		// row below the top edge, lowered by a further 23% of the panel's height to leave room for
		// the title.
		name.setPosition(-thisScore.getScaledHalfWidth()*0.75f, thisScore.getScaledHalfHeight() - name.getScaledHalfHeight()*1.2f - thisScore.getScaledHeight()*.23f);
		scoreUI.setPosition(thisScore.getScaledHalfWidth()*0.75f, thisScore.getScaledHalfHeight() - name.getScaledHalfHeight()*1.2f - thisScore.getScaledHeight()*.23f);
		
		// Orange (245, 116, 76 on the 0–255 scale) marks the player's own entries here, in the
		// local list and in the friend list.
		name.color.setColor(245f/255f, 116f/255f, 76f/255f,1);
		scoreUI.color.setColor(245f/255f, 116f/255f, 76f/255f,1);
		
		thisScore.add(name);
		thisScore.add(scoreUI);
		
		text = new PrimativeText();
		text.tf = Global.fontBold;
		text.textSize = 30f;
		text.color = Color.LTGRAY;
		text.setText("This Round");
		text.alignment = Paint.Align.CENTER;

		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		
		UIObject title = new UIObject();
		title.setImage(image);
		// Places the title 0.8 of its own height below the panel's top edge.
		title.setPosition(0, thisScore.getScaledHalfHeight() - title.getScaledHeight()*.8f);
		thisScore.add(title);
		
		// activate() sets this panel's alpha to 0, so the alpha has to be raised after the call
		// for the round panel to appear.
		activate();
		thisScore.color.color[3] = 1;
		
		Global.showRateMe(score);
	}
	
	@Override
	public void doScreenAction(int actionEvent) {

	}
	
	/**
	 * Reads pointer events from the shared input list before updating the drawables; events that
	 * count as swipes are removed from the list so they are consumed here.
	 */
	@Override
	public void update() {
		
		LinkedListNode current,walker;

		// The next node is saved before the current one may be removed, so removal does not break
		// the walk.
		walker = ObjectRegistry.inputSystem.inputEvents.getRoot();

		while(walker != null) {
			current = walker;
			walker = walker.Next;
			if (current.object instanceof InputEventPointer){
				InputEventPointer inputEventPointer = (InputEventPointer)current.object;
				
				// Horizontal drags beyond the threshold swipe between the score pages
				if(inputEventPointer.state.equals(InputEventPointer.InputState.MoveEvent)) {
					// Measures the horizontal offset from where the touch began; a positive value
					// means a drag to the right.
					float dist = inputEventPointer.down.X - inputEventPointer.origin.X;
					// Drags of more than 100 units times the game scale, or any move once a swipe
					// has started, make the pages follow the finger from the current page's
					// offset.
					if(Math.abs(dist) > 100 * ObjectRegistry.contextParameters.gameScale || isFingerSwiping) {
						panels.setPosition(-ObjectRegistry.contextParameters.viewWidthInGame*.82f*page + dist, 0);
						isFingerSwiping = true;
						ObjectRegistry.inputSystem.inputEvents.remove(current);						
					}
				} else if(inputEventPointer.state.equals(InputEventPointer.InputState.UpEvent)) {	
					// On release, a swipe moves one page against the drag direction: on page 0, a
					// release 150 units to the left gives signum -1 and calls gotoPage(1). A short
					// release with no swipe in progress stays in the list, so a tap still reaches
					// other handlers.
					float dist = inputEventPointer.up.X - inputEventPointer.origin.X;
					if(Math.abs(dist) > 100 * ObjectRegistry.contextParameters.gameScale || isFingerSwiping) {						
						gotoPage((int) (page + -1 *Math.signum(dist)));						
						isFingerSwiping = false;
						ObjectRegistry.inputSystem.inputEvents.remove(current);						
					} 
				}
			}	
		}		
		drawableObjectList.update();
	}

	/**
	 * Public entry point that moves at the default speed of 120.
	 */
	public void gotoPage(int page) {
		gotoPage(page,120);
	}

	/**
	 * Clamps the target to 0..1, so swiping past either end just settles on the nearest page.
	 */
	private void gotoPage(int PPage, int speed) {
		
		int Page = PPage;
		if(Page < 0)
			Page = 0;
		else if(Page > 1)
			Page = 1;
		
		// The first arrival on page 1 saves knowsMultiPage both globally and in preferences, and
		// activate() then skips the hint slide on later visits.
		if(Page > 0 && !Global.knowsMultiPage) {
			Global.knowsMultiPage = true;
			PixelHelper.setPrefBoolean("knowsMultiPage", true);			
		}
		
		// Clears any running move effect before adding the new one, so a fresh swipe does not
		// compete with a slide that is still playing.
		panels.mEffectManager.recycle();
		page = Page;
		// Gets the move effect from the shared pool and sends it to the page's offset; for page 1
		// on a 720-wide view the target x is -590.4.
		MoveToPos move = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
		move.setFinalPosition(-ObjectRegistry.contextParameters.viewWidthInGame*Page*.82f, 0);
		move.setTimeToFinish(speed);
		panels.addEffect(move);		
	}

	@Override
	public void scheduleForDraw() {
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void preloadTextures() {
		
	}


	/**
	 * Creates every object on the screen once. The header, points label and power bar go straight
	 * into drawableObjectList and so do not slide. Both score pages, the round panel, Play and the
	 * publish button go into panels and slide with it. The method finishes by syncing the Facebook
	 * controls with the current login state.
	 */
	@Override
	public void allocate() {
		panels = new UIObject();
		drawableObjectList.add(panels);
		
		UIPanel panel;
		
		// Header bar 1.1 view widths wide and 120 high, placed flush with the top edge by
		// subtracting its half height from the half view height.
		panel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame*1.1f, 120, .5f, .5f, .5f,1);
		panel.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - panel.getScaledHalfHeight());
		{			
			PrimativeText text = new PrimativeText();
			text.tf = Global.fontBold;
			text.textSize = 50;
			text.color = Color.WHITE;
			text.setText("HIGH SCORES");
			text.alignment = Paint.Align.CENTER;

			text = ObjectRegistry.libraryPrimativeText.allocateText(text);
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
			
			UIObject title = new UIObject();
			title.setImage(image);
			title.setPosition(0, -title.getScaledHalfHeight()*.7f);
			
			panel.add(title);
		}
		drawableObjectList.add(panel);
		
		ButtonCallback back = new ButtonCallback();
		// Slots 0 and 1 hold the normal and pressed images; slot 2 reuses the pressed one.
		DrawableImage[] buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_button"));
		buttonImages[2] = buttonImages[1];
		back.setButtonImageState(buttonImages);
		back.setCallback(new GenericCallback() {
			
			@Override
			public void doCallback() {
				doBackButton();
			}
		});
		back.imageScale.setBaseValue(.9f);
		// Places the back button at the header's left edge, inset by one button width measured to
		// its centre.
		back.setPosition(-panel.getScaledHalfWidth() + back.getScaledHalfWidth()*2, 0);				
		back.sound = MySound.button;
		panel.add(back);		

		localScores = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame*.75f, 650, .4f,.4f,.4f,1);
		// Places the local page below the header by 1.08 of its own height, which leaves a small
		// gap.
		localScores.setPosition(0, panel.position.Y - localScores.getScaledHeight()*1.08f);
		panels.add(localScores);
		
		friendScores = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame*.75f, 650, .4f,.4f,.4f,1);
		// Both pages share this y; the x offset is one page width, the same 0.82 view-width step
		// that gotoPage() uses.
		friendScores.setPosition(ObjectRegistry.contextParameters.viewWidthInGame*.82f, panel.position.Y - friendScores.getScaledHeight()*1.08f);
		panels.add(friendScores);
		
		{				
			PrimativeText text = new PrimativeText();
			text.tf = Global.fontBold;
			text.textSize = 30f;
			text.color = Color.LTGRAY;
			text.setText("Facebook");
			text.alignment = Paint.Align.CENTER;

			text = ObjectRegistry.libraryPrimativeText.allocateText(text);
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
			
			UIObject title = new UIObject();
			title.setImage(image);
			// Both pages share the same size, so localScores' height also positions this title on
			// the friend page.
			title.setPosition(0, localScores.getScaledHalfHeight() - title.getScaledHeight()*.8f);
			friendScores.add(title);
		}
		
		{				
			// Builds only the first image for the points label; updateDots() replaces it with the
			// real inventory count.
			PrimativeText text = new PrimativeText();
			text.tf = Global.fontBold;
			text.textSize = 40;
			text.color = Color.BLACK;
			text.setText("You have - 0 points");
			text.alignment = Paint.Align.CENTER;

			text = ObjectRegistry.libraryPrimativeText.allocateText(text);
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
			
			thisScore = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame*.75f, 130, .4f,.4f,.4f,1);
			// Stacks the round panel above the local list: the top edge of the list, plus 1.5 of
			// the panel's half height.
			thisScore.setPosition(0, localScores.position.Y + localScores.getScaledHalfHeight() + thisScore.getScaledHalfHeight() * 1.5f);
			panels.add(thisScore);
			
			
			dotsLabel = new UIObject();
			dotsLabel.setImage(image);
			// The points label sits above the round panel, but it is added to drawableObjectList,
			// so it stays put when the pages slide.
			dotsLabel.setPosition(0, thisScore.position.Y + thisScore.getScaledHalfHeight() * 1.5f);			
			drawableObjectList.add(dotsLabel);
			
				
			{				
				PrimativeText text2 = new PrimativeText();
				text2.tf = Global.fontBold;
				text2.textSize = 40;
				text2.color = Color.WHITE;
				text2.setText("Play");
				text2.alignment = Paint.Align.CENTER;

				text2 = ObjectRegistry.libraryPrimativeText.allocateText(text2);
				image = ObjectRegistry.libraryDrawableImage.getNewImage(text2);
				
				UIObject playText = new UIObject();
				playText.setImage(image);
				playText.setPosition(0, -playText.getScaledHalfHeight()*.25f);
				
				ButtonCallback playButton = new ButtonCallback();
				buttonImages = new DrawableImage[4];
				buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
				buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
				buttonImages[2] = buttonImages[1];
				playButton.setButtonImageState(buttonImages);
				playButton.setCallback(new GenericCallback() {
					
					@Override
					public void doCallback() {						
						// Starts the game screen before leaving this one.
						Global.gameScreen.activate();
						deactivate();
					}
				});
				playButton.imageScale.setBaseValue(1f);
				// Places Play below the local list, 0.8 of the button's height past the list's
				// bottom edge, inside the sliding container.
				playButton.setPosition(0, localScores.position.Y - localScores.getScaledHalfHeight() - playButton.getScaledHeight() * .8f,0);				
				playButton.color.setColor(0, 206f/255f, 224f/255f,1);
				playButton.sound = MySound.button;
				playButton.add(playText);
				panels.add(playButton);
			}
			
			buyDots = new ButtonCallback();
			buttonImages = new DrawableImage[4];
			buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("buy_dots"));
			buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("buy_dots"));
			buttonImages[2] = buttonImages[1];
			buyDots.setButtonImageState(buttonImages);
			buyDots.setCallback(new GenericCallback() {
				
				@Override
				public void doCallback() {						
					Global.dialogScreen.setMessage(DialogScreen.BUY_COINS_SHOP);
					Global.dialogScreen.activate();						
				}
			});
			buyDots.imageScale.setBaseValue(.65f);
			// Attached to the points label, so its position is relative to the label and it does
			// not slide with the pages.
			buyDots.setPosition(localScores.getHalfWidth() + buyDots.getScaledHalfWidth()*.2f, buyDots.getScaledHalfHeight());				
			buyDots.sound = MySound.button;
			dotsLabel.add(buyDots);
			
			{				
				PrimativeText text2 = new PrimativeText();
				text2.tf = Global.fontBold;
				text2.textSize = 40;
				text2.color = Color.WHITE;
				text2.setText("Connect Facebook");
				text2.alignment = Paint.Align.CENTER;

				text2 = ObjectRegistry.libraryPrimativeText.allocateText(text2);
				image = ObjectRegistry.libraryDrawableImage.getNewImage(text2);
				
				UIObject playText = new UIObject();
				playText.setImage(image);
				playText.setPosition(0, -playText.getScaledHalfHeight()*.25f);
				
				facebookConnectButton = new ButtonCallback();
				buttonImages = new DrawableImage[4];
				buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
				buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
				buttonImages[2] = buttonImages[1];
				facebookConnectButton.setButtonImageState(buttonImages);
				// Sits in the lower part of the friend page; facebookStatusChanged() removes it
				// once the player is logged in.
				facebookConnectButton.setPosition(0, -friendScores.getScaledHalfHeight()*.35f);		
				facebookConnectButton.setCallback(new GenericCallback() {
					
					@Override
					public void doCallback() {
						// After login the UI refreshes straight away, so the connect button
						// disappears, and then refreshes again once the device friend list
						// arrives, so challenge rows can be filled.
						MyFacebook.login(new GenericCallback() {
							
							@Override
							public void doCallback() {								
								MyFacebook.getAndroidFriends(new GenericCallback() {
									
									@Override
									public void doCallback() {
										facebookStatusChanged();										
									}
								});
								facebookStatusChanged();
							}
						},null);						
					}
				});
				facebookConnectButton.imageScale.setBaseValue(1f);				
				facebookConnectButton.color.setColor(59f/255f, 90f/255f, 154f/255f,1);
				facebookConnectButton.sound = MySound.button;
				facebookConnectButton.add(playText);
				friendScores.add(facebookConnectButton);
			}
			
			{				
				PrimativeText text2 = new PrimativeText();
				text2.tf = Global.fontBold;
				text2.textSize = 40;
				text2.color = Color.WHITE;
				text2.setText("Submit Your Score");
				text2.alignment = Paint.Align.CENTER;

				text2 = ObjectRegistry.libraryPrimativeText.allocateText(text2);
				image = ObjectRegistry.libraryDrawableImage.getNewImage(text2);
				
				UIObject playText = new UIObject();
				playText.setImage(image);
				playText.setPosition(0, -playText.getScaledHalfHeight()*.25f);
				
				facebookPublishButton = new ButtonCallback();
				buttonImages = new DrawableImage[4];
				buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
				buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
				buttonImages[2] = buttonImages[1];
				facebookPublishButton.setButtonImageState(buttonImages);		
				facebookPublishButton.setCallback(new GenericCallback() {
					
					@Override
					public void doCallback() {
						// Once publish permission is granted, the high score is posted and the
						// publish button is removed.
						MyFacebook.getPublishPermissions(new GenericCallback() {
							
							@Override
							public void doCallback() {
								postScoreToFacebook();
								panels.remove(facebookPublishButton);								
							}
						},null);						
					}
				});
				
				facebookPublishButton.imageScale.setBaseValue(1f);
				// Placed above the friend page inside panels, so it only comes into view on the
				// second page.
				facebookPublishButton.setPosition(friendScores.position.X, friendScores.position.Y + friendScores.getScaledHalfHeight() +  facebookPublishButton.getScaledHeight()*.8f, 0);
				facebookPublishButton.color.setColor(59f/255f, 90f/255f, 154f/255f,1);
				facebookPublishButton.sound = MySound.button;
				facebookPublishButton.add(playText);
				panels.add(facebookPublishButton);
			}

			allocatePowerBar();

		}
		
		{				
			PrimativeText text = new PrimativeText();
			text.tf = Global.fontBold;
			text.textSize = 40;
			text.color = Color.WHITE;
			// This text shares the friend page and goes away when setFriendsScore() clears the
			// page to list scores.
			text.setText("See how you compare\nwith your friends on\nFacebook.");
			text.alignment = Paint.Align.CENTER;

			text = ObjectRegistry.libraryPrimativeText.allocateText(text);
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
			
			UIObject playText = new UIObject();
			playText.setImage(image);
			playText.setPosition(0, friendScores.getScaledHalfHeight()*.25f);
			friendScores.add(playText);
		}

		// Runs once at the end so the connect and publish buttons match whatever login state
		// already exists.
		facebookStatusChanged();
	}
	
	/**
	 * Syncs the Facebook controls with the login and permission flags; it returns early before
	 * allocate() has built the panels, and it may run several times from login callbacks.
	 */
	public void facebookStatusChanged() {
		if(panels == null)
			return;
		
		if(MyFacebook.isLoggedIn){
			if(friendScores != null)
				friendScores.remove(facebookConnectButton);
			// Scores arrive through a callback and replace the friend page; a failed fetch leaves
			// the page as it is.
			MyFacebook.getScore(new MyFacebook.JSONCallback() {
				@Override
				public void onSuccess(JSONArray data) {	
					setFriendsScore(data);
				}
				@Override
				public void onFailure() {}							
			});
		}
		
		// The publish button is only shown while logged in without publish permission
		if(!MyFacebook.isLoggedIn || MyFacebook.hasPublishPermission) {
			panels.remove(facebookPublishButton);
		} else if(MyFacebook.isLoggedIn && !MyFacebook.hasPublishPermission) {
			// Removing before adding keeps a single copy of the button when this method runs again
			// while the state is unchanged.
			panels.remove(facebookPublishButton);
			panels.add(facebookPublishButton);
		}		
	}

	public ResultScreen me;
	/**
	 * Submits the all-time high score from the database rather than this round's score, and only
	 * when publish permission is already held; a successful submit fetches the scores again to
	 * refresh the friend page.
	 */
	public void postScoreToFacebook() {

		int highestScore = ((Database)ObjectRegistry.gameDatabase).getHighScore();

		if(MyFacebook.hasPublishPermission){

			GenericCallback success = new GenericCallback() {			
				@Override
				public void doCallback() {
					MyFacebook.getScore(new MyFacebook.JSONCallback() {
						@Override
						public void onSuccess(JSONArray data) {	
							setFriendsScore(data);
						}
						@Override
						public void onFailure() {}							
					});
					
				}
			};
			MyFacebook.submitScore(highestScore, success,null);
		}

	}

	/**
	 * Rebuilds the local page: a title, then one row per stored score in the order getScores()
	 * returns them.
	 */
	private void setLocalScores() {

		localScores.clearChildren();

		ArrayList<Integer> scores = ((Database)ObjectRegistry.gameDatabase).getScores();
				
		PrimativeText text = new PrimativeText();
		text.tf = Global.fontBold;
		text.textSize = 30f;
		text.color = Color.LTGRAY;
		text.setText("Your Top Scores");
		text.alignment = Paint.Align.CENTER;

		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		
		UIObject title = new UIObject();
		title.setImage(image);
		title.setPosition(0, localScores.getScaledHalfHeight() - title.getScaledHeight()*.8f);
		localScores.add(title);
		
		int i = 1;		
		for(Integer score : scores) {

			int color = Color.WHITE;

			
			text = new PrimativeText();
			text.tf = Global.font;
			text.textSize = 45;
			text.color = color;
			text.setText("You");
			text.alignment = Paint.Align.CENTER;

			text = ObjectRegistry.libraryPrimativeText.allocateText(text);
			image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
			
			UIObject name = new UIObject();
			name.setImage(image);
			
			text = new PrimativeText();
			text.tf = Global.font;
			text.textSize = 45;
			text.color = color;
			text.setText(score + " ");
			text.alignment = Paint.Align.CENTER;

			text = ObjectRegistry.libraryPrimativeText.allocateText(text);
			image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
			
			UIObject scoreUI = new UIObject();
			scoreUI.setImage(image);
			
			// Each row steps down by 1.2 of the text's half height per index, below an 11% top
			// margin; with a half height of 25, row 1 is 30 below that margin and row 2 is 60
			// below.
			name.setPosition(-localScores.getScaledHalfWidth()*0.75f, localScores.getScaledHalfHeight() - name.getScaledHalfHeight()*1.2f*i - localScores.getScaledHeight()*.11f);
			scoreUI.setPosition(localScores.getScaledHalfWidth()*0.75f, localScores.getScaledHalfHeight() - name.getScaledHalfHeight()*1.2f*i - localScores.getScaledHeight()*.11f);		
						
			// Only the first row equal to the new score is highlighted, because currentScore
			// becomes -1 right after; with scores [50, 35, 35] and a new score of 35, only the
			// second row turns orange.
			if(score == currentScore) {
				
				name.color.setColor(245f/255f, 116f/255f, 76f/255f,1);
				scoreUI.color.setColor(245f/255f, 116f/255f, 76f/255f,1);
				currentScore = -1;
			} else {
				name.color.setColor(1,1,1,1);
				scoreUI.color.setColor(1,1,1,1);
			}			
			
			localScores.add(name);
			localScores.add(scoreUI);
			i++;			
		}
		
		updateDots();		
		// Both text-building methods end by asking the renderer for a text load so the new text
		// images can be displayed.
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
	}
	
	/**
	 * Reads the current "dots" inventory and swaps a freshly built text image into the points
	 * label.
	 */
	public void updateDots() {

		int dots = ((Database)ObjectRegistry.gameDatabase).getInventory("dots");
		
		PrimativeText text = new PrimativeText();
		text.tf = Global.fontBold;
		text.textSize = 50;
		text.color = Color.WHITE;
		text.setText("You have : " + dots +" points");
		text.alignment = Paint.Align.CENTER;

		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		dotsLabel.setImage(image);
		
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
	}
	
	/**
	 * Re-entry guard: a call that arrives while the page is being rebuilt returns at once instead
	 * of clearing the page mid-build.
	 */
	private boolean settingFriendScore = false;
	/**
	 * Expects an array of objects, each with a "user" object holding "name" and "id" and a numeric
	 * "score", and lists at most 7 of them. Any remaining rows, up to 7, are filled with challenge
	 * rows for device friends, and an invite button appears when there are fewer than 6 entries.
	 */
	public void setFriendsScore(JSONArray data) {		
		
		if(settingFriendScore || friendScores == null)
			return;		
		settingFriendScore = true;
		friendScores.clearChildren();
		
		PrimativeText text = new PrimativeText();
		text.tf = Global.fontBold;
		text.textSize = 30f;
		text.color = Color.LTGRAY;
		text.setText("Facebook");
		text.alignment = Paint.Align.CENTER;

		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		
		UIObject title = new UIObject();
		title.setImage(image);
		title.setPosition(0, localScores.getScaledHalfHeight() - title.getScaledHeight()*.8f);
		friendScores.add(title);
		
		// The id defaults to an empty string when no Facebook user is loaded.
		String myID = "";
		if(MyFacebook.currentUser != null)
			myID = MyFacebook.currentUser.getId();
		
		try {
			for(int i = 0; i < data.length() && i<7; i++){
				JSONObject o = data.getJSONObject(i);
				JSONObject user = o.getJSONObject("user");
				String name = user.getString("name");
				String id = user.getString("id");
				int score = o.getInt("score");
	
				int color = Color.WHITE;
	
				
				text = new PrimativeText();
				text.tf = Global.font;
				text.textSize = 35f;
				text.color = color;
				text.setText(name);
				text.alignment = Paint.Align.LEFT;
	
				text = ObjectRegistry.libraryPrimativeText.allocateText(text);
				image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
				
				UIObject nameUI = new UIObject();
				nameUI.setImage(image);
				
				text = new PrimativeText();
				text.tf = Global.font;
				text.textSize = 45;
				text.color = color;
				text.setText(score + " ");
				text.alignment = Paint.Align.CENTER;
	
				text = ObjectRegistry.libraryPrimativeText.allocateText(text);
				image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
				
				UIObject scoreUI = new UIObject();
				scoreUI.setImage(image);
				
				// Rows are spaced an eighth of the page height apart, starting 1.5 rows from the
				// top; with a scaled height of 650, row 0 is at 325 - 121.875 = 203.125 and row 1
				// at 121.875. Names are left-aligned from 0.85 of the half width.
				nameUI.setPosition(-friendScores.getScaledHalfWidth()*.85f + nameUI.getScaledHalfWidth(), friendScores.getScaledHalfHeight() - friendScores.getScaledHeight()/8f*(i+1.5f));
				scoreUI.setPosition(friendScores.getScaledHalfWidth()*0.75f, nameUI.position.Y - nameUI.getScaledHalfHeight() * .8f);		
							
				// The player's own entry turns orange, and currentScore is also cleared here.
				if(myID.equals(id)) {
					
					nameUI.color.setColor(245f/255f, 116f/255f, 76f/255f,1);
					scoreUI.color.setColor(245f/255f, 116f/255f, 76f/255f,1);
					currentScore = -1;
				} else {
					nameUI.color.setColor(1,1,1,1);
					scoreUI.color.setColor(1,1,1,1);
				}			
				
				friendScores.add(nameUI);
				friendScores.add(scoreUI);
				
			}
			// Fewer than 6 entries adds a general invite button just below the friend page.
			if(data.length() < 6){
				{
					text = new PrimativeText();
					text.tf = Global.fontBold;
					text.textSize = 40;
					text.color = Color.WHITE;
					text.setText("Invite Friends");
					text.alignment = Paint.Align.CENTER;
	
					text = ObjectRegistry.libraryPrimativeText.allocateText(text);
					image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
					
					UIObject inviteText = new UIObject();
					inviteText.setImage(image);
					inviteText.setPosition(0, -inviteText.getScaledHalfHeight()*.25f);
					
					ButtonCallback facebookInviteButton = new ButtonCallback();
					DrawableImage[] buttonImages = new DrawableImage[4];
					buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button"));
					buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("long_button_down"));
					buttonImages[2] = buttonImages[1];
					facebookInviteButton.setButtonImageState(buttonImages);		
					facebookInviteButton.setCallback(new GenericCallback() {
						
						@Override
						public void doCallback() {
							MyFacebook.inviteFriends(null, null);
						}
					});
					
					facebookInviteButton.imageScale.setBaseValue(1f);
					facebookInviteButton.setPosition(0, -friendScores.getScaledHalfHeight() -  facebookInviteButton.getScaledHeight()*.8f, 0);				
					facebookInviteButton.color.setColor(0, 206f/255f, 224f/255f,1);
					facebookInviteButton.sound = MySound.button;
					facebookInviteButton.add(inviteText);
					friendScores.add(facebookInviteButton);
				}
			}
			// Fill the remaining rows with randomly picked friends to challenge
			if(data.length() < 7 && MyFacebook.androidFriendsList != null) {				
				// The random index array picks which friends fill the rows; the loop stops at row
				// 7 or when the friend list runs out. With 3 score entries and 10 friends, rows 3
				// to 6 are filled with 4 friends.
				int[] randomArray = Utility.getRandomIntArray(MyFacebook.androidFriendsList.size());
				for(int i = data.length(); i < 7 && i-data.length() < MyFacebook.androidFriendsList.size(); i++){					
					GraphObject friend =  MyFacebook.androidFriendsList.get(randomArray[i-data.length()]);
					String name = friend.getInnerJSONObject().optString("name");
					// Names longer than 23 characters are cut to their first 22 characters.
					if(name.length() > 23) {
						name = name.substring(0, 22);
					}					
					
					String id = friend.getInnerJSONObject().optString("id");					
										
					int color = Color.WHITE;					
					text = new PrimativeText();
					text.tf = Global.font;
					text.textSize = 35f;
					text.color = color;
					text.setText(name);
					text.alignment = Paint.Align.LEFT;
		
					text = ObjectRegistry.libraryPrimativeText.allocateText(text);
					image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
					
					UIObject nameUI = new UIObject();					
					nameUI.setImage(image);							
					nameUI.color.setColor(1,1,1,1);					
					nameUI.setPosition(-friendScores.getScaledHalfWidth()*.85f + nameUI.getScaledHalfWidth(), friendScores.getScaledHalfHeight() - friendScores.getScaledHeight()/8f*(i+1.5f));					
					friendScores.add(nameUI);					
					
					{
						text = new PrimativeText();
						text.tf = Global.fontBold;
						text.textSize = 45;
						text.color = Color.WHITE;
						text.setText("Challenge");
						text.alignment = Paint.Align.CENTER;
		
						text = ObjectRegistry.libraryPrimativeText.allocateText(text);
						image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
						
						UIObject inviteText = new UIObject();
						inviteText.setImage(image);
						inviteText.setPosition(0, -inviteText.getScaledHalfHeight()*.6f);
						
						ButtonCallback facebookInviteButton = new ButtonCallback();
						DrawableImage[] buttonImages = new DrawableImage[4];
						buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
						buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
						buttonImages[2] = buttonImages[1];
						facebookInviteButton.setButtonImageState(buttonImages);		
						facebookInviteButton.setCallback(new GenericCallback() {
							
							@Override
							public void doCallback() {
								// Each challenge button sends an invite to that row's friend id.
								MyFacebook.inviteFriends(id,null);								
							}
						});						
						facebookInviteButton.imageScale.setBaseValue(.65f);
						// Placed at the right side of the row, with its right edge at 0.89 of the
						// page's half width.
						facebookInviteButton.setPosition(friendScores.getScaledHalfWidth()*.89f - facebookInviteButton.getScaledHalfWidth(), nameUI.position.Y + facebookInviteButton.getScaledHalfHeight() * .45f);				
						facebookInviteButton.color.setColor(0, 206f/255f, 224f/255f,1);
						facebookInviteButton.sound = MySound.button;
						facebookInviteButton.add(inviteText);
						friendScores.add(facebookInviteButton);
					}						
				}
			}
		} catch (Exception e){
			DebugLog.e(PixelEngineSettings.TAG, e.toString());
		}
				
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
		// Cleared only at the end, so calls made while rebuilding are ignored rather than queued.
		settingFriendScore = false;
	}

	/**
	 * Builds the bottom power bar: a fully transparent 130-high strip at the bottom edge holding
	 * three buttons, each a third of the view wide. Each button opens the power screen on its
	 * index and leaves this screen.
	 */
	private void allocatePowerBar() {
		UIPanel panel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame*1.1f, 130, 240f/255f, 236f/255f, 239f/255f,0f);
		panel.setPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame + panel.getScaledHalfHeight());
		drawableObjectList.add(panel);
		
		{
			ButtonPanel powerButton = new ButtonPanel(ObjectRegistry.contextParameters.viewWidthInGame/3,130,.5f,.5f,.5f,1);
			DrawableImage[] buttonImages = new DrawableImage[4];
			buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
			buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
			buttonImages[2] = buttonImages[1];
			powerButton.setButtonImageState(buttonImages);		
			powerButton.setCallback(new GenericCallback() {
				
				@Override
				public void doCallback() {
					Global.powerScreen.activate();
					// The power screen is activated first and then given index 0, matching this
					// button's "timeStop" counter.
					Global.powerScreen.setPower(0);
					deactivate();						
				}
			});			
			powerButton.imageScale.setBaseValue(1f);
			// Centres the buttons at 1/6, 3/6 and 5/6 of the view width; on a 720-wide view that
			// gives x = -240, 0 and 240.
			powerButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + ObjectRegistry.contextParameters.viewWidthInGame*1/6f, 0);				
			powerButton.sound = MySound.button;

			UIObject powerIcon = new UIObject();			
			powerIcon.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_time")));
			powerIcon.setPosition(-powerIcon.getScaledWidth()*.7f, 0);
			powerButton.add(powerIcon);

			powerTimeUI = new UIObject();
			// The counter is a pooled number image, left-aligned without commas, showing the
			// "timeStop" inventory placed to the right of the icon.
			DrawableNumber numberImg = (DrawableNumber) ObjectRegistry.superPool.get(DrawableNumber.class);
			numberImg.setStyle(Global.mWhiteNumberTextures);
			numberImg.setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("timeStop"));
			numberImg.setAlignment(DrawableNumber.AlignLeft);
			numberImg.showComma = false;
			powerTimeUI.setImage(numberImg);
			powerTimeUI.setPosition(powerIcon.position.X +powerIcon.getScaledWidth()*.7f, -powerTimeUI.getScaledHalfHeight()*.7f);			
			powerButton.add(powerTimeUI);
			
			panel.add(powerButton);
		}
		
		{
			ButtonPanel powerButton = new ButtonPanel(ObjectRegistry.contextParameters.viewWidthInGame/3,130,.5f,.5f,.5f,1);
			DrawableImage[] buttonImages = new DrawableImage[4];
			buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
			buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
			buttonImages[2] = buttonImages[1];
			powerButton.setButtonImageState(buttonImages);		
			powerButton.setCallback(new GenericCallback() {
				
				@Override
				public void doCallback() {
					Global.powerScreen.activate();
					// Index 1 goes with the "shrinker" counter shown on this button.
					Global.powerScreen.setPower(1);
					deactivate();						
				}
			});			
			powerButton.imageScale.setBaseValue(1f);
			powerButton.setPosition(0, 0,0);				
			powerButton.sound = MySound.button;

			UIObject powerIcon = new UIObject();			
			powerIcon.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_shrink")));
			powerIcon.setPosition(-powerIcon.getScaledWidth()*.7f, 0);
			powerButton.add(powerIcon);
			
			powerShrinkUI = new UIObject();
			DrawableNumber numberImg = (DrawableNumber) ObjectRegistry.superPool.get(DrawableNumber.class);
			numberImg.setStyle(Global.mWhiteNumberTextures);
			numberImg.setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("shrinker"));
			numberImg.setAlignment(DrawableNumber.AlignLeft);
			numberImg.showComma = false;
			powerShrinkUI.setImage(numberImg);
			powerShrinkUI.setPosition(powerIcon.position.X +powerIcon.getScaledWidth()*.7f, -powerShrinkUI.getScaledHalfHeight()*.7f);			
			powerButton.add(powerShrinkUI);
			
			panel.add(powerButton);
		}
		
		{
			ButtonPanel powerButton = new ButtonPanel(ObjectRegistry.contextParameters.viewWidthInGame/3,130,.5f,.5f,.5f,1);
			DrawableImage[] buttonImages = new DrawableImage[4];
			buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
			buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
			buttonImages[2] = buttonImages[1];
			powerButton.setButtonImageState(buttonImages);		
			powerButton.setCallback(new GenericCallback() {
				
				@Override
				public void doCallback() {
					Global.powerScreen.activate();
					// Index 2 goes with the "expander" counter shown on this button.
					Global.powerScreen.setPower(2);
					deactivate();						
				}
			});			
			powerButton.imageScale.setBaseValue(1f);
			powerButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + ObjectRegistry.contextParameters.viewWidthInGame*5/6f, 0,0);				
			powerButton.sound = MySound.button;

			UIObject powerIcon = new UIObject();			
			powerIcon.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_expand")));
			powerIcon.setPosition(-powerIcon.getScaledWidth()*.7f, 0);
			powerButton.add(powerIcon);
			
			powerExpandUI = new UIObject();
			DrawableNumber numberImg = (DrawableNumber) ObjectRegistry.superPool.get(DrawableNumber.class);
			numberImg.setStyle(Global.mWhiteNumberTextures);
			numberImg.setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("expander"));
			numberImg.setAlignment(DrawableNumber.AlignLeft);
			numberImg.showComma = false;
			powerExpandUI.setImage(numberImg);
			powerExpandUI.setPosition(powerIcon.position.X +powerIcon.getScaledWidth()*.7f, -powerExpandUI.getScaledHalfHeight()*.7f);			
			powerButton.add(powerExpandUI);
			
			panel.add(powerButton);
		}
	}

	/**
	 * Writes the current inventory counts into the three number images that allocatePowerBar()
	 * created; powerTimeUI, powerShrinkUI and powerExpandUI must already exist.
	 */
	private void updatePowers() {

		((DrawableNumber) powerTimeUI.getImage()).setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("timeStop"));
		((DrawableNumber) powerShrinkUI.getImage()).setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("shrinker"));
		((DrawableNumber) powerExpandUI.getImage()).setNumber(((Database)ObjectRegistry.gameDatabase).getInventory("expander"));
	}
	
	/**
	 * Switches to the menu screen, leaves this one, and returns true.
	 */
	@Override
	public boolean doBackButton() {
		Global.menuScreen.activate();
		deactivate();
		return true;
	}

	/**
	 * Only hides the round panel; the objects built by allocate() are left in place.
	 */
	@Override
	public void deallocate() {
		thisScore.color.color[3] = 0;
	}


	@Override
	public void reset() {	
		
	}
}
