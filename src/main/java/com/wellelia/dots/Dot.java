/*
 * A board dot built from three child UIObjects added in this order: a half-transparent background
 * copy of the dot, a glow layer at 1.5x scale that starts hidden, and the main dot. Selecting or
 * unselecting swaps the main dot between the lit and unlit images and animates its colour and the
 * glow's opacity. powerMode and doBounceEffect animate only the background's scale. Moves build
 * pooled MoveToPos effects toward a point that Level.setGridPosition computes. setBGColor must run
 * once this object's color is set, because it fills savedColor, which the selection animations
 * start from. removeFromLevel shrinks the whole dot to zero and then has the level shift this
 * dot's column.
 */
package com.wellelia.dots;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.ChangeJustColorEffect;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Effects.ResizeGrowFloatEffect;
import com.wellelia.pixelengine.Effects.ResizeGrowShrinkEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Vector3;

public class Dot extends UIObject {
	/**
	 * resetDot sets this to -1.
	 */
	public int group;
    public GridPosition gridPosition = new GridPosition();
    public boolean selected;
    /**
     * The dot layer switches between this image and imageLitDot on select and unselect.
     */
    private DrawableImage imageUnlitDot;
    private DrawableImage imageLitDot;
    /**
     * Base colour copied by setBGColor; selectDot brightens from it and unselectDot animates back
     * to it.
     */
    private PixelColor savedColor;
    public UIObject dot;
    public UIObject bgDot;
    public UIObject glowDot;
    
    /**
     * True after resetDot and false as soon as removeFromLevel starts the shrink.
     */
    public boolean isUsable;
    
