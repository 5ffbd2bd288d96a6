/*
 * Stand-in for the receiving device on the user's network; it is no part of the program.
 * Start without a build: java stubs/Receiver.java [port]   (port 7002 when none is given)
 * Listens on 127.0.0.1 only and serves one connection after another until Ctrl+C. Prints every
 * line as it arrives (UTF-8, without its CRLF), then, at the file separator 0x1C or when the
 * sender closes, the number of bytes received before the separator and whether it came.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Receiver {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7002;
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Receiver listening on 127.0.0.1:" + port);
			while (true) {
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					ByteArrayOutputStream line = new ByteArrayOutputStream();
					int count = 0;
					int b;
					while ((b = in.read()) != -1 && b != 0x1C) {
						count++;
						if (b == '\n') {
							print(line);
						} else {
							line.write(b);
						}
					}
					if (line.size() > 0) {
						print(line);
					}
					System.out.println("-- " + count + " bytes received, file separator " + (b == 0x1C ? "received" : "missing"));
				}
			}
		}
	}

	// Prints one received line without its CR, then empties the buffer for the next.
	static void print(ByteArrayOutputStream line) {
		String text = line.toString(StandardCharsets.UTF_8);
		System.out.println(text.endsWith("\r") ? text.substring(0, text.length() - 1) : text);
		line.reset();
	}
}
