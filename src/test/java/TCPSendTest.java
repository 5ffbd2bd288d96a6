/*
 * Tests the TCPSend window end to end by reaching its private members through reflection and
 * working them from the test thread. start opens the window and fills in the address fields.
 * choose clicks the file button and then answers the chooser dialog that the click opens. The
 * test's loopback ServerSocket then checks the exact bytes sent, or checks that no connection was
 * made. Status texts are read from the window's label after the event queue has been flushed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// Works the window as a user does; the receiver is the test's own ServerSocket on 127.0.0.1.
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class TCPSendTest {
	@TempDir
	Path dir;

	// Starts the program as main does, then types IP and port into its fields.
	static TCPSend start(ServerSocket server) throws Exception {
		TCPSend app = new TCPSend();
		// showAction is private, so it is looked up as a declared method and made accessible
		// before it is invoked.
		Method showAction = TCPSend.class.getDeclaredMethod("showAction");
		showAction.setAccessible(true);
		showAction.invoke(app);
		((JTextField) field(app, "ipAddr")).setText("127.0.0.1");
		((JTextField) field(app, "ipPort")).setText(Integer.toString(server.getLocalPort()));
		return app;
	}

	/**
	 * Reads any private field by name and returns it as Object, so each caller casts it to the
	 * Swing type it expects.
	 */
	static Object field(TCPSend app, String name) throws Exception {
		Field f = TCPSend.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(app);
	}

	static String status(TCPSend app) throws Exception {
		return ((JLabel) field(app, "statusLabel")).getText();
	}

	// Clicks Select File, then approves the file in the chooser's dialog, or cancels when it is null.
	static void choose(TCPSend app, File file) throws Exception {
		// The click is queued instead of waited on, so the test thread stays free to find and
		// close the dialog that the click opens.
		SwingUtilities.invokeLater(((JButton) field(app, "selectButton"))::doClick);
		JFileChooser chooser = null;
		// Polls every 50 ms with no limit of its own; only the class-wide 30 s timeout ends a
		// dialog that never shows.
		while (chooser == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
		}
		JFileChooser dialog = chooser;
		// Runs on the event thread, as Swing components require.
		SwingUtilities.invokeAndWait(() -> {
			if (file == null) {
				dialog.cancelSelection();
			} else {
				dialog.setSelectedFile(file);
				dialog.approveSelection();
			}
		});
	}

	@Test
	void sendsFileLineByLine() throws Exception {
		File file = Files.writeString(dir.resolve("a.txt"), "Hallo\nGrüße\n").toFile();
		// Port 0 picks a free port, and the backlog of 1 is enough for the single connection
		// expected.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			TCPSend app = start(server);
			choose(app, file);
			try (Socket socket = server.accept()) {
				InputStream in = socket.getInputStream();
				// "Hallo\r\n" is 7 bytes and "Grüße\r\n" is 9 bytes, since ü and ß each take two
				// bytes in UTF-8; with the 0x1C byte this makes 17.
				byte[] expected = "Hallo\r\nGrüße\r\n\u001c".getBytes(StandardCharsets.UTF_8);
				assertArrayEquals(expected, in.readNBytes(expected.length));
				// the program waits 5 s after the separator before it closes: the progress text still shows
				assertEquals("Line: 1 File Size: " + (expected.length - 1) + " Byte", status(app));
				// A result of -1 shows the sender has closed the connection.
				assertEquals(-1, in.read());
			}
			// An empty invokeAndWait returns only after the events queued before it have run, so
			// the final status update is visible.
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals("Datei wurde erfolgreich gesendet........", status(app));
		}
	}

	@Test
	void cancelSendsNothingAndBadPortFails() throws Exception {
		File file = Files.writeString(dir.resolve("a.txt"), "Hallo\n").toFile();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			TCPSend app = start(server);
			String before = status(app);
			choose(app, null);
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(before, status(app));
			server.setSoTimeout(500);
			// Timing out on accept shows that cancelling opened no connection.
			assertThrows(SocketTimeoutException.class, server::accept);

			((JTextField) field(app, "ipPort")).setText("abc");
			choose(app, file);
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals("Fehler beim lesen aus Datei !!!!!! For input string: \"abc\"", status(app));
		}
	}
}
