/*
 * Runs one round of a dot-connecting puzzle on a reusable 14×14 pool of Dot objects, of which only
 * the top-left boardDim×boardDim cells are updated and drawn. A touch goes fingerDown (start a
 * trace or apply a power), then fingerMoved (map the finger to a cell and let connectDot extend,
 * backtrack or close a loop), then fingerUp (commitMove scores and removes the traced dots). The
 * static topLeft and spacing are shared with the static setGridPosition, so createBoard must run
 * before any grid position is computed. A countdown timer plays ticks near the end and ends the
 * game through Global.gameScreen.
 */
package com.wellelia.dots;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.UI.ButtonUI;
import com.wellelia.pixelengine.Utility.Timer;
import com.wellelia.pixelengine.Utility.Utility;
import com.wellelia.pixelengine.Utility.Vector2;
import com.wellelia.pixelengine.Utility.Vector3;

import java.util.ArrayList;

public class Level extends UIObject {
	/**
	 * Round length; extendTime adds Global.POWEREXTENDTIME × 1000 to it, so the timer counts
	 * thousandths of the unit that constant uses.
	 */
	static final int PLAYTIME = 60000;
	final static int MAXSIZE = 14;
	/**
	 * Number of colour groups dealt on each board; new dots take one of the randomGroup entries by
	 * an index in 0..GROUPSIZE-1.
	 */
	final static int GROUPSIZE = 5;
	public Timer timer;
	public boolean isGameStarted;
	/**
	 * Static so setGridPosition can use it without an instance; it holds the board's top-left
	 * corner in game coordinates.
	 */
	public static Vector2 topLeft;
	/**
	 * Per-column flag that blocks shiftColumn from re-entering a column it is already rearranging.
	 */
	private boolean[] shifting;
	public float dotScale;
	private float boardWidth;
	private int boardDim;
	/**
	 * Scratch cell reused by every convertTouchToGrid call, so a returned position is overwritten
	 * by the next call.
	 */
	private GridPosition tempPosition;
	public static float spacing;

	public int score;
	private Dot[][] dots;
	/**
	 * Segment from the end of the trace to the finger; alpha 0 hides it between gestures.
	 */
	private UIObject touchLine;
	/**
	 * Selected dots in order, with the current end last; after a loop closes, the loop's dot
	 * appears twice.
	 */
	private ArrayList<Dot> trace;
	private ArrayList<UIObject> lines;
	private boolean isLoopDone, shrinkMode, expandMode, isPause;
	/**
	 * Its parity picks which axis connectDot steps along first; it persists between calls.
	 */
	private int nextPath = 0;

	private int[] randomGroup;

	/**
	 * lastDown and lastElasped record the previous plain tap for double-tap detection against
	 * touchTimer.
	 */
	private Dot lastDown;
	private long lastElasped;
	private Timer touchTimer;

	public Level() {
		dots = new Dot[MAXSIZE][MAXSIZE];
		for (int y = 0; y < MAXSIZE; y++) {
			for (int x = 0; x < MAXSIZE; x++) {
				dots[y][x] = new Dot();
			}
		}
		shifting = new boolean[MAXSIZE];

		topLeft = new Vector2();
		trace = new ArrayList<Dot>();
		lines = new ArrayList<UIObject>();

		tempPosition = new GridPosition();
		touchLine = new UIObject();
		// A plain quad image that setLine stretches and rotates into a line; alpha 0 starts it
		// hidden.
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		touchLine.setImage(image);
		touchLine.color.color[3] = 0;

		timer = new Timer(PLAYTIME);
		touchTimer = new Timer(0);

		isGameStarted = false;
	}

	/**
	 * Resets the whole pool, not just the active board, because board size can change between
	 * rounds.
	 */
	public void reset() {
		for (int y = 0; y < MAXSIZE; y++) {
			for (int x = 0; x < MAXSIZE; x++) {
				dots[y][x].reset();
				dots[y][x].resetDot();
				dots[y][x].mEffectManager.recycle();
			}
			shifting[y] = false;
		}
		score = 0;
		trace.clear();
		lines.clear();
		isLoopDone = false;
		timer.reset();
		touchTimer.reset();
		touchLine.color.color[3] = 0;
		lastDown = null;
		lastElasped = 0;
		shrinkMode = false;
		expandMode = false;
		isPause = false;
		Global.gameScreen.setScore(score, 0);
	}

