/*
 * Eases a point from its start toward a random target within 150 px on each axis; arrived turns
 * true on the 21st update.
 */
package jp.rallelin.isbs.lightspeedswipe;

final class TargetFollower {
	
	private float targetX;
	private float targetY;
	public int posX;
	public int posY;
	public int size;
	public int delay;
	public boolean arrived = false;
	
	
	public TargetFollower(int x, int y, int baseSize) {
		targetX = x + (float)(Math.random() * 300 - 150);
		targetY = y + (float)(Math.random() * 300 - 150);
		posX = x;
		posY = y;
		size = baseSize;
		delay = 20;
	}
	
	
	// Moves a tenth of the remaining distance toward the target each step
	public final void update() {
		// Truncation to int stops movement once under 10 px remain: going from 0 toward 100 gives
		// 10, 19, 27.
		posX += (targetX - posX)/10;
		posY += (targetY - posY)/10;
		if (0 < delay) {
			delay--;
		} else {
			arrived = true;
			delay = 0;
		}
	}
	
	
}
