/*
 * Runs the power-up shop screen: three cards for the time, eraser and exploder power-ups sit side
 * by side in one sliding container, with a button row below that shows stock counts and a buy
 * button. Picking a card, by its bottom button or by a horizontal swipe handled in update, goes
 * through setPower. setPower records the choice in selected, slides the container and rewrites the
 * buy button label. buyPower then spends dots on the selected power, refreshes the counts and the
 * dots label, and plays a floating "+" bonus. activate clears the selection and reloads every
 * count from the database each time the screen opens.
 */
package com.wellelia.dots.Screens;

import static com.wellelia.pixelengine.ObjectRegistry.contextParameters;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.wellelia.dots.Database;
import com.wellelia.dots.Global;
import com.wellelia.dots.MySound;
import com.wellelia.dots.View.ButtonPanel;
import com.wellelia.dots.View.UIPanel;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Vector2;

public class PowerScreen extends Screen {
	public ButtonPanel timeButton;
	public ButtonPanel shrinkButton;
	public ButtonPanel expandButton;
	public UIPanel timePanel;
	public UIPanel shrinkPanel;
	public UIPanel expandPanel;
	/**
	 * Parent of the three cards; moving only this object slides all cards together, because each
	 * card's position is relative to it.
	 */
	public UIObject items;
	public UIObject dotsLabel;
	/**
	 * Index of the chosen card: 0 time, 1 eraser, 2 exploder, -1 none. It drives the slide offset,
	 * which button is toggled, and which branch of buyPower may charge.
	 */
	private int selected = -1;
	public UIObject powerTimeUI;
	public UIObject powerShrinkUI;
	public UIObject powerExpandUI;
	private UIObject buyText;
	public UIPanel powerPanel;
	/**
	 * Set once a move passes the swipe threshold, so the cards keep following the finger even if
	 * it drifts back inside the threshold. Cleared on release and in setPower.
	 */
	private boolean isFingerSwiping = false;

	/**
	 * Rebuilds the label text from the current "dots" inventory each call rather than updating it
	 * in place, so it must run after any change to the balance.
	 */
	public void updateDots() {
		int dots = ((Database) ObjectRegistry.gameDatabase).getInventory("dots");

		PrimativeText text = new PrimativeText();
		text.tf = Global.fontBold;
		text.textSize = 50f;
		text.color = Color.WHITE;
		text.setText("You have : " + dots + " points");
		text.alignment = Align.CENTER;
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		dotsLabel.setImage(image);
		// Asked after allocating text so the new text image gets loaded; the same call follows
		// every text allocation in this class.
		ObjectRegistry.gameRenderer.requestTextLoadCallback();

	}

