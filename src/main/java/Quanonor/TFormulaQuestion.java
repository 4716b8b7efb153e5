/*
 * A question answered by typing a formula: EtalonFormula holds the correct formula read from the
 * test file, FactFormula the student's input. BeforeExecution replaces FactFormula with an empty
 * formula in the etalon's rectangle. Key and mouse handlers edit FactFormula and redraw it into
 * the off-screen GlbMemBitmap, which is then copied to the screen at DY0. TestAnswer compares the
 * two formulas through TestForm, and getState/restoreState save and reload FactFormula as coded
 * text.
 */
package Quanonor;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class TFormulaQuestion  extends unBaseQuestion {
 /**
  * The rectangle 100,200,400,300 only lasts until BeforeExecution builds FactFormula from
  * EtalonFormula's bounds.
  */
 WordFormulaType EtalonFormula = new WordFormulaType( app,
								     100,200,400,300);
 WordFormulaType FactFormula = new WordFormulaType( app, 100,200,400,300);

 /**
  * Toggled on every DrawCursor call so the cursor blinks, and reset to false by BeforeExecution.
  */
 boolean CursorOnScreen;

public TFormulaQuestion(unTestApplet _comp, int _QuestionType, String _QuestionSt)   {
   super(_comp, _QuestionType, _QuestionSt);

}
//*******************************************
public void Assign(unBaseQuestion Question) {
   super.Assign(Question);
   // Copies into the existing formula objects instead of replacing them; Question must be a
   // TFormulaQuestion.
   EtalonFormula.Assign(((TFormulaQuestion)Question).EtalonFormula);
   FactFormula.Assign(((TFormulaQuestion)Question).FactFormula);
}
//**************************************************
   public boolean ReadFromDisk(unTest Test) {

byte[] B1= new byte[1];

boolean Result = false;

Result = super.ReadFromDisk(Test);

 if (!Result) return false;

 // After the etalon formula come one byte for YellowPR, where a positive value means true, and
 // then the yellow window's own data, in that order.
 EtalonFormula.ReadFromDisk(Test);

 Result = unInetFile.ReadByte(B1);
 if (!Result) return Result;
 YellowPR = B1[0] > 0;

YW = new TYellowWindow(app,300,20,300,400);  //примерные цифры

 YW.ReadFromDisk(Test);

 return true;
}
//**************************************************
public void Execute(){
}
//------------------------------------------------------------------
public void BeforeExecution(){
// A fresh FactFormula on every call discards any earlier student input.
FactFormula = new WordFormulaType( app,EtalonFormula.X1, EtalonFormula.Y1, EtalonFormula.X2, EtalonFormula.Y2);
CursorOnScreen = false;
}
//------------------------------------------------------------------
public boolean TestAnswer(){
TestForm TF = new TestForm();
boolean TestRezLet = false;
try {
  // Any exception from the comparison is printed and counted as a wrong answer.
  TestRezLet = TF.CompareFormules(FactFormula, EtalonFormula);
}
catch (Exception e) {
   System.err.println(e.getMessage());
   System.err.println("Ошибка при проверке формулы");
   return false;
}
return TestRezLet;
}
//------------------------------------------------------------------
   public void FormMouseDown(MouseEvent me, int X, int Y){
int[] rezDrob = new int[1];
int[] rezLet = new int[1];
// Right-button clicks are ignored.
if( (me.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
  return;

     // Y is shifted by DY0 to formula coordinates; the cursor moves to the nearest character,
     // reported through rezDrob and rezLet.
     FactFormula.GetNearestChar(app.getGraphics(), X,Y - app.DY0,rezDrob,rezLet);

   // Layers are drawn in order (background, formula, fractions, optional yellow window, buttons
   // and help) so later ones cover earlier ones, and only then is the buffer copied to the screen.
   if( app.FonBitmap != null) {
     app.getGlbGraphics().drawImage(app.FonBitmap, 0, All.glbDY,null);
   }

   FactFormula.FormatFormulaInRectangle(app.getGlbGraphics(), app.SoundBut0,true);

   FactFormula.DrawAllDrobs(app.getGlbGraphics(),0);

   if (All.YellowEveryTime && YellowPR)
      YW.YellowWindow(app.getGlbGraphics(), app.SoundBut);

   if(unTestApplet.TestApplet.GlbMemBitmap != null)  {
	 All.DrawAllButtons(app, app.getGlbGraphics(), gotoButtons, app.curButton, 0);
	 app.drawHelp(app.getGlbGraphics(),this, 0);

	 app.getGraphics().drawImage(unTestApplet.TestApplet.GlbMemBitmap, 0, app.DY0, null);
   }

}
//----------------------------------------------------------------------------------------------------
public void DrawAll(Graphics g){
   // Unlike the mouse handler, a full redraw first clears the buffer with FonColor up to the
   // test's MaxDY height.
   Graphics Canvas = app.getGlbGraphics();
   Canvas.setColor(FonColor);
   Canvas.fillRect(0, 0, app.getBounds().width, unTestApplet.TestApplet.Test.MaxDY);

  if( app.FonBitmap != null) {
     app.getGlbGraphics().drawImage(app.FonBitmap, 0, All.glbDY,null);
   }
 FactFormula.FormatFormulaInRectangle(app.getGlbGraphics(), app.SoundBut0,true);
 FactFormula.DrawAllDrobs(app.getGlbGraphics(),0);

   if (All.YellowEveryTime && YellowPR)
      YW.YellowWindow(app.getGlbGraphics(), app.SoundBut);

   if(unTestApplet.TestApplet.GlbMemBitmap != null) {
	 All.DrawAllButtons(app, app.getGlbGraphics(), gotoButtons, app.curButton, 0);
	 app.drawHelp(app.getGlbGraphics(),this, 0);

	 g.drawImage(unTestApplet.TestApplet.GlbMemBitmap, 0, app.DY0, null);
   }
   }
//----------------------------------------------------------------------------------------------------
public void SaveCurrentQuestion(){
DrobType Drob = (DrobType)FactFormula.Drobs.elementAt(0);
// The answer counts as empty when the numerator of the first fraction has no letters.
NoAnswer = (Drob.pChisl.Lets.length() == 0);
} //SaveCurrentQuestion
//----------------------------------------------------------------------------------------------------
public void DrawCursor(Graphics g){
// Every call redraws everything, but the cursor is drawn only on every second call, which makes it
// blink.
DrawAll(g);
CursorOnScreen =  ! CursorOnScreen;
if(CursorOnScreen) FactFormula.OutputCursor( app.getGlbGraphics(),0 , All.glbDY);

if(unTestApplet.TestApplet.GlbMemBitmap != null) {
   Graphics Canvas = app.getGraphics();
   if(Canvas != null)
	 Canvas.drawImage(unTestApplet.TestApplet.GlbMemBitmap,0, app.DY0, null);
  }

}
//----------------------------------------------------------------------------------------------------

public void onKeyDown(KeyEvent ke)  {
// Typed characters are passed as they are, while onKeyPress passes key codes with KeyShift added.
char wcKey = ke.getKeyChar();
FactFormula.ReadWordFormula(app.getGraphics(), wcKey );
DrawAll(app.getGraphics());
}
//----------------------------------------------------------------------------------------------------
public void onKeyPress(KeyEvent ke){
int Key = ke.getKeyCode();
Graphics Canvas = app.getGraphics();
   // F10 opens the letters dialog, which is created on first use.
   if(Key == KeyEvent.VK_F10) {
	  // The letters dialog is created only on first use and then reused.
	  if ( app.fmGreesLets == null)
 		 GreesLets.CreateGress(app);
	  app.fmGreesLets.show();
	 app.RequestFocusPR = true;

	  if( app.fmGreesLets.ResultGreesLet != 0)
		FactFormula.ReadWordFormula(Canvas, app.fmGreesLets.ResultGreesLet);
	  else {
		// If no letter was chosen, the key goes to the formula with the usual KeyShift offset.
		FactFormula.ReadWordFormula(Canvas,Key+TDString.KeyShift);
	  }
   }
   else {
	//Коды клавиш передаются со сдвигом 65535
	FactFormula.ReadWordFormula(Canvas,Key + TDString.KeyShift);
   }

  DrawAll(Canvas);
}
//----------------------------------------------------------------------------------------------------
public void PlaceAllControls(){
   super.PlaceAllControls();
// Only the first fraction of the student's formula takes the etalon's font, and only when both
// formulas have at least one fraction.
if ((EtalonFormula.Drobs.size() > 0) && (FactFormula.Drobs.size() > 0) ) {
	DrobType FactDrob = (DrobType) FactFormula.Drobs.elementAt(0);

	FactDrob.FontColor = ((DrobType)EtalonFormula.Drobs.elementAt(0)).FontColor;
	FactDrob.FontSize = ((DrobType)EtalonFormula.Drobs.elementAt(0)).FontSize;
	FactDrob.FontStyle = ((DrobType)EtalonFormula.Drobs.elementAt(0)).FontStyle;
	FactDrob.FontName = ((DrobType)EtalonFormula.Drobs.elementAt(0)).FontName;
    }
}
//------------------------------------------------------
public void addProtocol(boolean TestResult) {
	// Unlike TEtalonString, nothing is written outside homework mode, and the question text is not
	// added. The etalon is rendered with NewAllow true, the student's formula with false.
	if(app.Test.HomeWork == false) return;

	unTestApplet.exchangeBuffer += "\nВ_а_ш  о_т_в_е_т: ";

	String Etalon, Student;
	boolean NewAllow = true;
	int[] Arrow = new int[1];

	Etalon = EtalonFormula.WordFormulaToString(NewAllow, Arrow);
	Student = FactFormula.WordFormulaToString(false, Arrow);
	unTestApplet.exchangeBuffer += (Student + "\n");

	unTestApplet.exchangeBuffer += "\nП_р_а_в_и_л_ь_н_ы_й  о_т_в_е_т: ";

	unTestApplet.exchangeBuffer += (Etalon + "\n");
}
//***************************************************
public String getState(){
try {
// The coded formula text is followed by rDel; an exception yields an empty state.
return ( All.code_delimiters(FactFormula.addToText()) + All.rDel);
} catch (Exception ex) {
  System.err.println("FactFormula.addToText error: "+ ex.toString());
  return "";
}
}
//***************************************************
public boolean restoreState(String S) {
BeforeExecution();
FactFormula.ReadFromText(All.uncode(S));

  // Unlike PlaceAllControls, every restored fraction takes the font of the etalon's first
  // fraction.
  if ((EtalonFormula.Drobs.size() > 0) && (FactFormula.Drobs.size() > 0) ) {

    DrobType EtalonDrob = (DrobType)EtalonFormula.Drobs.elementAt(0);

  for (int iDrob=0; iDrob <FactFormula.Drobs.size(); iDrob++ ) {
	DrobType FactDrob = (DrobType) FactFormula.Drobs.elementAt(iDrob);

	FactDrob.FontColor = EtalonDrob.FontColor;
	FactDrob.FontSize = EtalonDrob.FontSize;
	FactDrob.FontStyle = EtalonDrob.FontStyle;
	FactDrob.FontName = EtalonDrob.FontName;

	}
  }
return true;
}
} // end public class TFormulaQuestion
