/**
	Runnable that plays the screen's bomb sound.
*/
final class BombSoundTask implements Runnable {
	private GameScreen owner;
		
	BombSoundTask(GameScreen screen) { this.owner = screen; }
	
	/**
	 * The sound is looked up on each run, so it plays whatever the owner holds at that moment.
	 */
	public final void run() { GameScreen.getBombSound(this.owner).play(); }
}
