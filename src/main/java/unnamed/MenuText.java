/*
 * Holds the game's Vietnamese interface texts as public static constants that other classes read
 * directly. Every single text is a two-element array with the text at index 0 and an empty string
 * at index 1. Multi-line texts are String[][] values whose lines fill row 0, while row 1 holds one
 * empty string. Nothing here computes anything; the class only fixes the wording and the order of
 * lines.
 */
package unnamed;

public final class MenuText {
	/**
	 * The slot that readers take from every text array here: 0, the one that holds the text.
	 */
	public static int index = 0;
	/**
	 * Layout used by every single-text field below: index 0 carries the text, index 1 is an empty
	 * string.
	 */
	public static final String[] GAME_TITLE = new String[] { "9 tầng cao thủ", "" };
	/**
	 * The spaces around labels such as this one are part of the text, so any width measured from
	 * or comparison made with the string includes them.
	 */
	public static final String[] EXIT = new String[] { " Thoát ", "" };
	public static final String[] INVITE = new String[] { " Mời ", "" };
	public static final String[] VIEW = new String[] { " Xem ", "" };
	public static final String[] SELECT = new String[] { " Chọn ", "" };
	public static final String[] CONNECTING = new String[] { "Đang kết nối tới Server", "" };
	/**
	 * Nine rank names sit in row 0, ordered from lowest to highest; row 1 holds a single empty
	 * string, so RANK_NAMES[0].length is 9 while RANK_NAMES[1].length is 1.
	 */
	public static final String[][] RANK_NAMES = new String[][] { {
			"Cắc ké",
			"Kỳ nhông",
			"Nhập Môn",
			"Tập Sự",
			"Tân Thủ",
			"Kỳ Thủ",
			"Kỳ Nhân",
			"Kỳ Vương",
			"Kỳ Tiên"
	}, { "" } };
	/**
	 * Lines up index by index with RANK_NAMES: the ranges are contiguous with no gaps, and the
	 * last is open-ended. For example, 200 exp falls in "151-250 exp" at index 3, beside the name
	 * at RANK_NAMES[0][3].
	 */
	public static final String[][] RANK_EXP_RANGES = new String[][] { {
			"0-30 exp",
			"31-80 exp",
			"81-150 exp",
			"151-250 exp",
			"251-400 exp",
			"401-700 exp",
			"701-1500 exp",
			"1501-3000 exp",
			"3001-vô cực exp"
	}, { "" } };
	/**
	 * Like all fields here, final fixes only the array reference; its elements can still be
	 * reassigned, and such a change is seen by every class that reads the field.
	 */
	public static final String[] MENU_FUNCTIONS = new String[] { " Chức năng ", "" };
	public static final String[] SOUND = new String[] { " Âm thanh ", "" };
	public static final String[] SURRENDER = new String[] { " Đầu hàng ", "" };
	public static final String[] UNDO_MOVE = new String[] { " Hồi nước ", "" };
	public static final String[] CLOSE = new String[] { " Đóng ", "" };
	public static final String[] WIN_MESSAGE = new String[] { "Tuyệt vời! thắng bại đã phân", "" };
	public static final String[] LOSE_MESSAGE = new String[] { "Rất tiếc! Bạn đã thua !", "" };
	public static final String[] DRAW_MESSAGE = new String[] { "Bất phân thắng bại", "" };
	public static final String[] SURRENDER_OR_UNDO_PROMPT = new String[] { "Đầu hàng hay hồi nước ?", "" };
	public static final String[] SURRENDER_PROMPT = new String[] { "Bạn muốn đầu hàng ?", "" };
	/**
	 * These rule messages come in pairs of outcomes: a loss or a draw imposed on this player, and
	 * a violation by one side or by both.
	 */
	public static final String[] LOSS_BY_PERPETUAL_CHECK = new String[] { "Xử bạn thua vì chiếu dai", "" };
	public static final String[] DRAW_BY_STALLING = new String[] { "Xử hòa vì dây dưa", "" };
	public static final String[] PERPETUAL_CHECK_VIOLATION = new String[] { "Vi phạm luật chiếu dai", "" };
	public static final String[] OPPONENT_PERPETUAL_CHECK = new String[] { "Đối phương phạm luật chiếu dai", "" };
	public static final String[] BOTH_STALLING_VIOLATION = new String[] { "2 bên vi phạm luật dây dưa", "" };
	/**
	 * Each quote is one sentence split over four rows of row 0, so drawing it in full means
	 * walking all four lines in order; several lines keep a trailing space inside the string.
	 */
	public static final String[][] QUOTE_PEACE = new String[][] { {
			"Chiến thắng thực sự",
			"và cuối cùng ",
			"là của hòa bình",
			"không phải của chiến tranh"
	}, { "" } };
	public static final String[][] QUOTE_END_WAR = new String[][] { {
			"Nếu chúng ta không",
			"kết thúc chiến tranh",
			"chiến tranh sẽ ",
			"kết thúc chúng ta"
	}, { "" } };
	public static final String[][] QUOTE_LOSE_BATTLE = new String[][] { {
			"Tôi có thể thất bại",
			"một trận đánh",
			"nhưng tôi sẽ thắng",
			"cả một cuộc chiến tranh"
	}, { "" } };
	/**
	 * Holds the same text as CLOSE but is a separate array, so reassigning an element of one
	 * leaves the other unchanged.
	 */
	public static final String[] CLOSE_DIALOG = new String[] { " Đóng ", "" };
	public static final String[] PLEASE_WAIT = new String[] { "Vui lòng đợi ...", "" };
	public static final String[] EMPTY_LIST = new String[] { "Danh sách rỗng", "" };

