/*
 * Builds a panel that slides in from a screen edge and shows one tappable button per promoted app.
 * PixelEngineSettings.isLandscape picks the layout: a bar rotated 90 degrees at the right edge in
 * landscape, or a bar at the bottom in portrait. A toggle button with an arrow child switches
 * between openPos and closePos using a 300 ms MoveToPos effect, and the panel starts further out
 * at offPos. Each button opens the market page for its entry. Every texture is looked up by name,
 * so RetreiveImgTask must already have allocated "promobar", "promotoggle", the arrow textures and
 * each image named from a mediaURL.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Server.Server;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.UI.SliderList;
import com.wellelia.pixelengine.Utility.Vector2;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionWidget extends DrawableObject
{

	/**
	 * In portrait, openPos puts the bar's centre one scaled half-height above
	 * -halfViewHeightInGame and closePos one half-height below it. For example, with a half view
	 * of 240 and a bar half-height of 30, this gives open -210, close -270 and off -510.
	 */
	private Vector2 openPos = new Vector2();
	private Vector2 closePos = new Vector2();
	private Vector2 offPos = new Vector2();
	private SliderList sliderList;
	private UIObject promoBar;
	public ArrayList<HashMap<String, String>> promoList;
	private ButtonCallback toggle;
	private boolean isOpen;
	private UIObject toggleArrow;
	private boolean isLandscape;

	public PromotionWidget(ArrayList<HashMap<String, String>> promoList)
	{
		this.promoList = promoList;
		isLandscape = PixelEngineSettings.isLandscape;
		
		// screenDim is the view side that the bar runs along: the height in landscape, where the
		// bar is rotated, and the width in portrait.
		float screenDim = isLandscape? ObjectRegistry.contextParameters.viewHeightInGame : ObjectRegistry.contextParameters.viewWidthInGame;
		promoBar = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(ObjectRegistry.libraryPrimative.allocateTexture("promobar")));
		promoBar.setImage(image);
		if(isLandscape)
		{
			promoBar.rotation = 90;
			// This sets the bar's length to screenDim and its thickness to 0.245 × screenDim; only
			// the rotation differs from portrait.
			promoBar.imageScale.setBaseValueX(screenDim / promoBar.getWidth());
			promoBar.imageScale.setBaseValueY( .245f * screenDim / promoBar.getHeight());
		}
		else
		{
			promoBar.imageScale.setBaseValueX(screenDim / promoBar.getWidth());
			promoBar.imageScale.setBaseValueY( .245f * screenDim / promoBar.getHeight());
		}

		add(promoBar);

		toggle = new ButtonCallback();
		// The first three button-state slots share one texture, so the toggle looks the same in
		// each of those states.
		DrawableImage[] buttonImages = new DrawableImage[4];
		buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(ObjectRegistry.libraryPrimative.allocateTexture("promotoggle")));
		buttonImages[1] = buttonImages[0];
		buttonImages[2] = buttonImages[1];
		toggle.setButtonImageState(buttonImages);

		toggle.setCallback(new GenericCallback()
		{
			public void doCallback()
			{
				if (isOpen)
					closeWidget();
				else
					openWidget();
			}
		});

		// The toggle's width is scaled to 1.6 times the bar's scaled half-height, which is 0.8 of
		// the bar's thickness.
		toggle.imageScale.setBaseValue((promoBar.getScaledHalfHeight() * 1.6f) / toggle.getWidth());
		if(isLandscape)
		{
			toggle.rotation = 90;
			// The toggle's near edge sits at 0.87 of the bar's half-height from the centre, so it
			// overlaps the bar's edge by 13% of that half-height and stays visible once the bar
			// slides out.
			toggle.setPosition(-promoBar.getScaledHalfHeight() * .87f - toggle.getScaledHalfHeight(), 0);
		}
		else
			toggle.setPosition(0, promoBar.getScaledHalfHeight() * .87f + toggle.getScaledHalfHeight());
		add(toggle);

		toggleArrow = new UIObject();
		image = ObjectRegistry.libraryDrawableImage
				.getNewImage(new PrimativeQuad(ObjectRegistry.libraryPrimative.allocateTexture("promotoggleup")));
		toggleArrow.setImage(image);

		toggleArrow.imageScale.setBaseValue(1.2f);
		// Adding the arrow as a child of the toggle makes its setPosition offsets relative to the
		// toggle.
		toggle.add(toggleArrow);

		sliderList = new SliderList();
		sliderList.enableVelocity = false;
		sliderList.enableSnapToIndex = false;
		sliderList.enableSnapToEnds = false;
		sliderList.spacing = 10;
		if(isLandscape)
		{
			sliderList.setPosition(promoBar.getHalfHeight() * .03f , 0);
			toggleArrow.setPosition(0, toggle.getHalfWidth() * .16f);
			sliderList.isVerticalList = true;
		}
		else
		{
			sliderList.setPosition(0, - promoBar.getHalfHeight() * .03f);
			toggleArrow.setPosition(0, -toggle.getHalfWidth() * .16f);
			sliderList.isVerticalList = false;
		}
		// The list starts 0.8 of the half view away from centre: positive along the vertical list
		// in landscape, negative along the horizontal list in portrait.
		if(isLandscape)
			sliderList.initialOffset = ObjectRegistry.contextParameters.halfViewHeightInGame * .8f;
		else
			sliderList.initialOffset = -ObjectRegistry.contextParameters.halfViewWidthInGame * .8f;

		for (final HashMap<String, String> item : promoList)
		{
			final String mediaURL = item.get("mediaURL");
			String imgName = Server.getImgNameFromURL(mediaURL);

			ButtonCallback button = new ButtonCallback();
			// The texture is found by the name taken from mediaURL, the same name RetreiveImgTask
			// used when it allocated the downloaded or cached bitmap.
			DrawableImage theImage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture(imgName));

			buttonImages = new DrawableImage[4];
			buttonImages[0] = theImage;
			buttonImages[1] = buttonImages[0];
			buttonImages[2] = buttonImages[1];
			button.setButtonImageState(buttonImages);

			// The scale is computed from the button's current scaled width so that its width
			// becomes 0.19 × screenDim. With spacing 10 between buttons, about five fit along the
			// bar.
			button.imageScale.setBaseValue((.19f * screenDim)  / button.getScaledWidth());
			button.setCallback(new GenericCallback()
			{
				public void doCallback()
				{
					// Each callback captures its own item, so a tap opens that entry's marketID.
					PixelHelper.gotoMarket(item.get("marketID"));
				}
			});
			sliderList.add(button);
		}

		add(sliderList);

		if(isLandscape)
		{
			// Width and height are swapped in landscape because the bar is rotated 90 degrees.
			sliderList.setWidth((int) (promoBar.getScaledHeight()));
			sliderList.setHeight((int) (promoBar.getScaledWidth()));
			openPos.setVector(ObjectRegistry.contextParameters.halfViewWidthInGame - promoBar.getScaledHalfHeight(), 0);
			closePos.setVector(ObjectRegistry.contextParameters.halfViewWidthInGame + promoBar.getScaledHalfHeight(),0);
			offPos.setVector(ObjectRegistry.contextParameters.halfViewWidthInGame + promoBar.getScaledHalfHeight() * 2,0);
		}
		else
		{
			sliderList.setHeight((int) (promoBar.getScaledHeight()));
			sliderList.setWidth((int) (promoBar.getScaledWidth()));
			openPos.setVector(0, promoBar.getScaledHalfHeight() - ObjectRegistry.contextParameters.halfViewHeightInGame);
			closePos.setVector(0, -promoBar.getScaledHalfHeight() - ObjectRegistry.contextParameters.halfViewHeightInGame);
			offPos.setVector(0, -promoBar.getScaledHalfHeight() - ObjectRegistry.contextParameters.halfViewHeightInGame * 2);
		}

		// The widget stays off screen until openWidget or closeWidget moves it.
		setPosition(offPos.X, offPos.Y);
		
	}

	@Override
	public void setPosition(float X, float Y)
	{
		super.setPosition(X, Y);
		// toggle.setParent(this) runs after every move, including the first one at the end of the
		// constructor.
		toggle.setParent(this);
	}

	public void openWidget()
	{
		// Existing effects are cleared before the new move is added, so a tap during a slide does
		// not queue a second MoveToPos behind the first.
		clearEffects();
		MoveToPos move = new MoveToPos();
		move.setFinalPosition(openPos.X, openPos.Y);
		move.setTimeToFinish(300);
		addEffect(move);
		
		// The arrow shows "promotoggledown" while open and "promotoggleup" while closed, and
		// isOpen decides which method the toggle calls next.
		toggleArrow.setImage( ObjectRegistry.libraryDrawableImage
				.getNewImage(new PrimativeQuad(ObjectRegistry.libraryPrimative
						.allocateTexture("promotoggledown"))));
		
		if(isLandscape)
			toggleArrow.setPosition(0, toggle.getHalfWidth() * .16f);
		else
			toggleArrow.setPosition(0, -toggle.getHalfWidth() * .16f);
		
		
		isOpen = true;
	}

	public void closeWidget()
	{
		clearEffects();
		MoveToPos move = new MoveToPos();
		move.setTimeToFinish(300);
		move.setFinalPosition(closePos.X, closePos.Y);
		addEffect(move);
		toggleArrow.setImage( ObjectRegistry.libraryDrawableImage
				.getNewImage(new PrimativeQuad(ObjectRegistry.libraryPrimative
						.allocateTexture("promotoggleup"))));
		if(isLandscape)
			toggleArrow.setPosition(0, toggle.getHalfWidth() * .0f);
		else
			toggleArrow.setPosition(0, -toggle.getHalfWidth() * .0f);
		
		isOpen = false;
	}

}
