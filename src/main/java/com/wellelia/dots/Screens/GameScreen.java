/*
 * A game screen that builds the in-play interface around a Level: a top bar showing remaining time
 * and points, a bottom bar with three power buttons showing stock counts from the Database, a
 * sliding hint prompt and a full-screen tint layer. allocate creates every object once, and
 * activate or unpauseGame then puts the screen on the UI layer. Each frame, update forwards
 * pointer events to the level and redraws the countdown. Power buttons either switch a level mode
 * or, when the stock is empty, pause the level, open Global.powerScreen and take this screen off
 * the UI layer. The level reports scores back through setScore and finishes through endGame.
 */
package com.wellelia.dots.Screens;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.wellelia.dots.Database;
import com.wellelia.dots.Global;
import com.wellelia.dots.Level;
import com.wellelia.dots.MySound;
import com.wellelia.dots.R;
import com.wellelia.dots.View.ButtonPanel;
import com.wellelia.dots.View.UIPanel;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.ChangeColorEffect;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Effects.ResizeGrowShrinkEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.Input.InputEventPointer.InputState;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonUI;
import com.wellelia.pixelengine.Utility.LinkedListNode;

public class GameScreen extends Screen
{
	//These objects are available after allocation
	public Level level;
	/**
	 * Child of the time button in the top bar; its image is a DrawableNumber that update rewrites
	 * with whole seconds left.
	 */
	public UIObject timerUI;
	/**
	 * Child of the points button; setScore reads its current number to work out how many points
	 * were just gained.
	 */
	public UIObject scoreUI;
	public UIObject powerTimeUI;
	public UIObject powerShrinkUI;
	public UIObject powerExpandUI;
	/**
	 * Bottom-bar buttons kept as fields so the power handlers can toggle them and reset can
	 * restore them.
	 */
	public ButtonPanel shrinkButton;
	public ButtonPanel expandButton;
	public ButtonPanel timeButton;
	/**
	 * Bottom bar holding the three power buttons; scorePanel is the matching top bar.
	 */
	public UIPanel powerPanel;
	public UIPanel scorePanel;
	
	public UIObject bg;
	/**
	 * Full-view tint layer whose colour and opacity are animated by fadeBG and cleared by reset.
	 */
	public UIObject effectBG;
	
	/**
	 * One sliding label reused for both power hints; only its image is swapped between
	 * shrinkPrompt and expandPrompt.
	 */
	private UIObject powerPrompt;
	private DrawableImage shrinkPrompt;
	private DrawableImage expandPrompt;
	
