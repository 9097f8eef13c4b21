/*
 * Checks the state the shared setup leaves: after the load wait and forty frames, the menu and
 * background screens are active, the menu shows the title text, and the engine thread still runs.
 */
package com.wellelia.dots;

import static org.junit.Assert.assertTrue;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Shown;

import org.junit.Test;

import java.util.List;

public class MainActivityStartTest extends GameTest
{
	@Test
	public void startShowsTheMainMenu()
	{
		assertTrue(Global.menuScreen.isActive());
		assertTrue(Global.bgScreen.isActive());
		List<String> shown = Shown.of(Global.menuScreen.drawableObjectList);
		System.out.println("Main menu shows: " + shown);
		assertTrue(shown.toString(), shown.contains("Glow Connect"));
		assertTrue(ObjectRegistry.engineThread.isAlive());
	}
}
