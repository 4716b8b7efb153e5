/*
 * Tests the applet as browser.AppletPage starts it from page parameters. The page object records
 * each LMS call it receives, the LMS values, and the documents it is asked to show. codeBase
 * builds a temporary code base folder holding the demo, a second scenario, a help file, a glossary
 * and two marks scenarios. open resets the static LMS log in All before each page, because several
 * pages run one after another in one JVM. The tests cover results polled from the log, the applet
 * calling the page under both SCORM modes, LMS errors, save and resume through doorwayState,
 * pass-or-fail reporting, the glossary, and links.
 */
package Quanonor;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import browser.AppletPage;

/** The applet as a page starts it: parameters, the LMS both ways, save and resume. */
public class AppletPageTest {
    /**
     * page stays null until open succeeds, and close checks it before it stops anything.
     */
    AppletPage page;
    unTestApplet app;

    /** A code base folder holding the example and a second scenario. */
    static String codeBase() throws Exception {
        // A new folder is made on each call, so each test, and each reopen within a test, reads
        // files it wrote itself.
        File dir = Files.createTempDirectory("page").toFile();
        ScenarioWriter.writeZip(new File(dir, "demo.zip").getPath(), "demo.atv", ScenarioWriter.demo());
        ScenarioWriter w = new ScenarioWriter();
        w.test(All.KylixTestKey, 0, 80, 0, false, 0, "Другой", 1).section("Другой раздел", 1);
        w.question(3, "a", "a", 50).etalon("alpha");
        // The second scenario is written as a streamed DEFLATED zip, so it is read the way a
        // streaming writer leaves an entry.
        deflated(new File(dir, "other.zip").getPath(), "other.atv", w.bytes());
        new File(dir, "UniarImages").mkdir();
        // The help text for kind 1 goes into UniarImages/Help1.zip, and the F1 test expects
        // HELP[1].
        deflated(dir + "/UniarImages/Help1.zip", "Help1.txt", ScenarioWriter.helpFile(1));
        // a log entry before the scenario, then the glossary
        ScenarioWriter.writeZip(new File(dir, "glossary.zip").getPath(), new String[] {"glossary.log", "glossary.atv", "glossary.voc"},
            new byte[][] {ScenarioWriter.attempts(5), ScenarioWriter.navigation(), ScenarioWriter.GLOSSARY.getBytes()});
        // marks0 and marks1 differ only in ballType, so the same answers can be told as a mark by
        // one and as a pass or fail by the other.
        for (int ballType : new int[] {0, 1}) { // four words of weight 25, marks from 80 %
            ScenarioWriter m = new ScenarioWriter();
            m.test(All.KylixTestKey, 0, 80, ballType, true, 0, "Оценки", 1).section("A", 4);
            // Each question's name, text and etalon are the same word, so answering with
            // QuestionName is right.
            for (String word : new String[] {"one", "two", "three", "four"}) m.question(3, word, word, 25).etalon(word);
            ScenarioWriter.writeZip(new File(dir, "marks" + ballType + ".zip").getPath(), "marks" + ballType + ".atv", m.bytes());
        }
        return dir.getPath();
    }

