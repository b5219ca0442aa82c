/*
 * Draws and drives a background-music volume screen. Each paint call redraws the whole screen,
 * slides it in from the left and makes the slider border blink. keyPressed and pointerPressed
 * change a shared level from 0 to 10, pass it to the midlet as 0 to 100 and restart music, or
 * leave the screen for another game state. resetSlide should run before the screen is shown, or no
 * slide-in happens.
 */
package unnamed;

import core.gamePages.CCMIDlet;

import javax.microedition.lcdui.Graphics;

public final class VolumeScreen2 {
   /**
    * Must be assigned before keyPressed runs, since every key press calls into it.
    */
   public CCMIDlet midlet;
   // music volume level, 0..10
   public static int snd_vol = 0;
   // horizontal offset of the screen while it slides in
   public static int slideX = 0;
   /**
    * Blink counter stepped by paint: after each update it runs 1..20 and then 0, a 21-frame cycle.
    */
   public int tickC = 0;

   /**
    * Keeps the level inside 0..10: at 10 a +1 stays 10, and at 0 a -1 stays 0.
    */
   private static void changeVolume(int delta) {
      snd_vol += delta;
      if(snd_vol < 0) {
         snd_vol = 0;
      }

      if(snd_vol > 10) {
         snd_vol = 10;
      }
   }

   public static void resetSlide() {
      // Rounds the width down to a multiple of 30 and adds 30, so the 30-pixel steps in paint land
      // exactly on 0. With width 176: 176/30*30 = 150, +30 gives -180, reached 0 after six frames.
      slideX = -(ChessCanvas2.screenWidth / 30 * 30 + 30);
   }

   public final void paint(Graphics g) {
      if(tickC < 20) {
         ++tickC;
      } else {
         tickC = 0;
      }

      g.setColor(255, 255, 255);
      g.fillRect(0, 0, ChessCanvas2.screenWidth, ChessCanvas2.screenHeight);
      // Moves the content 30 pixels right per frame until the offset reaches 0, where it stays.
      if(slideX < 0) {
         slideX += 30;
      }

      if(!ChessCanvas2.useAltKeys) {
         g.drawImage(ChessCanvas2.backgroundImage, ChessCanvas2.screenWidth / 2, ChessCanvas2.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
      }

      g.setColor(103, 230, 254);
      g.fillRect(0, ChessCanvas2.screenHeight - 15, ChessCanvas2.screenWidth, 8);
      g.setColor(58, 163, 255);
      g.fillRect(0, ChessCanvas2.screenHeight - 7, ChessCanvas2.screenWidth, 8);
      TextRenderer2.drawText(g, "Một số máy không nghe được", ChessCanvas2.screenWidth / 2 + slideX, 15, 2);
      TextRenderer2.drawText(g, "do giới hạn của các API", ChessCanvas2.screenWidth / 2 + slideX, 30, 2);
      TextRenderer2.drawText(g, new StringBuffer("Nhạc nền +").append(snd_vol).toString(), ChessCanvas2.screenWidth / 2 + slideX, ChessCanvas2.screenHeight / 2 - 15, 2);
      TextRenderer2.drawText(g, "-                                    +", ChessCanvas2.screenWidth / 2 + slideX, ChessCanvas2.screenHeight / 2, 2);
      g.setColor(44, 44, 252);
      g.drawRect((ChessCanvas2.screenWidth - 100) / 2 + slideX, ChessCanvas2.screenHeight / 2 + 15 - 15, 100 + slideX, 15);
      g.setColor(67, 250, 246);
      // Filled width grows 10 pixels per level; together with the rows at +5 and +10 it forms a
      // three-band bar 5+5+4 pixels high.
      g.fillRect((ChessCanvas2.screenWidth - 100) / 2 + 1 + slideX, ChessCanvas2.screenHeight / 2 + 1, snd_vol * 10 - 1 + slideX, 5);
      g.setColor(8, 205, 234);
      g.fillRect((ChessCanvas2.screenWidth - 100) / 2 + 1 + slideX, ChessCanvas2.screenHeight / 2 + 1 + 5, snd_vol * 10 - 1 + slideX, 5);
      g.setColor(7, 133, 224);
      g.fillRect((ChessCanvas2.screenWidth - 100) / 2 + 1 + slideX, ChessCanvas2.screenHeight / 2 + 1 + 10, snd_vol * 10 - 1 + slideX, 4);
      // Black only while tickC is 0..9, 10 of every 21 frames; otherwise the border keeps the last
      // fill color, which makes it blink.
      if(tickC < 10) {
         g.setColor(0, 0, 0);
      }

      g.drawRect((ChessCanvas2.screenWidth - 100) / 2 + slideX, ChessCanvas2.screenHeight / 2, 100 + slideX, 15);
      TextRenderer2.drawText(g, "Xong", ChessCanvas2.screenWidth / 2 + slideX, ChessCanvas2.screenHeight - 12, 2);
   }

   public final void keyPressed(int key) {
      switch(key) {
         case 6:
         case 15:
            changeVolume(1);
            break;
         case 5:
         case 16:
            System.out.println(new StringBuffer("mem phase=").append(ChessCanvas2.lastPhase).toString());
            // Phases 0, 1 and 2 return to state 0; any other phase goes to state 8 and restarts
            // the level screen's slide-in.
            if(ChessCanvas2.lastPhase == 0 || ChessCanvas2.lastPhase == 1 || ChessCanvas2.lastPhase == 2) {
               ChessCanvas2.screenState = 0;
               break;
            }

            ChessCanvas2.screenState = 8;
            LevelSelectScreen.resetSlide();
            break;
         case 4:
         case 14:
            changeVolume(-1);
      }

      // Runs after every key, even keys that change nothing, so the midlet's volume always matches
      // snd_vol, scaled tenfold (level 7 becomes 70).
      midlet.volume = snd_vol * 10;
      midlet.applyVolume();

      try {
         // Uses track 0 when currentMusic is negative; an exception from playback is caught and
         // ignored, so the key press still completes.
         midlet.playMusic(Math.max(midlet.currentMusic, 0));
      } catch (Exception e) {
         ;
      }
   }

   public final void pointerPressed(int x, int y) {
      // A tap in the bottom 15-pixel strip within the middle third acts as the leave key.
      if(y > ChessCanvas2.screenHeight - 15 && x > ChessCanvas2.screenWidth / 3 && x < ChessCanvas2.screenWidth * 2 / 3) {
         this.keyPressed(16);
      } else {
         // Left half lowers and right half raises the level; a tap exactly at width/2 (x = 88 on a
         // 176-wide screen) does nothing.
         if(x <= ChessCanvas2.screenWidth / 2) {
            if(x < ChessCanvas2.screenWidth / 2) {
               this.keyPressed(14);
            }

            return;
         }

         this.keyPressed(15);
      }

   }
}