	/**
	 * Fits the board to 98% of the view width, so each cell is boardWidth / size wide; with size
	 * 6, spacing = boardWidth / 6, and dotScale draws each dot at 60% of a cell.
	 */
	public void createBoard(int size) {
		reset();
		boardWidth = ObjectRegistry.contextParameters.viewWidthInGame * .98F;
		boardDim = size;

		spacing = boardWidth / boardDim;
		topLeft.Y = Global.top - ObjectRegistry.contextParameters.halfViewHeightInGame + boardWidth / 2.0F;
		topLeft.X = -boardWidth / 2.0F;

		dotScale = ((spacing * .6F) / dots[0][0].getWidth());

		randomGroup = Utility.getRandomIntArray(GROUPSIZE);
		for (int y = 0; y < boardDim; y++) {
			for (int x = 0; x < boardDim; x++) {
				Dot dot = dots[y][x];
				dot.imageScale.setBaseValue(dotScale);
				// The random index selects a slot of randomGroup, so only the GROUPSIZE groups
				// dealt for this board can appear.
				dot.group = randomGroup[Utility.getRandomIntGivenDensity(0, GROUPSIZE - 1, 0, GROUPSIZE)];
				Level.setColorByGroup(dot, dot.group, 1);
				dot.gridPosition.set(x, y);
				Level.setGridPosition(dot.position, x, y);

				// start each dot off-screen so the intro slides it into place
				if (y < 3) {
					if (x < 3) {
						// The board is split into four quadrants, and each enters from a different
						// side: above, right, left or below. Positive Y is up, since
						// setGridPosition subtracts for larger y. With boardDim 6, cell (0,0)
						// starts 2.75 × 6 / 6 = 2.75 view heights above its place, and rows
						// farther from the edge start farther out.
						dot.position.Y += ((ObjectRegistry.contextParameters.viewHeightInGame * 2.75F) * (boardDim - y)) / 6.0F;
					} else {
						dot.position.X += ((ObjectRegistry.contextParameters.viewWidthInGame * 2.75F) * (boardDim - x)) / 6.0F;
					}
				} else {
					if (x < 3) {
						dot.position.X += (-(ObjectRegistry.contextParameters.viewWidthInGame * 2.75F) * (boardDim - x)) / 6.0F;
					} else {
						dot.position.Y += (-(ObjectRegistry.contextParameters.viewHeightInGame * 2.75F) * (boardDim - y)) / 6.0F;
					}
				}
				dot.moveToGridPositionIntro(x, y);
			}
		}
	}

	public void startGame() {
		createBoard(6);
		isGameStarted = true;
	}

	/**
	 * While paused, nothing advances, including both timers.
	 */
	@Override
	public void update() {
		if (!isPause) {
			for (int y = 0; y < boardDim; y++) {
				for (int x = 0; x < boardDim; x++) {
					dots[x][y].update();
				}
			}

			if (isGameStarted) {
				timer.update();

				// In the last 6000 timer units, a tick plays each time the shared one-second timer
				// fires.
				if ((timer.getTargetTime() - timer.getElapsed()) < 6000) {
					if (ObjectRegistry.timeSystem.timer1000.isTimeUp()) {
						MySound.playSomething(MySound.tick);
					}
				}

				if (timer.isTimeUp()) {
					Global.gameScreen.endGame();
				}
			}
			touchTimer.update();
		}
	}

	/**
	 * Lines are scheduled before the dots.
	 */
	@Override
	public void scheduleForDraw() {
		for (UIObject line : lines) {
			line.scheduleForDraw();
		}

		touchLine.scheduleForDraw();

		for (int y = 0; y < boardDim; y++) {
			for (int x = 0; x < boardDim; x++) {
				dots[x][y].scheduleForDraw();
			}
		}
	}

