/*
 * These tests start unTestApplet as a stand-alone application on a scenario zip and drive it
 * through its buttons, strips, fields and dialogs, using the AppletCase helpers. Each test checks
 * the resulting applet state, the static All settings or the written protocol. Between them they
 * cover answering every question type, moving between questions and sections, running out of time,
 * the optional start arguments, a second load in one run, bad or missing files, and the
 * confirmation asked at Debug -2.
 */
package Quanonor;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** The stand-alone start: a scenario zip taken from the first question to the protocol file. */
public class StandAloneTest extends AppletCase {

    @Test
    public void answersEveryKindAndWritesTheProtocol() throws Exception {
        String zip = zip(ScenarioWriter.demo());
        start(zip);
        assertEquals(0, current().QuestionType);
        press(app.Sure);
        // The y coordinate lies two pixels inside the answer text's bounds, so the click lands on
        // that text and should select the matching radio button.
        app.FormMouseDown(null, 5, app.Text[1].getBounds().y + 2); // a click on the answer text
        assertTrue(app.Radio[1].getState());
        press(app.Sure);
        app.Text[0].setText("42");
        press(app.Sure);
        // The two answers above finish the first section, so the next question is in section 2.
        assertEquals(2, app.curRazdel);
        app.Check[0].setState(true);
        app.Check[2].setState(true);
        press(app.Sure);
        app.Text[0].setText("Paris");
        press(app.theEnd);
        assertTrue(app.TestDone);
        assertEquals("Ваша оценка 5", app.ResultCaption);
        String protocol = protocol(zip);
        // Passing the protocol as the message shows its whole text if the check fails.
        assertTrue(protocol, protocol.contains("#Ball=5"));
        assertFalse(protocol.startsWith("null"));
    }

    @Test
    public void stripsMoveBetweenQuestionsAndSections() throws Exception {
        start(zip(ScenarioWriter.demo()));
        click(app.QuestLine, 2);
        assertEquals(3, app.curQuestion);
        click(app.RazdLine, 1);
        assertEquals(2, app.curRazdel);
        assertEquals(1, app.curQuestion);
        press(app.notKnow);
        assertEquals(1, app.Test.Razdels[1].Questions[0].QuestionState);
        press(app.notSure);
        assertEquals(1, app.curRazdel); // past the last question the walk starts again
    }

    @Test
    public void timeRunningOutEndsTheTest() throws Exception {
        String zip = zip(ScenarioWriter.demo());
        start(zip);
        // The limit is lowered only after the start, and the loop then waits at most 50 × 100 ms =
        // 5 s for the end.
        app.MaxTime = 1;
        for (int i = 0; i < 50 && !app.TestDone; i++) Thread.sleep(100);
        assertTrue(app.TestDone);
        // The protocol file sits beside the zip, so "x.zip" gives "x_Protocol.txt". Its writing
        // may lag behind TestDone, so the loop waits for the file separately.
        for (int i = 0; i < 50 && !new File(zip.replace(".zip", "_Protocol.txt")).exists(); i++) Thread.sleep(100);
        // No question was answered before the time ran out.
        assertTrue(protocol(zip).contains("#Ball=1"));
    }

    @Test
    public void optionalArgumentsOpenAQuestionAndSelectByComplexity() throws Exception {
        ScenarioWriter w = new ScenarioWriter();
        w.test(All.KylixTestKey, 0, 80, 0, false, 0, "Сложность", 2);
        w.section("A", 1).question(3, "a", "a", 50).etalon("alpha");
        w.section("B", 4).question(3, "b", "b", 20).etalon("beta").question(3, "c", "c", 50).etalon("gamma");
        w.question(3, "d", "d", 45).etalon("delta").question(3, "e", "e", 90).etalon("epsilon");
        // The arguments are section, question, protocol, maxComplex and minComplex, as the
        // assertions below and the second start show.
        start(zip(w.bytes()), "2", "2", "4", "60", "40");
        assertEquals(2, app.curRazdel);
        assertEquals(2, app.curQuestion);
        assertEquals(4, app.Test.Protocol);
        // weights 20 and 90 fall outside 40..60, so section B keeps "c" and "d"
        assertEquals(2, app.Test.Razdels[1].Questions.length);
        assertEquals("d", current().QuestionName);
        assertEquals("B", app.RazdelName.getText()); // the strip shows the section opened
        assertEquals("a", app.Test.Razdels[0].Questions[0].QuestionName);

        // With only four arguments, minComplex is absent.
        start(zip(w.bytes()), "1", "1", "1", "60");
        assertEquals(0, All.minComplex); // a missing minComplex keeps the full lower range
        assertEquals(60, All.maxComplex);
    }

    @Test
    public void aSecondLoadInOneRunReadsFromTheStart() throws Exception {
        start(zip(ScenarioWriter.demo()));
        start(zip(ScenarioWriter.demo()));
        assertEquals(0, app.Error);
        assertEquals(2, app.Test.Razdels.length);
        // The answer is computed twice, so both calls must leave exchangeBuffer built from the
        // second load's data.
        app.Test.TestAnswer();
        app.Test.TestAnswer();
        assertFalse(unTestApplet.exchangeBuffer.startsWith("null"));
    }

    @Test
    public void missingOrBrokenFilesAreReportedInTheTitle() throws Exception {
        // With no arguments there is no scenario name, and the error is shown as the frame's
        // title.
        unTestApplet.main(new String[0]);
        assertEquals("Имя файла сценария не указано для приложения!", unTestApplet.fMain.getTitle());
        unTestApplet.fMain.dispose();
        start("no-such.zip");
        assertTrue(unTestApplet.fMain.getTitle().startsWith("Ошибка"));
        assertEquals(1, app.Error);
        unTestApplet.fMain.dispose();
        // Three bytes that are not a scenario give a zip the applet opens but cannot read.
        start(zip(new byte[] {1, 2, 3}));
        assertEquals(1, app.Error);
    }

    @Test
    public void withDebugMinusTwoTheEndAsksFirst() throws Exception {
        ScenarioWriter w = new ScenarioWriter();
        w.debug = 62; // the six-bit level 62 reads as -2
        w.test(All.KylixTestKey, 0, 80, 0, false, 0, "Вопрос", 1);
        w.section("A", 2).question(3, "a", "a", 50).etalon("alpha").question(3, "b", "b", 50).etalon("beta");
        start(zip(w.bytes()));
        assertEquals(-2, All.Debug);
        // Answering no keeps the test running.
        endAnswering(false);
        assertFalse(app.TestDone);
        endAnswering(true);
        assertTrue(app.TestDone);
        // The first window is closed before the second start.
        close();

        start(zip(w.bytes()));
        endAnswering(false);
        withDialog(() -> press(app.theEnd), () -> app.fmYesNo, // closed with the window's box
            () -> app.fmYesNo.dispatchEvent(new java.awt.event.WindowEvent(app.fmYesNo, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertTrue(app.TestDone); // reads as yes, not as the no before
    }

    /** Presses the end button and answers the modal YesNo dialog it opens. */
    void endAnswering(boolean yes) throws Exception {
        // The first action opens the modal dialog, the second names it, and the third answers it
        // by calling its button's first listener directly.
        withDialog(() -> press(app.theEnd), () -> app.fmYesNo,
            () -> (yes ? app.fmYesNo.OkButton : app.fmYesNo.NoButton).getActionListeners()[0].actionPerformed(null));
    }
}
