/*
 * Stand-in for the browser Java plug-in's netscape.javascript.JSObject, which no JDK 17 and no
 * registry serves. It holds only the members unTestApplet calls. getWindow returns the page window
 * that a host (stubs/browser/AppletPage) registered with setWindow, or null when there is none.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {
    private static JSObject window = null;

    public static void setWindow(JSObject pageWindow) {
        window = pageWindow;
    }

    /**
     * The applet is ignored here, unlike the plug-in, which returns that applet's own page window.
     */
    public static JSObject getWindow(Applet applet) {
        return window;
    }

    public abstract Object call(String methodName, Object[] args);

    public abstract Object eval(String script);
}
