/*
 * Stand-in for a web page in a browser with the Java plug-in, which no JDK 17 has: a Frame holding
 * a new unTestApplet, with the AppletStub (parameters, code base) and AppletContext (documents,
 * images, sounds) the plug-in gave it, and a page window with a small LMS behind it. With the
 * parameter Scorm12 the page serves its LMS functions to JSObject.getWindow (the applet calls
 * them); without it the page has no such script and polls the applet's getOperation() instead.
 * Everything the LMS receives, and every document the applet asks to show, is printed; so is the
 * applet's state when the page is closed, to be handed back as doorwayState.
 *   java --limit-modules java.se -cp target/classes browser.AppletPage CODEBASE name=value ...
 */
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import Quanonor.unTestApplet;
import netscape.javascript.JSObject;

public class AppletPage extends JSObject implements AppletStub, AppletContext {
    public final Map<String, String> parameters = new HashMap<>();
    public final Map<String, String> lms = new LinkedHashMap<>(); // the LMS's values by name
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    public final List<String> shown = Collections.synchronizedList(new ArrayList<>());
    public unTestApplet applet;
    public Frame frame;
    URL codeBase;
    String lastError = "0";
    boolean initialized = false;

    public static void main(String[] args) throws Exception {
        open(args);
    }

    /** args[0] the code base folder, then name=value parameters; the page's init and start. */
    public static AppletPage open(String... args) throws Exception {
        AppletPage page = new AppletPage();
        page.codeBase = new File(args[0]).getCanonicalFile().toURI().toURL();
        for (String a : Arrays.asList(args).subList(1, args.length)) {
            page.parameters.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        }
        JSObject.setWindow(page.parameters.containsKey("Scorm12") ? page : null);
        page.frame = new Frame("page " + page.codeBase);
        page.applet = new unTestApplet();
        page.applet.setStub(page);
        page.frame.add(page.applet);
        page.frame.setSize(800, 600);
        page.frame.setVisible(true);
        page.applet.init();
        page.applet.start();
        Insets in = page.frame.getInsets();
        page.frame.setSize(page.applet.getWidth() + in.left + in.right, page.applet.getHeight() + in.top + in.bottom);
        page.frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // the learner's place, as the page keeps it for the parameter doorwayState of the next start
                System.out.println("doorwayState=" + page.applet.getDoorwayState());
                page.applet.stop();
                page.applet.destroy();
                page.frame.dispose();
            }
        });
        if (JSObject.getWindow(page.applet) == null) {
            Thread poll = new Thread(page::poll, "page polling");
            poll.setDaemon(true);
            poll.start();
        }
        return page;
    }

    /** The page script's loop: one pending operation of the applet at a time, answered by setResult. */
    void poll() {
        while (frame.isDisplayable()) {
            int op = applet.getOperation();
            if (op != 0) {
                String[] name = {"LMSInitialize", "LMSFinish", "LMSGetValue", "LMSSetValue"};
                applet.setResult(String.valueOf(call(name[op - 1], new Object[] {unTestApplet.LMSName, unTestApplet.LMSValue})));
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // ---- the page window: LMS functions by name, with or without the "do" of the page's wrappers

    public synchronized Object call(String function, Object[] args) {
        String f = function.startsWith("do") ? function.substring(2) : function;
        String name = args.length > 0 ? String.valueOf(args[0]) : "";
        String result = "true";
        if (f.equals("LMSGetLastError")) {
            result = lastError;
        } else if (f.equals("LMSInitialize")) {
            initialized = true;
            lastError = "0";
        } else if (!initialized) {
            lastError = "301"; // not initialized
            result = "false";
        } else if (f.equals("LMSSetValue")) {
            lms.put(name, String.valueOf(args[1]));
            lastError = "0";
        } else if (f.equals("LMSGetValue")) {
            result = name.endsWith("._count") ? count(name.substring(0, name.length() - 6)) : lms.getOrDefault(name, "");
            lastError = "0";
        } else if (f.equals("LMSFinish")) {
            initialized = false;
            lastError = "0";
        } else if (!f.equals("LMSCommit")) {
            lastError = "401"; // not implemented
            result = "false";
        }
        received.add(function + Arrays.toString(args) + " = " + result);
        System.out.println("LMS " + received.get(received.size() - 1));
        return result;
    }

    /** The number of entries of a collection: distinct indexes set under prefix + N + ".". */
    String count(String prefix) {
        TreeSet<String> indexes = new TreeSet<>();
        for (String key : lms.keySet()) {
            if (key.startsWith(prefix) && key.indexOf('.', prefix.length()) > 0) {
                indexes.add(key.substring(prefix.length(), key.indexOf('.', prefix.length())));
            }
        }
        return String.valueOf(indexes.size());
    }

    public Object eval(String script) {
        return call(script.replaceAll("[();\\s]", ""), new Object[0]);
    }

    // ---- AppletStub

    public boolean isActive() {
        return frame.isDisplayable();
    }

    public URL getDocumentBase() {
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    /**
     * The requested size is ignored here, and the frame is sized only once after start, unlike a
     * browser plug-in, which resizes the applet's area.
     */
    public void appletResize(int width, int height) {
    }

    // ---- AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    /**
     * The name is ignored and the one applet comes back, where an AppletContext gives null for a
     * name with no applet.
     */
    public Applet getApplet(String name) {
        return applet;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList((Applet) applet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target) {
        shown.add(url + " " + target);
        System.out.println("showDocument " + url + " in " + target);
    }

    public void showStatus(String status) {
        System.out.println("status " + status);
    }

    /**
     * Streams are dropped here, so getStream always gives null, unlike an AppletContext, which
     * keeps each stream under its key.
     */
    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
