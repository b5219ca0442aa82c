/*
 * Holds the program's user-facing text as public static arrays, one per label or message, built
 * once when the class is first initialized. Every one-dimensional array has two slots: slot 0
 * carries the text and slot 1 is an empty string. Multi-line texts are two-dimensional. Row 0
 * lists the lines in order and row 1 is a single empty string. Fields with inline initializers are
 * built first in textual order, then the static block assigns the remaining final fields, so
 * nothing here depends on any other class being loaded.
 */
package unnamed;

public final class TextResources {
   /**
    * Starts at 0, the slot that holds the text in every array here, while slot 1 is always empty.
    * It is public, static and not final, so any class may change it.
    */
   public static int index = 0;
   public static final String[] masterRank = {"9 t\u1ea7ng cao th\u1ee7", ""};
   /**
    * Labels like this one keep their surrounding spaces as part of the string, so anything that
    * measures or centers them includes the padding. Messages such as exitConfirm carry none.
    */
   public static final String[] functionMenu = {" Ch\u1ee9c n\u0103ng ", ""};
   public static final String[] invite = {" M\u1eddi ", ""};
   public static final String[] view = {" Xem ", ""};
   public static final String[] choose = {" Ch\u1ecdn ", ""};
   public static final String[] register = {"\u0110\u0103ng k\u00fd ", ""};
   public static final String[] login = {"\u0110\u0103ng nh\u1eadp ", ""};
   /**
    * Holds the same text as choose, but the two are distinct array objects, so an identity
    * comparison between them is false.
    */
   public static final String[] select = {" Ch\u1ecdn ", ""};
   public static final String[] exit = {" Tho\u00e1t ", ""};
   public static final String[] back = {" Tr\u1edf l\u1ea1i ", ""};
   public static final String[] exitConfirm = {"Tho\u00e1t kh\u1ecfi game ?", ""};
   public static final String[] yes = {" C\u00f3 ", ""};
   public static final String[] no = {" Kh\u00f4ng ", ""};
   public static final String[] connectingToServer = {"\u0110ang k\u1ebft n\u1ed1i t\u1edbi Server", ""};
   /**
    * Row 0 holds three lines and row 1 only one, so code that walks the lines must use the length
    * of the row it reads rather than a fixed 3.
    */
   public static final String[][] connectionLostMessage = {{"M\u1ea5t k\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7",
         "Do k\u1ebft n\u1ed1i GPRS b\u1ecb ng\u1eaft", "ho\u1eb7c Server \u0111ang b\u1ea3o tr\u00ec"}, {""}};
   public static final String[] reconnect = {" K\u1ebft n\u1ed1i l\u1ea1i ", ""};
   /**
    * Same text as no, refuseLabel and declineLabel, each kept in its own array.
    */
   public static final String[] cancel = {" Kh\u00f4ng ", ""};
   /**
    * Row 0 holds nine names, the same count as row 0 of expRanges, so one position from 0 to 8 can
    * index both.
    */
   public static final String[][] rankNames = {{"C\u1eafc k\u00e9", "K\u1ef3 nh\u00f4ng", "Nh\u1eadp M\u00f4n",
         "T\u1eadp S\u1ef1", "T\u00e2n Th\u1ee7", "K\u1ef3 Th\u1ee7", "K\u1ef3 Nh\u00e2n", "K\u1ef3 V\u01b0\u01a1ng",
         "K\u1ef3 Ti\u00ean"}, {""}};
   /**
    * Nine contiguous ranges, each starting one above the previous upper bound (0-30, then 31-80),
    * and the last has no upper number. The bounds exist only as text, so editing them changes no
    * numeric threshold in this class.
    */
   public static final String[][] expRanges = {{"0-30 exp", "31-80 exp", "81-150 exp", "151-250 exp", "251-400 exp",
         "401-700 exp", "701-1500 exp", "1501-3000 exp", "3001-v\u00f4 c\u1ef1c exp"}, {""}};
   public static final String[] endGame = {" K\u1ebft th\u00fac ", ""};
   public static final String[] sound = {" \u00c2m thanh ", ""};
   public static final String[] logout = {" \u0110\u0103ng xu\u1ea5t ", ""};
   public static final String[] acceptLabel = {" Ch\u1ea5p nh\u1eadn ", ""};
   /**
    * Declared final without initializers, so Java requires the static block below to assign each
    * one exactly once. A field added here without an assignment there fails to compile.
    */
   public static final String[] opponentOffersDraw;
   public static final String[] opponentRefusesDraw;
   public static final String[] bothAcceptDraw;
   public static final String[] refuseLabel;
   public static final String[] surrender;
   public static final String[] draw;
   public static final String[] declineLabel;
   public static final String[] victoryMessage;
   public static final String[] defeatMessage;
   public static final String[] drawMessage;
   public static final String[] surrenderedSuffix;
   public static final String[] surrenderOrDrawPrompt;
   public static final String[] surrenderPrompt;
   public static final String[] opponentLeft;
   public static final String[] busyMessage;
   public static final String[] opponentDeclinedInvite;
   public static final String[] cannotInviteSelf;
   public static final String[] hiddenStatus;
   public static final String[] playingMessage;
   public static final String[] selfLabel;
   public static final String[] playOneGameMessage;
   public static final String[] inviting;
   public static final String[] emptyString;
   public static final String[] refuse;
   public static final String[] acceptInvite;
   public static final String[] loseForLongGame;
   public static final String[] drawByRepetition;
   public static final String[] violateLongRuleMsg;
   public static final String[] opponentViolatedRule;
   public static final String[] bothViolateChainRule;
   public static final String[][] victoryTruthText;
   public static final String[][] ifWeDontEndText;
   public static final String[][] iCanLoseText;
   public static final String[] closeButton;
   public static final String[] loginFailedBecause;
   public static final String[][] loginErrors;
   public static final String[] registerFailedBecause;
   public static final String[][] registerErrors;
   public static final String[] registerSuccess;
   public static final String[][] congratsText;
   public static final String[] tryAgain;
   public static final String[] pleaseWait;
   public static final String[] addFriend;
   public static final String[] removeFriend;
   public static final String[] friendList;
   public static final String[] closeMenu;
   public static final String[] addFriendSuccess;
   public static final String[] removeFriendSuccess;
   public static final String[] emptyFriendList;