	/**
	 * Converts a pointer from screen pixels to game units centred on the view, then to cell
	 * indices from topLeft and spacing. Example: spacing 1, topLeft.X -3 and game x -2.5 give
	 * (−2.5 + 3) / 1 = 0.5, which is column 0.
	 */
	private GridPosition convertTouchToGrid(InputEventPointer fp) {
		GridPosition ret = tempPosition;
		float y = (fp.down.Y * ObjectRegistry.contextParameters.viewHeightInGame / ObjectRegistry.contextParameters.viewHeight)
				- ObjectRegistry.contextParameters.halfViewHeightInGame;
		y = (topLeft.Y - y) / spacing;
		float x = (fp.down.X * ObjectRegistry.contextParameters.viewWidthInGame / ObjectRegistry.contextParameters.viewWidth)
				- ObjectRegistry.contextParameters.halfViewWidthInGame;
		x = (x - topLeft.X) / spacing;

		ret.set((int) x, (int) y);

		// The bounds test uses the float values, because the int cast truncates toward zero and
		// would turn -0.5 into cell 0.
		if ((x < 0 || y < 0 || x >= boardDim || y >= boardDim)) {
			ret = null;
		}

		return ret;
	}

	/**
	 * Returns true when p was handled: connected, backtracked, loop closed, or an adjacent
	 * same-group dot that is unusable. It returns false for the same cell, an adjacent dot of
	 * another colour, or a refused jump. A jump of two or more cells is split into single steps.
	 */
	public boolean connectDot(GridPosition p) {
		boolean ret = false;
		Dot temp = trace.get(trace.size() - 1);
		GridPosition p1 = temp.gridPosition;

		if (p != null) {
			Dot dot = dots[p.y][p.x];
			int distX = Math.abs(temp.gridPosition.x - p.x);
			int distY = Math.abs(temp.gridPosition.y - p.y);
			int group = temp.group;

			if ((distX + distY) == 0) {
				return false;
			} else if ((distX + distY) == 1 && group != dot.group) {
				return false;
			} else if ((distX + distY) >= 2) {
				if (dot.selected && isLoopDone) {
					return false;
				}

				// prefer stepping along the axis with the larger distance
				if ((distY / 2) > distX) {
					nextPath = 0;
				} else if ((distX / 2) > distY) {
					nextPath = 1;
				}

				// A fresh position is used so the step does not overwrite p while recursing.
				GridPosition newP1 = new GridPosition();

				for (int i = 0; i < 2; i++) {
					nextPath++;
					switch (nextPath % 2) {
					case 0:
						if (distX > 0) {
							newP1.set((int) (p1.x + Math.signum(p.x - p1.x)), p1.y);
							// dots[p1.y][p1.x] is the current trace end.
							Dot dot2 = dots[p1.y][p1.x];
							if (dot2.selected && isLoopDone) {
								return false;
							}
							if (connectDot(newP1)) {
								return connectDot(p);
							}
						}
						break;
					case 1:
						if (distY > 0) {
							newP1.set(p1.x, (int) (p1.y + Math.signum(p.y - p1.y)));
							Dot dot2 = dots[p1.y][p1.x];
							if (dot2.selected && isLoopDone) {
								return false;
							}
							if (connectDot(newP1)) {
								return connectDot(p);
							}
						}
						break;
					default:
						break;
					}
				}
				return false;
			} else if (trace.size() > 1 && dot == trace.get(trace.size() - 2)) {
				unselectDot(temp);
				dot.doBounceEffect();
				if (isLoopDone && trace.contains(temp)) {
					temp.isUsable = false;
					temp.selected = true;
					isLoopDone = false;
				}
			} else if (dot.selected) {
				doLoop(dot, temp);
			} else if (dot.isUsable && !dot.selected) {
				selectDot(dot);
				addLine(temp, dot);
			}
			ret = true;
		}

		return ret;
	}

	/**
	 * Does nothing without an active trace; otherwise it stretches touchLine from the trace end to
	 * the finger and tries to connect the cell under it.
	 */
	public void fingerMoved(InputEventPointer fp) {
		if (trace.size() == 0) {
			return;
		}
		Dot temp = trace.get(trace.size() - 1);

		float y = (fp.down.Y * ObjectRegistry.contextParameters.viewHeightInGame / ObjectRegistry.contextParameters.viewHeight)
				- ObjectRegistry.contextParameters.halfViewHeightInGame;
		float x = (fp.down.X * ObjectRegistry.contextParameters.viewWidthInGame / ObjectRegistry.contextParameters.viewWidth)
				- ObjectRegistry.contextParameters.halfViewWidthInGame;

		setLine(touchLine, temp.position, new Vector3(x, y, 0));
		GridPosition p = convertTouchToGrid(fp);

		connectDot(p);
	}

