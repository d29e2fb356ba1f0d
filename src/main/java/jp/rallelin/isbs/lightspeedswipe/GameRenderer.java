/*
 * Runs the swipe game on a GL surface. Touches from the UI thread walk through the current path
 * cell by cell, and each GL frame moves and retires the effect objects before drawing the grid,
 * the followers and the projectiles. Both threads share paths, current, reached and the two effect
 * lists under this object's lock. Cell centres are kept in view pixels, and onSurfaceChanged sets
 * a y-down orthographic projection so touch and draw coordinates match. startGame may be called
 * again to reset the whole run, clock included.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game: ten paths from SequenceGenerator are swiped in turn on a 3x3 grid, and the time of
 * the whole run goes to GameActivity.submitRanking. onTouch runs on the UI thread and the frames
 * on the GL thread, so both hold this object's lock while they use the game state.
 */
final class GameRenderer implements GLSurfaceView.Renderer {
	
	/** Centre of each cell in view pixels (first = x, second = y), cells 0 to 8 row by row. */
	final Pair[] cells = new Pair[9];
	/**
	 * Side of one cell in pixels, a third of the shorter view side; the hit radius is 0.4 of it,
	 * followers get an eighth and projectiles a tenth.
	 */
	private int cellSize;
	/**
	 * Each row lists cell indices 0 to 8 in swipe order; GameTest checks that consecutive cells
	 * are side-adjacent.
	 */
	int[][] paths;
	/** Index of the path being swiped; paths.length once the run is over. */
	int current;
	/** How many cells of the current path are reached; 0 while no swipe is going on. */
	int reached;
	private long startTime;
	final List<TargetFollower> followers = new ArrayList<TargetFollower>();
	final List<Projectile> projectiles = new ArrayList<Projectile>();
	/**
	 * Four vertices of two floats at 4 bytes each make 32 bytes, in native order as GL reads them;
	 * drawQuad refills it for every quad, so it is used only on the GL thread.
	 */
	private final FloatBuffer quad = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	
	
