/*
 * Settings page for the music volume, kept as a static level from 0 to 10. Left and right keys or
 * touches lower and raise it. The confirm key resets the slide offsets of the other pages and sets
 * ChessCanvas.screen from lastScreen. Every handleKey call, even for an ignored key, copies
 * level*10 to the MIDlet's volume and calls playMusic. midlet must be assigned before the first
 * handleKey call, since the constructor leaves it unset.
 */
package unnamed;

import core.gamePages.CCMIDlet;

import javax.microedition.lcdui.Graphics;

public final class VolumeScreen
{

	/**
	 * Static, so it outlives instances; changeLevel keeps it within 0 to 10.
	 */
	public static int level = 0;
	/**
	 * paint moves it toward 0 only when it is negative, 30 pixels per frame.
	 */
	public static int slide = 0;
	public int blink;
	public CCMIDlet midlet;
	
	public VolumeScreen()
    {
		blink = 0;
    }

	private static void changeLevel(int delta)
	{
		level += delta;
		if (level < 0)
		{
			level = 0;
		}

		if (level > 10)
		{
			level = 10;
		}

	}

	public final void handleTouch(int x, int y)
	{
		// The middle third of the bottom strip confirms with 16. Anywhere else, the right half
		// sends 15 and the left half 14; x exactly at half width does nothing.
		if (y > ChessCanvas.screenHeight - 15 && x > ChessCanvas.screenWidth / 3 && x < ChessCanvas.screenWidth * 2 / 3)
		{
			handleKey(16);
		}
		else if (x > ChessCanvas.screenWidth / 2)
		{
			handleKey(15);
		}
		else if (x < ChessCanvas.screenWidth / 2)
		{
			handleKey(14);
		}
	}
	
	public final void paint(Graphics g)
	{
		// Counts 0 to 20 and wraps, a 21-frame cycle that times the frame blink.
		blink = blink < 20 ? blink + 1 : 0;
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, ChessCanvas.screenWidth, ChessCanvas.screenHeight);
		if (slide < 0)
		{
			slide += 30;
		}

		if (!ChessCanvas.altKeypad)
		{
			g.drawImage(ChessCanvas.backgroundImage, ChessCanvas.screenWidth / 2, ChessCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}

		g.setColor(103, 230, 254);
		g.fillRect(0, ChessCanvas.screenHeight - 15, ChessCanvas.screenWidth, 8);
		g.setColor(58, 163, 255);
		g.fillRect(0, ChessCanvas.screenHeight - 7, ChessCanvas.screenWidth, 8);
		TextRenderer2.drawText(g, "M\u1ed9t s\u1ed1 m\u00e1y kh\u00f4ng nghe \u0111\u01b0\u1ee3c", ChessCanvas.screenWidth / 2 + slide, 15, 2);
		TextRenderer2.drawText(g, "do gi\u1edbi h\u1ea1n c\u1ee7a c\u00e1c API", ChessCanvas.screenWidth / 2 + slide, 30, 2);
		TextRenderer2.drawText(g, "Nh\u1ea1c n\u1ec1n +" + level, ChessCanvas.screenWidth / 2 + slide, ChessCanvas.screenHeight / 2 - 15, 2);
		TextRenderer2.drawText(g, "-                                    +", ChessCanvas.screenWidth / 2 + slide, ChessCanvas.screenHeight / 2, 2);
		g.setColor(44, 44, 252);
		g.drawRect((ChessCanvas.screenWidth - 100) / 2 + slide, ChessCanvas.screenHeight / 2 + 15 - 15, 100 + slide, 15);
		g.setColor(67, 250, 246);
		// Fill width is level*10-1 inside the 100-pixel frame: level 7 gives 69 pixels. The three
		// bands are 5, 5 and 4 pixels tall.
		g.fillRect((ChessCanvas.screenWidth - 100) / 2 + 1 + slide, ChessCanvas.screenHeight / 2 + 1, level * 10 - 1 + slide, 5);
		g.setColor(8, 205, 234);
		g.fillRect((ChessCanvas.screenWidth - 100) / 2 + 1 + slide, ChessCanvas.screenHeight / 2 + 1 + 5, level * 10 - 1 + slide, 5);
		g.setColor(7, 133, 224);
		g.fillRect((ChessCanvas.screenWidth - 100) / 2 + 1 + slide, ChessCanvas.screenHeight / 2 + 1 + 10, level * 10 - 1 + slide, 4);
		// blinking frame around the volume bar
		if (blink < 10)
		{
			// When blink is 10 or more the frame keeps the last band's colour, so it alternates
			// between black and that blue.
			g.setColor(0, 0, 0);
		}

		g.drawRect((ChessCanvas.screenWidth - 100) / 2 + slide, ChessCanvas.screenHeight / 2, 100 + slide, 15);
		TextRenderer2.drawText(g, "Xong", ChessCanvas.screenWidth / 2 + slide, ChessCanvas.screenHeight - 12, 2);
	}

	public final void handleKey(int s)
	{
		switch (s)
		{
			default:
			{
				break;
			}
		
			case 4:
			case 14:
			{
				changeLevel(-1);
				break;
			}
		
			case 5:
			case 16:
			{
				HighScoreScreen.resetSlide();
				LevelMap.computeSlideOffset();
				PlayerProfile.resetSlide();
				System.out.println(("mem phase=" + ChessCanvas.lastScreen));
				// Phases 0 and 1 return to state 0; any other phase goes to state 8.
				ChessCanvas.screen = ChessCanvas.lastScreen == 0 || ChessCanvas.lastScreen == 1 ? 0 : 8;
				break;
			}
		
			case 15:
			case 6:
			{
				changeLevel(1);
				break;
			}
		}

		// Runs for every key. Level 3 gives volume 30, and going from 0 to above 0 lets playMusic
		// load the track it skipped while muted.
		midlet.volume = level * 10;
		midlet.applyVolume();
		try
		{
			// max turns a currentMusic of -1 into track 0. Any playback exception is ignored.
			midlet.playMusic(Math.max(midlet.currentMusic, 0));
		}
		catch (Exception ex)
		{
		}
	}
	
}
