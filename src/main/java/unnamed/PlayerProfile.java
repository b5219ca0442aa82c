/*
 * Holds one player's record, parsed from a comma-separated string, and draws it as an info page
 * that slides in from the right, with a back control. The shared static slide is added to every x
 * position; resetSlide moves the page off screen and each paint moves it 30 pixels left until it
 * reaches 0. A key or a touch on the back control either re-enters the game when
 * ChessCanvas.lastScreen is 5 or logs out.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PlayerProfile
{

	public int wins;
	public int draws;
	public int losses;
	public int level;
	public int score;
	public String name;
	public static int slide = 240;

	public PlayerProfile()
    {
		wins = 0;
		draws = 0;
		losses = 0;
		level = 1;
		// -1 marks a profile that init has not yet filled.
		score = -1;
		name = "";
    }

	public final void init(String data)
	{
		System.out.println("Profile data:" + data);
		// Expects six fields in order: wins, draws, losses, level, score, name. Too few fields or
		// a non-number sends it to the catch block, which resets all numbers but keeps the earlier
		// name, because name is set only after every number parses.
		String[] parts = StringSplitter.split(data, ",");
		try
		{
			wins = Integer.parseInt(parts[0]);
			draws = Integer.parseInt(parts[1]);
			losses = Integer.parseInt(parts[2]);
			level = Integer.parseInt(parts[3]);
			score = Integer.parseInt(parts[4]);
			name = parts[5];
			// A score above 3000 overwrites LevelMap.scoreThresholds[9].
			if (score > 3000)
			{
				LevelMap.scoreThresholds[9] = score;
			}
		}
		catch (Exception ex)
		{
			wins = 0;
			draws = 0;
			losses = 0;
			level = 1;
			score = 0;
		}
	}

	public static void resetSlide()
	{
		// Rounds the width down to a multiple of 30 and adds 30, so the 30-pixel steps in paint
		// end exactly on 0. Example: a width of 176 gives 5*30+30 = 180.
		slide = ChessCanvas.screenWidth / 30 * 30 + 30;
	}
	
	public final void paint(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, ChessCanvas.screenWidth, ChessCanvas.screenHeight);
		if (slide > 0)
		{
			slide -= 30;
		}

		if (!ChessCanvas.altKeypad)
		{
			g.drawImage(ChessCanvas.backgroundImage, ChessCanvas.screenWidth / 2, ChessCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}

		TextRenderer2.drawText(g, " Th\u00f4ng tin game th\u1ee7 ", ChessCanvas.screenWidth / 2 + slide, 10, 2);
		TextRenderer2.drawText(g, " T\u00ean: " + name, 10 + slide, 30, 0);
		TextRenderer2.drawText(g, " Th\u1eafng: " + wins, 10 + slide, 45, 0);
		TextRenderer2.drawText(g, " H\u00f2a: " + draws, 10 + slide, 60, 0);
		TextRenderer2.drawText(g, " Thua: " + losses, 10 + slide, 75, 0);
		// Works out wins*100/(wins+losses) in integers, ignoring draws: 3 wins and 1 loss give
		// 30000/400 = 75.
		TextRenderer2.drawText(g, (losses + wins) <= 0 ? " T\u1ec9 l\u1ec7 th\u1eafng: 0%" : " T\u1ec9 l\u1ec7 th\u1eafng: " + wins * 10000 / ((losses + wins) * 100) + " %", 10 + slide, 90, 0);
		TextRenderer2.drawText(g, " \u0110i\u1ec3m s\u1ed1: " + score, 10 + slide, 105, 0);
		TextRenderer2.drawText(g, " C\u1ea5p \u0111\u1ed9: " + LevelMap.titles[level - 1], 10 + slide, 120, 0);
		g.drawImage(LevelMap.levelImages[level - 1], 150 + slide, 105, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0, 0, 255);
		g.drawRect(12 + slide, 135, 103, 10);
		g.drawRect(12 + slide + 1, 136, 101, 8);
		g.setColor(255, 0, 0);
		// progress towards the next level
		g.fillRect(12 + slide + 1 + 1, 137, (score - LevelMap.scoreThresholds[level - 1]) * 100 / (LevelMap.scoreThresholds[level] - LevelMap.scoreThresholds[level - 1]), 7);
		g.setColor(103, 230, 254);
		g.fillRect(0, ChessCanvas.screenHeight - 15, ChessCanvas.screenWidth, 8);
		g.setColor(58, 163, 255);
		g.fillRect(0, ChessCanvas.screenHeight - 7, ChessCanvas.screenWidth, 8);
		TextRenderer2.drawText(g, " Tr\u1edf v\u1ec1", 0 + slide, ChessCanvas.screenHeight - 12, 0);
		// Hints are turned off on every frame while this page shows, and handleKey turns them back
		// on when it returns to the game.
		ChessCanvas.showHint = false;
	}

	public final void handleTouch(int x, int y)
	{
		// Only the bottom 15-pixel strip reacts. The left third sends 17, the right third sends 18
		// and the middle third does nothing.
		if (y > ChessCanvas.screenHeight - 15 && x < ChessCanvas.screenWidth / 3)
		{
			handleKey(17);
		}
		else if (y <= ChessCanvas.screenHeight - 15 || x <= ChessCanvas.screenWidth / 3 || x >= ChessCanvas.screenWidth * 2 / 3)
		{
			if (y > ChessCanvas.screenHeight - 15 && x > ChessCanvas.screenWidth * 2 / 3)
			{
				handleKey(18);
			}
		}
	}
	
	/**
	 * Only 4 and 17 do anything; 18 from a touch falls into the default case.
	 */
	public static void handleKey(int s)
	{
		switch (s)
		{
			default:
			{
				break;
			}

			case 4:
			case 17:
			{
				if (ChessCanvas.lastScreen == 5)
				{
					ChessCanvas.showHint = true;
					HighScoreScreen.resetSlide();
					ChessCanvas.startGameSession();
					ChessCanvas.scoreScreen.requestRepaint();
				}
				else
				{
					ChessCanvas.sendLogout();
					LevelMap.slideOffset = 240;
				}
				break;
			}
		}
	}
	
}
