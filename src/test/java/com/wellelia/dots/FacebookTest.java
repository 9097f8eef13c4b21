/*
 * Drives the game through GameTest's tap, touch, frames and back helpers to check Facebook
 * sign-in, the points it grants, score posting, friend challenges, invites and the menu's page
 * button. Tests read what is on screen through Shown, and read and write inventory through db().
 * State in the Session and Request classes and in MyFacebook's static fields survives from one
 * test to the next, so signOut clears it after each one by reflection and direct assignment.
 */
package com.wellelia.dots;

import static com.wellelia.pixelengine.Shown.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Promotion.MyWebView;
import com.wellelia.pixelengine.Shown;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Facebook connect, scores, publishing, invites and the page button against the sign-in stand-in. */
public class FacebookTest extends GameTest
{
	/** The stand-in's session, posted scores and friends, and MyFacebook's flags outlive a test: sign out. */
	@After
	public void signOut() throws Exception
	{
		// activeSession is a static field reached by reflection; setting it to null ends the
		// session.
		Field session = Session.class.getDeclaredField("activeSession");
		session.setAccessible(true);
		session.set(null, null);
		// The posted scores list is reached by reflection and emptied in place rather than
		// replaced.
		Field scores = Request.class.getDeclaredField("scores");
		scores.setAccessible(true);
		((List<?>) scores.get(null)).clear();
		while (Request.friends.length() > 0) Request.friends.remove(0);
		MyFacebook.isLoggedIn = false;
		MyFacebook.hasPublishPermission = false;
		MyFacebook.currentUser = null;
		MyFacebook.androidFriendsList = null;
	}

	private List<String> friendPage()
	{
		// The texts on the friend-scores page, as Shown.of reports them.
		return Shown.of(one(Global.resultScreen.friendScores));
	}

	private void openScores()
	{
		// Runs 20 frames after the tap before the caller checks the screen.
		tap(find(Global.menuScreen.drawableObjectList, "Scores"));
		frames(20);
	}

	/** The shown request dialog: checks it shows the text, then presses Send or Cancel. */
	private void answer(String text, String button)
	{
		// The most recent dialog Robolectric recorded, which is the request dialog just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		List<String> texts = new ArrayList<String>();
		// The decor view holds the dialog's whole view tree, so press reaches every button and
		// text in it.
		press(dialog.getWindow().getDecorView(), button, texts);
		assertTrue(texts.toString(), texts.contains(text));
		// Pressing Send or Cancel must close the dialog.
		assertFalse(dialog.isShowing());
		frames(2);
	}

	/** Presses the button of that label and collects the other texts. */
	private static void press(View view, String label, List<String> texts)
	{
		// Button is checked before TextView because Button is a subclass of it; in the other order
		// a button's label would be collected as text and never clicked.
		if (view instanceof Button)
		{
			if (((Button) view).getText().toString().equals(label)) view.performClick();
		}
		else if (view instanceof TextView)
		{
			texts.add(((TextView) view).getText().toString());
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				press(((ViewGroup) view).getChildAt(i), label, texts);
		}
	}

	private void swipeToTheFacebookPage()
	{
		// A leftward drag of 240 pixels in two steps of 120; y 300 is in raw view pixels, which
		// InputSystem flips to count from the bottom.
		touch(MotionEvent.ACTION_DOWN, new float[] { 280, 300 });
		touch(MotionEvent.ACTION_MOVE, new float[] { 160, 300 });
		touch(MotionEvent.ACTION_MOVE, new float[] { 40, 300 });
		touch(MotionEvent.ACTION_UP, new float[] { 40, 300 });
		frames(20);
		// pixels(...)[0] is the page's x on screen; a value inside the view width shows the swipe
		// brought the page into view.
		float x = pixels(Global.resultScreen.friendScores)[0];
		assertTrue(x > 0 && x < ObjectRegistry.contextParameters.viewWidth);
	}

	/** Scores, a swipe to the Facebook page, its Connect button. */
	private void connectOnTheFacebookPage()
	{
		openScores();
		swipeToTheFacebookPage();
		tap(find(one(Global.resultScreen.friendScores), "Connect Facebook"));
		assertTrue(MyFacebook.isLoggedIn);
	}

