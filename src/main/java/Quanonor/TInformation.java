/*
 * Shows an information page that has no answer. It loads only the base data, a yellow-window flag
 * and the window, and always reports the answer as correct.
 */
package Quanonor;

import java.awt.Graphics;

public class TInformation extends unBaseQuestion {


    public TInformation(unTestApplet _comp, int _QuestionType, String _QuestionSt) {
        super(_comp, _QuestionType, _QuestionSt);

        // Stays marked as unanswered from construction until TestAnswer runs.
        NoAnswer = true;
    }


    public void Assign(unBaseQuestion Question) {
        super.Assign(Question);
    }

    public boolean ReadFromDisk(unTest Test) {
        byte B1[] = new byte[1];

        boolean Result;
        Result = super.ReadFromDisk(Test);

		Result = unInetFile.ReadByte(B1);
        if (!Result) return Result;
        YellowPR = B1[0] > 0;

        // yw - Желтое окно
        YW = new TYellowWindow(app, 300, 20, 300, 400);
        YW.ReadFromDisk(Test);

        return true;
    }

    public void Execute() {
    }


    public void BeforeExecution() {
        super.BeforeExecution();
    }
    public boolean TestAnswer() {
        // Any visit counts as both answered and correct.
        NoAnswer = false;
        return true;
    }

    public void DrawAll(Graphics g) {

        if (app.FonBitmap != null) app.getGlbGraphics().drawImage(app.FonBitmap, 0, All.glbDY, null);
        // Unlike TGraphicQuestion, the yellow window is drawn whenever its flag is set, without
        // checking All.YellowEveryTime.
        if (YellowPR) YW.YellowWindow(app.getGlbGraphics(), app.SoundBut);

        if (unTestApplet.TestApplet.GlbMemBitmap != null) {
            All.DrawAllButtons(app, app.getGlbGraphics(), gotoButtons, app.curButton, 0);
            g.drawImage(unTestApplet.TestApplet.GlbMemBitmap, 0, app.DY0, null);
        }
    }

    public void PlaceAllControls() {
        super.PlaceAllControls();
    }
}