	static {
		// Texts created at class load but not stored in any field
		String[] register = new String[] { "Đăng ký ", "" };
		// The locals follow the same layouts as the fields: two-slot arrays for one line, and
		// String[][] with lines in row 0 for several.
		String[] login = new String[] { "Đăng nhập ", "" };
		String[] choose = new String[] { " Chọn ", "" };
		String[] quit = new String[] { " Thoát ", "" };
		String[] back = new String[] { " Trở lại ", "" };
		String[] exitPrompt = new String[] { "Thoát khỏi game ?", "" };
		String[] yes = new String[] { " Có ", "" };
		String[] no = new String[] { " Không ", "" };
		String[][] lostConnection = new String[][] { {
				"Mất kết nối với máy chủ",
				"Do kết nối GPRS bị ngắt",
				"hoặc Server đang bảo trì"
		}, { "" } };
		String[] reconnect = new String[] { " Kết nối lại ", "" };
		String[] noReconnect = new String[] { " Không ", "" };
		String[] logout = new String[] { " Đăng xuất ", "" };
		String[] accept = new String[] { " Chấp nhận ", "" };
		String[] offerDraw = new String[] { " Xin hòa nhé ", "" };
		String[] opponentOffersDraw = new String[] { " Đối thủ muốn cầu hòa ", "" };
		String[] opponentRefusesDraw = new String[] { " Đối thủ không muốn hòa ", "" };
		String[] drawAccepted = new String[] { " Hai bên chấp nhận hòa ", "" };
		String[] declineDraw = new String[] { " Không ", "" };
		String[] hasSurrendered = new String[] { " đã đầu hàng ", "" };
		String[] opponentLeft = new String[] { "Đối thủ đã thoát ra", "" };
		String[] busy = new String[] { "Đang bận bạn ơi", "" };
		String[] inviteDeclined = new String[] { "Đối thủ đã từ chối lời mời", "" };
		String[] cannotInviteSelf = new String[] { "Không thể tự mời mình", "" };
		String[] offline = new String[] { "Đang quy ẩn giang hồ", "" };
		String[] playing = new String[] { "Đang chơi bạn ơi", "" };
		String[] self = new String[] { "Tại hạ", "" };
		String[] challenge = new String[] { "Thi đấu 1 ván nhé", "" };
		String[] inviting = new String[] { "Đang mời", "" };
		String[] blank = new String[] { "", "" };
		String[] cancelInvite = new String[] { " Hủy bỏ lời mời ", "" };
		String[] decline = new String[] { " Từ chối ", "" };
		String[] acceptInvite = new String[] { " Chấp nhận ", "" };
		// The 300-move figure exists only as part of this text; no number in this class is tied to
		// it.
		String[] drawByMoveLimit = new String[] { "Xử hòa vì quá 300 lượt đi", "" };
		String[] loginFailed = new String[] { "Đăng nhập thất bại do", "" };
		// Two login failure reasons here, and two registration failure reasons below, each meant
		// to follow its "failed because" line.
		String[][] loginFailReasons = new String[][] { {
				"Sai nick hoặc pass",
				"Tài khoản này đang đăng nhập"
		}, { "" } };
		String[] registerFailed = new String[] { "Đăng ký thất bại do", "" };
		String[][] registerFailReasons = new String[][] { {
				"Thông tin đăng kí chưa đúng",
				"Nick này đã được đăng kí"
		}, { "" } };
		String[] registerSucceeded = new String[] { "Đăng ký thành công", "" };
		String[][] congratulations = new String[][] { {
				"Chúc mừng và cám ơn bạn",
				"đã tham gia tranh tài "
		}, { "" } };
		String[] tryAgain = new String[] { "Vui lòng thử lại !", "" };
		String[] addFriend = new String[] { " Thêm bạn ", "" };
		String[] removeName = new String[] { " Xóa tên ", "" };
		String[] friendList = new String[] { " Danh sách bằng hữu ", "" };
		String[] closeFriendList = new String[] { " Đóng ", "" };
		String[] friendAdded = new String[] { "Thêm bạn thành công", "" };
		String[] nameRemoved = new String[] { "Xoá tên thành công", "" };
	}
}
