/*
 * Runs the client side of a text protocol over one socket, using two background threads. Callers
 * queue byte arrays with enqueue. The sender thread opens the connection on its first pass, starts
 * the receiver, then writes at most one framed message per interval. The receiver reads framed
 * messages, decodes them into lastMessage and hands each to dispatch, which matches a text prefix
 * and calls into the game screens. The threads share the static connection, the queue and the
 * running flag, so a receive failure also stops the sender, which then closes the socket.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class NetworkClient
{
	/** Kết nối socket */
	public static SocketConnection connection = null;
	/** Luồng ghi dữ liệu */
	public DataOutputStream output = null;
	/** Luồng đọc dữ liệu */
	public DataInputStream input = null;
	/** Địa chỉ server */
	public static String serverUrl = "socket://203.0.113.10:2009";
	/**
	 * Counts the length each incoming frame declares, added before the body is read, so a frame
	 * cut short is still counted in full.
	 */
	public int bytesReceived = 0;
	/**
	 * Counts the raw bytes taken from the queue, not the encoded text that actually goes on the
	 * wire.
	 */
	public int bytesSent = 0;
	/**
	 * True = cần mở kết nối,
	 * false = đã thử kết nối
	 */
	public static boolean connecting = true;
	/**
	 * Shared between the callers of enqueue and the sender thread; Vector's synchronized methods
	 * keep adding and removing elements consistent.
	 */
	public Vector sendQueue = new Vector();
	/** Số thông điệp đã gửi */
	public static int messagesSent = 0;
	/** Thông điệp vừa nhận */
	public static String lastMessage = "";
	/** Cờ đang chạy thread */
	public boolean running = true;
	/** Khoảng thời gian gửi thông điệp */
	public static int sendIntervalMs = 50;

	/**
	 * Empty messages are dropped here, so dispatch only sees text with at least one character.
	 */
	public final void handleMessage(String message)
	{
		if (message.length() > 0) 
		{
			dispatch(message);
		}
	}

	/**
	 * Picks a branch by the prefix at the start of the message; no two prefixes tested here match
	 * the same text, and a message matching none of them, and not starting with "5#", is ignored.
	 */
	private static void dispatch(String msg)
	{
		String name;
		String[] parts;
		if (msg.indexOf("1#0") == 0)
		{
			ChessCanvas.showResultCode(2);
		}
		else if (msg.indexOf("1#2") == 0)
		{
			ChessCanvas.showResultCode(3);
		}
		else if (msg.indexOf("0#0") == 0)
		{
			ChessCanvas.showResultCode(4);
		}
		else if (msg.indexOf("0#1") == 0)
		{
			ChessCanvas.showResultCode(5);
		}
		else if (msg.indexOf("0#2") == 0)
		{
			ChessCanvas.showResultCode(7);
		}
		else if (msg.indexOf("2#") == 0)
		{
			msg = msg.substring("2#".length(), msg.length());
			ChessCanvas.levelMap.loadStageWithReset(msg);
		}
		else if (msg.indexOf("2u#") == 0)
		{
			msg = msg.substring("2u#".length(), msg.length());
			ChessCanvas.levelMap.loadStage(msg);
		}
		else if (msg.indexOf("8u#") == 0)
		{
			msg = msg.substring("8u#".length(), msg.length());
			ChessCanvas.scoreScreen.compact = true;
			ChessCanvas.scoreScreen.setScores(msg);
		}
		else if (msg.indexOf("3u#") == 0)
		{
			msg = msg.substring("3u#".length(), msg.length());
			ChessCanvas.scoreScreen.compact = false;
			ChessCanvas.scoreScreen.setScores(msg);
		}
		else if (msg.indexOf("6#0") == 0)
		{
			// With fields split on "#", "6#0#name#120" passes the third field as text and the
			// fourth parsed as 120; a non-numeric fourth field throws, which the receiver's catch
			// treats as a lost connection.
			parts = StringSplitter.split(msg, "#");
			ChessCanvas.showResult(0, parts[2], Integer.parseInt(parts[3]));
		}
		else if (msg.indexOf("6#1") == 0)
		{
			parts = StringSplitter.split(msg, "#");
			ChessCanvas.showResult(1, parts[2], Integer.parseInt(parts[3]));
		}
		else if (msg.indexOf("6#2") == 0)
		{
			parts = StringSplitter.split(msg, "#");
			ChessCanvas.showResult(6, parts[2], Integer.parseInt(parts[3]));
		}
		else if (msg.indexOf("6#3") == 0)
		{
			ChessCanvas.showGameOver();
		}
		else if (msg.indexOf("9#2") == 0)
		{
			// The "9#2" prefix is cut off first, so the name comes from the first field of the
			// remainder.
			msg = msg.substring("9#2".length(), msg.length());
			parts = StringSplitter.split(msg, "#");
			
			name = parts[0];
			ChessCanvas.showDrawOffer(name);
		}
		else if (msg.indexOf("9#1") == 0)
		{
			ChessCanvas.drawAccepted();
		}
		else if (msg.indexOf("9#0") == 0)
		{
			ChessCanvas.drawDeclined();
		}
		else if(msg.indexOf("6#4") == 0)
		{
			msg = msg.substring("6#4".length(), msg.length());
			parts = StringSplitter.split(msg, "#");
			
			name = parts[1];
			ChessCanvas.opponentQuit(name);
		}		
		else if (msg.indexOf("4+#") == 0)
		{
			ChessCanvas.openIntro();
			ChessCanvas.messageTimer = 0;
		}
		else if (msg.indexOf("4*#") == 0)
		{
			ChessCanvas.openIntro();
			ChessCanvas.requestFlip();
		}
		else if (msg.indexOf("4-#") == 0)
		{
			ChessCanvas.scoreScreen.message = TextResources.opponentDeclinedInvite[TextResources.index];
			ChessCanvas.inviteTimer = 0;
			ChessCanvas.startGameSession();
		}
		else if (msg.indexOf("4@#") == 0)
		{
			ChessCanvas.scoreScreen.message = TextResources.busyMessage[TextResources.index];
			ChessCanvas.inviteTimer = 0;
			ChessCanvas.startGameSession();
		}
		else if (msg.indexOf("4#") == 0)
		{
			// An incoming invitation: the inviter's name is the first field after "4#".
			msg = msg.substring("4#".length(), msg.length());
			parts = StringSplitter.split(msg, "#");
			
			name = parts[0];
			if (ChessCanvas.screen == 5 || ChessCanvas.screen == 8)
			{
				ChessCanvas.setOpponentName(name);
			}
			else
			{
				// On any other screen the client replies with a "4@#" message carrying the
				// inviter's name and its own, the same prefix this method answers by showing the
				// busy text.
				ChessCanvas.send(new StringBuffer("4@#").append(name).append("#").append(ChessCanvas.myName).toString());
			}
		}
		else if (msg.indexOf("4.#") == 0)
		{
			// Only acted on while the screen is 6 or 7; which path follows depends on whether the
			// previous screen was 5.
			if (ChessCanvas.screen == 6 || ChessCanvas.screen == 7)
			{
				ChessCanvas.inviteTimer = 0;
				if (ChessCanvas.lastScreen == 5)
				{
					ChessCanvas.startGameSession();
				}
				else
				{
					ChessCanvas.sendLogout();
				}
			}
		}
		else if (msg.indexOf("3#") == 0)
		{
			msg = msg.substring("3#".length(), msg.length());
			ChessCanvas.scoreScreen.compact = false;
			ChessCanvas.scoreScreen.openMenu(msg);
		}
		else if (msg.indexOf("8#") == 0)
		{
			msg = msg.substring("8#".length(), msg.length());
			ChessCanvas.scoreScreen.compact = true;
			ChessCanvas.scoreScreen.openMenu(msg);
		}
		else if (msg.indexOf("7#") == 0)
		{
			msg = msg.substring("7#".length());
			ChessCanvas.profileScreen.init(msg);
			ChessCanvas.openProfile();
		}
		else 
		{
			// Anything still unmatched must start with "5#", and the three checks below can each
			// act on the same message.
			if (msg.indexOf("5#") != 0) 
			{
				return;
			}
			
			int from;
			int to;
			if (msg.indexOf("|") != -1) 
			{
				// For "5#12|34" the text between index 2 and the bar is 12 and the text after it
				// is 34, giving setMoveTarget(12, 34).
				String fromText = msg.substring(2, msg.indexOf("|"));
				String toText = msg.substring(msg.indexOf("|") + 1, msg.length());
				from = Integer.parseInt(fromText);
				to = Integer.parseInt(toText);
				ChessCanvas.setMoveTarget(from, to);
			}
			
			if (msg.equals("5#lose"))
			{
				ChessCanvas.openGame();
			}
			
			if (msg.indexOf("8$") != -1)
			{
				// Text from index 4 on is passed, so "5#8$hello" yields "hello".
				ChessCanvas.addMessage(msg.substring(4, msg.length()));
			}
		}
	}

	public final void enqueue(byte[] data)
	{
		this.sendQueue.addElement(data);
	}

	/**
	 * The sender loop runs until the canvas stops or running is cleared, and each pass lasts at
	 * least sendIntervalMs from its start.
	 */
	public final void startSender()
	{
		(new Thread() {
			public final NetworkClient client;

			{
				this.client = NetworkClient.this;
			}

			public final void run() 
			{
				while (!ChessCanvas.stopped && this.client.running) 
				{
					byte[] data;
					long startTime = System.currentTimeMillis();
					
					try
					{
						// The connection is opened lazily on the first pass; a system property,
						// when set, replaces serverUrl.
						if (NetworkClient.connecting)
						{
							if (System.getProperty("cotuong.server") != null) NetworkClient.serverUrl = System.getProperty("cotuong.server");
							NetworkClient.connection = (SocketConnection) Connector.open(NetworkClient.serverUrl);
							System.out.println(new StringBuffer("Connect OK to ").append(NetworkClient.serverUrl).toString());
							this.client.output = NetworkClient.connection.openDataOutputStream();
							this.client.input = NetworkClient.connection.openDataInputStream();
							NetworkClient.connecting = false;
							// The receiver is started only after both streams exist, because its
							// read loop uses input.
							this.client.startReceiver();
						}
					}
					catch (Exception e)
					{
						// A failed connect clears connecting, shows the connection-lost screen and
						// ends this thread without starting the receiver.
						System.out.println("Server chet weo rui");
						NetworkClient.connecting = false;
						ChessCanvas.showHint = false;
						ChessCanvas.showConnectionLost();
						return;
					}
					
					try
					{
						if (this.client.sendQueue.size() > 0)
						{
							data = (byte[]) this.client.sendQueue.elementAt(0);
							this.client.sendQueue.removeElementAt(0);
							String payload = PayloadCodec.encodeBytes(data);
							// Frames are the encoded length, a "#" and the encoded text, so an
							// encoded "abc" is written as "3#abc".
							payload = new StringBuffer(String.valueOf(payload.length())).append("#").append(payload).toString();
							this.client.output.write(payload.getBytes());
							this.client.output.flush();
							NetworkClient.messagesSent++;
							this.client.bytesSent += data.length;
						}
					}
					catch (Exception e)
					{
						// A failed write is only logged; that message has already been removed
						// from the queue and is not sent again.
						System.err.println(new StringBuffer("send Data Exception caught:").append(e).toString());
					}
					
					// Tạm nghỉ
					while (System.currentTimeMillis() - startTime < NetworkClient.sendIntervalMs) 
					{
						// Spins with yield until the interval has passed, capping throughput at
						// one message per sendIntervalMs, 50 ms by default.
						Thread.yield();
					}
				}
				
				// Runs once the loop exits, including after the receiver clears running.
				try { NetworkClient.connection.close(); } catch (Exception e) { }
			}
		}).start();
	}

	public final void startReceiver()
	{
		(new Thread() {
			public final NetworkClient client;

			{
				this.client = NetworkClient.this;
			}

			public final void run() 
			{
				while (!ChessCanvas.stopped && this.client.running) 
				{
					String payload = "";
					try 
					{
						int length = 0;
						String lengthText = "";
						if (this.client.input != null)
						{
							int count = 0;
							String ch = "";
							// Đọc độ dài gói tin cho tới ký tự '#'
							while (count > -1 && !ch.equals("#")) 
							{
								byte[] single = new byte[1];
								// Reads one byte at a time until "#", collecting the digits of the
								// frame length.
								count += this.client.input.read(single, 0, 1);
								ch = new String(single);
								if (!ch.equals("#"))
								{
									lengthText = new StringBuffer(String.valueOf(lengthText)).append(ch).toString();
								}
							}
							
							if (count == -1) 
							{
								throw new IOException("Connection closed");
							}
							
							// For "3#abc" the collected text is "3", so exactly three body bytes
							// are read next.
							length = Integer.parseInt(lengthText);
							if (length < 0)
							{
								throw new IOException(new StringBuffer("Invalid packet length: ").append(lengthText).toString());
							}
							this.client.bytesReceived += length;
							count = 0;
							
							ByteArrayOutputStream body = new ByteArrayOutputStream();
							byte[] chunk = new byte[1024];
							while (count > -1 && count < length) 
							{
								// Never asks for more than the bytes still missing from this
								// frame, so the next frame's header is left in the stream.
								int read = this.client.input.read(chunk, 0, Math.min(chunk.length, length - count));
								if (read == -1)
								{
									count = -1;
								}
								else
								{
									body.write(chunk, 0, read);
									count += read;
								}
							}
							if (count == -1) 
							{
								// End of stream in the middle of a body ends this thread silently,
								// without showing the connection-lost screen.
								return;
							}
							payload = new String(body.toByteArray());
						}
						if (!payload.equals(""))
						{
							// lastMessage is static and keeps the last decoded text, which other
							// code can read after dispatch.
							NetworkClient.lastMessage = PayloadCodec.decodeString(payload);
						}
						if (NetworkClient.lastMessage != null)
						{
							this.client.handleMessage(NetworkClient.lastMessage);
						}
					}
					catch (Exception e)
					{
						// Clearing running also stops the sender loop, which then closes the
						// socket.
						this.client.running = false;
						System.err.println(new StringBuffer("Receive Data Exception caught:").append(e).toString());
						if (!ChessCanvas.stopped) ChessCanvas.showConnectionLost();
					}
				}
			}
		}).start();
	}
}
