/*
 * Runs the MIDlet's screen flow and its background music. The splash canvas is made in the
 * constructor, while the game and menu canvases are made when first needed. Each switch between
 * screens stops the threads or connections of the other screens, zeroes two shared buffer bytes,
 * clears the flip flag and asks for track 0. playMusic loads "/musics/<n>.mid" through loadPlayer
 * and only reloads when the track number changes. applyVolume copies the volume field, which runs
 * 0 to 100, to the player's VolumeControl.
 */
package core.gamePages;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import unnamed.ChessCanvas;
import unnamed.ChessCanvas2;
import unnamed.LevelSelectScreen;
import unnamed.MainCanvas;
import unnamed.MainMenuScreen2;
import unnamed.PayloadCodec;
import unnamed.PlatformKeys;

/**
 * Central MIDlet class handling music playback and screen flow.
 */
public class CCMIDlet extends MIDlet {

	/**
	 * Scratch bytes shared with other classes; every screen switch here zeroes entries 19 and 20.
	 */
	public byte[] buffer;
	public boolean boardFlipped;
	public int positionIndex;
	/**
	 * Zero turns music off completely because playMusic returns at once; VolumeScreen sets it to
	 * its level times 10.
	 */
	public int volume;
	public Player player;
	public ChessCanvas gameScreen;
	public MainCanvas splashScreen;
	public ChessCanvas2 menuScreen;

	private boolean started;
	/**
	 * Starts at -1 so that the first playMusic(0) does not match and loads track 0.
	 */
	public int currentMusic;

	public CCMIDlet() {
		buffer = new byte[512];
		boardFlipped = false;
		positionIndex = 0;
		volume = 0;
		player = null;
		gameScreen = null;
		splashScreen = new MainCanvas(this);
		menuScreen = null;
		started = false;
		currentMusic = -1;
	}

	/** Cleans up game/menu screens before returning to splash. */
	public final void cleanupScreens() {
		// Each screen is shut down only if it has been built, so this is safe to call before the
		// game or menu ever opened.
		if (menuScreen != null) {
			ChessCanvas2.stopGame();
		}
		if (gameScreen != null) {
			ChessCanvas.closeConnection();
		}
		PayloadCodec.key = "";
		buffer[19] = 0;
		buffer[20] = 0;
		boardFlipped = false;
		playMusic(0);
		MainCanvas.thread = null;
		MainCanvas.startGameThread();
		showCanvas(splashScreen);
		MainMenuScreen2.updateSlide();
	}

	/** Creates and shows a new game screen. */
	public final void startGame() {
		MainCanvas.stopped = true;
		buffer[19] = 0;
		buffer[20] = 0;
		boardFlipped = false;
		playMusic(0);
		// A fresh game canvas is made on every start and replaces the one held before.
		gameScreen = new ChessCanvas(this);
		ChessCanvas.startThread();
		showCanvas(gameScreen);
	}

	/** Returns to the main menu screen. */
	public final void showMenu() {
		MainCanvas.stopped = true;
		ChessCanvas.closeConnection();
		buffer[19] = 0;
		buffer[20] = 0;
		boardFlipped = false;
		playMusic(0);
		// The menu canvas is built once and reused; its shared state is reset below on every visit
		// instead.
		if (menuScreen == null) {
			menuScreen = new ChessCanvas2(this);
		}
		ChessCanvas2.menuScreen.initLevels();
		ChessCanvas2.gameThread = null;
		ChessCanvas2.startOfflineGame();
		LevelSelectScreen.resetSlide();
		showCanvas(menuScreen);
	}

	/** Displays a canvas on the MIDP display. */
	public final void showCanvas(Canvas canvas) {
		Display.getDisplay(this).setCurrent(canvas);
	}

	/** MIDlet startup. */
	public void startApp() {
		// MIDP calls startApp again when the app resumes from pause, and this guard keeps a resume
		// from jumping back to the splash.
		if (started) {
			return;
		}
		started = true;
		Display.getDisplay(this).setCurrent(splashScreen);
	}

	/** MIDlet pause (no-op). */
	public void pauseApp() {
	}

	/** MIDlet destroy: the music player is released. */
	public void destroyApp(boolean unconditional) {
		// Clearing the flag lets a later startApp show the splash again.
		started = false;
		stopMusic();
	}

	/** Loads a media player from a resource path. */
	public final Player loadPlayer(String path, String contentType) {
		Player player;
		InputStream input = getClass().getResourceAsStream(path);
		try {
			// Any failure, including a missing resource, returns null. The stream is closed here
			// only when player creation fails.
			player = Manager.createPlayer(input, contentType);
		}
		catch (Exception ex) {
			try {
				input.close();
			}
			catch (Exception ignored) {
			}
			player = null;
		}
		return player;
	}

	/** Stops current MIDI player. */
	public final void stopMusic() {
		if (player != null) {
			try {
				// The field is cleared only after both stop and close succeed; a MediaException
				// leaves it set.
				player.stop();
				player.close();
				player = null;
			}
			catch (MediaException ex) {
				ex.printStackTrace();
			}
		}
	}

	/** Plays the looping MIDI track with the given number. */
	public final void playMusic(int idx) {
		// currentMusic is left unchanged here, so a track skipped while volume was 0 loads on the
		// next call once the volume is raised.
		if (PlatformKeys.remapKeys || volume == 0) {
			return;
		}
		// Asking for the track that is already playing does nothing, so the repeated playMusic(0)
		// on screen switches keep the music going without a restart.
		if (currentMusic != idx) {
			stopMusic();
			player = loadPlayer(new StringBuffer("/musics/").append(idx).append(".mid").toString(), "audio/midi");
			// Recorded even when loading failed, so the same failing index is not retried until
			// another track is asked for.
			currentMusic = idx;
			if (player == null) {
				return;
			}
			try {
				// A loop count of -1 repeats the track forever. realize comes before applyVolume
				// because controls are fetched from a realized player.
				player.setLoopCount(-1);
				player.realize();
				applyVolume();
				player.start();
			}
			catch (Exception ex) {
			}
		}
	}

	/** Applies global volume level to MIDI player. */
	public final void applyVolume() {
		VolumeControl vc;
		if (player != null && (vc = (VolumeControl) ((Controllable) player).getControl("VolumeControl")) != null) {
			vc.setLevel(volume);
		}
	}

}