   static {
      String[] offerDrawLabel = {" Xin h\u00f2a nh\u00e9 ", ""};
      // Runs once, after all the inline initializers above, assigning the blank finals in the
      // order written.
      opponentOffersDraw = new String[]{" \u0110\u1ed1i th\u1ee7 mu\u1ed1n c\u1ea7u h\u00f2a ", ""};
      opponentRefusesDraw = new String[]{" \u0110\u1ed1i th\u1ee7 kh\u00f4ng mu\u1ed1n h\u00f2a ", ""};
      bothAcceptDraw = new String[]{" Hai b\u00ean ch\u1ea5p nh\u1eadn h\u00f2a ", ""};
      refuseLabel = new String[]{" Kh\u00f4ng ", ""};
      surrender = new String[]{" \u0110\u1ea7u h\u00e0ng ", ""};
      draw = new String[]{" H\u00f2a ", ""};
      declineLabel = new String[]{" Kh\u00f4ng ", ""};
      victoryMessage = new String[]{"Tuy\u1ec7t v\u1eddi! th\u1eafng b\u1ea1i \u0111\u00e3 ph\u00e2n", ""};
      defeatMessage = new String[]{"R\u1ea5t ti\u1ebfc! B\u1ea1n \u0111\u00e3 thua !", ""};
      drawMessage = new String[]{"B\u1ea5t ph\u00e2n th\u1eafng b\u1ea1i", ""};
      surrenderedSuffix = new String[]{" \u0111\u00e3 \u0111\u1ea7u h\u00e0ng ", ""};
      surrenderOrDrawPrompt = new String[]{"\u0110\u1ea7u h\u00e0ng hay c\u1ea7u h\u00f2a ?", ""};
      surrenderPrompt = new String[]{"B\u1ea1n mu\u1ed1n \u0111\u1ea7u h\u00e0ng ?", ""};
      opponentLeft = new String[]{"\u0110\u1ed1i th\u1ee7 \u0111\u00e3 tho\u00e1t ra", ""};
      busyMessage = new String[]{"\u0110ang b\u1eadn b\u1ea1n \u01a1i", ""};
      opponentDeclinedInvite = new String[]{"\u0110\u1ed1i th\u1ee7 \u0111\u00e3 t\u1eeb ch\u1ed1i l\u1eddi m\u1eddi", ""};
      cannotInviteSelf = new String[]{"Kh\u00f4ng th\u1ec3 t\u1ef1 m\u1eddi m\u00ecnh", ""};
      hiddenStatus = new String[]{"\u0110ang quy \u1ea9n giang h\u1ed3", ""};
      playingMessage = new String[]{"\u0110ang ch\u01a1i b\u1ea1n \u01a1i", ""};
      selfLabel = new String[]{"T\u1ea1i h\u1ea1", ""};
      playOneGameMessage = new String[]{"Thi \u0111\u1ea5u 1 v\u00e1n nh\u00e9", ""};
      inviting = new String[]{"\u0110ang m\u1eddi", ""};
      // Both slots are empty, so this array yields an empty string whichever slot is read.
      emptyString = new String[]{"", ""};
      String[] cancelInviteLabel = {" H\u1ee7y b\u1ecf l\u1eddi m\u1eddi ", ""};
      refuse = new String[]{" T\u1eeb ch\u1ed1i ", ""};
      acceptInvite = new String[]{" Ch\u1ea5p nh\u1eadn ", ""};
      loseForLongGame = new String[]{"X\u1eed b\u1ea1n thua v\u00ec chi\u1ebfu dai", ""};
      drawByRepetition = new String[]{"X\u1eed h\u00f2a v\u00ec d\u00e2y d\u01b0a", ""};
      String[] moveLimitDrawMessage = {"X\u1eed h\u00f2a v\u00ec qu\u00e1 300 l\u01b0\u1ee3t \u0111i", ""};
      violateLongRuleMsg = new String[]{"Vi ph\u1ea1m lu\u1eadt chi\u1ebfu dai", ""};
      opponentViolatedRule = new String[]{"\u0110\u1ed1i ph\u01b0\u01a1ng ph\u1ea1m lu\u1eadt chi\u1ebfu dai", ""};
      bothViolateChainRule = new String[]{"2 b\u00ean vi ph\u1ea1m lu\u1eadt d\u00e2y d\u01b0a", ""};
      // Row 0 holds four lines, like ifWeDontEndText and iCanLoseText below, and each of these
      // three arrays has a one-element row 1.
      victoryTruthText = new String[][]{{"Chi\u1ebfn th\u1eafng th\u1ef1c s\u1ef1", "v\u00e0 cu\u1ed1i c\u00f9ng ",
            "l\u00e0 c\u1ee7a h\u00f2a b\u00ecnh", "kh\u00f4ng ph\u1ea3i c\u1ee7a chi\u1ebfn tranh"}, {""}};
      ifWeDontEndText = new String[][]{{"N\u1ebfu ch\u00fang ta kh\u00f4ng", "k\u1ebft th\u00fac chi\u1ebfn tranh",
            "chi\u1ebfn tranh s\u1ebd ", "k\u1ebft th\u00fac ch\u00fang ta"}, {""}};
      iCanLoseText = new String[][]{{"T\u00f4i c\u00f3 th\u1ec3 th\u1ea5t b\u1ea1i", "m\u1ed9t tr\u1eadn \u0111\u00e1nh",
            "nh\u01b0ng t\u00f4i s\u1ebd th\u1eafng", "c\u1ea3 m\u1ed9t cu\u1ed9c chi\u1ebfn tranh"}, {""}};
      closeButton = new String[]{" \u0110\u00f3ng ", ""};
      loginFailedBecause = new String[]{"\u0110\u0103ng nh\u1eadp th\u1ea5t b\u1ea1i do", ""};
      // Row 0 holds two alternative reasons, while the shared lead-in text is kept separately in
      // loginFailedBecause.
      loginErrors = new String[][]{{"Sai nick ho\u1eb7c pass",
            "T\u00e0i kho\u1ea3n n\u00e0y \u0111ang \u0111\u0103ng nh\u1eadp"}, {""}};
      registerFailedBecause = new String[]{"\u0110\u0103ng k\u00fd th\u1ea5t b\u1ea1i do", ""};
      // Same layout as loginErrors: two alternative reasons, with the lead-in kept in
      // registerFailedBecause.
      registerErrors = new String[][]{{"Th\u00f4ng tin \u0111\u0103ng k\u00ed ch\u01b0a \u0111\u00fang",
            "Nick n\u00e0y \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u0103ng k\u00ed"}, {""}};
      registerSuccess = new String[]{"\u0110\u0103ng k\u00fd th\u00e0nh c\u00f4ng", ""};
      // The second line ends with a space that is part of the stored text.
      congratsText = new String[][]{{"Ch\u00fac m\u1eebng v\u00e0 c\u00e1m \u01a1n b\u1ea1n",
            "\u0111\u00e3 tham gia tranh t\u00e0i "}, {""}};
      tryAgain = new String[]{"Vui l\u00f2ng th\u1eed l\u1ea1i !", ""};
      pleaseWait = new String[]{"Vui l\u00f2ng \u0111\u1ee3i ...", ""};
      addFriend = new String[]{" Th\u00eam b\u1ea1n ", ""};
      removeFriend = new String[]{" X\u00f3a t\u00ean ", ""};
      friendList = new String[]{" Danh s\u00e1ch b\u1eb1ng h\u1eefu ", ""};
      // Same text as closeButton, held in a separate array.
      closeMenu = new String[]{" \u0110\u00f3ng ", ""};
      addFriendSuccess = new String[]{"Th\u00eam b\u1ea1n th\u00e0nh c\u00f4ng", ""};
      removeFriendSuccess = new String[]{"Xo\u00e1 t\u00ean th\u00e0nh c\u00f4ng", ""};
      emptyFriendList = new String[]{"Danh s\u00e1ch r\u1ed7ng", ""};
   }
}
