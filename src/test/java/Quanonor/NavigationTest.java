package Quanonor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Test;

/** Moving around a test: navigator bars, bookmarks, glossary, jumps, another scenario, login. */
public class NavigationTest extends AppletCase {

    String startNavigation() throws Exception {
        File dir = Files.createTempDirectory("navigation").toFile();
        String zip = new File(dir, "n.zip").getPath();
        // The stem keeps the dot, so entries are ".../n.atv" and ".../n.voc": full paths, named
        // after the zip.
        String stem = zip.substring(0, zip.length() - 3);
        ScenarioWriter.writeZip(zip, new String[] {stem + "atv", stem + "voc"},
            new byte[][] {ScenarioWriter.navigation(), ScenarioWriter.GLOSSARY.getBytes("UTF-8")});
        start(zip);
        return zip;
    }

    /** A click on element k of the upper (0) or lower (1) navigator bar. */
    void bar(int navType, int k, int modifiers) throws Exception {
        // The upper bar lies in the top 40 px; the lower bar starts below the drawing area, after
        // DY0 + MaxDY.
        int y = navType == 0 ? 20 : app.getDY0() + app.Test.MaxDY + 20;
        java.awt.EventQueue.invokeAndWait(() -> { // on the event thread, as a real click
            // x = 10 + 70k falls inside element k's box, which runs from 5 + 70k to 70 + 70k.
            app.FormMouseDown(new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, modifiers, 0, 0, 1, false), 10 + 70 * k, y);
            app.FormMouseUp(new MouseEvent(app, MouseEvent.MOUSE_RELEASED, 0, modifiers, 0, 0, 1, false), 10 + 70 * k, y);
        });
    }

    void at(String label) {
        assertEquals(label, current().Metka);
    }

    static void pressed(Component c) {
        // Uses the listener added last, and passes a null event.
        c.getMouseListeners()[c.getMouseListeners().length - 1].mousePressed(null);
    }

    @Test
    public void navigatorBarsMoveThroughTheTest() throws Exception {
        startNavigation();
        assertEquals(40, app.getDY0()); // the upper bar's height
        // The test opens at 1.3: the two bar screens 1.1 and 1.2 are not stepped onto.
        at("1.3");
        // Bar elements {0, 1, 2, 3, 8, 9, 4}: index 4 holds code 8 and index 5 holds code 9.
        bar(0, 4, InputEvent.BUTTON1_MASK); // forward
        at("1.4");
        bar(0, 5, InputEvent.BUTTON1_MASK); // back
        at("1.3");
        bar(0, 0, InputEvent.BUTTON1_MASK); // goto 2.1
        at("2.1");
        // Lower-bar element codes are {6, 7, 16, 17}; index 1 holds code 7.
        bar(1, 1, InputEvent.BUTTON1_MASK); // end of the section
        at("2.2");
        bar(1, 0, InputEvent.BUTTON1_MASK); // its beginning
        at("2.1");
        bar(1, 0, InputEvent.BUTTON1_MASK); // then the end of the section before
        at("1.5");
    }

    @Test
    public void theBookmarkElementTakesTheClickForItself() throws Exception {
        startNavigation();
        // Clicking the answer texts in the order 1, 2, 0 gives question 1.3 its right order.
        for (int k : new int[] {1, 2, 0}) app.FormMouseDown(new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 0, 1, false), 5, app.Text[k].getBounds().y + 2);
        // AWT also sets META_MASK on a right click, so both are set here.
        bar(0, 1, InputEvent.BUTTON3_MASK | InputEvent.META_MASK); // a right click on the bookmark element
        assertTrue(app.BookMarkPanel.isVisible());
        app.SaveCurrentQuestion();
        assertTrue(current().TestAnswer()); // the order given is not reset by the same click
    }

    @Test
    public void bookmarksAndContinue() throws Exception {
        startNavigation();
        app.gotoWEBAddress("1.4", false);
        // Element 1 opens the bookmark panel.
        bar(0, 1, InputEvent.BUTTON1_MASK);
        app.BookMarkText.setText("Переход");
        pressed(app.btBookMarkInsert);
        assertEquals("Переход", app.BookMarkList.getItem(0));
        pressed(app.btBookMarkExit);
        app.gotoWEBAddress("2.1", false);
        bar(0, 1, InputEvent.BUTTON1_MASK);
        app.BookMarkList.select(0);
        pressed(app.btBookMarkGoto);
        at("1.4");
        assertFalse(app.BookMarkPanel.isVisible());
        bar(0, 3, InputEvent.BUTTON1_MASK); // continue: back to where the panel was opened
        at("2.1");
        bar(0, 1, InputEvent.BUTTON1_MASK);
        app.BookMarkList.select(0);
        pressed(app.btBookMarkDelete);
        assertEquals(0, app.BookMarkList.getItemCount());
    }

    @Test
    public void theGlossarySearchesAsYouTypeAndJumps() throws Exception {
        startNavigation();
        // All three glossary lines are listed, including the one without a label.
        assertEquals(3, app.VocabsList.getItemCount());
        bar(0, 2, InputEvent.BUTTON1_MASK);
        assertTrue(app.VocabsPanel.isVisible());
        app.VocabsText.setText("Мол");
        // The search runs in the text listener, called here directly with a null event.
        app.VocabsText.getTextListeners()[0].textValueChanged(null);
        // "Мол" matches the start of Молекула, whose label is 1.4.
        assertEquals("Молекула", app.VocabsList.getSelectedItem());
        pressed(app.btVocabsGoto);
        at("1.4");
        assertFalse(app.VocabsPanel.isVisible());
        app.VocabsList.select(2); // an item without a label stays
        pressed(app.btVocabsGoto);
        at("1.4");
    }

    @Test
    public void aRightAnswerJumpsToItsLabel() throws Exception {
        startNavigation();
        app.gotoWEBAddress("1.4", false);
        app.Radio[1].setState(true);
        // Radio 1 is the right answer, and its yesGoto 2.2 replaces the step to 1.5.
        bar(0, 4, InputEvent.BUTTON1_MASK); // forward
        at("2.2");
        int[] r = new int[1], q = new int[1];
        // The address must exist in the test; section and question numbers start at 1.
        assertFalse(unTestApplet.IsAddress("9.9", r, q));
        assertTrue(unTestApplet.IsAddress("2.2", r, q));
        assertEquals(2, r[0]);
        assertEquals(2, q[0]);
        // a jump taken at once, on the release, only with the @#@ prefix
        assertTrue(app.gotoWEBAddress("1.3", true));
        at("2.2");
        assertTrue(app.gotoWEBAddress("@#@1.3", true));
        at("1.3");
        // a link in a yellow window
        app.gotoWEBAddress("2.2", false);
        // Item 1 of the window's text is the "Вернуться к порядку|1.3" link.
        DrobType link = (DrobType) current().YW.MainText.Drobs.elementAt(1);
        assertEquals("1.3", link.pChisl.WebAddress);
        app.FormMouseDown(new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 0, 0, 1, false),
            (link.MinX + link.MaxX) / 2, (link.MinY + link.MaxY) / 2 + app.getDY0());
        at("1.3");
    }

    @Test
    public void aGotoButtonOpensAnotherScenarioAndShutDownReturns() throws Exception {
        String zip = startNavigation();
        for (int k : new int[] {1, 2, 0}) app.FormMouseDown(new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 0, 1, false), 5, app.Text[k].getBounds().y + 2);
        app.gotoWEBAddress("1.5", false);
        app.Text[0].setText("alpha");
        TNavigator up = app.UpNavigator, down = app.DownNavigator;
        // The goto button is written at (20, 300) and is 100 × 30, so this point is inside it.
        int y = 300 + app.getDY0() + 10;
        app.FormMouseDown(new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 0, 0, 1, false), 30, y);
        app.FormMouseUp(new MouseEvent(app, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 0, 0, 1, false), 30, y);
        assertEquals("Демонстрационный тест", app.Test.TestName); // examples/demo.zip
        // One saved state: the scenario to return to.
        assertEquals(1, app.ScenaryState.size());
        assertNull(app.UpNavigator); // demo's own: none, so its top panel with its end button is shown
        assertNull(app.DownNavigator);
        // Ends the opened scenario so that ShutDown goes back.
        app.TimeOver();
        press(app.ShutDown);
        assertEquals("Навигация", app.Test.TestName);
        assertSame(up, app.UpNavigator);
        assertSame(down, app.DownNavigator);
        assertFalse(app.TestDone);
        at("1.5");
        assertEquals(zip, app.TestFileName);
        // the answers given before the jump are kept: the strips, the typed word, the grades
        assertEquals(3, app.Test.Razdels[0].Questions[0].QuestionState);
        assertEquals("alpha", app.Text[0].getText());
        app.TimeOver();
        // Questions 1.3 and 1.5 right, 1.4 and 2.1 not: 100 of 200 is 50 %. With threshold 80,
        // mark 3 needs 40 %, so 3.
        assertTrue(protocol(zip).contains("#Ball=3")); // two of four right
    }

    String startLogin(int triesLeft) throws Exception {
        File dir = Files.createTempDirectory("login").toFile();
        String zip = new File(dir, "l.zip").getPath();
        String stem = zip.substring(0, zip.length() - 3);
        // The .log entry is written before the .atv, under the same stem.
        ScenarioWriter.writeZip(zip, new String[] {stem + "log", stem + "atv"}, new byte[][] {ScenarioWriter.attempts(triesLeft), ScenarioWriter.login()});
        start(zip);
        return zip;
    }

    void enter(String family, String password) {
        String[] fields = {family, "Иван", "Иванович", "ivan"};
        for (int k = 0; k < 4; k++) app.Text[k].setText(fields[k]);
        app.ParolText.setText(password);
        press(app.LogRegistrate);
    }

    @Test
    public void aRightLoginUsesATryAndGoesOn() throws Exception {
        String zip = startLogin(5);
        assertEquals("Иванов", app.Login.Persons[0].FamilyClick.PicFile); // the login's copy
        assertEquals(((TLogin) current()).Persons[0].GUID, app.Login.Persons[0].GUID);
        assertNotNull(app.LoginLabel);
        app.TecTime = 100; // time spent before, as in a resumed test
        Thread.sleep(1500);
        assertEquals(100, app.TecTime); // the clock stands still while the login is shown
        enter("Иванов", "secret");
        assertNull(app.LoginLabel);
        // Five tries in the .log, one used by this login.
        assertEquals(4, app.PopNumber);
        at("1.2");
        try (ZipFile z = new ZipFile(zip)) {
            byte left = z.getInputStream(z.getEntry(zip.replace(".zip", ".log"))).readAllBytes()[0];
            // XOR with 0xa7 undoes attempts(), and the low five bits hold the count.
            assertEquals(4, (left ^ 0xa7) & 0x1f);
        }
        app.Text[0].setText("alpha");
        // Clears earlier protocols under this name so only this run's remains.
        named("Иванов Иван Иванович");
        press(app.theEnd);
        // The login weighs 0 and the one question of weight 50 is right: 100 %, so mark 5.
        assertEquals("Ваша оценка 5", app.ResultCaption); // the question after the login is graded
        // the protocol is named after the person and, with a GUID, enciphered
        assertTrue(named("Иванов Иван Иванович").startsWith("Rar!unshifr"));
    }

    /** Reads and deletes the protocols named after the person. */
    static String named(String person) throws Exception {
        String text = "";
        // listFiles gives null when the folder is absent, handled on the next line.
        File[] protocols = new File("Protocols").listFiles((d, n) -> n.startsWith(person));
        for (File f : protocols != null ? protocols : new File[0]) {
            // Protocols are read as UTF-16 text.
            text += new String(Files.readAllBytes(f.toPath()), "UTF-16");
            f.delete();
        }
        return text;
    }

    @Test
    public void wrongLoginsUseUpTheAttemptsAndNoTriesLeftRefuses() throws Exception {
        startLogin(5);
        // Clears old protocols so the check below sees only this run.
        named("Петров Иван Иванович");
        enter("Петров", "secret");
        // A family not in the records changes the button rather than letting the person in.
        assertEquals("Повторить регистрацию", app.LogRegistrate.getLabel());
        enter("Иванов", "wrong");
        // The second of three tries does not yet end the test.
        assertFalse(app.TestDone);
        enter("Петров", "wrong");
        // the third of three tries ends the test: graded, the protocol written, the form gone
        assertTrue(app.TestDone);
        assertNull(app.LoginLabel);
        assertNull(app.LogRegistrate.getParent());
        // Nothing answered: mark 1.
        assertEquals("Ваша оценка 1", app.ResultCaption);
        // under the names typed last, not under those of the person in the records
        assertTrue(named("Петров Иван Иванович").contains("#Ball=1"));
        // The applet is closed before the second scenario starts.
        close();

        // No tries left, so even the right name and password are refused.
        startLogin(0);
        enter("Иванов", "secret");
        assertEquals("Попытки исчерпаны!", app.LogRegistrate.getLabel());
        assertNotNull(app.LoginLabel);
    }
}
