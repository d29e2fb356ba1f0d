package jp.rallelin.isbs.lightspeedswipe;

final class Projectile {
	
	public int posX;
	public int posY;
	public float speed;
	public int life;
	public boolean dead = false;
	
	
	/**
	 * str becomes the speed, and life always starts at 10.
	 */
	public Projectile(int x, int y, float str) {
		posX = x;
		posY = y;
		speed = str;
		life = 10;
	}
	
}