	public void shrinkDot(Dot dot) {
		MySound.playSomething(MySound.power);
		dot.removeFromLevel();
		score++;
		Global.gameScreen.setScore(score, dot.group);
	}

	public void fingerUp(InputEventPointer fp) {
		commitMove();
	}

	/**
	 * Priority is shrink mode, then expand mode, then a double tap, then a plain tap. Each power
	 * branch clears its mode first and consumes a charge through useDots only when it returns
	 * true.
	 */
	public void fingerDown(InputEventPointer fp) {
		GridPosition p = convertTouchToGrid(fp);
		if (p == null) {
			return;
		}
		Dot dot = dots[p.y][p.x];
		if (dot == null || dot.selected) {
			return;
		}

		if (shrinkMode) {
			shrinkMode = false;
			togglePowerMode(shrinkMode);
			Global.gameScreen.shrinkButton.reset();
			if (((Database) ObjectRegistry.gameDatabase).useDots("shrinker", 1)) {
				Global.gameScreen.updateShrink();
				Global.gameScreen.hidePowerPrompt();
				shrinkDot(dot);
			}
		} else if (expandMode) {
			expandMode = false;
			togglePowerMode(expandMode);
			Global.gameScreen.expandButton.reset();
			if (((Database) ObjectRegistry.gameDatabase).useDots("expander", 1)) {
				Global.gameScreen.updateExpand();
				Global.gameScreen.expandButton.setButtonState(ButtonUI.ButtonState.Inactive);
				removeAllGroup(dot.group);
				Global.gameScreen.setScore(score, dot.group);
				Global.gameScreen.hidePowerPrompt();
				MySound.playSomething(MySound.power);
			}
		} else if ((touchTimer.getElapsed() - lastElasped) < 320 && dot == lastDown) {
			// double tap on the same dot uses a shrinker
			if (!((Database) ObjectRegistry.gameDatabase).useDots("shrinker", 1)) {
				Global.gameScreen.toggleShrink();
			} else {
				shrinkDot(dot);
				Global.gameScreen.updateShrink();
			}
		} else {
			lastDown = dot;
			lastElasped = touchTimer.getElapsed();
			// Any trace left over from an earlier gesture is committed before a new one starts.
			if (trace.size() > 0) {
				commitMove();
				trace.clear();
			}
			if (dot.isUsable && !dot.selected) {
				selectDot(dot);
				setColorByGroup(touchLine, dot.group, 1);
				setLine(touchLine, dot.position, dot.position);
			}
		}
	}

	/**
	 * Searches from the end so that, for a dot listed twice after a loop, only the later entry is
	 * removed. The last line is always dropped. The background fade is min(10, size)/30; for
	 * example, 3 dots give 0.1 and it caps at one third.
	 */
	private void unselectDot(Dot dot) {
		for (int i = trace.size() - 1; i >= 0; i--) {
			Dot dotTrace = trace.get(i);
			if (dotTrace == dot) {
				trace.remove(i);
				break;
			}
		}

		dot.selected = false;
		dot.unselectDot();
		dot.isUsable = true;

		if (lines.size() > 0) {
			lines.remove(lines.size() - 1);
		}

		MySound.connect(trace.size());
		Global.gameScreen.fadeBG(dot.color, Math.min(10, trace.size()) / 30.0F);
	}

	private void selectDot(Dot dot) {
		trace.add(dot);
		dot.selected = true;
		dot.doBounceEffect();
		dot.selectDot();
		MySound.connect(trace.size());
		// Once a loop is closed, doLoop's stronger 0.4 fade is kept rather than replaced.
		if (!isLoopDone) {
			Global.gameScreen.fadeBG(dot.color, Math.min(10, trace.size()) / 30.0F);
		}

		Global.effectScreen.spawnSparks(dot.position.X, dot.position.Y, dot.group, 5);
	}

