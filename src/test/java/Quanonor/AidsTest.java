/*
 * Tests the aids offered around a question, using the aids scenario and the applet as main starts
 * it. Before each test, a bell sound is written under the class-path root, pictures go into a
 * fresh folder, and the applet is started. The tests cover the calculator, the Greek letter box,
 * F1 help, the page button, hints and their credit, the timed demonstration, sound icons and the
 * comment viewer. Modal dialogs are opened through withDialog, so the test thread stays free to
 * answer and close them. Plain buttons go through press, and buttons inside dialogs through
 * pressIn.
 */
package Quanonor;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Before;
import org.junit.Test;

/** The aids around a question: calculator, Greek letters, hints, demonstration, sounds, comments. */
public class AidsTest extends AppletCase {

    /**
     * The sound and the pictures are written before start, so the files are already on disk when
     * the scenario is first read.
     */
    @Before
    public void startAids() throws Exception {
        // sounds are looked up on the class path, pictures in the picture folder
        ScenarioWriter.writeSound(new File(ScenarioWriter.class.getResource("/").toURI().getPath(), "snd/bell.wav"));
        // Each test gets a new picture folder, so no picture left by an earlier test can be read.
        File pictures = java.nio.file.Files.createTempDirectory("pics").toFile();
        ScenarioWriter.writePictures(pictures);
        // pictureFolder is static and KindsTest sets it too, so it has to be set again before
        // every start.
        ScenarioWriter.pictureFolder = pictures.getPath();
        start(zip(ScenarioWriter.aids()));
    }

    /**
     * Calls the button's first listener directly on the calling thread, not through the applet's
     * Common_ActionListener. It is used for buttons that belong to a dialog, and it fails with an
     * index error if the button has no listener.
     */
    static void pressIn(Button b) {
        b.getActionListeners()[0].actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
    }

    @Test
    public void theCalculatorsResultBecomesTheAnswer() throws Exception {
        // The window-closing event is the path a user takes to close the calculator without
        // accepting a result.
        Runnable close = () -> app.fmCalculator.dispatchEvent(new WindowEvent(app.fmCalculator, WindowEvent.WINDOW_CLOSING));
        // The first round only opens and closes the calculator, so the answer field must still be
        // empty afterwards.
        withDialog(() -> press(app.btCalculator), () -> app.fmCalculator, close);
        assertEquals("", app.Text[0].getText());
        withDialog(() -> press(app.btCalculator), () -> app.fmCalculator, () -> {
            app.fmCalculator.inTF.setText("6*7");
            pressIn(app.fmCalculator.bOk);
        });
        // The result 6*7 comes back as the double text "42.0", not "42".
        assertEquals("42.0", app.Text[0].getText());
        // The text the calculator put in the field is accepted as the answer to the current
        // question.
        assertTrue(graded());
        app.Text[0].setText("41");
        // F10 opens the same calculator as its button. The key event runs on withDialog's thread,
        // because the modal dialog blocks it.
        withDialog(() -> app.processKeyEvent(new KeyEvent(app, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F10, (char) 0)), () -> app.fmCalculator, close);
        assertEquals("41", app.Text[0].getText()); // closing the window takes no result
    }

    /**
     * The controls are saved into the question before grading; without that step, TestAnswer would
     * grade the answer stored earlier.
     */
    boolean graded() {
        app.SaveCurrentQuestion();
        return current().TestAnswer();
    }