	@Override
	public void allocate() {
		// Full-width grey title bar, 10% wider than the view, pinned so its top edge meets the top
		// of the view.
		UIPanel titlePanel = new UIPanel(contextParameters.viewWidthInGame * 1.1f, 120, 0.5f, 0.5f, 0.5f, 1f);
		titlePanel.setPosition(0, contextParameters.halfViewHeightInGame - titlePanel.getScaledHalfHeight());

		PrimativeText text = new PrimativeText();
		text.tf = Global.fontBold;
		text.textSize = 50f;
		text.color = Color.WHITE;
		text.setText("POWER UPS");
		text.alignment = Align.CENTER;
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		UIObject title = new UIObject();
		title.setImage(image);
		title.setPosition(0, -title.getScaledHalfHeight() * 0.7f);

		titlePanel.add(title);

		ButtonCallback back = new ButtonCallback();
		DrawableImage[] buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("back_button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("back_button"));
		// The third image state reuses the second texture; the fourth array slot is never filled
		// here.
		buttonImages[2] = buttonImages[1];

		back.setButtonImageState(buttonImages);
		back.setCallback(new GenericCallback() {
			public void doCallback() {
				doBackButton();
			}
		});

		back.imageScale.setBaseValue(0.9f);
		// Places the back button near the left end of the title bar: half the bar width to the
		// left, then two of its own half widths back in.
		back.setPosition(-titlePanel.getScaledHalfWidth() + back.getScaledHalfWidth() * 2f, 0);
		back.sound = MySound.button;

		titlePanel.add(back);

		drawableObjectList.add(titlePanel);

		// Card container starts at x = 0, so the eraser card, placed at x = 0 below, is the one in
		// view until a card is picked.
		items = new UIObject();

		drawableObjectList.add(items);

		dotsLabel = new UIObject();
		// Dots label sits 1.75 title-bar heights below the bar's centre; the three cards and the
		// buy button hang below it.
		dotsLabel.setPosition(0, titlePanel.position.Y - titlePanel.getScaledHeight() * 1.75f);
		drawableObjectList.add(dotsLabel);

		// ERASER POWER CARD

		shrinkPanel = new UIPanel(contextParameters.viewWidthInGame * .75f, 650, 0.4f, 0.4f, 0.4f, 1f);
		// The card's top edge sits 125 scaled units under the dots label. The time and exploder
		// cards use the same y, so the three cards line up in one row.
		shrinkPanel.setPosition(0, dotsLabel.position.Y - 125f * Global.gameScale - shrinkPanel.getScaledHalfHeight());

		PrimativeText text3 = new PrimativeText();
		text3.tf = Global.font;
		text3.textSize = 65f;
		text3.color = Color.WHITE;
		text3.setText("Erasers");
		text3.alignment = Align.CENTER;
		text3 = ObjectRegistry.libraryPrimativeText.allocateText(text3);
		image = ObjectRegistry.libraryDrawableImage.getNewImage(text3);
		UIObject slideposition = new UIObject();
		slideposition.setImage(image);
		slideposition.setPosition(0, shrinkPanel.getScaledHalfHeight() * 0.7f);
		shrinkPanel.add(slideposition);

		UIObject lockObject = new UIObject();
		lockObject.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("power_shrink_large")));
		lockObject.imageScale.setBaseValue(0.85f);
		lockObject.setPosition(0, shrinkPanel.getScaledHalfHeight() * 0.1f);

		shrinkPanel.add(lockObject);

		PrimativeText text4 = new PrimativeText();
		text4.tf = Global.font;
		text4.textSize = 36f;
		text4.color = Color.WHITE;
		text4.setText("Erase a single circle.\nTap a circle twice to erase.");
		text4.alignment = Align.CENTER;
		text4 = ObjectRegistry.libraryPrimativeText.allocateText(text4);
		image = ObjectRegistry.libraryDrawableImage.getNewImage(text4);
		UIObject timeposition = new UIObject();

		timeposition.setImage(image);
		timeposition.setPosition(0, -shrinkPanel.getScaledHalfHeight() * 0.75f);
		shrinkPanel.add(timeposition);

		items.add(shrinkPanel);

		// TIME EXTENDER POWER CARD *******************************************

		timePanel = new UIPanel(contextParameters.viewWidthInGame * .75f, 650, 0.4f, 0.4f, 0.4f, 1f);
		// Placed one full view width to the left of the eraser card. setPower(0) shifts the
		// container right by one view width to bring this card to the centre.
		timePanel.setPosition(-contextParameters.viewWidthInGame,
				dotsLabel.position.Y - 125f * Global.gameScale - timePanel.getScaledHalfHeight());

		PrimativeText text2 = new PrimativeText();
		text2.tf = Global.font;
		text2.textSize = 65f;
		text2.color = Color.WHITE;
		text2.setText("Time Extenders");
		text2.alignment = Align.CENTER;
		text2 = ObjectRegistry.libraryPrimativeText.allocateText(text2);
		image = ObjectRegistry.libraryDrawableImage.getNewImage(text2);
		UIObject subposition = new UIObject();
		subposition.setImage(image);
		subposition.setPosition(0, timePanel.getScaledHalfHeight() * 0.7f);
		timePanel.add(subposition);

