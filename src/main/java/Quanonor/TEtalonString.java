/*
 * Represents a question answered with a text string or a selected range of text, in four question
 * types: exact etalon string, model string, word in text, and text selection. ReadFromDisk loads
 * the parameters that follow the base question data. Execute or BeforeExecution prepares the
 * student's answer in FactAnswers[0], TestAnswer checks it, and addProtocol writes the student's
 * and the correct answer into the shared exchange buffer. For TextSelect, X1..Y1 is the correct
 * range and X2..Y2 the student's; countCRLF sets the dX2/dY2 shifts that TestAnswer adds to X2/Y2.
 */
package Quanonor;

import java.util.StringTokenizer;

class TEtalonString extends    unRadioQuestion {
    /**
     * X2_err and Y2_err are only set in ReadFromDisk, and only for TextSelect, where they become
     * the position tolerances.
     */
    int X1, Y1, X2, Y2, X2_err, Y2_err;
    String Etalon, Template;
    String Razdel1, Razdel2;
    int WordError, TextError;
    boolean MusorYes, OrdYes, DeleteRazdeliteli, ConvertToUpCase;
    /**
     * Numbers of '\n' characters found by countCRLF up to the student's start and end positions;
     * TestAnswer adds them to X2 and Y2.
     */
    public int dX2 = 0, dY2 = 0;
//Costructor-------------------------------------------------
public TEtalonString(unTestApplet _comp, int _QuestionType, String _QuestionSt,
                     int _X1, int _Y1, int _X2, int _Y2,
                     String _Etalon, String _Razdel1, String _Razdel2,
                     int _WordError, int _TextError, boolean _MusorYes,
                     boolean _OrdYes, boolean _DeleteRazdeliteli, boolean _ConvertToUpCase
                    ) {
   super(_comp, _QuestionType, _QuestionSt);
   X1 = _X1;
   Y1 = _Y1;
   X2 = _X2;
   Y2 = _Y2;
   Etalon = new String(_Etalon);
   Razdel1 = new String(_Razdel1);
   Razdel2 = new String(_Razdel2);
   WordError = _WordError;
   TextError = _TextError;
   MusorYes = _MusorYes;
   OrdYes = _OrdYes;
   DeleteRazdeliteli = _DeleteRazdeliteli;
   ConvertToUpCase = _ConvertToUpCase;
}
//=============================================
public void Assign(unBaseQuestion Question){
   // The cast means Question must be a TEtalonString or a ClassCastException is thrown.
   super.Assign(Question);
   X1 = ((TEtalonString)Question).X1;
   Y1 = ((TEtalonString)Question).Y1;
   X2 = ((TEtalonString)Question).X2;
   Y2 = ((TEtalonString)Question).Y2;
   Etalon = new String(((TEtalonString)Question).Etalon);
   Razdel1 = new String(((TEtalonString)Question).Razdel1);
   Razdel2 = new String(((TEtalonString)Question).Razdel2);
   WordError = ((TEtalonString)Question).WordError;
   TextError = ((TEtalonString)Question).TextError;
   MusorYes = ((TEtalonString)Question).MusorYes;
   OrdYes = ((TEtalonString)Question).OrdYes;
   DeleteRazdeliteli = ((TEtalonString)Question).DeleteRazdeliteli;
   ConvertToUpCase = ((TEtalonString)Question).ConvertToUpCase;
}
//---------------------------------------------------------
   public boolean ReadFromDisk(unTest Test){
boolean Result = false;

// Fields are read in a fixed order after the base data. Note that TextError comes before
// WordError, unlike the constructor. Any failed read returns false at once, leaving earlier fields
// already overwritten.
Result = super.ReadFromDisk(Test);
if(Result) {

byte[] B1 = new byte[1];
String[] S = new String[1];
int[] I1 = new int[1];

Result = unInetFile.MyReadInteger(I1);
 if (!Result) return Result;
 X1 = I1[0];

Result = unInetFile.MyReadInteger(I1);
 if (!Result) return Result;
 Y1 = I1[0];

Result = unInetFile.MyReadInteger(I1);
 if (!Result) return Result;
 X2 = I1[0];

Result = unInetFile.MyReadInteger(I1);
 if (!Result) return Result;
 Y2 = I1[0];

Result = unInetFile.ReadBigString(S);
 if (!Result) return Result;
 Etalon = S[0];

// Only WordInText records carry a Template string at this point, so other types must skip it to
// stay in step with the stream.
if (QuestionType == All.WordInText) {

Result = unInetFile.ReadBigString(S);
 if (!Result) return Result;
 Template = S[0];
}

Result = unInetFile.ReadBigString(S);
 if (!Result) return Result;
 Razdel1 = S[0];

Result = unInetFile.ReadBigString(S);
 if (!Result) return Result;
 Razdel2 = S[0];

Result = unInetFile.MyReadInteger(I1);
 if (!Result) return Result;
 TextError = I1[0];

Result = unInetFile.MyReadInteger(I1);
 if (!Result) return Result;
 WordError = I1[0];

Result = unInetFile.ReadByte(B1);
 if (!Result) return Result;
 // A flag byte counts as true only when it is positive, so negative byte values read as false.
 MusorYes = (B1[0] > 0);

Result = unInetFile.ReadByte(B1);
 if (!Result) return Result;
 OrdYes = (B1[0] > 0);

Result = unInetFile.ReadByte(B1);
 if (!Result) return Result;
 DeleteRazdeliteli = (B1[0] > 0);

Result = unInetFile.ReadByte(B1);
 if (!Result) return Result;
 ConvertToUpCase = (B1[0] > 0);

Result = true;
                }

// For example, a stored X2=5, Y2=3 gives tolerances 5 and 3, while X2=40 or more gives zero
// tolerance. X2/Y2 are then cleared so they can hold the student's selection.
if (QuestionType == All.TextSelect) {
//Малые значения X2, Y2 из файла служат допуском на ошибку позиции
if( X2 < 40 )  {
X2_err = X2;
Y2_err = Y2;
}
   else {
      X2_err = 0;
      Y2_err = 0;
   }
X2 = 0;
Y2 = 0;
}
return Result;
}
//------------------------------------------------------------------
 public void Execute(){
// TextSelect starts from the full text in Answers[0], WordInText keeps its prefilled answer, and
// other types start empty.
super.BeforeExecution();

if (QuestionType == All.WordInText) {

  if (All.Debug >= 30)
//Для отладки выведем сюда шаблон ответа
      FactAnswers[0] = new String(Answers[1]);
   else
      FactAnswers[0] = new String(Answers[0]);

}

if (QuestionType == All.TextSelect)
FactAnswers[0] = new String(Answers[0]);
  else if (QuestionType != All.WordInText)
   FactAnswers[0] = new String("");
}
//------------------------------------------------------------------
public void BeforeExecution(){
// WordInText is excluded so its prefilled answer survives; every other type starts with an empty
// answer.
super.BeforeExecution();
if (QuestionType != All.WordInText)
FactAnswers[0] = new String("");
}
//------------------------------------------------------------------
   public boolean TestAnswer(){
boolean Result = false;
// Both strings are trimmed and written back, so Answers[0] itself is changed by every check.
FactAnswers[0] = new String(FactAnswers[0].trim());
Answers[0] = new String(Answers[0].trim());
switch(QuestionType) {
    case All.EtalonString:
	// EtalonString needs an exact, case-sensitive match after trimming.
	Result = (Answers[0].equals(FactAnswers[0]));
	break;
    case All.ModelString:
    case All.WordInText:
        str_comp Str_Comp = new str_comp ();

	// These limits are static fields of str_comp, shared by every comparer, so they must be set
	// before each StringCompare call. Only the two separators belong to this instance. WordError
	// of 0 also forbids misspellings.
	str_comp.MaxSymbolsPerError = WordError;
	str_comp.MaxANDWordsMissing = TextError;
	if( MusorYes ) str_comp.MaxMusorWordsNumber = 100;
	else str_comp.MaxMusorWordsNumber = 0;
	str_comp.MaxWordsPerOneOrderError = 4;
	str_comp.WordsMisplaysingNotAllowed = OrdYes;
	str_comp.MispellsNOTAllowed = WordError == 0;
	str_comp.MusorWordsAllowed = MusorYes;
	str_comp.DeleteRazdeliteli = DeleteRazdeliteli;
	str_comp.ConvertToUpCase = ConvertToUpCase;
	Str_Comp.StandartRazdelitel = new String(Razdel1);
	Str_Comp.CustomRazdelitel = new String(Razdel2);


        // The first character of both strings is skipped, so an answer of length 0 or 1 fails
        // without comparison.
        if (FactAnswers[0].length() > 1)  {
//Отрежем первый символ
        String FactAns = All.EndOfLineToSpace(FactAnswers[0].substring(1));

	// ModelString compares against Answers[0], WordInText against Answers[1]; line ends become
	// spaces in both strings first.
	if (QuestionType == All.ModelString)
        Result = Str_Comp.StringCompare(All.EndOfLineToSpace(
				   Answers[0].substring(1)
				   ),  FactAns
				   );
        else
        Result = Str_Comp.StringCompare(All.EndOfLineToSpace(
				   Answers[1].substring(1)
				   ),  FactAns
				   );
	} else Result = false;
	break;
    // The check passes when X2+dX2 <= X1 <= X2+dX2+X2_err and Y2+dY2-Y2_err <= Y1 <= Y2+dY2. For
    // example, with X1=10, Y1=20, tolerances 2 and no line breaks, student X2 of 8..10 and Y2 of
    // 20..22 pass.
    case All.TextSelect:
	System.getProperty("java.vendor");
	//Позиция ученика сдвинута на число переводов строк, с учётом допуска
	Result =
	     (
	     X1 >= X2 + dX2
	     && X1 - X2_err <= X2 + dX2
	     && (Y1 <= Y2 + dY2
	         && Y1 + Y2_err >= Y2 + dY2
	     )
	   );
	break;
   }

   return Result;

}
/**
 * Counts '\n' in Answers[0] at indexes 0..XX and 0..YY inclusive, after resetting both counters.
 * For example, text "a\nb\nc" with XX=2 and YY=4 gives dX2=1 and dY2=2.
 */
public void countCRLF(int XX, int YY) {
dX2 = 0;
dY2 = 0;

for (int iChar = 0; iChar<Answers[0].length(); iChar++) {
  if(
     iChar <= XX
     && Answers[0].charAt(iChar) == '\n'
  )  dX2++;
  if(
     iChar <= YY
     && Answers[0].charAt(iChar) == '\n'
  )  dY2++;
}
}
/**
 * The question text is always appended for these four types. The two answers follow only in
 * homework mode; other question types add nothing.
 */
public void addProtocol(boolean TestResult) {
   String St;
   if(
   QuestionType == All.EtalonString
   || QuestionType == All.TextSelect
   || QuestionType == All.ModelString
   || QuestionType == All.WordInText
  ) {
    unTestApplet.exchangeBuffer += QuestionSt ;
    if(app.Test.HomeWork == false) return;
    unTestApplet.exchangeBuffer += "\nВ_а_ш  о_т_в_е_т: ";
    St = FactAnswers[0];

    if (QuestionType == All.TextSelect && Answers.length > 0) {

	// The substring is inclusive of Y2 and needs Y2+1 <= length. Otherwise the whole text is used.
	if (X2 >= 0 && X2 <= Y2 && Y2+1 <= Answers[0].length()) {

          St = Answers[0].substring(X2, Y2+1);

	  }
	 else St = Answers[0];
      }
    // The first character is dropped when printing, as in TestAnswer, so a one-character answer
    // prints as an empty line.
    if(St.length() > 0) unTestApplet.exchangeBuffer += ("\n" + St.substring(1));

    unTestApplet.exchangeBuffer += "\nП_р_а_в_и_л_ь_н_ы_й  о_т_в_е_т: ";

    // The correct answer is Answers[1] for WordInText and the X1..Y1 range for TextSelect, falling
    // back to the whole text when the range does not fit.
    if (QuestionType == All.WordInText && Answers.length > 0)
    St = Answers[1];
    else
    if (QuestionType == All.TextSelect && Answers.length > 0) {
      if (X1 >= 0 && X1 <= Y1 && Y1+1 <= Answers[0].length()) {
         St = Answers[0].substring(X1, Y1+1);
      }
        else
         St = Answers[0];
    }
    else St = Answers[0];

    if(St.length() > 0) unTestApplet.exchangeBuffer += ("\n" + St.substring(1));
  }

}
//------------------------------------------------------------------
public String getState() {

// TextSelect saves the student's range as "X2<qDel>Y2". Other types save the coded answer, or a
// single space when it is null or empty.
if(QuestionType == All.TextSelect)
return (""+X2+ All.qDel + Y2);
else {
  if (FactAnswers[0] == null)
    return " ";

  if (FactAnswers[0].length() > 0)
  return (All.code_delimiters(FactAnswers[0]));
  else
   return " ";
}
}
//------------------------------------------------------------------
public boolean restoreState(String S) {

  // BeforeExecution runs first, so the answer is reset even when S is null and false is returned.
  BeforeExecution();

  if(S == null) return false;
   if (QuestionType == All.TextSelect) {

   // Exactly two numeric tokens are needed. A missing or non-numeric token returns false, possibly
   // after X2 has already been changed.
   StringTokenizer tk= new StringTokenizer(S, ""+All.qDel,false);

    if (!tk.hasMoreTokens()) return false;
    String t = tk.nextToken();
    try {
     X2= Integer.parseInt(t);
    }
    catch (Exception ex) {
       System.err.print(ex.toString());
       return false;
    }
    if (!tk.hasMoreTokens()) return false;
    t = tk.nextToken();
    try {
      Y2 = Integer.parseInt(t);
    }
    catch (Exception ex) {
       System.err.print(ex.toString());
       return false;
    }
  }
  else {
    FactAnswers[0] = new String(All.uncode(S));
  }
  return true;
}

}
