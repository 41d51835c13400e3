/*
 * Opens a URL in the desktop browser, picking the launch command by platform. Windows uses the
 * rundll32 file-protocol handler and Mac uses "open". Elsewhere the browser named by the
 * "webbrowser" system property (default mozilla) is first asked to load the URL remotely, and it
 * is started with the URL only if that command exits non-zero.
 */
package aos.swing.util;

import aos.util.Support;

public class BrowserOpener {

	private static final String RUNDLL = "rundll32";

	private static final String FILE_PROTOCOL_HANDLER = "url.dll,FileProtocolHandler";

	private static final String OPEN_COMMAND = "open";

	private static final String browser = System.getProperty("webbrowser", "mozilla");

	private static final String REMOTE_OPEN_ARGS = "-remote openURL";

	public static boolean openUrl(String url) {
		try {
			if (Support.isWindows()) {
				Runtime.getRuntime().exec(new String[] { RUNDLL,
						FILE_PROTOCOL_HANDLER, url });
			} else if (Utils.isMac()) {
				Support.exec(new String[] { OPEN_COMMAND, url });
			} else {
				String[] remoteCommand = (browser + ' ' + REMOTE_OPEN_ARGS).trim().split("\\s+");
				remoteCommand[remoteCommand.length - 1] += '(' + url + ')';
				if (Runtime.getRuntime().exec(remoteCommand).waitFor() != 0) {
					Support.exec(withArgument(browser, url));
				}
			}
			return true;
		} catch (Exception e) {
			// True only means a command was started without throwing; failing to start any command
			// gives false.
			return false;
		}
	}

	private static String[] withArgument(String command, String argument) {
		String[] parts = command.trim().split("\\s+");
		String[] result = new String[parts.length + 1];
		System.arraycopy(parts, 0, result, 0, parts.length);
		result[parts.length] = argument;
		return result;
	}

	public static void openAppleSite(String[] args) {
		openUrl("http://www.apple.com");
	}

}
