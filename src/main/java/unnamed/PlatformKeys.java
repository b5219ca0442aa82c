/*
 * Turns raw canvas key codes into game key indices from 0 to 20, which index the keysDown and
 * keysPressed arrays. The platform is read from the "microedition.platform" property, either in
 * the constructor or on the first mapKey call (the detectPlatform flag). On the platform with
 * code 4, mapKey only swaps a few letter codes and returns raw codes. With DEBUG it uses a smaller
 * table and prints before and after. Otherwise up to two remapping stages run before the final
 * table: remapKeys or the complex flag, then numpadArrows. The final table gives digits 0–9, '*'
 * 10, '#' 11, directions 12–15, select 16 and the other keys 17–20, and 0 for anything else.
 */
package unnamed;

public final class PlatformKeys
{

	/**
	 * Sized 21 so that every index mapKey can return, 0 through 20, fits.
	 */
	public static boolean[] keysDown = new boolean[21];
	public static boolean[] keysPressed = new boolean[21];
	public static int platform;
	private static String platformName;
	public static boolean remapKeys;
	public static boolean DEBUG = false;
	private static boolean numpadArrows = false;
	private static boolean complex;
	/**
	 * Holds the last raw code of 32 or more, saved before any remapping.
	 */
	public static int[] lastCharKey = new int[1];
	public static boolean detectPlatform = true;
	
	public PlatformKeys()
    {
		platformName = System.getProperty("microedition.platform");
		complex = platformName != null && platformName.indexOf("SIE-EL71") > 0;
		// Platform codes: 0 when the name contains "Nokia", 1 for "Sony", 4 for "RIM" and 3 when
		// the name is missing, empty or matches none, checked in that order.
		platform = platformName == null || platformName.length() == 0 ? 3 : (platformName.indexOf("Nokia") != -1 ? 0 : (platformName.indexOf("Sony") != -1 ? 1 : (platformName.indexOf("RIM") != -1 ? 4 : 3)));
    }
	
	/** Maps a raw key code to a game key index. */
	public static final int mapKey(int key)
	{
		int ret;

		// detect the platform on first use
		if (detectPlatform)
		{
			platformName = System.getProperty("microedition.platform");
			complex = platformName != null && platformName.indexOf("SIE-EL71") > 0;
			platform = platformName == null || platformName.length() == 0 ? 3 : (platformName.indexOf("Nokia") != -1 ? 0 : (platformName.indexOf("Sony") != -1 ? 1 : (platformName.indexOf("RIM") != -1 ? 4 : 3)));
			detectPlatform = false;
		}

		// This branch returns before the final table, so the result is a raw code and not an
		// index: 113 becomes -6, while 65 comes back as 65.
		if (platform == 4)
		{
			switch (key)                        // map RIM letter keys to soft keys
			{
				case 113:
				case 35:
				case 81:
				{
					ret = -6;
					break;
				}
				
				case 112:
				case 64:
				case 80:
				{
					ret = -7;
					break;
				}

				default:
				{
					ret = key;
				}
			}

			return ret;
		}
		// debug
		if (DEBUG)
		{
			System.out.println(key + "----------");
			
			// Unlike the main table, this one has no digits, '*', '#' or -11, and unmatched codes
			// pass through unchanged instead of becoming 0.
			switch (key)
			{
				case 1:
				case -1:
				{
					key = 12;
					break;
				}
				
				case 6:
				case -2:
				{
					key = 13;
					break;
				}
				
				case 2:
				case -3:
				{
					key = 14;
					break;
				}
				
				case 5:
				case -4:
				{
					key = 15;
					break;
				}
				
				case 10:
				case 13:
				case -5:
				{
					key = 16;
					break;
				}
				
				case -6:
					key = 17;
					break;
				
				case -7:
					key = 18;
					break;
				
				case 8:
				case -8:
				{
					key = 19;
					break;
				}
			}

			System.out.println(key + "--------last-");
			return key;
		}
		else
		{
			if (key >= 32)
			{
				// Saved before remapping, so it is the code exactly as the device sent it.
				lastCharKey[0] = key;
			}

			// Only one of remapKeys and complex applies, and remapKeys wins. numpadArrows runs
			// after either one.
			if (remapKeys)
			{
				key = remapKey(key);
			}
			else if (complex)
			{
				key = remapSiemensKey(key);
			}

			if (numpadArrows)
			{
				key = numpadToArrow(key);
			}

		}

		// Worked example: 53 ('5') gives 5. -1 gives 12. With numpadArrows on, 53 first becomes -5
		// and then 16.
		switch (key)
		{
			case 1:
			case -1:
			{
				key = 12;
				break;
			}
			
			case 6:
			case -2:
			{
				key = 13;
				break;
			}
			
			case 2:
			case -3:
			{
				key = 14;
				break;
			}
			
			case 5:
			case -4:
			{
				key = 15;
				break;
			}
			
			case 10:
			case 13:
			case -5:
			{
				key = 16;
				break;
			}
			
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			{
				key -= 48;
				break;
			}

			case 42:
				key = 10;
				break;
			
			case 35:
				key = 11;
				break;
			
			case -6:
				key = 17;
				break;
			
			case -7:
				// Only this key also sets its own down and pressed flags here, at index 18.
				keysPressed[18] = true;
				keysDown[18] = true;
				key = 18;
				break;
			
			case 8:
			case -8:
			{
				key = 19;
				break;
			}

			case -11:
			{
				key = 20;
				break;
			}
			
			default:
			{
				key = 0;
				break;
			}
			
		}

		return key;
	}
	
