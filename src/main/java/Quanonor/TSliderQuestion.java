/*
 * Implements a numeric question answered by clicking or dragging on a slider drawn horizontally.
 * ReadFromDisk loads the bounds, step, display options and rectangle, then derives the geometry
 * that DrawSlider and FormMouseDown share, so it must run before either. Mouse handlers change
 * curval, snap it to the step, clamp it to the bounds and redraw. TestAnswer and
 * SaveCurrentQuestion store "Y" plus curval as the answer.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

public class TSliderQuestion extends TNumberQuestion {
 public boolean orientation = true;
 public double lowerbound = 0,      //lowest bound
   upperbound = 100,   //greatest bound
   step = 1,           //sliders step
   startval = 50,  // initial value
   curval;           //current value
 public boolean steplabel = false; //?show step labels;
 public int maxchars = 20,      //label length
   X0 = 10, Y0 = 10, W = 400, H = 50;
 public byte fibtype=1;      //1: values rounded to integers
 public Color SFonColor = Color.green;
 /**
  * Set in ReadFromDisk: dd is the thumb half-width and arrow width, yy the track line, yTop and
  * yBottom the arrow triangles' vertical extent.
  */
 int dd, yy, yTop, yBottom;
 public TSliderQuestion(unTestApplet _comp, int _QuestionType, String _QuestionSt) {
  super(_comp, _QuestionType, _QuestionSt);
  curval = startval;
 };

 public void Assign(unBaseQuestion Question) {
  super.Assign(Question);
  orientation = ((TSliderQuestion)Question).orientation;
  lowerbound = ((TSliderQuestion)Question).lowerbound;
  fibtype = ((TSliderQuestion)Question).fibtype;
  upperbound = ((TSliderQuestion)Question).upperbound;
  step = ((TSliderQuestion)Question).step;
  startval = ((TSliderQuestion)Question).startval;
  curval = ((TSliderQuestion)Question).curval;
  steplabel = ((TSliderQuestion)Question).steplabel;
  maxchars = ((TSliderQuestion)Question).maxchars;
  X0 = ((TSliderQuestion)Question).X0;
  Y0 = ((TSliderQuestion)Question).Y0;
  W = ((TSliderQuestion)Question).W;
  H = ((TSliderQuestion)Question).H;
  SFonColor = ((TSliderQuestion)Question).SFonColor;
 }

 /**
  * Fields follow the base record in fixed order: three bytes, four extended reals, six integers; a
  * failed read returns at once, keeping fields already overwritten.
  */
 public boolean ReadFromDisk(unTest Test) {
  byte B1[] = new byte[1];
  int I1[] = new int[1];
  String S[] = new String[1];
  double D1[] = new double[1];

  boolean Result = super.ReadFromDisk(Test);
  if (!Result) return false;
  Result = unInetFile.ReadByte(B1);
  if (!Result) return Result;
  orientation = B1[0] > 0;
  Result = unInetFile.ReadByte(B1);
  if (!Result) return Result;
  steplabel = B1[0] > 0;
  Result = unInetFile.ReadByte(B1);
  if (!Result) return Result;
  fibtype = B1[0];

  Result = unInetFile.ReadExtended(D1);
  if (!Result) return Result;
  lowerbound = D1[0];
  Result = unInetFile.ReadExtended(D1);
  if (!Result) return Result;
  upperbound = D1[0];

  Result = unInetFile.ReadExtended(D1);
  if (!Result) return Result;
  step = D1[0];

  Result = unInetFile.ReadExtended(D1);
  if (!Result) return Result;
  startval = D1[0];

  Result = unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  maxchars = I1[0];

  Result = unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  X0 = I1[0];
  Result = unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  Y0 = I1[0];
  Result = unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  W = I1[0];
  Result = unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  H = I1[0];

  Result = unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  SFonColor = new Color(All.MakeJavaColor(I1[0]));

  // With Y0 10 and H 50: dd 16, yy 39, yTop 42, yBottom 57, so the arrows sit below the track and
  // the thumb above it.
  dd = H/3;yy=Y0+H-dd-5;
  yTop = yy+3; yBottom=Y0+H-3;
  curval = startval;
  return true;
 }

  public void Execute() {
  super.Execute();
 }

 public void BeforeExecution() {
  super.BeforeExecution();
 }
 public boolean TestAnswer() {
  FactAnswers[0] = "Y" + curval;
  return super.TestAnswer();
 }
 public void SaveCurrentQuestion() {
  // The value shown is the answer given.
  FactAnswers[0] = "Y" + curval;
  NoAnswer = false;
 }
 /**
  * Only F10 reaches the base handler; all other keys are ignored.
  */
 public void onKeyPress(KeyEvent ke) {
  int Key = ke.getKeyCode();
  if (Key == KeyEvent.VK_F10) {
   super.onKeyPress(ke);
   return;
  }
  return;
 }
 public void addProtocol(boolean TestResult) {
  super.addProtocol(TestResult);
 }
 public String getState() {
  return super.getState();
 }
 /**
  * The first token is the saved answer; then each random variable consumes two tokens, the second
  * being its value, which is inserted and parsed as a double. A missing or unparsable value
  * returns false.
  */
 public boolean restoreState(String S) {
  BeforeExecution();
  FactAnswers[0] = "";
  StringTokenizer tk = new StringTokenizer(S, "" + All.qDel, false);
  if (!tk.hasMoreTokens()) return false;
  (FactAnswers[0]) = tk.nextToken();
  while (tk.hasMoreTokens()) {
   for (int iVar = 0; iVar < VarTop; iVar++) {
    if (VA_Random[iVar]) {
     String t = tk.nextToken();
     if (!tk.hasMoreTokens()) return false;
     t = tk.nextToken();
     insertValue(t, iVar);
     try {
      VA_VarValue[iVar] = new Double(t).doubleValue();
     } catch (Exception ex) {
      System.err.println("Error in VA_VarValue[iVar]: " + t);
      return false;
     }
    }
  }}
  set_rEtalon();
  return true;
 }
 public void DrawSlider(Graphics g) {
  int xx;

  g.setColor(SFonColor);
  g.fillRect(X0, Y0, W, H);
  g.setColor(FontColor);
  g.drawRect(X0, Y0, W, H);
  // The thumb centre maps curval linearly between X0+dd and X0+W-dd; with W 400, dd 16, bounds
  // 0..100 and curval 50 it lands at X0+200.
  xx = X0+dd+(int)Math.round((W-2*dd)*(curval-lowerbound)/(upperbound-lowerbound));
  g.drawLine(X0, yy, X0+W, yy);
  g.setXORMode(Color.white);
  g.drawRect(xx-dd, Y0+3, 2*dd, yy-Y0);
  g.drawRect(xx-dd+1, Y0+3+1, 2*dd-2, yy-Y0-2);
  g.drawLine(xx, Y0+3+1, xx, yy-1 - 2 + 7);
  g.drawLine(X0+dd, yTop, X0+dd, yBottom);
  g.drawLine(X0+dd, yBottom, X0+3, (yTop+yBottom)/2);
  g.drawLine(X0+3, (yTop+yBottom)/2, X0+dd, yTop);
  g.drawLine(X0+W-dd, yTop, X0+W-dd, yBottom);
  g.drawLine(X0+W-dd, yBottom, X0+W-3, (yTop+yBottom)/2);
  g.drawLine(X0+W-3, (yTop+yBottom)/2, X0+W-dd, yTop);
  g.setPaintMode();

  g.setFont(new Font(All.Helvetica, Font.BOLD, H/4));
  g.setColor(FontColor);

  String S = "" + curval;
  // fibtype 1 shows the rounded value; 2 and 3 show Double.toString; other values keep the plain
  // concatenation.
  switch (fibtype) {
   case 1: S = "" + Math.round(curval); break;
   case 2: S = Double.toString(curval);
   case 3: S = Double.toString(curval); break;
  }
  S = S.trim();
  // A value longer than maxchars with no decimal point at or after that index is cut to maxchars+1
  // characters.
  if (S.length() > maxchars && S.indexOf(".", maxchars) < 0) S = S.substring(0, maxchars+1);
  int TW = g.getFontMetrics().charsWidth(S.toCharArray(), 0, S.length());
  g.drawString(S, X0+W/2 - TW/2, yy + H/4);

  if (!steplabel) return;
  S =""+upperbound;
  switch (fibtype) {
   case 1: S = "" + Math.round(upperbound); break;
   case 2: S = "" + upperbound; break;
   case 3: S = "" + upperbound; break;
  }
  S = S.trim();

  // TW is the upper-bound label width plus one digit, n the step count. If W/TW labels fit n,
  // every step is labelled; else every tenth if ten times that many exceed n; else only first,
  // middle and last. Example: W 400, TW 30, n 100 gives 13 slots, so every tenth step.
  TW = g.getFontMetrics().charsWidth((S + "0").toCharArray(), 0, S.length()+1);
  int n = (int)Math.round((upperbound-lowerbound)/step);
  boolean NoText = W/TW < n;
  boolean Text10 = W/TW*10 > n;
  for (int i=0; i<=n; i++) {
   xx = X0 + dd + (int)Math.round((W-2*dd)*(step*i)/(upperbound-lowerbound));
   // Below 1800 steps, every tenth step gets a 10-pixel tick and, up to 180 steps, the rest get 5
   // pixels; labelled steps get 15.
   if (n < 1800) {
    if ( i % 10 == 0 ) g.drawLine(xx, yy, xx, yy-10); else
    if (n <= 180) g.drawLine(xx, yy, xx, yy-5);
   }
   if (!NoText || (NoText && Text10 && (i % 10 == 0)) || (NoText && !Text10 && (i == 0 || i == n || i == n /2))) {
    switch (fibtype) {
     case 1: S = "" + Math.round(lowerbound + step*i); break;
     case 2: S = "" + (lowerbound + step*i); break;
     case 3: S = "" + (lowerbound + step*i); break;
    }
    S = S.trim();
    if (S.length() > maxchars && S.indexOf(".", maxchars) < 0) {
     if (S.charAt(maxchars) == '0') {
      S = S.substring(0, maxchars);
     } else {
      S = S.substring(0, maxchars+1);
     }
    }
    g.drawLine(xx, yy, xx, yy-15);
    g.drawString(S, xx-g.getFontMetrics().charsWidth(S.toCharArray(), 0, S.length()) / 2, (Y0+yy-H/4)/2 - 2 + H/4);
   }
  }
 }
 /**
  * Draws the slider through app.getGlbGraphics, then copies GlbMemBitmap, when present, to g
  * shifted down by getDY0.
  */
 public void DrawAll(Graphics g) {
  super.DrawAll(g);

  Graphics Canvas = app.getGlbGraphics();
  DrawSlider(Canvas);
  if (app.GlbMemBitmap != null)
   g.drawImage(app.GlbMemBitmap, 0, app.getDY0(), null);
 }

 public void FormMouseDown(MouseEvent me, int X, int Y) {
  boolean CrossPR = false;

  CrossPR = All.InRectangle(X, Y-app.DY0, X0, Y0, W, H);
  if (!CrossPR) return;
  // The right button resets to startval and returns without redrawing.
  if ((me.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) {
   curval = startval;
   return;
  } else {
   // The band above the arrows sets the value from X by inverting the thumb mapping: X 210 with X0
   // 10, dd 16, W 400 and bounds 0..100 gives 50.
   CrossPR = All.InRectangle(X, Y-app.DY0, X0, Y0, W, yy - Y0 + 4);
   if (CrossPR) {
    curval = lowerbound+(upperbound-lowerbound)*(X-X0-dd)/(W-2*dd);
    // For fibtype 1, the nearest grid point lowerbound plus a multiple of step is found by
    // scanning up to upperbound, then rounded; otherwise the value is rounded to a multiple of
    // step counted from zero.
    if (fibtype == 1) {
     double cur, newcur;
     cur = lowerbound;
     double dist = Math.abs(curval-cur);
     newcur = cur;
     for (; cur <= upperbound; cur+= step) {
      if (dist > Math.abs(curval-cur)) {
       dist = Math.abs(curval-cur);
       newcur = cur;
      }
     }
     curval = Math.round(newcur);
    } else {
     curval = Math.round(curval / step) * step;
    }
    if (curval < lowerbound) curval = lowerbound;
    if (curval > upperbound) curval = upperbound;
   } else {
    // Boxes dd by dd at the left and right ends of the lower band step the value down or up by one
    // step, snapped and clamped.
    CrossPR = All.InRectangle(X, Y - app.DY0, X0, yy, dd, dd);
    if (CrossPR) {
     curval -= step;
     curval = Math.round(curval / step) * step;
     if (curval < lowerbound) curval = lowerbound;
    } else {
     CrossPR = All.InRectangle(X, Y - app.DY0, X0+W-dd, yy, dd, dd);
     if (CrossPR) {
      curval += step;
      curval = Math.round(curval / step) * step;
      if (curval > upperbound) curval = upperbound;
     }
    }
   }
  }
  if (CrossPR) {
   Graphics Canvas = app.getGlbGraphics();
   DrawSlider(Canvas);
   if (app.GlbMemBitmap != null)
     app.getGraphics().drawImage(app.GlbMemBitmap, 0, app.getDY0(), null);
  }
 }
 /**
  * Each move is handled as a press at the pointer, so the same zones and the right-button reset
  * apply.
  */
 public void onMouseMove(MouseEvent me) {
  int X = me.getX(), Y = me.getY();
  FormMouseDown(me, X, Y);
 }
}