	/**
	 * isLoopDone is set before selectDot, so the loop dot is added to trace a second time without
	 * changing the fade.
	 */
	public void doLoop(Dot dot, Dot temp) {
		if (!isLoopDone) {
			if (!isLoopDone) {
				Global.gameScreen.fadeBG(dot.color, .4F);
			}
			MySound.connect(-1);
			isLoopDone = true;
			selectDot(dot);
			addLine(temp, dot);
		}
	}

	/**
	 * Scans every pool slot and adds one point for each matching dot removed.
	 */
	private void removeAllGroup(int group) {
		for (int y = 0; y < MAXSIZE; y++) {
			for (int x = 0; x < MAXSIZE; x++) {
				Dot dot = dots[y][x];
				if (dot.group == group) {
					score++;
					dot.removeFromLevel();
				}
			}
		}
	}

	/**
	 * Two or more dots score: a loop clears every dot of the first dot's group, while a plain path
	 * scores its length, for example 4 dots for 4 points. A lone dot is only deselected; a copy is
	 * iterated because unselectDot removes entries from trace.
	 */
	public void commitMove() {
		if (trace.size() > 1) {
			Dot dot = trace.get(0);
			int group = dot.group;
			if (isLoopDone) {
				removeAllGroup(group);
				isLoopDone = false;
			} else {
				score += trace.size();
				for (Dot dotTrace : trace) {
					dotTrace.removeFromLevel();
				}
			}
			Global.gameScreen.setScore(score, group);
		} else if (trace.size() == 1) {
			for (Dot dotTrace : new ArrayList<Dot>(trace)) {
				unselectDot(dotTrace);
			}
		}
		trace.clear();
		lines.clear();
		touchLine.color.color[3] = 0;
		Global.gameScreen.fadeBG(null, 0);
	}

	/**
	 * Walks the column from the bottom row up, counting unusable dots and moving each usable dot
	 * down by the count below it. Example with 6 rows where rows 4 and 2 are unusable: row 3 goes
	 * to 4, row 1 to 3 and row 0 to 2, and shift ends at 2.
	 */
	public void shiftColumn(int x) {
		if (!shifting[x]) {
			shifting[x] = true;
			int shift = 0;
			ArrayList<Dot> recycledDots = new ArrayList<Dot>();
			for (int y = (boardDim - 1); y >= 0; y--) {
				Dot dot = dots[y][x];
				if (!dot.isUsable) {
					shift++;
					recycledDots.add(dot);
				} else if (shift > 0) {
					dot.gridPosition.set(x, y + shift);
					dot.moveToGridPosition(x, y + shift);
					dots[y + shift][x] = dot;
				}
			}
			// Recycled dots refill the top rows from shift - 1 down to 0, and each starts (y + 1)
			// × 2.75 / 6 view heights above its cell before sliding in.
			for (Dot dot : recycledDots) {
				int y = shift - 1;
				dot.reset();
				dot.resetDot();
				dot.isUsable = true;
				dots[y][x] = dot;
				dot.imageScale.setBaseValue(dotScale);
				dot.group = randomGroup[Utility.getRandomIntGivenDensity(0, GROUPSIZE - 1, 0, GROUPSIZE)];
				Level.setColorByGroup(dot, dot.group, 1);
				dot.gridPosition.set(x, y);
				Level.setGridPosition(dot.position, x, y);

				dot.position.Y += ((ObjectRegistry.contextParameters.viewHeightInGame * 2.75F) * (y + 1)) / 6.0F;
				dot.moveToGridPosition(x, y);
				shift--;
			}
			shifting[x] = false;
		}
	}

	/**
	 * Each connection gets its own quad in the group colour, lightened by a fixed amount per
	 * channel when particles are on.
	 */
	private UIObject addLine(Dot p1, Dot p2) {
		UIObject line = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		line.setImage(image);
		lines.add(line);
		setLine(line, p1.position, p2.position);
		setColorByGroup(line, p1.group, 1);
		if (Global.isParticleOn) {
			PixelColor color = line.color;
			color.setColor(color.color[0] + .3529412F, color.color[1] + .3529412F, color.color[2] + .3529412F, color.color[3]);
		}

		return line;
	}