	/**
	 * Lays the cells out on the display until the surface gives its own size, so touches work
	 * before the first frame, and starts a game.
	 */
	GameRenderer(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		layoutCells(metrics.widthPixels, metrics.heightPixels);
		startGame();
	}
	
	
	/**
	 * Holds the lock because it replaces paths and clears lists that onDrawFrame reads on the GL
	 * thread.
	 */
	synchronized void startGame() {
		paths = new SequenceGenerator().generate();
		current = 0;
		reached = 0;
		followers.clear();
		projectiles.clear();
		startTime = SystemClock.uptimeMillis();
	}
	
	
	// The grid is square, in the middle of the view
	private synchronized void layoutCells(int width, int height) {
		// Example for 480x800: side 480, cellSize 160, vertical offset (800-480)/2 = 160, so cell
		// 4 centres at (240, 400) and cell 8 at (400, 560).
		int side = Math.min(width, height);
		cellSize = side / 3;
		for (int i = 0; i < cells.length; i++) {
			Pair centre = new Pair();
			centre.first = (width - side) / 2 + cellSize * (i % 3) + cellSize / 2;
			centre.second = (height - side) / 2 + cellSize * (i / 3) + cellSize / 2;
			cells[i] = centre;
		}
	}
	
	
	// The cell whose hit radius holds the point, or -1 between cells
	private int cellAt(float x, float y) {
		// Neighbouring centres are one cellSize apart and each circle reaches 0.4 of it, which
		// leaves a 0.2 cellSize gap between cells that returns -1. With cellSize 160 that gap is
		// 32 px.
		float radius = cellSize * 0.4f;
		for (int i = 0; i < cells.length; i++) {
			float dx = x - cells[i].first;
			float dy = y - cells[i].second;
			// Squared distances are compared so no square root is needed.
			if (dx * dx + dy * dy <= radius * radius) return i;
		}
		return -1;
	}
	
	
	/**
	 * Relies on AppHolder.app being the title activity that loaded soundPool and soundIds.
	 */
	private static void playSound(int i) {
		AppHolder.app.soundPool.play(AppHolder.app.soundIds[i], 1.0f, 1.0f, 0, 0, 1.0f);
	}
	
	
	/**
	 * Tests the batched points, then (x, y), against the cells. The run's time is submitted
	 * outside the lock, once, when the last path is complete.
	 */
	void onTouch(float x, float y, int action, float[] hisX, float[] hisY) {
		// -1 means nothing to submit; any finished run gives 0 or more.
		long time = -1;
		synchronized (this) {
			// Taken before the points are processed so the time is submitted only on the touch
			// that completes the last path, never on later touches.
			boolean over = current == paths.length;
			// Runs hisX.length + 1 times, historical points in order and then the current point,
			// and stops as soon as the last path is done.
			for (int i = 0; i <= hisX.length && current < paths.length; i++) {
				int cell = (i < hisX.length) ? cellAt(hisX[i], hisY[i]) : cellAt(x, y);
				if (reached == 0) {
					// A swipe starts only when the finger comes down on the path's first cell.
					if (action == MotionEvent.ACTION_DOWN && cell == paths[current][0]) reach(cell);
				} else if (cell == paths[current][reached]) {
					reach(cell);
				} else if (cell >= 0 && cell != paths[current][reached - 1]) {
					breakSwipe();
				}
			}
			// Lifting or cancelling part-way loses the progress; a path just completed has already
			// reset reached to 0 in reach, so no break sound plays.
			if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && reached > 0) {
				breakSwipe();
			}
			if (!over && current == paths.length) time = SystemClock.uptimeMillis() - startTime;
		}
		// Called after the lock is released, so onDrawFrame on the GL thread is not held up during
		// the activity call.
		if (time >= 0) AppHolder.game.submitRanking(time);
	}
	
	
	/**
	 * Called with the lock held. Each reached cell adds four followers at its centre, so a path of
	 * n cells adds 4n.
	 */
	private void reach(int cell) {
		Pair centre = cells[cell];
		playSound(0);
		for (int i = 0; i < 4; i++) {
			followers.add(new TargetFollower(centre.first, centre.second, cellSize / 8));
		}
		// On the path's last cell a projectile starts there and the next path begins with reached
		// 0, so that path needs a fresh ACTION_DOWN on its first cell.
		if (++reached == paths[current].length) {
			playSound(1);
			projectiles.add(new Projectile(centre.first, centre.second, cellSize / 10f));
			current++;
			reached = 0;
		}
	}
	
	
	/**
	 * current is kept, so only the path in progress starts again; index 4 is the sound the tests
	 * know as bleep05.
	 */
	private void breakSwipe() {
		reached = 0;
		playSound(4);
	}
	
	
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		// Removal goes through the iterator so the list can shrink while it is walked.
		for (Iterator<TargetFollower> it = followers.iterator(); it.hasNext();) {
			TargetFollower follower = it.next();
			follower.update();
			if (follower.arrived) it.remove();
		}
		for (Iterator<Projectile> it = projectiles.iterator(); it.hasNext();) {
			Projectile projectile = it.next();
			// posY falls by speed each frame, which moves the projectile up in the y-down
			// projection; it is dropped once life runs out.
			projectile.posY -= projectile.speed;
			if (--projectile.life <= 0) projectile.dead = true;
			if (projectile.dead) it.remove();
		}
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// After the run every cell matches no step and is drawn grey.
		int[] path = (current < paths.length) ? paths[current] : new int[0];
		for (int i = 0; i < cells.length; i++) {
			int step = -1;
			// If a cell occurs twice in a path, its later step decides the colour.
			for (int s = 0; s < path.length; s++) {
				if (path[s] == i) step = s;
			}
			if (step < 0) {
				gl.glColor4f(0.25f, 0.25f, 0.25f, 1.0f);	// not on the path
			} else if (step < reached) {
				gl.glColor4f(0.2f, 0.9f, 1.0f, 1.0f);	// reached
			} else if (step == reached) {
				gl.glColor4f(1.0f, 0.85f, 0.1f, 1.0f);	// the next to reach
			} else {
				gl.glColor4f(0.2f, 0.3f, 0.8f, 1.0f);	// still to come
			}
			// A square of half-size 0.4 cellSize encloses the touch circle of the same radius.
			drawQuad(gl, cells[i].first, cells[i].second, cellSize * 0.4f);
		}
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		for (TargetFollower follower : followers) {
			drawQuad(gl, follower.posX, follower.posY, follower.size / 2f);
		}
		gl.glColor4f(1.0f, 0.5f, 0.0f, 1.0f);
		for (Projectile projectile : projectiles) {
			drawQuad(gl, projectile.posX, projectile.posY, cellSize / 10f);
		}
	}
	
	
	/**
	 * Corners go bottom-left, bottom-right, top-left, top-right, which GL_TRIANGLE_STRIP turns
	 * into two triangles; position(0) makes GL read from the first float.
	 */
	private void drawQuad(GL10 gl, float x, float y, float half) {
		quad.clear();
		quad.put(x - half).put(y - half).put(x + half).put(y - half);
		quad.put(x - half).put(y + half).put(x + half).put(y + half);
		quad.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// View pixels, y down, as the touches come
		gl.glOrthof(0, width, height, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Replaces the display-sized layout from the constructor with the surface's own size.
		layoutCells(width, height);
	}
	
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// drawQuad relies on the vertex array being enabled once here.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
}