    /** A zip as a streaming writer makes it: DEFLATED, the entry's sizes only after its data. */
    static void deflated(String zip, String entry, byte[] data) throws Exception {
        // ZipOutputStream deflates by default. Because the entry's sizes are not set before
        // putNextEntry, they are written after the data, and closing the stream finishes the
        // archive.
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            z.putNextEntry(new java.util.zip.ZipEntry(entry));
            z.write(data);
        }
    }

    AppletPage open(String... args) throws Exception {
        // A log left over from an earlier page would shift positions such as size() - 5 in the LMS
        // error test.
        All.LMS_log.clear(); // one page a JVM in a browser; here the pages follow each other
        All.curLog = -1;
        All.curOperation = 0;
        page = AppletPage.open(args);
        app = page.applet;
        return page;
    }

    /**
     * 1001 is ActionEvent.ACTION_PERFORMED. The press runs on the event thread through the
     * applet's common listener.
     */
    void press(java.awt.Component button) throws Exception {
        java.awt.EventQueue.invokeAndWait(() -> app.Common_ActionListener.actionPerformed(new java.awt.event.ActionEvent(button, 1001, "")));
    }

    /** Answers the example all right and ends it. */
    void answerAllAndEnd() throws Exception {
        // The first question needs no answer, and each press of Sure moves on one question. The
        // order of the steps follows the demo's questions: an option, a number, two boxes, and a
        // city.
        press(app.Sure);
        app.Radio[1].setState(true);
        press(app.Sure);
        app.Text[0].setText("42");
        press(app.Sure);
        app.Check[0].setState(true);
        app.Check[2].setState(true);
        press(app.Sure);
        app.Text[0].setText("Paris");
        // The last answer is typed and then saved by the end button, not by Sure.
        press(app.theEnd);
        assertTrue(app.TestDone);
    }

    void waitFor(String call) throws Exception {
        // The wait polls every 50 ms for at most 100 rounds (5 s) and returns quietly on timeout,
        // so the assertions after it report the failure.
        for (int i = 0; i < 100 && page.received.stream().noneMatch(s -> s.startsWith(call)); i++) Thread.sleep(50);
    }

    @Test
    public void withoutScorm12ThePagePollsTheResultFromTheLog() throws Exception {
        // The fragment of addExchangeInfo becomes the target of the shown result page, which is
        // why the check below expects "/result.html main".
        open(codeBase(), "FileName=demo.zip", "Protocol=4", "FinalMessage=Спасибо", "addExchangeInfo=result.html#main");
        // The answers start only after the page has been asked for cmi._version.
        waitFor("LMSGetValue[cmi._version");
        answerAllAndEnd();
        waitFor("LMSFinish");
        assertEquals("1.0", page.lms.get("cmi.score.scaled"));
        assertEquals("passed", page.lms.get("cmi.success_status"));
        assertEquals("completed", page.lms.get("cmi.completion_status"));
        // LMSFinish has to be the last call the page received.
        assertTrue(page.received.get(page.received.size() - 1).startsWith("LMSFinish"));
        assertEquals("Спасибо", app.ResultMessage);
        assertTrue(page.shown.toString(), page.shown.get(0).endsWith("/result.html main"));
    }

    @Test
    public void withScorm12TheAppletCallsThePage() throws Exception {
        // project names the scenario as FileName does. Scorm12=true switches to the cmi.core
        // names, with a raw score of 5.
        open(codeBase(), "project=demo.zip", "Scorm12=true");
        answerAllAndEnd();
        assertEquals("passed", page.lms.get("cmi.core.lesson_status"));
        assertEquals("5", page.lms.get("cmi.core.score.raw"));
        assertTrue(page.received.contains("LMSFinish[] = true"));
        assertEquals(2, app.curRazdel); // the walk ended in the last section
    }

    @Test
    public void scorm12FalseUsesThePagesWrappersAndCountsCollections() throws Exception {
        open(codeBase(), "FileName=demo.zip", "Scorm12=false");
        // An objective is already stored at index 0, so the new one has to go to index 1, which
        // means the applet reads the count from the page.
        page.lms.put("cmi.objectives.0.id", "earlier");
        answerAllAndEnd();
        assertEquals("Successful Assessment", page.lms.get("cmi.objectives.1.id"));
        assertEquals("1.0", page.lms.get("cmi.score.scaled"));
        assertTrue(page.received.contains("doLMSFinish[] = true"));
    }

    @Test
    public void anLMSErrorAnswerIsKeptWithItsRecord() throws Exception {
        open(codeBase(), "FileName=demo.zip");
        waitFor("LMSGetValue[cmi._version");
        // The session is finished early, so the calls made when the test ends get an error answer.
        page.call("LMSFinish", new Object[0]); // the LMS session ends before the test does
        answerAllAndEnd();
        waitFor("LMSFinish[, ]");
        // The score.scaled record is fifth from the end of the log, and it keeps the "false" the
        // page answered.
        TOneLMS scaled = (TOneLMS) All.LMS_log.elementAt(All.LMS_log.size() - 5);
        assertEquals("cmi.score.scaled", scaled.LMSName);
        assertEquals(page.received.toString(), "false", scaled.result);
    }

    @Test
    public void saveAndResumeRestoresThePositionAndTheAnswers() throws Exception {
        String base = codeBase();
        open(base, "FileName=demo.zip", "CurrentRazdel=1", "CurrentQuestion=2");
        assertEquals(2, app.curQuestion);
        app.Radio[1].setState(true);
        press(app.Sure);
        // The timer is given up to 5 s (50 rounds of 100 ms) to count at least 2 seconds, so the
        // saved state carries a time that is not zero.
        for (int i = 0; i < 50 && app.TecTime < 2; i++) Thread.sleep(100);
        long spent = app.TecTime;
        String state = app.getDoorwayState();
        // an option as label.number, a section as number<. : 2 passed, 1 begun, 0 not begun
        assertEquals("1.2.1:0::1.2.2:2::1<.:1::2<.:0::", app.getPassedDivs("1.2.1::1.2.2::1<.::2<.", 0));
        // Closed here because @After closes only the page that is open at the end.
        close();

        open(base, "FileName=demo.zip", "doorwayState=" + state);
        assertEquals(1, app.curRazdel);
        // The Sure press before the save moved the position from 1.2 to 1.3, and the state
        // restores 1.3.
        assertEquals(3, app.curQuestion);
        Thread.sleep(1500); // the timer has counted the time again: it goes on from the time spent
        // TecTime continues from the saved time rather than starting again from zero.
        assertTrue(app.TecTime + " after " + spent, app.TecTime >= spent);
        app.GotoQuestion(1, 2);
        assertTrue(app.Radio[1].getState());
        // The restored option is both shown on its control and graded as right.
        assertTrue(app.getCurrentQuestion().TestAnswer());
        close();

        open(base, "FileName=other.zip", "doorwayState=" + state); // a state of another scenario
        assertEquals("Другой раздел", app.Test.Razdels[0].RazdelName);
        // A state taken from the demo, applied to another scenario, leaves that scenario's
        // question unanswered.
        assertTrue(app.getCurrentQuestion().NoAnswer);
    }

    /** Two of the four words right (50 %): mark 3 passes, the pass-or-fail mode's 80 % fails. */
    void answerHalfAndEnd() throws Exception {
        for (int q = 1; q <= 4; q++) {
            // Questions 1 and 2 get their own word and the rest get "?", so 2 of 4 are right,
            // which is 50 %.
            app.Text[0].setText(q <= 2 ? app.getCurrentQuestion().QuestionName : "?");
            // The fourth answer is saved by the end button, which ends the test.
            press(q < 4 ? app.Sure : app.theEnd);
        }
    }

    @Test
    public void theLMSIsToldThePassOrFailTheScreenShows() throws Exception {
        String base = codeBase();
        // Mark mode 0 with one threshold of 80: 50 % reaches the 40 that mark 3 needs, and the LMS
        // is told passed.
        open(base, "FileName=marks0.zip"); // the log the page polls
        answerHalfAndEnd();
        assertEquals("Ваша оценка 3", app.ResultCaption);
        waitFor("LMSFinish");
        assertEquals("passed", page.lms.get("cmi.success_status"));
        close();

        // Mode 1 is pass or fail at 80 %, so 50 % fails. Both the success status and objective 0
        // get failed.
        open(base, "FileName=marks1.zip", "Scorm12=false"); // the applet calls the page
        answerHalfAndEnd();
        assertEquals("Тест не сдан.", app.ResultCaption);
        assertEquals("failed", page.lms.get("cmi.success_status"));
        assertEquals("failed", page.lms.get("cmi.objectives.0.success_status"));
    }

    @Test
    public void aStateOfFewerSectionsEndsWithTheirResult() throws Exception {
        String base = codeBase();
        open(base, "FileName=demo.zip", "Scorm12=false");
        // Cutting Razdels down before taking the state makes the state list the first section
        // only.
        app.Test.Razdels = new unRazdel[] {app.Test.Razdels[0]}; // a state that lists the first section alone
        String state = app.getDoorwayState();
        close();

        // The full scenario is reopened with the one-section state.
        open(base, "FileName=demo.zip", "Scorm12=false", "doorwayState=" + state);
        app.GotoQuestion(1, 2);
        app.Radio[1].setState(true);
        press(app.Sure);
        app.Text[0].setText("42");
        press(app.theEnd);
        // Only the listed section counts, so right answers there give a scaled score of 1.0 even
        // though section 2 is never answered.
        assertEquals("1.0", page.lms.get("cmi.score.scaled"));
    }

    @Test
    public void aGlossaryAfterALogEntryIsRead() throws Exception {
        open(codeBase(), "FileName=glossary.zip");
        // The log entry comes first in the zip, and the glossary after it still fills the list
        // with its three words.
        assertEquals(3, app.VocabsList.getItemCount());
    }

    @Test
    public void linksCommentFilesAndHelpOpenThroughThePage() throws Exception {
        open(codeBase(), "FileName=demo.zip");
        // With false, the address is shown in a new window, which is the "_blank" target.
        assertTrue(app.gotoWEBAddress("http://localhost/page.html", false));
        assertTrue(page.shown.contains("http://localhost/page.html _blank"));
        app.ComHelp("note.html");
        // The comment file is the second document shown. It is found under com in the code base
        // and opened in the "Help" target.
        assertTrue(page.shown.toString(), page.shown.get(1).endsWith("/com/note.html Help"));
        press(app.Sure);
        // F1 opens a modal dialog, so it runs on its own thread while this thread waits, for up to
        // 5 s, for the dialog to show.
        Thread f1 = new Thread(() -> app.processKeyEvent(new java.awt.event.KeyEvent(app, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_F1, (char) 0)));
        f1.start();
        for (int i = 0; i < 50 && !app.fmHelp.isShowing(); i++) Thread.sleep(100);
        assertEquals(ScenarioWriter.HELP[1], app.fmHelp.HelpText.getText());
        // The OK listener is called with a null event, which closes the dialog so the F1 thread
        // can end.
        app.fmHelp.OkButton.getActionListeners()[0].actionPerformed(null);
        f1.join(5000);
    }

    @After
    public void close() {
        // Stops the applet and disposes the page frame only if a page was opened.
        if (page != null) {
            app.stop();
            page.frame.dispose();
        }
    }
}