	/**
	 * Alternate codes become the standard ones before the final table. -21 becomes -6 and then
	 * index 17, while -6 itself becomes -2 and then index 13.
	 */
	private static int remapKey(int keyIn)
	{
		int keyOut = keyIn;
		switch (keyIn)
		{
			case -23:
			{
				keyOut = -8;
				break;
			}

			case -22:
			{
				keyOut = -7;
				break;
			}

			case -21:
			{
				keyOut = -6;
				break;
			}

			case -20:
			{
				keyOut = -5;
				break;
			}

			case -6:
			{
				keyOut = -2;
				break;
			}

			case -5:
			{
				keyOut = -4;
				break;
			}

			case -2:
			{
				keyOut = -3;
				break;
			}
				
		}

		return keyOut;
	}
	
	/**
	 * For the complex platform, -59 to -62 become -1 to -4 and so index 12 to 15. A raw -1 becomes
	 * -6 and so index 17, and -4 becomes -7 and so index 18.
	 */
	private static int remapSiemensKey(int keyIn)
	{
		int keyOut = keyIn;

		switch (keyIn)
		{
			case -62:
			{
				keyOut = -4;
				break;
			}

			case -61:
			{
				keyOut = -3;
				break;
			}

			case -60:
			{
				keyOut = -2;
				break;
			}

			case -59:
			{
				keyOut = -1;
				break;
			}

			case -26:
			{
				keyOut = -5;
				break;
			}

			case -4:
			{
				keyOut = -7;
				break;
			}

			case -1:
			{
				keyOut = -6;
				break;
			}

		}

		return keyOut;
	}

	/**
	 * Number keys act as arrows: 50 ('2') becomes -1 and so index 12, the same as -1; 53 ('5')
	 * becomes -5 and so select, 16.
	 */
	private static int numpadToArrow(int keyIn)
	{
		int keyOut = keyIn;

		switch (keyIn)
		{
			case 50:
			{
				keyOut = -1;
				break;
			}

			case 56:
			{
				keyOut = -2;
				break;
			}

			case 52:
			{
				keyOut = -3;
				break;
			}

			case 54:
			{
				keyOut = -4;
				break;
			}

			case 53:
			{
				keyOut = -5;
				break;
			}

		}

		return keyOut;

	}
}
