/*
 * Models a question whose answer is a number, with a table of named variables held in four
 * parallel arrays indexed together up to VarTop. ReadFromDisk loads the variables after the base
 * fields. BeforeExecution then gives the variables marked for randomizing a random value, writes
 * those values into the question text and evaluates the reference formula into Answers[0].
 * TestAnswer accepts the student's number when it lies within a relative tolerance of that
 * reference. getState and restoreState save and replay the random values so the same question text
 * and reference can be rebuilt.
 */
package Quanonor;

import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

public class TNumberQuestion extends TEtalonString
{
/**
 * Relative tolerance in billionths of the reference value: 100000000 means 0.1, so an answer
 * within 10% of the reference is accepted.
 */
int RelError = 100000000;
/**
 * Length of all four VA_ arrays. Slot i of each array describes the same variable, and the
 * constructor fills only the two default slots.
 */
public int VarTop = 2;
public String []VA_VarName = new String [VarTop];
public double []VA_VarValue = new double [VarTop];
public String []VA_VarCommentary = new String [VarTop];
public boolean []VA_Random = new boolean [VarTop];

public TNumberQuestion(unTestApplet _comp, int _QuestionType, String _QuestionSt) {
	super (_comp, _QuestionType, _QuestionSt,0,0,0,0,"","","",0,0,true,true,true,true);
	VA_VarCommentary[0] = new String("Результат");
	VA_VarValue[0] = 0.0;
	VA_VarName[0] = new String("REZ");
	VA_Random[0] = false;

	VA_VarCommentary[1] = new String("число π");
	VA_VarValue[1] = java.lang.Math.PI;
	VA_VarName[1] = new String("π");
	VA_Random[1] = false;
	}
//--------------------------------------------------------------------------------

public  void Assign(unBaseQuestion Question)
{
	super.Assign(Question);
	RelError = ((TNumberQuestion)Question).RelError;
	// VarTop is copied from the source, and the arrays are made that long, as ReadFromDisk does.
	VarTop = ((TNumberQuestion)Question).VarTop;
	// Fresh arrays are allocated, so later writes such as setRandomValue on this question do not
	// change the source's arrays.
	VA_VarName = new String[VarTop];
	VA_VarCommentary = new String[VarTop];
	VA_VarValue = new double[VarTop];
	VA_Random = new boolean[VarTop];
	for(int iVar = 0; iVar < VarTop; iVar++)
	{
	VA_VarName[iVar] = ((TNumberQuestion)Question).VA_VarName[iVar];
	VA_VarValue[iVar] = ((TNumberQuestion)Question).VA_VarValue[iVar];
	VA_VarCommentary[iVar] = ((TNumberQuestion)Question).VA_VarCommentary[iVar];
	VA_Random[iVar] = ((TNumberQuestion)Question).VA_Random[iVar];
	}
}
//--------------------------------------------------------------------------------

public  boolean ReadFromDisk(unTest Test)
{
// One-element arrays act as out-parameters for the unInetFile readers, which report success as a
// boolean.
int []intHolder = new int [1];
String []strHolder = new String [1];
double []doubleHolder = new double [1];
boolean YellowPR2;
// Read order is base fields, tolerance (or a flag followed by the tolerance), variable count, then
// name, extended value and commentary for each variable. Any failed read returns false at once.
boolean Result = super.ReadFromDisk(Test);
if (!Result)
	return false;

			Result = unInetFile.MyReadInteger(intHolder);
			if(Result == false) return Result;
			RelError =  intHolder[0];

	// a negative value marks an additional yellow window stored after the variables
	YellowPR2 = (RelError < 0);
	if (YellowPR2) {
			Result = unInetFile.MyReadInteger(intHolder);
			if(Result == false) return Result;
			RelError =  intHolder[0];
		}
	Result = unInetFile.MyReadInteger(intHolder);
	if(Result == false) return Result;
	VarTop =  intHolder[0];
	// The stored count replaces the two defaults from the constructor, so slots 0 and 1 hold
	// whatever the stream gives.
	VA_VarName = new String[VarTop];
	VA_VarCommentary = new String[VarTop];
	VA_VarValue = new double[VarTop];
	VA_Random = new boolean[VarTop];
	String SS = ""; int iVar = 0;
for (iVar = 0; iVar < VarTop; iVar++) {
	Result = unInetFile.ReadWideString(strHolder);
	if(Result == false) return Result;
	VA_VarName[iVar] = strHolder[0];
		Result = unInetFile.ReadExtended(doubleHolder);
		if(Result == false) return Result;
		VA_VarValue[iVar] = doubleHolder[0];
	Result = unInetFile.ReadWideString(strHolder);
	if(Result == false) return Result;
					VA_VarCommentary[iVar] = strHolder[0];

	// A "$$" in the commentary marks the variable for randomizing, and setRandomValue later reads
	// the range that follows it.
	VA_Random[iVar] = VA_VarCommentary[iVar].indexOf("$$") >= 0;
	}

if(YellowPR2) {
YW = new TYellowWindow(app, 300,20,300,400);
YW.ReadFromDisk(Test);
YW.YW_Y += app.getDY0();
}
return true;
}
//---------------------------------------------------------------------------

public void set_rEtalon()
{
double rEtalon = 0.0;
// Answers[0] is a one-character prefix followed by a formula. The prefix is dropped and the
// formula is parsed against the current variable values loaded into the calculator.
String SS=new String(Answers[0].substring(1).trim());
MCParser pars = new MCParser();
try	{
	// The calculator is created on first use, and the parser is run after InitCalculator has given
	// it this question's variables.
	if(app.fmCalculator == null) app.fmCalculator = new CalcAppl(app.CalcFrame);
	app.fmCalculator.InitCalculator(VarTop,VA_VarName,VA_VarValue,VA_VarCommentary);
	int []Att = new int [1];
	MCParser.FormulaTesting = false;
	double Rez = pars.Parse(SS,Att);
	// On success Answers[0] becomes "Y" plus the number, for example "Y12.5", which TestAnswer and
	// addProtocol later read after dropping the first character. A result equal to the constant
	// 191919.0 leaves Answers[0] unchanged.
	if(191919.0 != Rez) {rEtalon = Rez; Answers[0] = "Y"+rEtalon;}
}
catch (NumberFormatException e1) {
	System.err.println("Эталонный ответ не является числом.\n"+SS);
}
}
//--------------------------------------------------------------------------------

public void Execute()
{
	super.Execute();
}
//--------------------------------------------------------------------------------

public void BeforeExecution()
{
// Only when restorePR is false are variables randomized and the reference recomputed. restoreState
// calls set_rEtalon itself after loading the saved values.
if(restorePR == false) {
for(int iVar = 0; iVar < VA_VarValue.length; iVar++) {
setRandomValue(iVar);
	}
set_rEtalon();
}
}
//--------------------------------------------------------------------------------

public void setRandomValue(int iVar) {
String S="", SS="";
	try {
		// For commentary "length $$5", the commentary becomes "length ", the range is 5, and the
		// value grows by 5*Math.random(), so 10 becomes a number in [10, 15). VA_Random is
		// recomputed from the commentary on every call.
		S=VA_VarCommentary[iVar];
		int iRange = S.indexOf("$$");
		VA_Random[iVar] = iRange < 0 ? false : true;
		if(iRange >= 0) {
			if (restorePR==false)  VA_VarCommentary[iVar] = S.substring(0,iRange);
			SS=S.substring(iRange+2).trim();
			Float F=new Float (SS);
			double range=F.doubleValue();
			VA_VarValue[iVar] += range*Math.random();
			S = ""+VA_VarValue[iVar];
			// The new value replaces every "$$name" in the question text, shortened by
			// insertValue.
			if(restorePR==false) insertValue(S,iVar);
		}
	}
	catch (NumberFormatException e1) {
		System.err.println("Диапазон не является числом.\n"+SS);
	}
}
//--------------------------------------------------------------------------------

public boolean TestAnswer()
{
String S=new String(Answers[0].substring(1).trim());

double rEtalon, rResult;
try	{
	// Parsing goes through Float, so both numbers are compared at single precision. A non-numeric
	// reference makes the question count as answered correctly.
	Float F=new Float (S);
	rEtalon=F.doubleValue();
}
catch (NumberFormatException e1) {
	System.err.println("Эталонный ответ не является числом.\n"+S);
	return true;
}
// -- рассмотрели эталонный ответ ----------------------------------

if(FactAnswers[0].length() > 1) {
	// A comma is accepted as the decimal point, so "3,14" is read as 3.14. An answer of one
	// character or less falls through to false.
	S=new String(FactAnswers[0].substring(1).trim());
	int pos = S.indexOf(",");
	if(pos >= 0) S = S.replace(',','.');

try	{
	Float F=new Float (S);
	rResult=F.doubleValue();
}
catch (NumberFormatException e2) {
	System.err.println("Результирующий ответ не является числом.\n"+S);
	return false;
}

// A zero tolerance is replaced by 1000 (one millionth) and stored back in RelError.
if(RelError == 0) RelError = 1000;
				double rError=RelError/1000000000.0; // точность в миллиардных долях
// The tolerance scales with the reference: with RelError 100000000 and reference 50, any answer
// from 45 to 55 passes. A reference of 0 needs an exact match.
boolean Result=Math.abs(rEtalon-rResult) <= rError*Math.abs(rEtalon);
return Result;
	}
return false;
}
//--------------------------------------------------------------------

public  void onKeyPress(KeyEvent ke)
{
 int Key=ke.getKeyCode();
 // F10 opens the calculator on this question's variables and reference formula, then copies its
 // result into the first text field and keeps any edited formula in Etalon. This needs
 // app.fmCalculator to exist already.
 if(Key == KeyEvent.VK_F10) {
 app.fmCalculator.InitCalculator(VarTop,VA_VarName,VA_VarValue,VA_VarCommentary);
 app.fmCalculator.inTF.setText(Etalon);
 app.fmCalculator.rezTF.setText("");
 app.fmCalculator.show();
 if(app.fmCalculator.ResultSt.length() > 0) app.Text[0].setText(app.fmCalculator.ResultSt);
 Etalon=new String(app.fmCalculator.inTF.getText());
 }
}
//--------------------------------------------------------------------

public void  addProtocol(boolean TestResult)
{
// The question text is always appended to the shared static buffer. The student's answer and the
// accepted range are added only for homework.
unTestApplet.exchangeBuffer += QuestionSt;
 if(app.Test.HomeWork == false) return;
unTestApplet.exchangeBuffer += "\nВ_а_ш  о_т_в_е_т: ";
String St=FactAnswers[0];
if(St.length() > 0) unTestApplet.exchangeBuffer += ("\n"+St.substring(1));
else
unTestApplet.exchangeBuffer += "\n";

unTestApplet.exchangeBuffer += "\nП_р_а_в_и_л_ь_н_ы_й  о_т_в_е_т: ";
St=Answers[0];
if(St.length() > 0) {
St=new String(St.substring(1));

	double rEtalon;
	try	{
		Float F=new Float (St);
		rEtalon=F.doubleValue();
	}
	catch (NumberFormatException e1) {
		System.err.println("Эталонный ответ не является числом.\n"+St);
		return;
	}

	double rError=RelError/1000000000.0; // точность в миллиардных долях
	// With reference 50 and RelError 100000000 this adds "50.0 Диапазон: 45.0 - 55.0". Unlike
	// TestAnswer, a zero RelError is not replaced here.
	double rResultMin = rEtalon-rEtalon*rError;
	double rResultMax = rEtalon+rEtalon*rError;
 unTestApplet.exchangeBuffer += ("\n"+St+" Диапазон: "+rResultMin+" - "+rResultMax);
	}
else
unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer;
}
//--------------------------------------------------------------------

public static void ShowCalc(unBaseQuestion Q,unTestApplet ap)
{
TNumberQuestion NQ=null;
// Any question that is not a number question just opens the calculator. A number question first
// loads its variables and formula, and afterwards gets its edited formula back.
if(Q.QuestionType == All.NumberQuestion)
NQ=(TNumberQuestion)Q;
if (ap.fmCalculator==null) ap.fmCalculator=Creator.CreateCalcAppl(ap.CalcFrame);
if(NQ == null) {
	ap.fmCalculator.show();
}
else {
	ap.fmCalculator.InitCalculator(NQ.VarTop,NQ.VA_VarName,NQ.VA_VarValue,NQ.VA_VarCommentary);
	ap.fmCalculator.inTF.setText(NQ.Etalon);
	ap.fmCalculator.rezTF.setText("");
	ap.fmCalculator.show();
	if(ap.fmCalculator.ResultSt.length() > 0) ap.Text[0].setText(ap.fmCalculator.ResultSt);
	NQ.Etalon=new String(ap.fmCalculator.inTF.getText());
	}
}
//--------------------------------------------------------------------

public String getState() {
 String S=FactAnswers[0];
 // A blank answer becomes " " so the tokenizer in restoreState still finds a first token. Each
 // random variable then adds qDel, its name, qDel and its value.
 if(S == null) S = " ";
 else
 if(S.length() == 0) S = " ";
 for(int iV=0; iV<VA_Random.length; iV++)
 if(VA_Random[iV])
			S+=All.qDel+VA_VarName[iV]+All.qDel+VA_VarValue[iV];
 return S;
}
//--------------------------------------------------------------------------------

public boolean restoreState(String S) {
 // Tokens are read in the order getState wrote them: the answer first, then a name and value for
 // each random variable. The name is skipped and the value is put into both the text and the array
 // before the reference is recomputed.
 BeforeExecution();
 FactAnswers[0] = "";
 StringTokenizer tk = new StringTokenizer(S, All.qDel+"", false);
 if(tk.hasMoreTokens() == false) return false;
 FactAnswers[0] = tk.nextToken();

while(tk.hasMoreTokens()) {
for(int iVar=0; iVar<VarTop; iVar++)
 if(VA_Random[iVar]) {
	 String t = tk.nextToken();
	 if(tk.hasMoreTokens() == false) return false;
	 t = tk.nextToken();
	 insertValue(t, iVar);
	 try {VA_VarValue[iVar] = Double.valueOf(t);}
	 catch(Exception ex) {
	 System.err.println("Error in VA_VarValue[iVar]: "+t);
	 return false;
	 }
 }
}
set_rEtalon();
return true;
}
//--------------------------------------------------------------------------------

public void insertValue(String S, int iVar) {
// Cuts the number to two decimals while keeping any exponent: "3.14159E-5" becomes "3.14" plus
// "E-5", giving "3.14E-5". The point is found before the exponent is removed, and it always comes
// before the exponent.
int iPoint = S.indexOf(".");
int iE = S.indexOf("E");
String Expo;

if(iE > 0)	{Expo = S.substring(iE);  S = S.substring(0,iE);} else
									  Expo = "";
// keep at most two digits after the decimal point
if(iPoint > 0) {
	iPoint += 3;
	if(iPoint < S.length()) S=S.substring(0,iPoint);
}
S += Expo;
String SS="$$"+VA_VarName[iVar];
// Replaces occurrences of "$$name" one by one until none remain in QuestionSt. The three branches
// differ only in whether text exists before or after the match.
while(true) {
int iRange = QuestionSt.indexOf(SS);
if(iRange < 0) break;
if(iRange == 0) QuestionSt = S + QuestionSt.substring(iRange+SS.length()); else
if(iRange == (QuestionSt.length()-SS.length()) ) QuestionSt = QuestionSt.substring(0,iRange)+S;
else QuestionSt = QuestionSt.substring(0,iRange)+S+QuestionSt.substring(iRange+SS.length());
 }
}
//--------------------------------------------------------------------------------

}
