/*
 * Makes the owner's alpha flicker. Each period lasts a random 50–200 of elapsed time, and when it
 * ends the alpha snaps to 1 or 0 in turn. On every timer25 tick the alpha then drifts toward the
 * opposite value by 25/timeLimit.
 */
package com.wellelia.dots;

import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Utility;

public class EffectFlicker extends Effect {
	private int timeLimit;
	private int timeCount;
	private int sign;
	private float increment;
	
	private static final float FULLOPACITY = 1.0f;
	private static final float FADEOPACITY = 0.0f;
	
	@Override
 	public void activate() {
        sign = -1;
        timeCount = 0;
        timeLimit = Utility.getRandomInt(50, 200);
        // With timeLimit 100, each tick moves the alpha by 0.25.
        increment = 25f/timeLimit;
	}
    
	@Override
    public void update() {
        timeCount += TimeSystem.ElapsedTime;
        
        if(timeCount > timeLimit){
        	timeCount = 0;
        	sign *= -1;
        	//check for direction change
        	if(sign > 0){
        		mOwner.color.color[3] = FULLOPACITY;
        	} else {
        		mOwner.color.color[3] = FADEOPACITY;
        	}
        }
        
        if(ObjectRegistry.timeSystem.timer25.isTimeUp()){
	    	if(sign > 0){
		        mOwner.color.color[3] -= increment;
	        } else {
	        	mOwner.color.color[3] += increment;
	        }
        }
    }
}
