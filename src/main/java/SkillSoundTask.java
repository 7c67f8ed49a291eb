/**
	Runnable that plays the screen's skill sound.
*/
final class SkillSoundTask implements Runnable {
	private GameScreen owner;
		
	SkillSoundTask(GameScreen screen) { this.owner = screen; }
	
	/**
	 * The sound is looked up on each run, so it plays whatever the owner holds at that moment.
	 */
	public final void run() { GameScreen.getSkillSound(this.owner).play(); }
}
