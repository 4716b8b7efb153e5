package Quanonor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;

/** Starts the program as main does and presses its buttons through the applet's own listener. */
abstract class AppletCase {
    unTestApplet app;

    static String zip(byte[] scenario) throws Exception {
        File dir = Files.createTempDirectory("scenario").toFile();
        // For example, .../t.zip gives the entry name .../t.atv.
        String zip = new File(dir, "t.zip").getPath();
        // the entry read is the argument less "zip" plus "atv", folder included
        ScenarioWriter.writeZip(zip, zip.substring(0, zip.length() - 3) + "atv", scenario);
        return zip;
    }

    unTestApplet start(String... args) {
        unTestApplet.main(args);
        // TestApplet is the static instance main created; each start replaces it.
        return app = unTestApplet.TestApplet;
    }

    /** A press on the event thread, as a real one, so that no repaint runs meanwhile. */
    void press(Component button) {
        try {
            java.awt.EventQueue.invokeAndWait(() ->
                app.Common_ActionListener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "")));
        } catch (Exception e) {
            // Checked exceptions from invokeAndWait are rethrown unchecked so callers need not
            // declare them.
            throw new RuntimeException(e);
        }
    }

    /** A click on a cell of a section or question strip, laid out as it is drawn. */
    void click(unSectionPanel strip, int cell) throws Exception {
        // on the event thread, as a real click, so no repaint lays the strip out meanwhile
        java.awt.EventQueue.invokeAndWait(() -> {
            // drawPanel runs first so getPos gives the cell's current x. The press lands 2 px
            // inside the cell at y 5.
            strip.drawPanel();
            strip.mousePressed(new java.awt.event.MouseEvent(strip, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, strip.getPos(cell) + 2, 5, 1, false));
        });
    }

    /** Runs a step that opens a modal dialog on a thread of its own, waits for the dialog, lets
     *  answer close it, and fails when the step threw. */
    void withDialog(Runnable opens, java.util.function.Supplier<java.awt.Dialog> dialog, Runnable answer) throws Exception {
        Thread t = new Thread(opens);
        Throwable[] failed = new Throwable[1];
        t.setUncaughtExceptionHandler((thread, e) -> failed[0] = e);
        t.start();
        // Waits up to about 5 s for the dialog; answer runs even if the dialog never showed.
        for (int i = 0; i < 50 && (dialog.get() == null || !dialog.get().isShowing()); i++) Thread.sleep(100);
        answer.run();
        // A step still blocked after 5 s fails the test instead of hanging it.
        t.join(5000);
        org.junit.Assert.assertFalse(t.isAlive());
        org.junit.Assert.assertNull(failed[0]);
    }

    unBaseQuestion current() {
        return app.getCurrentQuestion();
    }

    static String protocol(String zip) throws Exception {
        // The protocol sits beside the zip as <name>_Protocol.txt, in UTF-16.
        return new String(Files.readAllBytes(new File(zip.replace(".zip", "_Protocol.txt")).toPath()), "UTF-16");
    }

    @After
    public void close() {
        // Stopping and disposing after each test keeps one test's applet and frame out of the
        // next.
        if (app != null) app.stop();
        if (unTestApplet.fMain != null) unTestApplet.fMain.dispose();
    }
}