    public Dot() {
    	imageUnlitDot = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("dot"));
    	imageLitDot = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("dotlit"));
    	dot = new UIObject();
    	dot.setImage(imageUnlitDot);
        // The container takes the unlit dot image's size, so it matches the visible dot.
        setWidth(dot.getWidth());
        setHeight(dot.getHeight());
        bgDot = new UIObject();
        bgDot.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("dot")));
        // Index 3 is alpha, so the background is drawn at half opacity.
        bgDot.color.color[3] = 0.5f;
    	add(bgDot);
    	glowDot = new UIObject();
        glowDot.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("dotglow")));
        glowDot.imageScale.setBaseValue(1.5f);
    	add(glowDot);
        savedColor = new PixelColor4();
    	add(dot);
    	
    	// Sets the start state: unselected, group -1, usable, background scale 1, glow alpha 0,
    	// unlit image.
    	resetDot();
    }
   
    /**
     * setColor replaces all four channels, so alpha is set again afterwards to keep the background
     * at half opacity and the glow hidden, whatever the source alpha is.
     */
    public void setBGColor() {    	
        dot.color.setColor(color);
    	savedColor.setColor(color);
    	bgDot.color.setColor(color);
        bgDot.color.color[3] = 0.5f;
        glowDot.color.setColor(color);
        glowDot.color.color[3] = 0;
    }
    
    public void resetDot() {
    	// Pending effects are dropped first so that a running select fade cannot overwrite the
    	// values reset below.
    	glowDot.mEffectManager.recycle();
    	dot.mEffectManager.recycle();
    	selected = false;
    	group = -1;
    	isUsable = true;
    	bgDot.imageScale.setBaseValue(1);
    	glowDot.color.color[3] = 0f;
    	dot.setImage(imageUnlitDot);
    }
    
    /**
     * Grows the background to 1.5x when on and back to 1x when off, both over 200; clearing the
     * background's effects first stops a bounce or an earlier resize from competing.
     */
    public void powerMode(boolean isOn){
    	if(isOn){
    		bgDot.mEffectManager.recycle();
    		ResizeGrowFloatEffect resizeEffect = (ResizeGrowFloatEffect) ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
    		// The effect comes from a shared pool, so any callback left from earlier use is
    		// cleared.
    		resizeEffect.setCallback(null);
    		resizeEffect.setEndSize(1.5f, bgDot.imageScale);
    		resizeEffect.setTimeToFinish(200);
        	bgDot.addEffect(resizeEffect);
    	} else {
    		bgDot.mEffectManager.recycle();
    		ResizeGrowFloatEffect resizeEffect = (ResizeGrowFloatEffect) ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
    		resizeEffect.setCallback(null);
    		resizeEffect.setEndSize(1, bgDot.imageScale);
    		resizeEffect.setTimeToFinish(200);
        	bgDot.addEffect(resizeEffect);
    	}
    }
    
    public void moveToGridPositionIntro(int gridX, int gridY) {
		MoveToPos effectMoveToPos = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
		Vector3 newPos = (Vector3) ObjectRegistry.superPool.get(Vector3.class);
		Level.setGridPosition(newPos, gridX, gridY);
		effectMoveToPos.setFinalPosition(newPos);
		// The intro move takes 400, while a normal move takes 120.
		effectMoveToPos.setTimeToFinish(400);
    	addEffect(effectMoveToPos);
    }

    public void moveToGridPosition(int gridX, int gridY) {
		MoveToPos effectMoveToPos = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
		Vector3 newPos = (Vector3) ObjectRegistry.superPool.get(Vector3.class);
		Level.setGridPosition(newPos, gridX, gridY);
		effectMoveToPos.setFinalPosition(newPos);
		effectMoveToPos.setTimeToFinish(120);
    	addEffect(effectMoveToPos);
    }
    
    /**
     * Does nothing unless particles are on, not even the image swap.
     */
    public void selectDot() {
    	if(Global.isParticleOn){
    		PixelColor4 tmpColor = (PixelColor4)ObjectRegistry.superPool.get(PixelColor4.class);
    		tmpColor.setColor(savedColor);
    		// Adds 90/255 (about 0.353) to each RGB channel and keeps the alpha. A channel at 0.4
    		// becomes about 0.753; nothing here caps the sum at 1.
    		tmpColor.setColor(tmpColor.color[0] + 90f/255f, tmpColor.color[1] + 90f/255f, tmpColor.color[2] + 90f/255f, tmpColor.color[3]);
    		
    		ChangeJustColorEffect effectColor = (ChangeJustColorEffect)ObjectRegistry.superPool.get(ChangeJustColorEffect.class);
    		effectColor.setColor(tmpColor);
    		effectColor.setTimeToFinish(300);
    		
    		// Any running colour effect, such as an unselect, is cleared so the new target wins.
    		dot.mEffectManager.recycle();
    		dot.addEffect(effectColor);
    		dot.setImage(imageLitDot);
    		
			FadeEffect effectFade = (FadeEffect) ObjectRegistry.superPool
					.get(FadeEffect.class);
			effectFade.setWaitTime(0);
			effectFade.setTimeToFinish(300);
			effectFade.setEndOpacity(1);
			glowDot.mEffectManager.recycle();
	    	glowDot.addEffect(effectFade);
    	}
    }
    
    /**
     * Mirrors selectDot but runs slower (500): the colour goes back to savedColor, the image to
     * unlit, and the glow fades to 0.
     */
    public void unselectDot() {
    	if(Global.isParticleOn){
    		ChangeJustColorEffect effectColor = (ChangeJustColorEffect)ObjectRegistry.superPool.get(ChangeJustColorEffect.class);
    		effectColor.setColor(savedColor);
    		effectColor.setTimeToFinish(500);
    		dot.mEffectManager.recycle();
    		dot.addEffect(effectColor);
    		
    		dot.setImage(imageUnlitDot);
    		
    		FadeEffect effectFade = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
    		effectFade.setWaitTime(0);
    		effectFade.setTimeToFinish(500);
    		effectFade.setEndOpacity(0);
    		glowDot.mEffectManager.recycle();
    		glowDot.addEffect(effectFade);
    	}
    }
    
    /**
     * Pulses the background scale between 1 and 1.5 over 300, replacing any power-mode resize in
     * progress.
     */
    public void doBounceEffect() {
    	bgDot.mEffectManager.recycle();
		ResizeGrowShrinkEffect resizeEffect = (ResizeGrowShrinkEffect) ObjectRegistry.superPool.get(ResizeGrowShrinkEffect.class);
		resizeEffect.setCallback(null);
		resizeEffect.setSize(1, 1.5f, bgDot.imageScale);
		resizeEffect.setTimeToFinish(300);
    	bgDot.addEffect(resizeEffect);
    }
    
    public void removeFromLevel() {
    	// Only this container's own effects are cleared; those of its child layers keep running.
    	mEffectManager.recycle();
        ResizeGrowFloatEffect resizeEffect = (ResizeGrowFloatEffect) ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
        resizeEffect.setEndSize(0, imageScale);
        resizeEffect.setTimeToFinish(200);
    	addEffect(resizeEffect);    
    	isUsable = false;
    	resizeEffect.setCallback(new GenericCallback() {
			
			@Override
			public void doCallback() {
				// The column is read from gridPosition when the shrink finishes, not when it
				// starts.
				Global.gameScreen.level.shiftColumn(gridPosition.x);
			}
		});
    }
}