		UIObject diamondObject = new UIObject();
		diamondObject.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("power_time_large")));
		diamondObject.imageScale.setBaseValue(0.85f);
		diamondObject.setPosition(0, timePanel.getScaledHalfHeight() * 0.1f);
		timePanel.add(diamondObject);

		PrimativeText text1 = new PrimativeText();
		text1.tf = Global.font;
		text1.textSize = 36f;
		text1.color = Color.WHITE;
		text1.setText("Add " + Global.POWEREXTENDTIME + " seconds to the clock.\nSingle use per round.");
		text1.alignment = Align.CENTER;
		text1 = ObjectRegistry.libraryPrimativeText.allocateText(text1);
		image = ObjectRegistry.libraryDrawableImage.getNewImage(text1);
		UIObject whereposition = new UIObject();

		whereposition.setImage(image);
		whereposition.setPosition(0, -timePanel.getScaledHalfHeight() * 0.75f);
		timePanel.add(whereposition);

		items.add(timePanel);

		// EXPANDER POWER CARD

		expandPanel = new UIPanel(contextParameters.viewWidthInGame * .75f, 650, 0.4f, 0.4f, 0.4f, 1f);
		// One view width to the right of the eraser card; selecting 2 shifts the container one
		// view width left.
		expandPanel.setPosition(contextParameters.viewWidthInGame,
				dotsLabel.position.Y - 125f * Global.gameScale - expandPanel.getScaledHalfHeight());

		PrimativeText text6 = new PrimativeText();
		text6.tf = Global.font;
		text6.textSize = 65f;
		text6.color = Color.WHITE;
		text6.setText("Exploders");
		text6.alignment = Align.CENTER;
		text6 = ObjectRegistry.libraryPrimativeText.allocateText(text6);
		image = ObjectRegistry.libraryDrawableImage.getNewImage(text6);
		UIObject width = new UIObject();
		width.setImage(image);
		width.setPosition(0, expandPanel.getScaledHalfHeight() * 0.7f);
		expandPanel.add(width);

		UIObject cardObject = new UIObject();
		cardObject.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("power_expand_large")));
		cardObject.imageScale.setBaseValue(0.85f);
		cardObject.setPosition(0, expandPanel.getScaledHalfHeight() * 0.1f);
		expandPanel.add(cardObject);

		PrimativeText text5 = new PrimativeText();
		text5.tf = Global.font;
		text5.textSize = 36f;
		text5.color = Color.WHITE;
		text5.setText("Remove all circles of the same\ncolor. Single use per round.");
		text5.alignment = Align.CENTER;
		text5 = ObjectRegistry.libraryPrimativeText.allocateText(text5);
		image = ObjectRegistry.libraryDrawableImage.getNewImage(text5);
		UIObject whatposition = new UIObject();

		whatposition.setImage(image);
		whatposition.setPosition(0, -expandPanel.getScaledHalfHeight() * 0.75f);
		expandPanel.add(whatposition);

		items.add(expandPanel);

		// BOTTOM POWER BUTTONS

		powerPanel = new UIPanel(contextParameters.viewWidthInGame * 1.1f, 130, 0.941176470588235f, 0.92156862745098f,
				0.937254901960784f, 0f);
		powerPanel.setPosition(0, -contextParameters.halfViewHeightInGame + powerPanel.getScaledHalfHeight());
		drawableObjectList.add(powerPanel);

		ButtonPanel powerButton = new ButtonPanel(contextParameters.viewWidthInGame / 3f, 130, 0.5f, 0.5f, 0.5f, 1f);
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		buttonImages[2] = buttonImages[1];

		powerButton.setButtonImageState(buttonImages);
		powerButton.setCallback(new GenericCallback() {
			public void doCallback() {
				setPower(0);

			}
		});
		powerButton.imageScale.setBaseValue(1);
		// Column x for button i is -halfWidth + width/6·(2i+1). For i = 0 that gives -W/2 + W/6 =
		// -W/3, the centre of the left third of the bar.
		powerButton.setPosition(-contextParameters.halfViewWidthInGame
				+ contextParameters.viewWidthInGame / 6f * (2 * 0 + 1), 0);
		powerButton.sound = MySound.button;

		UIObject uicon = new UIObject();
		uicon.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("power_time")));
		uicon.setPosition(-uicon.getScaledWidth() * 0.7f, 0);
		powerButton.add(uicon);

		UIObject used = new UIObject();
		// The count image comes from the shared pool rather than a new object. updateTimePower
		// later casts it back to DrawableNumber through powerTimeUI.
		DrawableNumber numberImg = (DrawableNumber) ObjectRegistry.superPool.get(DrawableNumber.class);
		numberImg.setStyle(Global.mWhiteNumberTextures);
		numberImg.setNumber(((Database) ObjectRegistry.gameDatabase).getInventory("timeStop"));
		numberImg.setAlignment(DrawableNumber.AlignLeft);
		numberImg.showComma = false;
		used.setImage(numberImg);
		// The count sits just right of the icon and slightly below centre; left alignment lets
		// multi-digit counts grow to the right.
		used.setPosition(uicon.position.X + uicon.getScaledWidth() * 0.7f, -used.getScaledHalfHeight() * 0.7f);
		powerButton.add(used);
		powerTimeUI = used;

		powerPanel.add(powerButton);
		timeButton = powerButton;

		ButtonPanel powerButton1 = new ButtonPanel(contextParameters.viewWidthInGame / 3f, 130, 0.5f, 0.5f, 0.5f, 1f);
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		buttonImages[2] = buttonImages[1];

		powerButton1.setButtonImageState(buttonImages);
		powerButton1.setCallback(new GenericCallback() {
			public void doCallback() {
				setPower(1);
			}
		});
		powerButton1.imageScale.setBaseValue(1);
		// The middle button's column works out to x = 0 (i = 1 gives -W/2 + W/2).
		powerButton1.setPosition(0, 0, 0);
		powerButton1.sound = MySound.button;

		UIObject uicon1 = new UIObject();
		uicon1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("power_shrink")));
		uicon1.setPosition(-uicon1.getScaledWidth() * 0.7f, 0);
		powerButton1.add(uicon1);

		UIObject used1 = new UIObject();
		DrawableNumber numberImg1 = (DrawableNumber) ObjectRegistry.superPool.get(DrawableNumber.class);
		numberImg1.setStyle(Global.mWhiteNumberTextures);
		numberImg1.setNumber(((Database) ObjectRegistry.gameDatabase).getInventory("shrinker"));
		numberImg1.setAlignment(DrawableNumber.AlignLeft);
		numberImg1.showComma = false;
		used1.setImage(numberImg1);
		used1.setPosition(uicon1.position.X + uicon1.getScaledWidth() * 0.7f, -used1.getScaledHalfHeight() * 0.7f);
		powerButton1.add(used1);
		powerShrinkUI = used1;

		powerPanel.add(powerButton1);
		shrinkButton = powerButton1;

		ButtonPanel powerButton2 = new ButtonPanel(contextParameters.viewWidthInGame / 3f, 130, 0.5f, 0.5f, 0.5f, 1f);
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		buttonImages[2] = buttonImages[1];

		powerButton2.setButtonImageState(buttonImages);
		powerButton2.setCallback(new GenericCallback() {
			public void doCallback() {
				setPower(2);

			}
		});
		powerButton2.imageScale.setBaseValue(1);
		// Column formula with i = 2: -W/2 + 5W/6 = W/3, the centre of the right third.
		powerButton2.setPosition(-contextParameters.halfViewWidthInGame
				+ contextParameters.viewWidthInGame / 6f * (2 * 2 + 1), 0, 0);
		powerButton2.sound = MySound.button;

		UIObject uicon2 = new UIObject();
		uicon2.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("power_expand")));
		uicon2.setPosition(-uicon2.getScaledWidth() * 0.7f, 0);
		powerButton2.add(uicon2);

		UIObject used2 = new UIObject();
		DrawableNumber numberImg2 = (DrawableNumber) ObjectRegistry.superPool.get(DrawableNumber.class);
		numberImg2.setStyle(Global.mWhiteNumberTextures);
		numberImg2.setNumber(((Database) ObjectRegistry.gameDatabase).getInventory("expander"));
		numberImg2.setAlignment(DrawableNumber.AlignLeft);
		numberImg2.showComma = false;
		used2.setImage(numberImg2);
		used2.setPosition(uicon2.position.X + uicon2.getScaledWidth() * 0.7f, -used2.getScaledHalfHeight() * 0.7f);
		powerButton2.add(used2);
		powerExpandUI = used2;

		powerPanel.add(powerButton2);
		expandButton = powerButton2;

		ButtonCallback buyButton = new ButtonCallback();
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("button"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
		buttonImages[2] = buttonImages[1];

		buyButton.setButtonImageState(buttonImages);
		buyButton.setCallback(new GenericCallback() {
			public void doCallback() {
				buyPower();
			}
		});
		buyButton.imageScale.setBaseValue(1.4f);
		// The buy button is centred under the eraser card, half a button height clear of its
		// bottom edge. It sits in the screen list, not in items, so it stays put while the cards
		// slide.
		buyButton.setPosition(0,
				shrinkPanel.position.Y - shrinkPanel.getScaledHalfHeight() - buyButton.getScaledHalfHeight() * 1.5f, 0);
		buyButton.color.setColor(0, 0.807843137254902f, 0.87843137254902f, 1);
		buyButton.sound = MySound.button;

		// Starts with no image; setPower sets its price text the first time a real card is chosen.
		buyText = new UIObject();
		buyButton.add(buyText);
		drawableObjectList.add(buyButton);

		ButtonCallback buyDots = new ButtonCallback();
		buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("buy_dots"));
		buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(
				ObjectRegistry.libraryPrimative.allocateTexture("buy_dots"));
		buttonImages[2] = buttonImages[1];

		buyDots.setButtonImageState(buttonImages);
		buyDots.setCallback(new GenericCallback() {
			public void doCallback() {
				Global.dialogScreen.setMessage(DialogScreen.BUY_COINS_SHOP);
				Global.dialogScreen.activate();
			}
		});
		buyDots.imageScale.setBaseValue(0.65f);
		// Positioned from expandPanel's unscaled half width, so the coin shop button sits to the
		// right of the centred dots label.
		buyDots.setPosition(expandPanel.getHalfWidth() + buyDots.getScaledHalfWidth() * 0.2f,
				buyDots.getScaledHalfHeight());
		buyDots.sound = MySound.button;

		dotsLabel.add(buyDots);

		ObjectRegistry.gameRenderer.requestTextLoadCallback();

	}

	/**
	 * Each branch needs selected to match before useDots is called, because && stops evaluation
	 * early. So at most one power is charged per call, and none is charged when selected is -1.
	 * Otherwise the dots are spent first, then the matching inventory is raised and only that
	 * counter is refreshed.
	 */
	public void buyPower() {
		boolean isBought = false;
		int value = 0;
		if (selected == 0
				&& ((Database) ObjectRegistry.gameDatabase).useDots("dots", Global.POWEREXTENDPRICE)) {
			((Database) ObjectRegistry.gameDatabase).addInventory("timeStop", Global.POWEREXTENDAMOUNT);
			updateTimePower();
			isBought = true;
			// Each branch sets value to 5, so the floating text reads "+5".
			value = 5;
		}
		if (selected == 1
				&& ((Database) ObjectRegistry.gameDatabase).useDots("dots", Global.POWERSHRINKPRICE)) {
			((Database) ObjectRegistry.gameDatabase).addInventory("shrinker", Global.POWERSHRINKAMOUNT);
			updateShrink();
			isBought = true;
			value = 5;
		}
		if (selected == 2
				&& ((Database) ObjectRegistry.gameDatabase).useDots("dots", Global.POWEREXPANDPRICE)) {
			((Database) ObjectRegistry.gameDatabase).addInventory("expander", Global.POWEREXPANDAMOUNT);
			updateExpand();
			isBought = true;
			value = 5;
		}
		// The else branch opens the buy-coins dialog whenever nothing was bought. That covers both
		// a failed useDots and no card being selected.
		if (isBought) {
			UIObject bonus = new UIObject();
			PrimativeText text = new PrimativeText();
			text.tf = Global.font;
			text.textSize = 150f;
			text.color = Color.WHITE;
			text.setText("+" + value);
			// The id is built from the shown value, so every purchase reuses the same id string
			// "5power".
			text.id = value + "power";
			text.alignment = Align.CENTER;
			text = ObjectRegistry.libraryPrimativeText.allocateText(text);
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
			bonus.setImage(image);
			bonus.color.setColor(0.941176470588235f, 0.0392156862745098f, 0.0392156862745098f, 1);
			// Negating the container's x offset puts the bonus at the screen centre within items.
			// For example, with items at -W (exploder shown) the bonus goes to x = W inside items,
			// which is 0 on screen.
			bonus.setPosition(-items.position.X, 0);
			items.add(bonus);

			// Fade Effect
			FadeEffect fade = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
			// Opacity holds for 150 ms and then fades to 0 over 500 ms, while the move effect
			// below lifts the text 450 scaled units over 650 ms.
			fade.setTimeToFinish(500);
			fade.setWaitTime(150);
			fade.removeOnDeactivate = true;
			fade.setEndOpacity(0);
			bonus.addEffect(fade);

			MoveToPos move = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
			move.setFinalPosition(bonus.position.X, bonus.position.Y + 450f * Global.gameScale);
			move.setTimeToFinish(650);
			bonus.addEffect(move);

			ObjectRegistry.gameRenderer.requestTextLoadCallback();
			MySound.playSomething(MySound.buy);
			// Refreshes the points label after the spend, so the shown balance matches the
			// database.
			updateDots();

		} else {
			Global.dialogScreen.setMessage(DialogScreen.BUY_COINS);
			Global.dialogScreen.activate();
		}

	}

	@Override
	public void reset() {
		// setPower relies on this method to clear all three bottom buttons before re-toggling the
		// chosen one when the same card is picked again.
		shrinkButton.reset();
		timeButton.reset();
		expandButton.reset();

	}

	public void deallocate() {

	}

	/**
	 * Re-reads all three stock counts; activate calls it so counts changed elsewhere, such as uses
	 * during a game, show up on reopening.
	 */
	private void updatePowers() {
		updateTimePower();
		updateShrink();
		updateExpand();
	}

	/**
	 * Assumes the image set in allocate is still the pooled DrawableNumber; it only updates that
	 * number and allocates nothing.
	 */
	public void updateTimePower() {
		((DrawableNumber) powerTimeUI.getImage())
				.setNumber(((Database) ObjectRegistry.gameDatabase).getInventory("timeStop"));
	}

	public void updateShrink() {
		((DrawableNumber) powerShrinkUI.getImage())
				.setNumber(((Database) ObjectRegistry.gameDatabase).getInventory("shrinker"));
	}

	public void updateExpand() {
		((DrawableNumber) powerExpandUI.getImage())
				.setNumber(((Database) ObjectRegistry.gameDatabase).getInventory("expander"));
	}

	@Override
	public void activate() {
		// The guard stops a second activate from re-adding the screen to the UI layer or clearing
		// a selection already in progress.
		if (!isActive()) {

			selected = -1;
			reset();
			updateDots();
			updatePowers();
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	@Override
	public void deactivate() {
		// Cleared before the active check, so the selection is dropped even if the screen was not
		// showing.
		selected = -1;
		if (isActive()) {

			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}

	@Override
	public boolean doBackButton() {

		// Returning to a game only unpauses it. Any other previous screen is activated again
		// before this screen removes itself.
		if (Global.lastScreen instanceof GameScreen) {
			((GameScreen) Global.lastScreen).unpauseGame();
		} else {
			Global.lastScreen.activate();
		}
		deactivate();
		return true;
	}

	public void setPower(int select) {
		isFingerSwiping = false;

		// Picking the card that is already picked untoggles the buttons first, so the rest of this
		// method picks it again.
		if (selected == select) {
			reset();
		}

		boolean moveOnly = false;
		// Out-of-range indices come from swipes past the first or last card. They are clamped so
		// the cards snap back to the end card, and moveOnly skips toggling and relabelling. For
		// example, a right swipe with selected 0 gives -1, which becomes 0.
		if (select < 0) {
			select = 0;
			moveOnly = true;
		} else if (select > 2) {
			select = 2;
			moveOnly = true;
		}
		selected = select;

		MoveToPos move = new MoveToPos();
		// The container offset is W·(1 - select): 0 → +W shows the time card, 1 → 0 shows the
		// eraser card, 2 → -W shows the exploder card.
		move.setFinalPosition(contextParameters.viewWidthInGame * (1 - select), 0);
		move.setTimeToFinish(200);
		// A new effect object is made on each call instead of taking one from the pool as buyPower
		// does.
		items.addEffect(move);

		// Resets only the two buttons not chosen; the chosen one is toggled below, or was already
		// reset above if it was picked again.
		if (select != 0) {
			timeButton.reset();
		}
		if (select != 1) {
			shrinkButton.reset();
		}
		if (select != 2) {
			expandButton.reset();
		}
		if (!moveOnly) {
			// The label is built from whichever branch matches; with a valid select exactly one
			// branch matches, giving "<amount> for <price> points".
			String value = "";
			if (select == 0) {
				value = value + Global.POWEREXTENDAMOUNT + " for " + Global.POWEREXTENDPRICE + " points";
				timeButton.toggle();
			}
			if (select == 1) {
				value = value + Global.POWERSHRINKAMOUNT + " for " + Global.POWERSHRINKPRICE + " points";
				shrinkButton.toggle();
			}
			if (select == 2) {
				value = value + Global.POWEREXPANDAMOUNT + " for " + Global.POWEREXPANDPRICE + " points";
				expandButton.toggle();
			}

			PrimativeText text = new PrimativeText();
			text.tf = Global.fontBold;
			text.textSize = 25f;
			text.color = Color.WHITE;
			text.setText(value);
			text.alignment = Align.CENTER;
			text = ObjectRegistry.libraryPrimativeText.allocateText(text);
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
			buyText.setImage(image);
			// Nudged down by 45% of the text's half height so it sits slightly below the buy
			// button's centre.
			buyText.setPosition(0, -buyText.getScaledHalfHeight() * 0.45f);

			ObjectRegistry.gameRenderer.requestTextLoadCallback();

		}

	}

	@Override
	public void update() {
		// The next node is saved before the current node may be removed, so removing a handled
		// event does not break the walk.
		LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		LinkedListNode toRemove;
		while (walker != null) {

			toRemove = walker;
			walker = walker.Next;

			if (toRemove.object instanceof InputEventPointer) {
				InputEventPointer event = (InputEventPointer) toRemove.object;

				// While the finger moves, the cards follow it. The swipe offset is added to the
				// resting offset of the selected card, (selected - 1)·-W, which is the same offset
				// setPower uses.
				if (event.state.equals(InputEventPointer.InputState.MoveEvent)) {
					Vector2 origin = event.origin;
					Vector2 currentPosition = event.down;

					float totalDistance = currentPosition.X - origin.X;

					// Horizontal travel must exceed 100 scaled units before a swipe starts.
					// Smaller moves stay in the event list for other handlers.
					if (Math.abs(totalDistance) > 100f*contextParameters.gameScale || isFingerSwiping) {
						items.setPosition((selected - 1) * -(contextParameters.viewWidthInGame) + (totalDistance),
								0);
						isFingerSwiping = true;
						ObjectRegistry.inputSystem.inputEvents.remove(toRemove);

					}

				} else if (event.state.equals(InputEventPointer.InputState.UpEvent)) {
					Vector2 origin = event.origin;
					Vector2 currentPosition = event.up;

					float totalDistance = currentPosition.X - origin.X;

					if (Math.abs(totalDistance) > 100f*contextParameters.gameScale || isFingerSwiping) {
						// A right swipe (positive distance) picks the previous card and a left
						// swipe picks the next. For example, selected 1 with +300 gives 1 - 1 = 0.
						// A release back at the origin during a swipe gives signum 0, so the same
						// card is picked again and snaps back into place.
						int power = (int) (selected + -1f * Math
								.signum(totalDistance));
						setPower(power);
						isFingerSwiping = false;

						ObjectRegistry.inputSystem.inputEvents.remove(toRemove);

					}

				}
			}
		}

		// Screen objects update only after input is scanned, so swipe events removed above are not
		// seen by them.
		drawableObjectList.update();

	}

	@Override
	public void doScreenAction(int action) {

	}

	@Override
	public void scheduleForDraw() {
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void preloadTextures() {

	}
}
