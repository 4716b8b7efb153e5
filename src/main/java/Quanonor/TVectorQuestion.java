/*
 * A vector-drawing question. The reference vector comes from the stream into Points, the user
 * drags a vector into FactPoints with the left mouse button, and TestAnswer compares the two
 * within angle and length tolerances. A press puts both ends at the click, moves drag the end and
 * redraw, and a release fixes the end; ReadLinePR marks the drag in progress. Drawing goes into
 * the global buffer, which is then copied to the screen at offset DY0. getState and restoreState
 * turn FactPoints into four integers separated by All.qDel and back.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

public class TVectorQuestion extends unBaseQuestion
{
    public TVectorQuestion(unTestApplet _comp,int _QuestionType,String _QuestionSt)
    {
        super(_comp,_QuestionType,_QuestionSt);

    	// Index 0 is the vector's start and index 1 its end; Points is the reference answer and
    	// FactPoints is what the user drew.
    	Points = new LineType[2];
    	Points[0] = new LineType();
    	Points[1] = new LineType();

        FactPoints = new LineType[2];
    	FactPoints[0] = new LineType();
    	FactPoints[1] = new LineType();

        AngleError=10;       // допустимое отклонение угла в градусах
        VectorLengthError=5; // допустимая ошибка длины вектора
        TestType=(byte)0;
        TestResult=false;    // результат проверки
        ReadLinePR=false;
    }

    LineType Points[];
    LineType FactPoints[];
    int AngleError;
    int VectorLengthError;
    byte TestType;

    boolean TestResult; // результат проверки
    boolean CursorOnScreen; // курсор на экране

    /**
     * Casts Question to TVectorQuestion, so any other subclass throws ClassCastException;
     * FactPoints is not copied.
     */
    public void Assign(unBaseQuestion Question)
    {
    	super.Assign(Question);

    	AngleError = ((TVectorQuestion)Question).AngleError;
        VectorLengthError = ((TVectorQuestion)Question).VectorLengthError;
        TestType = ((TVectorQuestion)Question).TestType;
        Points[0].Assign(((TVectorQuestion)Question).Points[0]);
        Points[1].Assign(((TVectorQuestion)Question).Points[1]);
  	}

    /**
     * Read order is angle tolerance, length tolerance, test type byte, point count, then X, Y,
     * width byte and colour for each point, then the yellow-window flag and window data; the first
     * failed read returns false.
     */
    public boolean ReadFromDisk(unTest Test)
    {
        byte[] B1 = new  byte[1];
    	int[] I1 = new  int[1];
        boolean Result = super.ReadFromDisk(Test);
        if (!Result) return false;
        Result = unInetFile.MyReadInteger(I1); if(!Result) return Result;
        AngleError=I1[0];
        Result = unInetFile.MyReadInteger(I1); if(!Result) return Result;
        VectorLengthError=I1[0];
        Result = unInetFile.ReadByte(B1); if(!Result) return Result;
        TestType=B1[0];
        int iLine, nLines;
    	Result = unInetFile.MyReadInteger(I1); if(!Result) return Result;
        // nLines must be at most 2, the size of Points; entries not read keep their constructor
        // defaults.
        nLines = I1[0];
        for (iLine=0; iLine<nLines; iLine++)
        {
        	Result = unInetFile.MyReadInteger(I1); if(!Result) return Result;
            Points[iLine].X1=I1[0];
        	Result = unInetFile.MyReadInteger(I1); if(!Result) return Result;
            Points[iLine].Y1=I1[0];
        	Result = unInetFile.ReadByte(B1); if(!Result) return Result;
            Points[iLine].LnType= B1[0];
        	Result = unInetFile.MyReadInteger(I1); if(!Result) return Result;
            Points[iLine].intColor=All.MakeJavaColor(I1[0]);
        }
        Result = unInetFile.ReadByte(B1); if(!Result) return Result;
        YellowPR=B1[0]>0;
        // The window is built with fixed geometry and then reads its own part of the same stream.
        YW = new TYellowWindow(app,300,20,300,400);
        YW.ReadFromDisk(Test);
        return true;
    }

    public void Execute()
    {
        super.Execute();
    }

    public void BeforeExecution ()
    {
        super.BeforeExecution();
        // Clears a drag left over from an earlier display so mouse moves do not stretch a stale
        // vector.
        TestResult=false;
        ReadLinePR=false;
    }

    public boolean TestAnswer()
    {
        // Reference start and end come first, then the user's start and end, then the test mode
        // and the tolerances; the angle tolerance is in degrees.
        return testVector.TestVector(Points[0].X1, Points[0].Y1, Points[1].X1, Points[1].Y1,
                                      FactPoints[0].X1, FactPoints[0].Y1, FactPoints[1].X1, FactPoints[1].Y1,
                                      TestType, AngleError, VectorLengthError);
    }

    boolean ReadLinePR; // чтение вектора

    // нажатие кнопки мыши
    public void FormMouseDown(MouseEvent me,int X,int Y)
    {
        // правая кнопка мыши
        if((me.getModifiers() & me.BUTTON3_MASK)>0)
        {
            // сбросить вектор
            FactPoints[0].Assign(Points[0]);
            // Right click resets the answer: both ends become the reference start, giving a
            // zero-length vector that SaveCurrentQuestion treats as no answer, and the redraw
            // shows the background without a vector.
            FactPoints[1].Assign(FactPoints[0]);
            if (app.FonBitmap!=null) app.getGlbGraphics().drawImage(app.FonBitmap,0,All.glbDY,null);
			app.drawHelp(app.getGlbGraphics(),this,0);
		    if(unTestApplet.TestApplet.GlbMemBitmap!=null)
    		{
		        All.DrawAllButtons(app,app.getGlbGraphics(),gotoButtons,app.curButton,0);
	            app.getGraphics().drawImage(unTestApplet.TestApplet.GlbMemBitmap,0,app.DY0,null);
            }
            return;
        }
        // Presses above DY0 fall on the button strip and do not start a vector.
        if(Y<app.DY0) return;
        if(Points.length>0)
        {
          // Colour and width come from the reference start point and are written to globals that
          // the drawn vector then uses.
          All.GlbLineColor = Points[0].intColor;
          All.GlbLineWidth = Points[0].LnType;
        }
        // Both ends start at the click, so a press and release without a move leaves a zero-length
        // vector.
        FactPoints[0].X1=X;
        FactPoints[1].X1=X;
        // Screen Y is stored relative to the drawing area: with Y=150 and DY0=40 the point holds
        // 110 and is drawn at 110+glbDY.
        FactPoints[0].Y1=Y-app.DY0; // разница между координатами экрана и
        FactPoints[1].Y1=Y-app.DY0; // координатами точек
        FactPoints[0].intColor=All.GlbLineColor;
        FactPoints[1].intColor=All.GlbLineColor;
        FactPoints[0].LnType=All.GlbLineWidth;
        FactPoints[1].LnType=All.GlbLineWidth;
        ReadLinePR = true;
        if (app.FonBitmap!=null) app.getGlbGraphics().drawImage(app.FonBitmap,0,All.glbDY,null);
        if(Points.length>=2)
        {
            All.WriteVector(app.getGlbGraphics(),FactPoints[0].X1,FactPoints[0].Y1+All.glbDY,FactPoints[1].X1,FactPoints[1].Y1+All.glbDY,
                    new Color(FactPoints[0].intColor),FactPoints[0].LnType);
        }
        app.drawHelp(app.getGlbGraphics(),this,0);
	    if(unTestApplet.TestApplet.GlbMemBitmap!=null)
		{
	        All.DrawAllButtons(app,app.getGlbGraphics(),gotoButtons,app.curButton,0);
            app.getGraphics().drawImage(unTestApplet.TestApplet.GlbMemBitmap,0,app.DY0,null);
        }
        ReadLinePR = true;
    }

    public void FormMouseUp(MouseEvent me,int X,int Y)
    {
        // A release over the button strip ends the drag without moving the end, which keeps the
        // last position set by onMouseMove.
        if(Y<app.DY0) { ReadLinePR = false; return; } // any release ends the drag
        // левая кнопка мыши
        if((me.getModifiers() & me.BUTTON1_MASK)>0)
        {
            // Only a left-button release fixes the end point at the release position.
            FactPoints[1].X1=X;
            FactPoints[1].Y1=Y-app.DY0;
            if (app.FonBitmap!=null) app.getGlbGraphics().drawImage(app.FonBitmap,0,All.glbDY,null);
            if(FactPoints.length>=2)
            {
                All.WriteVector(app.getGlbGraphics(),FactPoints[0].X1,FactPoints[0].Y1+All.glbDY,FactPoints[1].X1,FactPoints[1].Y1+All.glbDY,
                        new Color(FactPoints[0].intColor),FactPoints[0].LnType);
            }
            app.drawHelp(app.getGlbGraphics(),this,0);
			if(unTestApplet.TestApplet.GlbMemBitmap!=null)
    		{
	            All.DrawAllButtons(app,app.getGlbGraphics(),gotoButtons,app.curButton,0);
    	        app.getGraphics().drawImage(unTestApplet.TestApplet.GlbMemBitmap,0,app.DY0,null);
    	    }
        }
    	ReadLinePR = false;
    }
    
    public void onMouseMove (MouseEvent me)
    {
        int X = me.getX();
        int Y = me.getY();
        // Outside a drag, moves change nothing; during one each move redraws the whole scene.
        if (ReadLinePR)
        {
            FactPoints[1].X1=X;
            FactPoints[1].Y1=Y-app.DY0;
	        DrawAll(app.getGraphics());
        }
    }

    public void DrawAll(Graphics g)
    {
	    // Everything is painted into the global buffer; g is used only for the final copy of
	    // GlbMemBitmap at DY0.
	    Graphics Canvas = app.getGlbGraphics();
	    Canvas.setColor(FonColor);
	    // Clears a strip the applet's width and MaxDY high before the layers are drawn.
	    Canvas.fillRect(0, 0, app.getBounds().width,
                        unTestApplet.TestApplet.Test.MaxDY);
    	if(app.FonBitmap!=null)
        	Canvas.drawImage(app.FonBitmap, 0, All.glbDY, null);
        if(FactPoints.length>=2)
        {
            All.WriteVector(Canvas,FactPoints[0].X1,FactPoints[0].Y1+All.glbDY,FactPoints[1].X1,FactPoints[1].Y1+All.glbDY,
                    new Color(FactPoints[0].intColor),FactPoints[0].LnType);
        }
        // The yellow window is redrawn only when both the global setting and this question's flag
        // are on.
        if(All.YellowEveryTime && YellowPR) YW.YellowWindow(Canvas,app.SoundBut);
        app.drawHelp(Canvas,this,0);
		if(unTestApplet.TestApplet.GlbMemBitmap!=null)
		{
	        All.DrawAllButtons(app,Canvas,gotoButtons,app.curButton,0);
            g.drawImage(unTestApplet.TestApplet.GlbMemBitmap,0,app.DY0,null);
        }
    }

    public void SaveCurrentQuestion(){
        // Equal start and end mean the user drew nothing, for example a lone click or a
        // right-click reset.
        NoAnswer=((FactPoints[0].X1==FactPoints[1].X1)&&
                  (FactPoints[0].Y1==FactPoints[1].Y1));
    }

    public void PlaceAllControls()
    {
        super.PlaceAllControls();
    }

    public String getState(){
    String s = "";
    // Start (10,20) and end (110,20) give the four values 10, 20, 110, 20 joined by All.qDel.
    s = s+FactPoints[0].X1+All.qDel+FactPoints[0].Y1+All.qDel+
          FactPoints[1].X1+All.qDel+FactPoints[1].Y1;
    return s;
    }

    public boolean restoreState(String S){
        // Runs before the input checks, so the drag state is cleared even when false is returned.
        BeforeExecution();
        if (S==null) return false;
        if (S.trim().length()==0) return false;
        StringTokenizer tk = new StringTokenizer(S,String.valueOf(All.qDel),false);
        int k;
        // Fewer than four tokens or a token that is not an integer returns false, and points set
        // from earlier tokens stay changed.
        for(int i=0; i<4; i++){
          if (tk.hasMoreTokens()){
              String t = tk.nextToken();
              try{
              k = Integer.parseInt(t);}
              catch(Exception ex){
                  System.err.print(ex.toString());
                  return false;}
          }
          else return false;
          switch(i){
          case 0:
              // Copying the reference point first gives the answer its colour and width before the
              // coordinates are overwritten.
              FactPoints[0].Assign(Points[0]); FactPoints[0].X1 = k;break;
          case 1:
              FactPoints[0].Y1 = k;break;
          case 2:
              FactPoints[1].Assign(Points[1]); FactPoints[1].X1 = k;break;
          case 3:
              FactPoints[1].Y1 = k;break;
          }
        }
        return true;
    }

}