    @Test
    public void aGreekLetterGoesIntoTheFormula() throws Exception {
        app.GotoQuestion(1, 2);
        // A left press at (10, 30) in the letter box has to land on the first letter, because the
        // next assertion expects the first character of unFonts.FontString.
        withDialog(() -> press(app.btGrees), () -> app.fmGreesLets, () -> app.fmGreesLets.mousePressed(
            new MouseEvent(app.fmGreesLets, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 10, 30, 1, false)));
        char letter = unFonts.FontString.charAt(0);
        assertEquals(letter, app.fmGreesLets.ResultGreesLet);
        assertTrue(((TFormulaQuestion) current()).FactFormula.addToText().indexOf(letter) >= 0);
        // The formula text is kept here, so the next step can show that closing the letter box
        // adds nothing to it.
        String typed = ((TFormulaQuestion) current()).FactFormula.addToText();
        withDialog(() -> press(app.btGrees), () -> app.fmGreesLets, () -> app.fmGreesLets.dispatchEvent(
            new java.awt.event.WindowEvent(app.fmGreesLets, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertEquals(typed, ((TFormulaQuestion) current()).FactFormula.addToText()); // closed with the box: nothing more
    }

    @Test
    public void f1HelpStandAloneShowsTheTextOfTheKind() throws Exception {
        // Cell 2 of the question strip is the one whose help kind is 0. After the first loop pass,
        // cell 0 is opened, and its help kind is 7.
        click(app.QuestLine, 2); // an information screen, kind 0, is the first asked for
        for (int kind : new int[] {0, 7}) {
            withDialog(() -> app.processKeyEvent(new KeyEvent(app, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, (char) 0)), () -> app.fmHelp,
                () -> pressIn(app.fmHelp.OkButton));
            // The help dialog shows the text ScenarioWriter.HELP holds for that kind.
            assertEquals(ScenarioWriter.HELP[kind], app.fmHelp.HelpText.getText());
            click(app.QuestLine, 0);
        }
    }

    /**
     * Page buttons are counted by their label among all components of the applet, so a button
     * added twice is counted twice.
     */
    int pageButtons() {
        int n = 0;
        for (java.awt.Component c : app.getComponents()) if (c instanceof Button && ((Button) c).getLabel().equals("Окно навигатора")) n++;
        return n;
    }

    /** Goes to the page's screen by a strip click, as a user does, and draws it again. */
    void showPage() throws Exception {
        // Both the strip click and the redraw run on the event thread, and the check of exactly
        // one button shows that drawing the page again adds no second button.
        click(app.QuestLine, 3);
        java.awt.EventQueue.invokeAndWait(() -> app.DrawAll(app.getGraphics()));
        assertEquals(1, pageButtons());
    }

    @Test
    public void aPageButtonComesOnceAndLeavesWithItsQuestion() throws Exception {
        showPage();
        // Leaving by the strip and leaving by theEnd must each remove the page button.
        click(app.QuestLine, 0);
        assertEquals(0, pageButtons());
        showPage();
        press(app.theEnd);
        assertEquals(0, pageButtons());
    }

    /** The first section's score after a right answer, with the hints seen. */
    double scoreWithHints(int hints) {
        // The hints are cumulative within the question. The call with 0 hints adds none, and the
        // call with 1 hint presses once more, so MaxHelp goes from 0 to 1.
        for (int k = 0; k < hints; k++) press(app.HelpUp);
        assertEquals(hints, current().MaxHelp);
        app.Text[0].setText("42");
        app.SaveCurrentQuestion();
        // The whole test is graded, so YesWeight holds the first section's credit.
        app.Test.TestAnswer();
        return app.Test.YesWeight;
    }

    @Test
    public void eachHintLowersTheCredit() throws Exception {
        assertEquals(1.0, scoreWithHints(0), 1e-9);
        assertEquals(0.5, scoreWithHints(1), 1e-9);
        // HelpDown lowers curHelp back to 0, but MaxHelp keeps the highest hint reached.
        press(app.HelpDown);
        assertEquals(0, current().curHelp);
        // F3 steps the hints up as HelpUp does. Two presses from 0 bring MaxHelp to 2, and the
        // credit drops from 1.0 to 0.5 and then to 0.0.
        for (int k = 0; k < 2; k++) app.processKeyEvent(new KeyEvent(app, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F3, (char) 0));
        assertEquals(2, current().MaxHelp);
        app.Test.TestAnswer();
        assertEquals(0.0, app.Test.YesWeight, 1e-9);
    }

    @Test
    public void theDemonstrationIsSteppedByTheTimer() throws Exception {
        app.GotoQuestion(1, 3);
        assertTrue(app.btMultiplication.isVisible());
        press(app.btMultiplication);
        assertTrue(app.MultiplicationPR);
        // The loop polls every 100 ms for at most 100 rounds (10 s) while the timer steps the
        // demonstration and clears MultiplicationPR.
        for (int i = 0; i < 100 && app.MultiplicationPR; i++) Thread.sleep(100);
        assertFalse(app.MultiplicationPR); // run() stepped it to its end
    }

    @Test
    public void soundsAreFoundAndTheirIconsStayOnARevisit() throws Exception {
        assertNotNull(app.MainAudioClip);
        // A point one pixel inside the main sound icon's corner counts as a hit on it.
        assertTrue(app.butSound(app.MainSound, app.MainSound.X + 1, app.MainSound.Y + 1));
        // GotoQuestion runs on the event thread, as a click's handler would.
        java.awt.EventQueue.invokeAndWait(() -> app.GotoQuestion(1, 3)); // as a click does
        assertEquals(1, app.SoundBut.size());
        java.awt.EventQueue.invokeAndWait(() -> app.GotoQuestion(1, 1));
        // Leaving question 1.3 and coming back to it must leave SoundBut with one entry, not two.
        java.awt.EventQueue.invokeAndWait(() -> app.GotoQuestion(1, 3));
        assertEquals(1, app.SoundBut.size());
    }

    String viewerSaid() throws Exception {
        // Reads one line from the standard output of the process the applet started. readLine
        // blocks until the process writes a line or its output ends.
        return new BufferedReader(new InputStreamReader(app.GlbProcess.getInputStream())).readLine();
    }

    @Test
    public void commentFilesAndPagesOpenInTheViewer() throws Exception {
        press(app.HelpCom);
        // The comment file is looked up in the com folder beside the scenario file, using the
        // canonical parent of TestFileName.
        assertEquals("iexplore.exe: " + new File(app.TestFileName).getCanonicalFile().getParent() + "/com/note.htm", viewerSaid());

        app.GotoQuestion(1, 4);
        HTMLView view = (HTMLView) current().YW.Explorers.elementAt(0);
        // The page's relative name is taken against the working directory and stored as a file
        // URL.
        assertEquals(new File("page.htm").getAbsoluteFile().toURI().toURL(), view.TheURL);
        pressIn(view.ctrl);
        // The page view's own ctrl button sends the same file to the viewer by its absolute path.
        assertEquals("iexplore.exe: " + new File("page.htm").getAbsolutePath(), viewerSaid());
    }
}
