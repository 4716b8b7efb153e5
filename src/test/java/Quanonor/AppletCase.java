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
        String zip = new File(dir, "t.zip").getPath();
        // the entry read is the argument less "zip" plus "atv", folder included
        ScenarioWriter.writeZip(zip, zip.substring(0, zip.length() - 3) + "atv", scenario);
        return zip;
    }

    unTestApplet start(String... args) {
        unTestApplet.main(args);
        return app = unTestApplet.TestApplet;
    }

    /** A press on the event thread, as a real one, so that no repaint runs meanwhile. */
    void press(Component button) {
        try {
            java.awt.EventQueue.invokeAndWait(() ->
                app.Common_ActionListener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    unBaseQuestion current() {
        return app.getCurrentQuestion();
    }

    static String protocol(String zip) throws Exception {
        return new String(Files.readAllBytes(new File(zip.replace(".zip", "_Protocol.txt")).toPath()), "UTF-16");
    }

    @After
    public void close() {
        if (app != null) app.stop();
        if (unTestApplet.fMain != null) unTestApplet.fMain.dispose();
    }
}