	@Override
	public void activate()
	{
		// The guard keeps a second activate from restarting a game already on the UI layer.
		if (!isActive())
		{
			// Counters are refreshed from the database before play so they match the stock
			// whenever the screen comes back.
			updatePowers();
			startGame();
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}
	
	public void unpauseGame()
	{
		// Unlike activate, this path skips startGame and reset, so the level, score and button
		// states are kept and the level simply resumes.
		if (!isActive())
		{
			updatePowers();
			
			level.unpause();
			
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}
	
	@Override
	public void deactivate()
	{
		if (isActive())
		{
			// Clearing the flag stops update from rewriting the timer while the screen is off the
			// UI layer.
			level.isGameStarted = false;
			
			// Recorded in Global.lastScreen so other screens can tell which screen was shown last.
			Global.lastScreen = this;
			
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}		
	}
	
	@Override
	public void doScreenAction(int action)
	{
	}

	@Override
	public void update()
	{
		drawableObjectList.update();
		
		// Pass pointer events to the level and consume them
		if (ObjectRegistry.inputSystem.inputEvents.getRoot() != null)
		{
			// The walker moves to Next before the current node can be removed, so removing it does
			// not break the walk. Only InputEventPointer events are consumed; any other event
			// stays in the list.
			LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
			while (walker != null)
			{
				LinkedListNode node = walker;
				walker = walker.Next;
				// Check if there is an object
				if (node.object != null)
				{
					if (node.object instanceof InputEventPointer)
					{
						InputEventPointer event = (InputEventPointer) node.object;
						if (event.state == InputState.DownEvent)
						{
							level.fingerDown(event);
						}
						else if (event.state == InputState.MoveEvent)
						{
							level.fingerMoved(event);
						}
						else if (event.state == InputState.UpEvent)
						{
							level.fingerUp(event);
						}
						ObjectRegistry.inputSystem.inputEvents.remove(node);
					}
				}
			}
		}
		
		// Rounds the remaining milliseconds up to whole seconds: target 60000 and elapsed 0 give
		// 60999 / 1000 = 60, while elapsed 59001 gives 1998 / 1000 = 1, so the display reaches 0
		// only when no time is left.
		if (level.isGameStarted)
		{
			//Update timer UI
			int time = (int) (level.timer.getTargetTime() - level.timer.getElapsed() + 999L) / 1000;
			DrawableNumber number = (DrawableNumber) timerUI.getImage();
			number.setNumber(time);
		}
	}

	@Override
	public void scheduleForDraw()
	{
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void preloadTextures()
	{
		// Textures are requested by name before allocate runs; the grouped sizes match the small,
		// large and dot variants used on this screen.
		ObjectRegistry.libraryPrimative.allocateTexture("dot", R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("dotglow", R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("dotlit", R.array.d128x128);
		
		ObjectRegistry.libraryPrimative.allocateTexture("power_expand", R.array.d64x64);
		ObjectRegistry.libraryPrimative.allocateTexture("power_shrink", R.array.d64x64);
		ObjectRegistry.libraryPrimative.allocateTexture("power_time", R.array.d64x64);
		
		ObjectRegistry.libraryPrimative.allocateTexture("power_expand_large", R.array.d256x256);
		ObjectRegistry.libraryPrimative.allocateTexture("power_shrink_large", R.array.d256x256);
		ObjectRegistry.libraryPrimative.allocateTexture("power_time_large", R.array.d256x256);
		
		ObjectRegistry.libraryPrimative.allocateTexture("buy_dots", R.array.d128x128);
		
		ObjectRegistry.libraryPrimative.allocateTexture("white");
		ObjectRegistry.libraryPrimative.allocateTexture("clear");
		
		// Preloads a bold red label built from Global.POWEREXTENDTIME so that text is already
		// allocated before play.
		PrimativeText text = new PrimativeText();
		text.tf = Global.fontBold;
		text.textSize = 55;
		text.color = Color.RED;
		text.setText("+" + (Global.POWEREXTENDTIME));
		text.alignment = Align.CENTER;
		ObjectRegistry.libraryPrimativeText.allocateText(text);
	}

	@Override
	public void allocate()
	{
		// Screen effect
		effectBG = new UIObject();
		// A white texture is stretched to 1.2 times the view in each direction, so the tint fully
		// covers the view; its alpha starts at 0 so nothing shows until fadeBG raises it.
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("white"));
		effectBG.setImage(image);
		effectBG.color.setColor(0.98039216f, 0.98039216f, 0.98039216f, 0f);
		effectBG.imageScale.setBaseValueX(1.2f * ObjectRegistry.contextParameters.viewWidthInGame / image.getWidth());
		effectBG.imageScale.setBaseValueY(1.2f * ObjectRegistry.contextParameters.viewHeightInGame / image.getHeight());
		drawableObjectList.add(effectBG);

		// Level instance
		level = new Level();
		drawableObjectList.add(level);
		
		// Timer
		//Load text into memory 1st
		PrimativeText pt = new PrimativeText();
		pt.tf = Global.font;
		pt.textSize = 40;
		pt.color = Color.LTGRAY;
		pt.setText("Time");
		pt.alignment = Align.CENTER;
		PrimativeText text = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		DrawableImage gImage = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		UIObject timerTextUI = new UIObject();
		timerTextUI.setImage(gImage);
		// The label sits just left of the button centre, and the number is placed to its right at
		// label X plus 1.1 of the label's half width.
		timerTextUI.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame * 0.070f, -timerTextUI.getScaledHalfHeight()*.3f);
		
		timerUI = new UIObject();
		DrawableNumber drawNumber = (DrawableNumber)ObjectRegistry.superPool.get(DrawableNumber.class);
		drawNumber.setStyle(Global.mWhiteNumberTextures);
		// 60 is shown until the first update writes the real countdown.
		drawNumber.setNumber(60);
		drawNumber.setAlignment(DrawableNumber.AlignLeft);
		drawNumber.showComma = false;
		timerUI.setImage(drawNumber);
		timerUI.setPosition(timerTextUI.position.X+(timerTextUI.getScaledHalfWidth()*1.1f), -timerUI.getScaledHalfHeight()*.6f);
		
		
		// Score
		//Load text into memory 1st
		PrimativeText pt1 = new PrimativeText();
		pt1.tf = Global.font;
		pt1.textSize = 40;
		pt1.color = Color.LTGRAY;
		pt1.setText("Points");
		pt1.alignment = Align.CENTER;
		PrimativeText text1 = ObjectRegistry.libraryPrimativeText.allocateText(pt1);
		DrawableImage gImage1 = ObjectRegistry.libraryDrawableImage.getNewImage(text1);
		UIObject scoreTextUI = new UIObject();
		scoreTextUI.setImage(gImage1);
		// Same layout as the timer, with the label shifted further left (0.17 of half the view
		// width) because scores can need more digits.
		scoreTextUI.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame * 0.17f, -scoreTextUI.getScaledHalfHeight()*.3f);

		
		scoreUI = new UIObject();
		drawNumber = (DrawableNumber)ObjectRegistry.superPool.get(DrawableNumber.class);
		drawNumber.setStyle(Global.mWhiteNumberTextures);
		drawNumber.setNumber(0);
		drawNumber.setAlignment(DrawableNumber.AlignLeft);
		drawNumber.showComma = false;
		scoreUI.setImage(drawNumber);
		scoreUI.setPosition(scoreTextUI.position.X+(scoreTextUI.getScaledHalfWidth()*.7f), -scoreUI.getScaledHalfHeight()*.6f);
		
		
		//Create top panel
		scorePanel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame*1.10f, 130, 240f/255f, 235f/255f, 239f/255f, 0f);
		scorePanel.setPosition(0, (ObjectRegistry.contextParameters.halfViewHeightInGame)-scorePanel.getScaledHalfHeight());
		// Make button
		ButtonPanel timeButtonPanel = new ButtonPanel(scorePanel.getScaledWidth()/2f, 130, 0.5f, 0.5f, 0.5f, 1.0f);		
		// Index 2 shares the image at index 1, and index 3 stays unset.
		DrawableImage backButtonIcon[] = new DrawableImage[4];
		backButtonIcon[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		backButtonIcon[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		backButtonIcon[2] = backButtonIcon[1];
		timeButtonPanel.setButtonImageState(backButtonIcon);
		timeButtonPanel.setPosition(-scorePanel.getScaledHalfWidth()/2f, 0);
		timeButtonPanel.sound = MySound.button;
		// Tapping either half of the top bar opens the pause dialog through doBackButton.
		timeButtonPanel.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				doBackButton();
			}
		});
		// Add to button
		timeButtonPanel.add(timerTextUI);
		timeButtonPanel.add(timerUI);
		
		// Add button to top panel
		scorePanel.add(timeButtonPanel);
		
		
		//Make another button for "points"
		// Make button
		ButtonPanel scoreButtonPanel = new ButtonPanel(scorePanel.getScaledWidth()/2f, 130, 0.5f, 0.5f, 0.5f, 1.0f);		
		DrawableImage backButtonIcon2[] = new DrawableImage[4];
		backButtonIcon2[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		backButtonIcon2[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		backButtonIcon2[2] = backButtonIcon2[1];
		scoreButtonPanel.setButtonImageState(backButtonIcon2);
		scoreButtonPanel.setPosition(scorePanel.getScaledHalfWidth()/2f, 0);
		scoreButtonPanel.sound = MySound.button;
		scoreButtonPanel.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				doBackButton();
			}
		});
		scoreButtonPanel.add(scoreTextUI);
		scoreButtonPanel.add(scoreUI);
		scorePanel.add(scoreButtonPanel);
		