	/**
	 * Stretches the quad to the distance between the points, centres it between them and turns it
	 * to their angle. Example: (0,0) to (3,4) gives length 5, centre (1.5, 2) and about 53.13°.
	 */
	public void setLine(UIObject line, Vector3 p1, Vector3 p2) {

		float diffX = p2.X - p1.X;
		float diffY = p2.Y - p1.Y;
		float dist = (float) Math.sqrt((diffX * diffX) + (diffY * diffY));

		line.rotation = 0;
		line.imageScale.setBaseValueX(dist / line.getWidth());
		line.imageScale.setBaseValueY(dotScale / 6.0F);
		line.setPosition((p1.X + p2.X) / 2.0F, (p1.Y + p2.Y) / 2.0F);
		line.rotation = (float) Math.toDegrees((Math.atan2(diffY, diffX)));
	}

	/**
	 * Places the centre of cell (x, y), with y growing downward. With spacing 1 and topLeft (-3,
	 * 2), cell (0,0) is at (-2.5, 1.5).
	 */
	public static void setGridPosition(Vector3 position, int x, int y) {
		position.X = topLeft.X + (spacing / 2.0F) + (spacing * x);
		position.Y = topLeft.Y - (spacing / 2.0F) - (spacing * y);
	}

	/**
	 * Groups outside 0..13 leave the colour unchanged; a Dot also refreshes its background colour.
	 */
	public static void setColorByGroup(DrawableObject dot, int group, float alpha) {
		switch (group) {
		case 0:
			dot.color.setColor(.7137255F, .13725491F, .3882353F, alpha);
			break;
		case 1:
			dot.color.setColor(.2901961F, .54901963F, .9882353F, alpha);
			break;
		case 2:
			dot.color.setColor(.9647059F, .30980393F, .09803922F, alpha);
			break;
		case 3:
			dot.color.setColor(.19607843F, .6745098F, .23529412F, alpha);
			break;
		case 4:
			dot.color.setColor(.99607843F, .9490196F, 0, alpha);
			break;
		case 5:
			dot.color.setColor(.22745098F, .44313726F, .76862746F, alpha);
			break;
		case 6:
			dot.color.setColor(.83137256F, .69411767F, .34117648F, alpha);
			break;
		case 7:
			dot.color.setColor(.9882353F, .5686275F, .2627451F, alpha);
			break;
		case 8:
			dot.color.setColor(.92156863F, .6862745F, .1764706F, alpha);
			break;
		case 9:
			dot.color.setColor(1, .30588236F, .30588236F, alpha);
			break;
		case 10:
			dot.color.setColor(.62352943F, .4117647F, .22352941F, alpha);
			break;
		case 11:
			dot.color.setColor(1, .8901961F, .5411765F, alpha);
			break;
		case 12:
			dot.color.setColor(.9843137F, .52156866F, 1, alpha);
			break;
		case 13:
			dot.color.setColor(.07450981F, .94509804F, .7921569F, alpha);
			break;
		}

		if (dot instanceof Dot) {
			((Dot) dot).setBGColor();
		}
	}

	public void extendTime() {
		timer.setElapsed(timer.getElapsed() - (Global.POWEREXTENDTIME * 1000));
	}

	/**
	 * Shrink and expand modes are exclusive, so turning one on clears the other and resets its
	 * button.
	 */
	public void toggleShrinkMode() {
		if (expandMode) {
			expandMode = false;
			Global.gameScreen.expandButton.reset();
		}
		shrinkMode = !shrinkMode;
		togglePowerMode(shrinkMode);
	}

	public void toggleExpandMode() {
		if (shrinkMode) {
			shrinkMode = false;
			Global.gameScreen.shrinkButton.reset();
		}
		expandMode = !expandMode;
		togglePowerMode(expandMode);
	}

	private void togglePowerMode(boolean isOn) {
		for (int y = 0; y < MAXSIZE; y++) {
			for (int x = 0; x < MAXSIZE; x++) {
				Dot dot = dots[y][x];
				dot.powerMode(isOn);
			}
		}
	}

	public void pause() {
		isPause = true;
	}

	/**
	 * Also marks the game as started, so the timer resumes counting in update.
	 */
	public void unpause() {
		isGameStarted = true;
		isPause = false;
	}
}
