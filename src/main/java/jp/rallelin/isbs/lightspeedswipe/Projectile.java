/*
 * Mutable record of one projectile's position, speed, remaining life and dead flag, with no
 * behaviour of its own.
 */
package jp.rallelin.isbs.lightspeedswipe;

final class Projectile {
	
	public int posX;
	public int posY;
	public float speed;
	public int life;
	public boolean dead = false;
	
	
	/**
	 * life always starts at 10.
	 */
	public Projectile(int x, int y, float speed) {
		posX = x;
		posY = y;
		this.speed = speed;
		life = 10;
	}
	
}