		// Powers
		// Panel
		powerPanel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame*1.10f, 130, 240f/255f, 235f/255f, 239f/255f, 0f);
		// The power bar is mirrored to the bottom edge by subtracting half the view height and
		// adding its own half height.
		powerPanel.setPosition(0, -(ObjectRegistry.contextParameters.halfViewHeightInGame)+powerPanel.getScaledHalfHeight());
		drawableObjectList.add(powerPanel);
		
		// Button for time
		ButtonPanel timePowerButton = new ButtonPanel(ObjectRegistry.contextParameters.viewWidthInGame/3f, 130, 0.5f, 0.5f, 0.5f, 1.0f);
		DrawableImage backButtonIcon3[] = new DrawableImage[4];
		backButtonIcon3[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		backButtonIcon3[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		backButtonIcon3[2] = backButtonIcon3[1];
		timePowerButton.setButtonImageState(backButtonIcon3);
		timePowerButton.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				doExtend();
			}
		});
		timePowerButton.imageScale.setBaseValue(1.0f);
		timePowerButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame+ ((ObjectRegistry.contextParameters.viewWidthInGame*1)/6f), 0);
		timePowerButton.sound = MySound.button;
		
		UIObject addButton = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_time"));
		addButton.setImage(image);
		
		// The icon is shifted left by 0.7 of its width and the count right by the same amount from
		// there, so the count lands on the button centre: for a 64-wide icon, the icon X is -44.8
		// and the count X is 0.
		addButton.setPosition(-addButton.getScaledWidth() * 0.70f, 0);
		timePowerButton.add(addButton);
		
		powerTimeUI = new UIObject();
		drawNumber = (DrawableNumber)ObjectRegistry.superPool.get(DrawableNumber.class);
		drawNumber.setStyle(Global.mWhiteNumberTextures);
		Database database = (Database) ObjectRegistry.gameDatabase;
		// The initial counts come from the database inventory keys timeStop, shrinker and
		// expander; the update methods below reread the same keys.
		drawNumber.setNumber(database.getInventory("timeStop"));
		drawNumber.setAlignment(DrawableNumber.AlignLeft);
		drawNumber.showComma = false;
		powerTimeUI.setImage(drawNumber);
		powerTimeUI.setPosition(addButton.position.X+(addButton.getScaledWidth()*.7f), -powerTimeUI.getScaledHalfHeight()*.7f);
		timePowerButton.add(powerTimeUI);
		
		powerPanel.add(timePowerButton);
		// Kept so doExtend can mark this button inactive after use.
		this.timeButton = timePowerButton;
		
		
		// Button for shrink
		ButtonPanel shrinkPowerButton = new ButtonPanel(ObjectRegistry.contextParameters.viewWidthInGame/3f, 130, 0.5f, 0.5f, 0.5f, 1.0f);
		DrawableImage backButtonIcon4[] = new DrawableImage[4];
		backButtonIcon4[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		backButtonIcon4[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		backButtonIcon4[2] = backButtonIcon4[1];
		shrinkPowerButton.setButtonImageState(backButtonIcon4);
		shrinkPowerButton.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				toggleShrink();
			}
		});
		shrinkPowerButton.imageScale.setBaseValue(1.0f);
		shrinkPowerButton.setPosition(0, 0,0);
		shrinkPowerButton.sound = MySound.button;
		
		UIObject addButton2 = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_shrink"));
		addButton2.setImage(image);
		addButton2.setPosition(-addButton2.getScaledWidth() * 0.70f, 0);
		shrinkPowerButton.add(addButton2);

		powerShrinkUI = new UIObject();
		drawNumber = (DrawableNumber)ObjectRegistry.superPool.get(DrawableNumber.class);
		drawNumber.setStyle(Global.mWhiteNumberTextures);
		database = (Database) ObjectRegistry.gameDatabase;
		drawNumber.setNumber(database.getInventory("shrinker"));
		drawNumber.setAlignment(DrawableNumber.AlignLeft);
		drawNumber.showComma = false;
		powerShrinkUI.setImage(drawNumber);
		powerShrinkUI.setPosition(addButton2.position.X+(addButton2.getScaledWidth()*.7f), -powerShrinkUI.getScaledHalfHeight()*.7f);
		shrinkPowerButton.add(powerShrinkUI);
		
		powerPanel.add(shrinkPowerButton);
		
		this.shrinkButton = shrinkPowerButton;
		
		//Expand button
		ButtonPanel expandPowerButton = new ButtonPanel(ObjectRegistry.contextParameters.viewWidthInGame/3f, 130, 0.5f, 0.5f, 0.5f, 1.0f);
		DrawableImage backButtonIcon5[] = new DrawableImage[4];
		backButtonIcon5[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		backButtonIcon5[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
		backButtonIcon5[2] = backButtonIcon5[1];
		expandPowerButton.setButtonImageState(backButtonIcon5);
		expandPowerButton.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				toggleExpand();
			}
		});
		expandPowerButton.imageScale.setBaseValue(1.0f);
		expandPowerButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame+ (((ObjectRegistry.contextParameters.viewWidthInGame*5)/6f)), 0, 0);
		expandPowerButton.sound = MySound.button;
		
		UIObject addButton3 = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_expand"));
		addButton3.setImage(image);
		addButton3.setPosition(-addButton3.getScaledWidth() * 0.70f, 0);
		expandPowerButton.add(addButton3);
		
		
		powerExpandUI = new UIObject();
		drawNumber = (DrawableNumber)ObjectRegistry.superPool.get(DrawableNumber.class);
		drawNumber.setStyle(Global.mWhiteNumberTextures);
		database = (Database) ObjectRegistry.gameDatabase;
		drawNumber.setNumber(database.getInventory("expander"));
		drawNumber.setAlignment(DrawableNumber.AlignLeft);
		drawNumber.showComma = false;
		powerExpandUI.setImage(drawNumber);
		powerExpandUI.setPosition(addButton3.position.X+(addButton3.getScaledWidth()*.7f), -powerExpandUI.getScaledHalfHeight()*.7f);
		expandPowerButton.add(powerExpandUI);
		
		powerPanel.add(expandPowerButton);
		this.expandButton = expandPowerButton;
		
		//Pre-create power prompt for dots expander
		PrimativeText pt2 = new PrimativeText();
		pt2.tf = Global.font;
		pt2.textSize = 35;
		pt2.color = Color.BLACK;
		pt2.setText("Touch a dot to explode.");
		pt2.alignment = Align.CENTER;
		PrimativeText text3 = ObjectRegistry.libraryPrimativeText.allocateText(pt2);
		expandPrompt = ObjectRegistry.libraryDrawableImage.getNewImage(text3);
		
		
		// The first UIObject created here is replaced a few lines below, and the object added to
		// the draw list is the second one.
		powerPrompt = new UIObject();
		
		PrimativeText pt4 = new PrimativeText();
		pt4.tf = Global.font;
		pt4.textSize = 35;
		pt4.color = Color.BLACK;
		pt4.setText("Touch a dot to erase off the board.");
		pt4.alignment = Align.CENTER;
		PrimativeText pt3 = ObjectRegistry.libraryPrimativeText.allocateText(pt4);
		shrinkPrompt = ObjectRegistry.libraryDrawableImage.getNewImage(pt3);
		powerPrompt = new UIObject();
		powerPrompt.setImage(shrinkPrompt);
		// A Y of a full view height puts the prompt above the visible area, since the view spans
		// plus and minus half its height; hidePowerPrompt and reset return it to this spot.
		powerPrompt.setPosition(0, ObjectRegistry.contextParameters.viewHeightInGame);
		
		// scorePanel is added after the prompt, and reset and the show and hide moves keep the
		// prompt at or below the top bar.
		drawableObjectList.add(powerPrompt);
		

		drawableObjectList.add(scorePanel);
	}
	
	/**
	 * Rereads all three inventory counts; used on every activate and unpause.
	 */
	private void updatePowers()
	{
		updateTimePower();
		updateShrink();
		updateExpand();
	}
	
	public void updateTimePower()
	{
		// Each of these three methods only rewrites the displayed number; no stock is spent here.
		DrawableNumber number = (DrawableNumber) powerTimeUI.getImage();
		Database database = (Database) ObjectRegistry.gameDatabase;
		number.setNumber(database.getInventory("timeStop"));
	}
	
	public void updateShrink()
	{
		DrawableNumber number = (DrawableNumber) powerShrinkUI.getImage();
		Database database = (Database) ObjectRegistry.gameDatabase;
		number.setNumber(database.getInventory("shrinker"));
	}
	
	public void updateExpand()
	{
		DrawableNumber number = (DrawableNumber) powerExpandUI.getImage();
		Database database = (Database) ObjectRegistry.gameDatabase;
		number.setNumber(database.getInventory("expander"));
	}
	
	/**
	 * Swaps in the hint text, then slides the shared prompt over 200 ms to 1.5 top-bar heights
	 * below the top bar's centre.
	 */
	private void showPowerPrompt(DrawableImage image)
	{
		powerPrompt.setImage(image);
		
		MoveToPos move = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
		// The target is taken from scorePanel's current position at call time.
		move.setFinalPosition(0, scorePanel.position.Y - scorePanel.getScaledHeight()*1.5f);
		move.setTimeToFinish(200L);
		powerPrompt.addEffect(move);
	}
	
	public void hidePowerPrompt()
	{
		// Slides the prompt back above the view over 200 ms; the image is left as is and is
		// replaced on the next show.
		MoveToPos move = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
		move.setFinalPosition(0, ObjectRegistry.contextParameters.viewHeightInGame);
		move.setTimeToFinish(200L);
		powerPrompt.addEffect(move);
	}
	
	public void toggleShrink()
	{
		// Stock is only checked here, not spent. When it is below 1, the player is sent to the
		// power screen with power index 1 (shrink) instead of entering the mode.
		Database database = (Database) ObjectRegistry.gameDatabase;
		int amount = database.getInventory("shrinker");
		if (amount < 1)
		{
			Global.powerScreen.activate();
			Global.powerScreen.setPower(1);

			// The level is paused before the screen deactivates; deactivate also clears
			// isGameStarted and records this screen in Global.lastScreen, and unpauseGame resumes
			// from there.
			level.pause();

			// Remove ourself from UI layer
			deactivate();
			
		}
		else
		{
			// The button and the level mode are flipped together, and the prompt follows the
			// button's new isToggle value, so the three stay in step.
			shrinkButton.toggle();
			level.toggleShrinkMode();
			if (shrinkButton.isToggle)
			{
				showPowerPrompt(shrinkPrompt);
			}
			else
			{
				hidePowerPrompt();
			}
		}
	}
	
	/**
	 * Same flow as toggleShrink for the expander stock, using power index 2 on the power screen.
	 */
	public void toggleExpand()
	{
		Database database = (Database) ObjectRegistry.gameDatabase;
		int amount = database.getInventory("expander");
		if (amount < 1)
		{
			Global.powerScreen.activate();
			Global.powerScreen.setPower(2);

			level.pause();

			// Remove ourself from UI layer
			deactivate();
			
		}
		else
		{
			expandButton.toggle();
			level.toggleExpandMode();
			if (expandButton.isToggle)
			{
				showPowerPrompt(expandPrompt);
			}
			else
			{
				hidePowerPrompt();
			}
		}
	}
	
	private void doExtend()
	{
		Database database = (Database) ObjectRegistry.gameDatabase;
		// Here stock is actually spent: useDots returns false when one timeStop could not be
		// taken, and the power screen then opens with power index 0.
		boolean isUsed = database.useDots("timeStop", 1);
		if (!isUsed)
		{
			Global.powerScreen.activate();
			Global.powerScreen.setPower(0);
			
			level.pause();
			
			//Remove ourself from UI layer
			deactivate();
		}
		else
		{
			// After a successful use the time button is set Inactive; reset calls timeButton.reset
			// when startGame runs.
			timeButton.setButtonState(ButtonUI.ButtonState.Inactive);
			DrawableNumber number = (DrawableNumber) powerTimeUI.getImage();
			database = (Database) ObjectRegistry.gameDatabase;
			number.setNumber(database.getInventory("timeStop"));
			
			// Pending timer effects are recycled first so a new pulse starts from a clean state
			// instead of being added to leftover ones.
			timerUI.mEffectManager.recycle();
			ResizeGrowShrinkEffect resize = (ResizeGrowShrinkEffect)ObjectRegistry.superPool.get(ResizeGrowShrinkEffect.class);
			resize.setCallback(null);
			// The timer grows from its base scale to 1.2 times that scale over 150 ms.
			resize.setSize(timerUI.imageScale.getBase(), timerUI.imageScale.getBase()*1.2f, timerUI.imageScale);
			resize.setTimeToFinish(150);
			timerUI.addEffect(resize);
			
			// The bonus label is a child of timerUI, so reset removes it through
			// timerUI.clearChildren.
			UIObject bonus = new UIObject();
			PrimativeText text = ObjectRegistry.libraryPrimativeText.allocateText("+10");
			DrawableImage gimage = ObjectRegistry.libraryDrawableImage.getNewImage(text);
			bonus.setImage(gimage);
			bonus.color.setColor(0.9411765f, 0.039215688f, 0.039215688f, 1.0f);
			bonus.setPosition(timerUI.getScaledHalfWidth()*4.0f, timerUI.position.Y + (timerUI.getScaledHalfHeight()*0.5f));
			timerUI.add(bonus);
			
			
			// The label holds for 150 ms and then fades to opacity 0 over 500 ms, while it rises
			// 50 times Global.gameScale over 650 ms. removeOnDeactivate is set on the fade.
			FadeEffect fade = (FadeEffect)ObjectRegistry.superPool.get(FadeEffect.class);
			fade.setTimeToFinish(500);
			fade.setWaitTime(150);
			fade.removeOnDeactivate = true;
			fade.setEndOpacity(0);
			bonus.addEffect(fade);
			
			MoveToPos move = (MoveToPos)ObjectRegistry.superPool.get(MoveToPos.class);
			move.setFinalPosition(bonus.position.X, bonus.position.Y + (50*Global.gameScale));
			move.setTimeToFinish(650);
			bonus.addEffect(move);
			
			// The level's time is extended only after the visual feedback has been queued.
			level.extendTime();
		}
	}
	
	/**
	 * score is the new total. group is passed to Level.setColorByGroup to colour the popup, and
	 * the popup only appears when the total goes up.
	 */
	public void setScore(int score, int group)
	{
		DrawableNumber scoreNumber = (DrawableNumber) scoreUI.getImage();
		int old = (int) scoreNumber.getNumber();
		
		
		//Show points earned 1st
		if (score > old)
		{
			// Bigger gains draw larger: going from 12 to 15 gives a diff of 3, text "+3" at size
			// 40 + 15 = 55, with the id "3scored".
			int diff = score - old;
			UIObject bonus = new UIObject();
			PrimativeText text = new PrimativeText();
			text.tf = Global.font;
			text.textSize = 40+(diff*5);
			text.color = Color.WHITE;
			text.setText("+"+diff+"");
			text.id = diff + "scored";
			text.alignment = Align.CENTER;
			text = ObjectRegistry.libraryPrimativeText.allocateText(text);

			DrawableImage image = ObjectRegistry.libraryDrawableImage.getRecyclableImage(text);
			bonus.setImage(image);
			// A colour based on the gain is set first, then Level.setColorByGroup is applied to
			// the same object with alpha 1.0.
			bonus.color.setColor((75+(diff*5))/255.0f, (0+(diff*5))/255.0f, (0+(diff*5))/255.0f, 1f);
			Level.setColorByGroup(bonus, group, 1.0f);
			
			// The popup starts at Y equal to half the view width, is added straight to the
			// screen's draw list, and rises 250 times Global.gameScale while fading out.
			bonus.setPosition(0f, ObjectRegistry.contextParameters.halfViewWidthInGame);
			drawableObjectList.add(bonus);
			
			FadeEffect fade = (FadeEffect)ObjectRegistry.superPool.get(FadeEffect.class);
			fade.setTimeToFinish(500);
			fade.setWaitTime(150);
			fade.removeOnDeactivate = true;
			fade.setEndOpacity(0);
			bonus.addEffect(fade);
			
			MoveToPos move = (MoveToPos)ObjectRegistry.superPool.get(MoveToPos.class);
			move.setFinalPosition(bonus.position.X, bonus.position.Y + (250*Global.gameScale));
			move.setTimeToFinish(650);
			bonus.addEffect(move);
			
			// The text is allocated during play rather than in preloadTextures, so the renderer is
			// asked for a text load callback.
			ObjectRegistry.gameRenderer.requestTextLoadCallback();
		}
		
		// Update score
		((DrawableNumber) scoreUI.getImage()).setNumber(score);
	}

	@Override
	public void deallocate()
	{
	}
	
	@Override
	public void reset()
	{
		// Returns every per-game visual to its starting state: prompt above the view, tint
		// transparent with no pending effects, timer with no bonus children or effects, and all
		// three power buttons reset.
		powerPrompt.setPosition(0, ObjectRegistry.contextParameters.viewHeightInGame);
		effectBG.mEffectManager.recycle();
		effectBG.color.setColor(0.98039216f, 0.98039216f, 0.98039216f, 0f);
		timerUI.clearChildren();
		timerUI.mEffectManager.recycle();
		
		//Reset buttons
		expandButton.reset();
		shrinkButton.reset();
		timeButton.reset();
	}

	@Override
	public boolean doBackButton()
	{
		// Returns true after queuing the pause dialog; the top-bar buttons reach the same dialog
		// through their callbacks.
		Global.dialogScreen.setMessage(DialogScreen.PAUSE_GAME);
		Global.dialogScreen.activate();
		return true;
	}
	
	public void startGame()
	{
		// The level starts first, then reset clears the screen's visuals for the new round.
		level.startGame();
		reset();
	}
	
	public void endGame()
	{
		// Play the finish sound
		MySound.playSomething(MySound.end);
				
		// Remove ourself
		level.isGameStarted = false;
		// The flag is cleared before handing level.score to the result screen, so the timer stops
		// updating even before deactivate runs.
		Global.resultScreen.activateWithScore(level.score);
		deactivate();
		
		//Increase number of games played
		Database database = (Database) ObjectRegistry.gameDatabase;
		// The games-played count goes up only through endGame, not when the player leaves to the
		// power screen or the pause dialog.
		database.incrementNumGamesPlayed(); 
	}

	/**
	 * Animates the tint layer to color with its alpha replaced by opacity over 300 ms. A null
	 * color stands for white, so fadeBG(null, 0) fades the tint out to fully transparent.
	 */
	public void fadeBG(PixelColor color, float opacity)
	{
		if (color == null)
		{
			//Erase
			
			color = (PixelColor4)ObjectRegistry.superPool.get(PixelColor4.class);
			color.setColor(1.0f, 1.0f, 1.0f, 0f);
		}
		
		// The colour is copied into a separate pooled PixelColor4 so overriding alpha at index 3
		// does not change the caller's colour.
		PixelColor4 effectColor = (PixelColor4) ObjectRegistry.superPool.get(PixelColor4.class);
		effectColor.setColor(color);
		effectColor.color[3] = opacity;
		
		ChangeColorEffect effect = (ChangeColorEffect) ObjectRegistry.superPool.get(ChangeColorEffect.class);
		effect.setColor(effectColor);
		effect.setTimeToFinish(300);
		effectBG.addEffect(effect);
	}
}