	@Test
	public void connectFromTheDialogGivesPointsOnceAndFillsTheFacebookPage() throws Exception
	{
		for (int i = 0; i < 5; i++) db().incrementNumGamesPlayed();
		// Adds one friend, id 2, whose row and Challenge button the page must show after sign-in.
		Request.friends.put(new JSONObject().put("id", "2").put("name", "Friend Two"));
		int before = db().getInventory("dots");
		openScores();
		assertTrue(Shown.of(Global.dialogScreen.drawableObjectList).contains("Connect to Facebook"));
		tap(Global.dialogScreen.button1);

		assertTrue(MyFacebook.isLoggedIn);
		assertFalse(Global.dialogScreen.isActive());
		// Connecting through the dialog grants Global.CONNECT_DOTS, and the alert reports 500
		// points.
		assertEquals(before + Global.CONNECT_DOTS, db().getInventory("dots"));
		assertEquals("You've earned 500 points!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		List<String> page = friendPage();
		assertFalse(page.contains("Connect Facebook"));
		assertTrue(page.toString(), page.containsAll(List.of("Facebook", "Invite Friends", "Friend Two", "Challenge")));

		// Challenge: a request to that friend.
		swipeToTheFacebookPage();
		float scale = ObjectRegistry.contextParameters.gameScale;
		// The page's bottom edge in pixels: its centre y plus half its scaled height, times
		// gameScale.
		float panelBottom = pixels(Global.resultScreen.friendScores)[1] + Global.resultScreen.friendScores.getScaledHalfHeight() * scale;
		DrawableObject invite = find(one(Global.resultScreen.friendScores), "Invite Friends");
		// The gap from the page's bottom edge to the invite button's centre must equal 0.8 of the
		// button's scaled height, within one pixel.
		assertEquals("Invite Friends sits just under the page", invite.getScaledHeight() * .8f * scale, pixels(invite)[1] - panelBottom, 1);
		tap(find(one(Global.resultScreen.friendScores), "Challenge"));
		// The challenge request must name friend id 2 and carry the high-score message.
		answer("To: 2\nCan you beat my high score?", "Send");

		// The offer is not made again.
		back();
		openScores();
		assertFalse(Global.dialogScreen.isActive());
		// Reopening Scores shows no offer, and the inventory still holds only the single grant.
		assertEquals(before + Global.CONNECT_DOTS, db().getInventory("dots"));
	}

	@Test
	public void submitPostsTheBestScoreAndTheSessionOutlivesTheActivity()
	{
		db().saveScore(120);
		db().saveScore(80);
		int before = db().getInventory("dots");
		connectOnTheFacebookPage();
		// Connecting from the page's button gives no points, unlike the dialog.
		assertEquals(before, db().getInventory("dots"));
		tap(find(one(Global.resultScreen.panels), "Submit Your Score"));

		assertTrue(MyFacebook.hasPublishPermission);
		// Only the better of the two saved scores, 120, appears under Me.
		assertTrue(friendPage().toString(), friendPage().containsAll(List.of("Me", "120 ")));
		assertFalse(Shown.of(one(Global.resultScreen.panels)).contains("Submit Your Score"));

		// A new activity picks the session up again through the lifecycle helper.
		MyFacebook.isLoggedIn = false;
		MyFacebook.hasPublishPermission = false;
		controller.recreate();
		assertTrue(MyFacebook.isLoggedIn && MyFacebook.hasPublishPermission);
	}

	@Test
	public void aNewHighScoreAsksToPostIt()
	{
		db().incrementNumGamesPlayed();
		connectOnTheFacebookPage();
		back();
		tap(find(Global.menuScreen.drawableObjectList, "Play"));
		// The score is set before the round ends; the 2450 frames run on until the result screen
		// is expected.
		Global.gameScreen.level.score = 70;
		frames(2450);
		assertTrue(Global.resultScreen.isActive());
		assertTrue(Shown.of(Global.dialogScreen.drawableObjectList).contains("Post to Leaderboard"));
		// button1 accepts the Post to Leaderboard offer, which must obtain publish permission and
		// post 70.
		tap(Global.dialogScreen.button1);
		assertTrue(MyFacebook.hasPublishPermission);
		assertFalse(Global.dialogScreen.isActive());
		assertTrue(friendPage().containsAll(List.of("Me", "70 ")));
	}

	@Test
	public void theInviteRowGivesPointsOnceWhenSentAndNothingWhenCancelled()
	{
		int before = db().getInventory("dots");
		// The row's label is built from Global.SHARING_DOTS, so it follows that constant's value.
		String row = "Free " + Global.SHARING_DOTS + " points (FB Invite)";
		openScores();
		tap(Global.resultScreen.buyDots);
		tap(find(Global.dialogScreen.drawableObjectList, row));
		// A cancelled invite grants nothing.
		answer("Come and play with me!", "Cancel");
		assertEquals(before, db().getInventory("dots"));

		tap(Global.resultScreen.buyDots);
		tap(find(Global.dialogScreen.drawableObjectList, row));
		answer("Come and play with me!", "Send");
		// A sent invite grants SHARING_DOTS once, and the alert names 1000 points.
		assertEquals(before + Global.SHARING_DOTS, db().getInventory("dots"));
		// The invite signed the player in: the Scores page knows it.
		assertFalse(friendPage().contains("Connect Facebook"));
		assertTrue(friendPage().contains("Invite Friends"));
		assertEquals("Thanks for sharing!\nYou've earned 1000 points.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		tap(Global.resultScreen.buyDots);
		// After one sent invite, the row is gone from the buy-dots dialog.
		assertFalse(Shown.of(Global.dialogScreen.drawableObjectList).contains(row));
	}

	@Test
	public void theMenuFacebookButtonOpensThePageElseTheWebView()
	{
		DrawableObject button = null;
		// Finds the menu button by its texture: the object whose image uses the facebook_button
		// primitive.
		for (LinkedListNode n = Global.menuScreen.drawableObjectList.objs.getRoot(); n != null; n = n.Next)
		{
			DrawableObject o = (DrawableObject) n.object;
			if (o.getImage() instanceof DrawableImage && ((DrawableImage) o.getImage()).primative == ObjectRegistry.libraryPrimative.allocateTexture("facebook_button")) button = o;
		}
		tap(button);
		// By default Robolectric lets any intent start, so the first tap's view intent with the
		// page scheme is recorded.
		assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", shadowOf(activity).getNextStartedActivity().getDataString());

		// With checkActivities on, Robolectric throws when no activity resolves an intent, so the
		// second tap must take the MyWebView fallback.
		shadowOf(activity.getApplication()).checkActivities(true);
		tap(button);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
		// The web view receives the page address through its url extra.
		assertEquals("http://touch.facebook.com/pages/x/YOUR_FACEBOOK_PAGE_ID", page.getStringExtra("url"));
	}
}
