/*
 * Holds a drawing question: the user plots points or a line with the mouse, and the result is
 * compared against a stored reference set. ReadFromDisk or Assign fills the reference Points.
 * BeforeExecution clears the answer and sets the global line color and width from the first
 * reference point. The mouse handlers pass clicks and drags through AddNewPoint into FactPoints
 * and then repaint. TestAnswer hands both vectors to testGraf with MaxDifference and TestType, and
 * getState and restoreState turn the drawn points into a delimited string and back.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class TGraphicQuestion extends unBaseQuestion {


    /**
     * Reference points read from disk; element 0 also supplies the color and width used for the
     * user's line.
     */
    Vector Points = new Vector();
    /**
     * Points entered by the user, with Y already reduced by app.DY0; kept sorted by X1 unless
     * TestType is 2.
     */
    Vector FactPoints = new Vector();

    /**
     * Tolerance passed unchanged to testGraf when the answer is checked.
     */
    int MaxDifference = 500;

    // 0- Основной график (Точки обрабатываются по оси X независимо)
    // 1- Контур (Не меньше двух точек на одно значение Х)
    byte TestType = 0;
    /**
     * Set by a non-right press inside the drawing area and cleared on release, so onMouseMove adds
     * points only during a drag.
     */
    boolean ReadLinePR = false;

    public TGraphicQuestion(unTestApplet _comp, int _QuestionType, String _QuestionSt) {
        super(_comp, _QuestionType, _QuestionSt);
    }


    /**
     * Copies the grading settings and builds a new LineType for each reference point, so the two
     * questions never share point objects.
     */
    public void Assign(unBaseQuestion Question) {
        super.Assign(Question);
        MaxDifference = ((TGraphicQuestion) Question).MaxDifference;
        TestType = ((TGraphicQuestion) Question).TestType;
        int nLines = ((TGraphicQuestion) Question).Points.size();
        Points = new Vector();
        for (int iLine = 0; iLine < nLines; iLine ++) {
            LineType L1 = (LineType) ((TGraphicQuestion) Question).Points.elementAt(iLine);
            LineType L2 = new LineType();
            L2.X1 = L1.X1;
            L2.Y1 = L1.Y1;
            L2.intColor = L1.intColor;
            L2.LnType = L1.LnType;
            Points.addElement(L2);
        }
    }

    /**
     * After the base fields it reads, in this order: MaxDifference, the TestType byte, the point
     * count, then X, Y, width byte and color for each point, then the yellow-window flag and the
     * window itself. It stops at the first failed read and returns false, possibly leaving Points
     * partly filled.
     */
    public boolean ReadFromDisk(unTest Test) {

        byte B1[] = new byte[1];
        int I1[] = new int[1];

        boolean Result;
        Result = super.ReadFromDisk(Test);
        if (!Result) return false; 

		Result = unInetFile.MyReadInteger(I1);
        if (!Result) return Result;
        MaxDifference = I1[0];

		Result = unInetFile.ReadByte(B1);
        if (!Result) return Result;
        TestType = B1[0];

		Result = unInetFile.MyReadInteger(I1);
        if (!Result) return Result;
        int nLines = I1[0];

        Points = new Vector();
        for (int iLine = 0; iLine < nLines; iLine ++) {
            LineType L = new LineType();
            Result = unInetFile.MyReadInteger(I1);
            if (!Result) return Result;
            L.X1 = I1[0];

            Result = unInetFile.MyReadInteger(I1);
            if (!Result) return Result;
            L.Y1 = I1[0];

            Result = unInetFile.ReadByte(B1);
            if (!Result) return Result;
            L.LnType = B1[0];

            Result = unInetFile.MyReadInteger(I1);
            if (!Result) return Result;
            // The stored integer is converted by All.MakeJavaColor before it is kept.
            L.intColor = All.MakeJavaColor(I1[0]);

            Points.addElement(L);
        }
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

    /**
     * Clears the user's answer and sets the global color and width that AddNewPoint gives every
     * new point; with no reference points these fall back to color 0 and width 1.
     */
    public void BeforeExecution() {
        super.BeforeExecution();

        FactPoints = new Vector();
        ReadLinePR = false;
        if (Points.size() > 0) {
            int iColor = ((LineType) Points.elementAt(0)).intColor;
            All.GlbLineColor = iColor;
            All.GlbLineWidth = ((LineType) Points.elementAt(0)).LnType;
        } else {
            All.GlbLineColor = 0;
            All.GlbLineWidth = 1;
        }
    }
    /**
     * A new checker is built on each call, so the result depends only on the two vectors, TestType
     * and MaxDifference.
     */
    public boolean TestAnswer() {
        testGraf TG = new testGraf();
        TG.MaxDifference = MaxDifference;
        boolean Result = TG.TestGraphic(FactPoints, Points, TestType);
        return Result;
    }

    
    /**
     * Joins consecutive points with segments, taking color and width from the first element and
     * shifting every Y down by All.glbDY. Thickness comes from repeating each segment at offsets
     * from -width/2 to width/2, both horizontally and vertically. Width 3 gives offsets -1, 0 and
     * 1, so six drawLine calls per segment; width 2 also gives three offsets because of integer
     * division. Zero or one point draws nothing.
     */
    public void MyDrawPolygon(Graphics Canvas, Vector Points) {
        int xPred = 0;
        int yPred = 0;
        int nPoints = Points.size();
        int L_width = 1;

        for (int iPoint = 0; iPoint <= nPoints-1; iPoint ++) {
            LineType L = (LineType) Points.elementAt(iPoint);
            if (iPoint == 0) {
                Canvas.setColor(new Color(L.intColor));
                L_width = L.LnType;
            }
            if (iPoint > 0) {
                for (int iW = - L_width / 2; iW <= L_width/2; iW ++) {
                    Canvas.drawLine(xPred + iW, yPred, L.X1+iW, L.Y1 + All.glbDY);
                    Canvas.drawLine(xPred, yPred + iW, L.X1, L.Y1 + All.glbDY + iW);
                }
            }
            // Remembers the current end, in screen coordinates, as the start of the next segment.
            xPred = L.X1; yPred = L.Y1 + All.glbDY;
        }
    }

    /**
     * Presses above app.DY0 are ignored. A right-button press discards every user point and
     * repaints; any other press records a point and starts drag mode.
     */
    public void FormMouseDown(MouseEvent me, int X, int Y) {
        if (Y < app.DY0) return;

        if ((me.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
            FactPoints = new Vector();
            // Repaint order: background bitmap, optional yellow window, the user's line and help,
            // then, when the memory bitmap exists, the buttons before the bitmap is copied to the
            // screen at DY0.
            if (app.FonBitmap != null) app.getGlbGraphics().drawImage(app.FonBitmap, 0, All.glbDY, null);
            if (All.YellowEveryTime && YellowPR) YW.YellowWindow(app.getGlbGraphics(), app.SoundBut);
            MyDrawPolygon(app.getGlbGraphics(), FactPoints);
            app.drawHelp(app.getGlbGraphics(), this, 0);
            if (unTestApplet.TestApplet.GlbMemBitmap != null) {
                All.DrawAllButtons(app, app.getGlbGraphics(), gotoButtons, app.curButton, 0);
                app.getGraphics().drawImage(unTestApplet.TestApplet.GlbMemBitmap, 0, app.DY0, null);
            }
            return;
        }

        // Refreshes the global color and width from the first reference point before the new point
        // takes them.
        if (Points.size() > 0) {
            LineType L = (LineType) Points.elementAt(0);
            All.GlbLineColor = L.intColor;
            All.GlbLineWidth = L.LnType;
        }
        AddNewPoint(me.isShiftDown(), me.getModifiers(), TestType, FactPoints, X, Y - app.DY0);

        if (app.FonBitmap != null) app.getGlbGraphics().drawImage(app.FonBitmap, 0, All.glbDY, null);
        if (All.YellowEveryTime && YellowPR) YW.YellowWindow(app.getGlbGraphics(), app.SoundBut);
        MyDrawPolygon(app.getGlbGraphics(), FactPoints);
        app.drawHelp(app.getGlbGraphics(), this, 0);
        if (unTestApplet.TestApplet.GlbMemBitmap != null) {
            All.DrawAllButtons(app, app.getGlbGraphics(), gotoButtons, app.curButton, 0);
            app.getGraphics().drawImage(unTestApplet.TestApplet.GlbMemBitmap, 0, app.DY0, null);
        }

        ReadLinePR = true;
    }

    /**
     * Changes the given vector for one mouse position. Shift with button 1 deletes the nearest
     * point within 3*GlbMinDX, and shift without button 1 changes nothing.
     */
    public void AddNewPoint(boolean Shift, int Button, byte L_Type, Vector Points, int X, int Y) {
        LineType L = new LineType();
        L.X1 = X;
        L.Y1 = Y;
        L.intColor =  All.GlbLineColor;
        L.LnType = All.GlbLineWidth;
        int nPoints = Points.size();

        if (((Button & InputEvent.BUTTON1_MASK) > 0) && (Shift)) {
            // Убираем точку
            int CurPoint = getNearPoint(X, Y, 3*app.GlbMinDX, Points);
            if (CurPoint < 0) return;
            Points.removeElementAt(CurPoint);
            return;
        }
        if (Shift) {
            // Одиночная точка
            return;
        }
        // Type 2 keeps points in click order and only rejects a click within GlbMinDX of an
        // existing point; it returns before the sort.
        if (L_Type == 2) {
            // Любые точки
            int CurPoint = getNearPoint(X, Y, app.GlbMinDX, Points);
            if (nPoints == 0) { Points.addElement(L); return; }
            if (CurPoint >= 0) {
                return;
            }
            Points.addElement(L);
            return;
        }

        // For the other types the list is sorted by X, so the first and last elements bound its X
        // range. A point more than GlbMinDX outside that range is appended. Inside it, the point
        // with the nearest X is found; it is replaced if that X is within GlbMinDX and the point
        // is neither first nor last, otherwise the new point is appended. Example: X values 10, 50
        // and 90 with GlbMinDX 5: a click at X 52 replaces the 50 point, and a click at X 12 is
        // appended because its nearest point is first.
        if (nPoints == 0) Points.addElement(L); else 
        if ((X > ((LineType) Points.elementAt(nPoints-1)).X1 + app.GlbMinDX)||
            (X < ((LineType) Points.elementAt(0)).X1 - app.GlbMinDX)) Points.addElement(L); else 
        if ((X <= ((LineType) Points.elementAt(nPoints-1)).X1 + app.GlbMinDX)&&
            (X >= ((LineType) Points.elementAt(0)).X1 - app.GlbMinDX)) {
            int MinPoint = 0;
            for (int iPoint = 1; iPoint <= nPoints-1; iPoint ++) {
                if (Math.abs(((LineType) Points.elementAt(MinPoint)).X1-X) > Math.abs(((LineType) Points.elementAt(iPoint)).X1 -X)) MinPoint = iPoint;
            }
            if ((Math.abs(((LineType) Points.elementAt(MinPoint)).X1-X) <= app.GlbMinDX)&&
                    (MinPoint < nPoints -1)&&
                    (MinPoint > 0))
                Points.setElementAt(L, MinPoint);
            else Points.addElement(L);
        }
        // Пересортировать Points.
        ReOrdPoints(Points);
    }

    /**
     * Bubble sort by ascending X1 that repeats passes until a pass makes no swap. Swaps copy field
     * values through Assign into the existing objects, with P as scratch, instead of exchanging
     * references.
     */
    public void ReOrdPoints(Vector Points) {
        LineType P = new LineType();
        boolean NOSwap;
        int nPoints = Points.size();
        if (nPoints <= 1) return;
        do {
            NOSwap = true;
            for (int iPoint = 0; iPoint <= nPoints-2; iPoint ++) {
                if (((LineType) Points.elementAt(iPoint)).X1 > ((LineType) Points.elementAt(iPoint+1)).X1) {
                    NOSwap = false;
                    P.Assign(((LineType) Points.elementAt(iPoint)));
                    ((LineType) Points.elementAt(iPoint)).Assign(((LineType) Points.elementAt(iPoint+1)));
                    ((LineType) Points.elementAt(iPoint+1)).Assign(P);
                }
            }
        } while (!NOSwap);
    }
    
    
    /**
     * Returns the index of the point nearest to (X, Y) by squared Euclidean distance, or -1 if the
     * list is empty or that point is not strictly within MinDX. On a tie the earlier index is
     * kept. Example: with MinDX 5, a nearest point 3 across and 4 down gives 25, which is not
     * below 25, so -1 is returned.
     */
    public int getNearPoint(int X, int Y, int MinDX, Vector Points) {
        int Result = -1;

        if (Points.size() == 0) return Result;
        int MinPoint = 0;
        int MinX1, MinY1, X1, Y1;
        for (int iP = 0; iP < Points.size(); iP ++) {
            MinX1 = ((LineType) Points.elementAt(MinPoint)).X1;
            MinY1 = ((LineType) Points.elementAt(MinPoint)).Y1;

            X1 = ((LineType) Points.elementAt(iP)).X1;
            Y1 = ((LineType) Points.elementAt(iP)).Y1;

            if ((MinX1 - X) * (MinX1 - X) + (MinY1 - Y) * (MinY1 - Y) > (X1 - X) * (X1 - X) + (Y1 - Y) * (Y1 - Y))
                MinPoint = iP;
        }
        MinX1 = ((LineType) Points.elementAt(MinPoint)).X1;
        MinY1 = ((LineType) Points.elementAt(MinPoint)).Y1;

        if ((MinX1 - X) * (MinX1 - X) + (MinY1 - Y) * (MinY1 - Y) < MinDX * MinDX)
            Result = MinPoint;

        return Result;
    }


    /**
     * A release above DY0 only ends drag mode. A button-1 release adds a final point and repaints;
     * ReadLinePR is cleared in every case.
     */
    public void FormMouseUp(MouseEvent me, int X, int Y) {
        if (Y < app.DY0) { ReadLinePR = false; return; }

        if ((me.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
            AddNewPoint(me.isShiftDown(), me.getModifiers(), TestType, FactPoints, X, Y - app.DY0);

            if (app.FonBitmap != null) app.getGlbGraphics().drawImage(app.FonBitmap, 0, All.glbDY, null);
            if (All.YellowEveryTime && YellowPR) YW.YellowWindow(app.getGlbGraphics(), app.SoundBut);
            MyDrawPolygon(app.getGlbGraphics(), FactPoints);
            app.drawHelp(app.getGlbGraphics(), this, 0);
            if (unTestApplet.TestApplet.GlbMemBitmap != null) {
                All.DrawAllButtons(app, app.getGlbGraphics(), gotoButtons, app.curButton, 0);
                app.getGraphics().drawImage(unTestApplet.TestApplet.GlbMemBitmap, 0, app.DY0, null);
            }
        }
        ReadLinePR = false;

    }


    /**
     * Full repaint: fills with FonColor down to the test's MaxDY, draws the same layers as the
     * mouse handlers, and copies the memory bitmap to g.
     */
    public void DrawAll(Graphics g) {
        Graphics Canvas;
        Canvas = app.getGlbGraphics();

        Canvas.setColor(FonColor);
        Canvas.fillRect(0, 0, app.getBounds().width, unTestApplet.TestApplet.Test.MaxDY);


        if (app.FonBitmap != null) Canvas.drawImage(app.FonBitmap, 0, All.glbDY, null);
        if (All.YellowEveryTime && YellowPR) YW.YellowWindow(Canvas, app.SoundBut);
        MyDrawPolygon(Canvas, FactPoints);
        app.drawHelp(Canvas, this, 0);

        if (unTestApplet.TestApplet.GlbMemBitmap != null) {
            All.DrawAllButtons(app, Canvas, gotoButtons, app.curButton, 0);
            g.drawImage(unTestApplet.TestApplet.GlbMemBitmap, 0, app.DY0, null);
        }
    }

    public void SaveCurrentQuestion() {
        // An empty drawing counts as no answer.
        NoAnswer = FactPoints.size() == 0;
    }

    /**
     * Each move during a drag goes through AddNewPoint with the same Y shift as clicks, so a drag
     * traces many points; Shift applies here too.
     */
    public void onMouseMove(MouseEvent me) {
        int X, Y;
        X = me.getX();
        Y = me.getY();

        if (ReadLinePR) {
            AddNewPoint(me.isShiftDown(), me.getModifiers(), TestType, FactPoints, X, Y - app.DY0);

            if (app.FonBitmap != null) app.getGlbGraphics().drawImage(app.FonBitmap, 0, All.glbDY, null);
            if (All.YellowEveryTime && YellowPR) YW.YellowWindow(app.getGlbGraphics(), app.SoundBut);
            MyDrawPolygon(app.getGlbGraphics(), FactPoints);
            app.drawHelp(app.getGlbGraphics(), this, 0);
            if (unTestApplet.TestApplet.GlbMemBitmap != null) {
                All.DrawAllButtons(app, app.getGlbGraphics(), gotoButtons, app.curButton, 0);
                app.getGraphics().drawImage(unTestApplet.TestApplet.GlbMemBitmap, 0, app.DY0, null);
            }
        }

    }

    public void PlaceAllControls() {
        super.PlaceAllControls();
    }


    /**
     * Writes the count, then X and Y of each point, all separated by All.qDel; points (10,20) and
     * (30,40) give 2, 10, 20, 30, 40 joined by that delimiter.
     */
    public String getState() {
        int nPoints = FactPoints.size();
        String S = "";
        S += nPoints;
        for (int iPoint = 0; iPoint <= nPoints-1; iPoint ++) {
            LineType L = (LineType) FactPoints.elementAt(iPoint);
            S = S + All.qDel + L.X1 + All.qDel + L.Y1;
        }
        return S;
    }

    /**
     * BeforeExecution runs first, so the answer is cleared even when S is null or blank and false
     * is returned. The leading count is skipped and coordinates are read in pairs. A parse error
     * or a lone trailing X returns false and keeps the points read so far. Restored points take
     * the width and color of the first reference point, or 1 and 0 if there is none.
     */
    public boolean restoreState(String S) {
        BeforeExecution();
        if (S == null) return false;
        if (S.trim().length() == 0) return false;
        FactPoints = new Vector();
        String tX1;
        String tY1;
        int x1, y1;
        LineType L;
        byte old_LnType = 1;
        int old_intColor = 0;
        if (Points.size()>0) { L = (LineType) Points.elementAt(0); old_LnType = L.LnType; old_intColor = L.intColor; }
        StringTokenizer tk=new StringTokenizer(S, ""+All.qDel,false);
        tk.nextToken(); // nPoints - не нужны.
        while (tk.hasMoreTokens()) {
            tX1=tk.nextToken();
            tX1.trim();
            try { x1=Integer.parseInt(tX1); }
            catch(Exception ex) {
                System.err.print(ex.toString());
                return false;
            }


            if (!tk.hasMoreTokens()) return false;
            tY1=tk.nextToken();
            tY1.trim();
            try
            {
              y1=Integer.parseInt(tY1);
            }
            catch(Exception ex)
            {
              System.err.print(ex.toString());
              return false;
            }
            L = new LineType();
            L.X1 = x1; L.Y1 = y1; L.LnType = old_LnType;
            L.intColor = old_intColor;
            FactPoints.addElement(L);
        }
        return true;
    }

}
