/*
 * Drives the display through a background thread that ticks at least every 50 ms. While state is
 * 16, the thread counts splashTimer down from 47 and paints an animated logo. It then switches
 * state to 17 and hands painting, keys and touches to the shared MainMenuScreen2. The constructor
 * must run before startGameThread, since the thread is built from instance and the screen size and
 * images are set up there. Most fields are static, so the single canvas, its screen and its thread
 * are reached through the class.
 */
package unnamed;

import core.gamePages.CCMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas implements Runnable {
   public boolean initialized = false;
   // 16: splash logo, 17: main screen
   public static int state = 16;
   public static Image backgroundImage = null;
   public static MainMenuScreen2 gameScreen = new MainMenuScreen2();
   public static boolean isSoftKeyDevice;
   public static boolean stopped;
   public static int screenWidth;
   public static int screenHeight;
   public static Thread thread = null;
   public int splashTimer = 47;
   public static Image[] logoFrames;
   public static CCMIDlet midlet;
   public static MainCanvas instance;
   public int frameCounter = 0;

   public MainCanvas(CCMIDlet ccs_midlet) {
      midlet = ccs_midlet;
      instance = this;
      this.setFullScreenMode(true);
      int keyCode = this.getKeyCode(Canvas.FIRE);
      // When the FIRE key's code is -20 this flag is set, which also makes loadImages skip the
      // background image.
      isSoftKeyDevice = keyCode == -20;
      PlatformKeys.remapKeys = isSoftKeyDevice;
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      this.loadImages();
      startGameThread();
   }

   public static void startGameThread() {
      try {
         stopped = false;
         // A thread is created only while this field is null. Later calls only clear stopped.
         if (thread == null) {
            thread = new Thread(instance);
            thread.start();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   private void loadImages() {
      if (!this.initialized) {
         this.initialized = true;

         try {
            if (backgroundImage == null && !isSoftKeyDevice) {
               backgroundImage = Image.createImage("/images/menu/BG.png");
            }

            if (logoFrames == null) {
               // Has room for eight frames, but only the first four are loaded, which is why paint
               // never reads past index 3.
               logoFrames = new Image[8];

               for (int i = 0; i < 4; i++) {
                  logoFrames[i] = Image.createImage("/images/menu/logo_bluesea-ani" + (i + 1) + ".png");
               }
            }
         } catch (Exception ex) {
            System.out.println(ex.toString());
         }
      }
   }

   private void updateSize() {
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
   }

   @Override
   public final void paint(Graphics g) {
      if (state == 16) {
         screenWidth = this.getWidth();
         screenHeight = this.getHeight();
         g.setColor(255, 255, 255);
         g.fillRect(0, 0, screenWidth, screenHeight);
         if (this.splashTimer <= 0) {
            logoFrames = null;
         } else {
            // logo animation frame advances every 8 ticks, holding on the last frame
            int frameIndex = 5 - (this.splashTimer >> 3);
            // With splashTimer at 47 or 40 the index is 0, 39 gives 1 and 23 gives 3. At 15 it is
            // 4, so the else branch draws frame 3 until the timer reaches 0.
            if (frameIndex < 4) {
               g.drawImage(logoFrames[frameIndex], screenWidth >> 1, (screenHeight >> 1) - 20, Graphics.TOP | Graphics.HCENTER);
            } else {
               g.drawImage(logoFrames[3], screenWidth >> 1, (screenHeight >> 1) - 20, Graphics.TOP | Graphics.HCENTER);
            }
         }

         TextRenderer2.drawText(g, System.currentTimeMillis() + "", screenWidth >> 1, screenHeight - 15, 2);
      } else {
         if (state == 17) {
            gameScreen.paint(g);
            return;
         }
      }
   }

   private static void forwardKeyToScreen(int keyCode) {
      gameScreen.onKeyPressed(keyCode);
   }

   private void handleKey(int keyCode) {
      if (state == 16) {
         return;
      }
      if (state == 17) {
         forwardKeyToScreen(keyCode);
      }
   }

   @Override
   public final void keyPressed(int keyCode) {
      int key = PlatformKeys.mapKey(keyCode);
      this.handleKey(key);
   }

   @Override
   public final void pointerPressed(int x, int y) {
      System.out.println("x=" + x);
      System.out.println("y=" + y);
      if (state == 17) {
         gameScreen.onPointerPressed(x, y);
      }
   }

   @Override
   public final void run() {
      // Setting stopped to true ends this loop and the thread. An exception in a frame is printed
      // and the next frame starts at once, skipping the 50 ms wait.
      while (true) {
         if (!stopped) {
            try {
               this.frameCounter++;
               if (this.frameCounter == 20) {
                  this.frameCounter = 0;
               }

               long startTime = System.currentTimeMillis();
               if (state == 16) {
                  this.splashTimer--;
                  if (this.splashTimer <= 0) {
                     screenWidth = this.getWidth();
                     screenHeight = this.getHeight();
                     // The size is read before updateSlide runs, and the logo frames are released
                     // because state 17 never draws them.
                     state = 17;
                     MainMenuScreen2.updateSlide();
                     this.updateSize();
                     logoFrames = null;
                  }
               }

               this.repaint();
               this.serviceRepaints();

               // hold each frame for at least 50 ms
               while (System.currentTimeMillis() - startTime < 50L) {
                  // Yields instead of sleeping, so a frame that took 12 ms keeps yielding for
                  // about 38 ms more.
                  Thread.yield();
               }
               continue;
            } catch (Exception ex) {
               ex.printStackTrace();
               continue;
            }
         }

         return;
      }
   }

   // maps a touch on the bottom strip to the left (17), middle (16) or right (18) soft key
   public static int regionAt(int x, int y) {
      // Only the bottom 15 pixels count. With width 240, x below 80 gives 17, 81 to 159 gives 16,
      // and above 160 gives 18. Exactly 80 or 160 falls through to -1.
      if (y > screenHeight - 15) {
         if (x < screenWidth / 3) {
            return 17;
         }

         if (x > screenWidth / 3 && x < (screenWidth << 1) / 3) {
            return 16;
         }

         if (x > (screenWidth << 1) / 3) {
            return 18;
         }
      }

      return -1;
   }
}
