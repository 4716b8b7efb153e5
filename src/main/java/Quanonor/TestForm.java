/*
 * Decides whether a student's formula answer matches a reference answer by evaluating both
 * numerically instead of comparing text. CompareFormules turns each WordFormulaType into an
 * upper-case string and rewrites "E^" as "EXP". Chemical then completes ion charge signs and
 * MathFormula turns comparisons into differences, before a fresh MCParser evaluates each formula.
 * Lists split on ';' or '#' are evaluated item by item, and the reference side decides whether
 * matching is any-of, ordered or unordered. CompareReals makes the final numeric test.
 */
package Quanonor;

public class  TestForm {
    /**
     * Puts a 0 after a sign that closes a bracket so charge notation becomes a complete expression
     * the parser can evaluate; a lone "^(+)" becomes "^(1)".
     */
    public String Chemical(String St) {
	String S = new String(St);
	int k;
	// Only requires some '^' anywhere earlier, not in the same bracket. Example: "SO4^(2-)" has
	// '-)' at 6 and '^' at 3, so it becomes "SO4^(2-0)", and the search resumes past the inserted
	// 0.
	k = S.indexOf("-)");
	while (k > 0) {
	    if (S.substring(0, k + 1).indexOf("^") >= 0) {
		S = S.substring(0, k + 1) + "0" + S.substring(k + 1);
	    }
	    k = S.indexOf("-)", k + 1);
	}
	// Keeps "^(", drops the '+' and writes "1" before ')': "NA^(+)" becomes "NA^(1)". Re-searching
	// from the start ends because each rewrite removes the match.
	k = S.indexOf("^(+)");
	while (k >= 0) {
	    S = S.substring(0, k + 2) + "1" + S.substring(k + 3);
	    k = S.indexOf("^(+)");
	}
	// Runs after the lone-plus rewrite, so "^(1)" is untouched, while "^(3+)" becomes "^(3+0)".
	k = S.indexOf("+)");
	while (k >= 0) {
	    if (S.substring(0, k + 1).indexOf("^") >= 0) {
		S = S.substring(0, k + 1) + "0" + S.substring(k + 1);
	    }
	    k = S.indexOf("+)", k + 1);
	}
        return S;
    }
    /**
     * Rewrites a relation as "(left)-(right)". For '<=' or '>=' both sides are doubled, so the
     * result differs from the strict form. The '<' handling runs whenever the string has any '<'.
     */
    public String MathFormula(String St) {
         boolean IsEqual = false;
         String S = new String(St);
         int  iChar, iChar2;
         String Part1, Part2;
         if (S.indexOf("<")>=0) {
             iChar = S.indexOf("<");
             // Chains fold from the left: "A<B<C" becomes "(A)-(B)<C" and then "((A)-(B))-(C)".
             // With A=3 and B=1, '<' gives 2 and '<=' gives 4. A character must follow each '<'.
             while (iChar >= 0) {
                 Part1 = S.substring(0, iChar);
                 if (S.charAt(iChar+1)=='=') {
                     Part2 = S.substring(iChar+2);
                     IsEqual = true;
                 } else {
                     Part2 = S.substring(iChar+1);
                     IsEqual = false;
                 }
                 iChar2 = Part2.indexOf("<");
                 if (iChar2 >0) {
                   S = Part2.substring(iChar2);
                   Part2 = Part2.substring(0,iChar2);
                 } else {
                     S = new String();
                 }
                 if (IsEqual) {
                     S = "2*("+Part1 + ")-2*("+Part2 +")" + S ;
                 } else {
                     S = "("+Part1 + ")-("+Part2+")" + S ;
                 }
                 iChar = S.indexOf("<");
             }

         } else if (S.indexOf(">")>=0) {
                 // Scans for the last '>'. This branch runs only when one exists, so the starting
                 // 0 is always replaced.
                 iChar = 0;
                 for (int i=0; i<S.length(); i++) {
                   if (S.charAt(i)=='>') {
                      iChar=i;
                   }
                 }
                 while (iChar >= 0) {
                     Part1 = S.substring(0, iChar);
                     if (S.charAt(iChar+1)=='=') {
                         Part2 = S.substring(iChar+2);
                         IsEqual = true;
                     } else {
                         Part2 = S.substring(iChar+1);
                         IsEqual = false;
                     }
                    iChar2 = -1;
                    // Text up to the previous '>' (with any following '=') is kept verbatim in S,
                    // and only what follows it becomes the left operand.
                    for (int i=0; i<Part1.length(); i++) {
                       if (Part1.charAt(i)=='>') {
                         iChar2=i;
                       }
                    }
                    if (iChar2 >=0) {
                       if (Part1.charAt(iChar2+1)=='=') {
                         S = Part1.substring(0, iChar2+1+1);
                         Part1 = Part1.substring(iChar2+2);
                       } else {
                         S = Part1.substring(0, iChar2+1);
                         Part1 = Part1.substring(iChar2+1);
                       }
                    } else {
                        S = new String();
                    }
                     if (IsEqual) {
                        S = S + "2*("+Part1 + ")-2*("+Part2+")";
                     } else {
                        S = S + "("+Part1 + ")-("+Part2+")";
                     }
                     // This branch only runs without '<' and adds none, so this gives -1 and the
                     // loop makes one pass. Only the rightmost '>' is rewritten: "A>B>C" becomes
                     // "A>(B)-(C)".
                     iChar = S.indexOf("<");
                 }
         }
        return S;
    }
    /**
     * Matches only when the absolute values differ by at most 0.1% of the reference's magnitude
     * and the two arrow codes are equal. Sign is ignored: E=100 accepts S=-100.05 (difference
     * 0.05, limit 0.1). A reference of 0 accepts only 0.
     */
    boolean CompareReals(double EtalonRez, double StudentRez, int ArrowE, int ArrowS) {
       boolean Result=false;
       if (Math.abs(Math.abs(EtalonRez)-Math.abs(StudentRez)) <= Math.abs(EtalonRez*(-1e-3))) {
           if ((ArrowE==ArrowS)) return true;
       } else if (Math.abs(EtalonRez-StudentRez) <= Math.abs(EtalonRez*(-1e-3))) {
       }
       return Result;
    }

public boolean CompareFormules(WordFormulaType StWordFormula, WordFormulaType WordFormula) {
   MCParser MC;
   int AlternativaBegin=0, StAlternativaBegin=0;
   int EtalonFormulsNumber=1,StudentFormulsNumber=1;
   int[] Att;
   int[] ArrowS, ArrowE;
   String Input,InpE,InpS,tempinput;
   char CharRazdelitel=';';
   String StRazdelitel = "#";
   boolean OrderList=true, FormulaEFalse, FormulaSFalse, Skobki=false;
   int L,iii;
   boolean OREtalon,EndAlternativa, ORRazdelitel;
   int iRazdelitel,iStRazdelitel;
   // Results are stored from index 1, so each array holds up to 49 formulas.
   int  ControlVectorLength = 50;
   double[] StudentRez= new double[ControlVectorLength];
   double[] EtalonRez= new double[ControlVectorLength];

   FormulaEFalse=false; OREtalon=false; ORRazdelitel=false;

   // EndAlternativa is set true at the top, so the body runs once, and every path returns or falls
   // through to the final false.
   do {
        Att = new int[1];
        ArrowE= new int[1];
        Att[0]=0; ArrowE[0]=0;
        ArrowS= new int[1];
        ArrowS[0]=0;
        // Resets the shared table in All to its two entries, REZ=0 and the pi symbol set to
        // Math.PI, before any parse.
        All.VarTop=2; int CurVar=0;
        All.VA_VarName[CurVar] = new String("REZ"); All.VA_VarValue[CurVar] =0; CurVar = 1;
        All.VA_VarName[CurVar] = "\u03c0"; All.VA_VarValue[CurVar] =Math.PI;

        EndAlternativa = true;
        WordFormula.InitWordFormState();
        // The one-element ArrowE array carries the arrow code later passed to CompareReals.
        InpE= WordFormula.WordFormulaToString(true, ArrowE);
        Input = InpE.toUpperCase();
        iii =  Input.indexOf("E^");
        while (iii >=0) {
            Input = Input.substring(0,iii)+"EXP" + Input.substring(iii+2);
            iii =  Input.indexOf("E^");
        }
        Input = Chemical(Input);
        MCParser.FormulaTesting= true;
        // An empty reference stores a fixed marker in slot 1. The student side stores the same
        // value, so two empty answers can compare equal.
        if (Input.length()==0) {
           EtalonRez[1]=9191919;
        }
        else if ((Input.indexOf(CharRazdelitel+"")<0)&&(Input.indexOf(StRazdelitel)<0)) {
           Input = MathFormula(Input);
           MC = new MCParser(); EtalonRez[1]=MC.Parse(Input,Att);
           // A parse fails when input is left unconsumed, a math error occurs, or Att[0] is not 1
           // or 2. FormulaEFalse then sends control to the text comparison at the end.
           if ((MC.InputSt.length()>0)||(MC.MathError)||(Att[0]==0)||(Att[0]>2)) {
              FormulaEFalse=true;
              if (MC.MathError) {
                 Input = "Ошибка вычислений: "+MC.Message2;
              } else  {
                 Input = "Синтаксическая ошибка:"+MC.InputSt;
              }
              System.err.println(Input);
           }
        } else {
           FormulaEFalse=false;
           iRazdelitel = Input.indexOf(CharRazdelitel);
           iStRazdelitel = Input.indexOf(StRazdelitel);
           // '#' is chosen when there is no ';' or a '#' precedes the first ';'. This first cut
           // only feeds the bracket check.
           ORRazdelitel = (iRazdelitel < 0) || ((iRazdelitel >= 0) && (iStRazdelitel >= 0) && (iRazdelitel > iStRazdelitel) );
           if (ORRazdelitel)  tempinput = new String(Input.substring(0,iStRazdelitel));
            else  tempinput = new String(Input.substring(0,iRazdelitel));


           L=0;
           for (int iChar=0; iChar < tempinput.length(); iChar++)
            if (tempinput.charAt(iChar)=='(') {L++;}
            else if ((tempinput.charAt(iChar)==')')) {L--;}
           // "(A;B)" gives the first item "(A" with L=1, so the outer brackets are stripped and
           // Skobki marks the list as ordered.
           if ((L!=0)&&(tempinput.charAt(0)=='(')) {
              Skobki=true;
              if (Input.charAt(0)=='(') Input = Input.substring(1);
              if (Input.charAt(Input.length()-1)==')') Input =  Input.substring(0,Input.length()-1);
           }

        // Drops a trailing ';' so no empty last item is parsed.
        if (Input.charAt(Input.length()-1)==CharRazdelitel)
          Input =  Input.substring(0, Input.length()-1);
           EtalonFormulsNumber=0;
           InpE=new String(Input);
           // Each pass cuts one item at the chosen separator and evaluates it into the next slot.
           // A '#' cut sets OREtalon. Errors do not stop the loop; it ends once an item is taken
           // with no separator left.
           do {
             EtalonFormulsNumber++;
             iRazdelitel = Input.indexOf(CharRazdelitel);
             iStRazdelitel = Input.indexOf(StRazdelitel);
             ORRazdelitel = (iRazdelitel < 0) || ((iRazdelitel >= 0) && (iStRazdelitel >= 0) && (iRazdelitel > iStRazdelitel) );
             if ((iRazdelitel < 0) && (iStRazdelitel < 0)) { tempinput = Input; Input = ""; }
             else if (ORRazdelitel) {
                 tempinput = new String(Input.substring(0,iStRazdelitel));
                 Input = Input.substring(iStRazdelitel+1);
                 OREtalon = true;
             } else {
                 tempinput = new String(Input.substring(0,iRazdelitel));
                 Input = Input.substring(iRazdelitel+1);
             }
             tempinput = MathFormula(tempinput);
             MC = new MCParser(); EtalonRez[EtalonFormulsNumber]=MC.Parse(tempinput, Att);
             if ((MC.InputSt.length()>0)||(MC.MathError)||(Att[0]==0)||(Att[0]>2)) {
                FormulaEFalse=true;
                if (MC.MathError) {
                   Input = "Ошибка вычислений: "+MC.Message2;
                } else {
                   Input = "Синтаксическая ошибка:"+MC.InputSt;
                }
                System.err.println(Input);
             }
           }  while  ((iRazdelitel >= 0) || (iStRazdelitel >= 0));
           Input=new String(InpE);
          // Only the reference's outer brackets set ordering. A Skobki set later by the student
          // side does not change OrderList.
          OrderList = Skobki;
        }

      MCParser.FormulaTesting=false; StAlternativaBegin=0;
      StWordFormula.InitWordFormState();
      InpS = StWordFormula.WordFormulaToString(false, ArrowS);
      Input = InpS.toUpperCase();
      iii =  Input.indexOf("E^");
      while (iii >=0) {
          Input = Input.substring(0,iii)+"EXP" + Input.substring(iii+2);
          iii =  Input.indexOf("E^");
      }
      Input = Chemical(Input);
         if (!FormulaEFalse) {

           FormulaSFalse=false; MCParser.FormulaTesting=true;
           if (Input.length()==0) {
              StudentRez[1]=9191919;
           }
           else
            if ( (Input.indexOf(StRazdelitel)<0) && (Input.indexOf(CharRazdelitel)<0)) {
             Input = MathFormula(Input);
             MC = new MCParser(); StudentRez[1]=MC.Parse(Input,Att);
             MCParser.FormulaTesting=false;
             // Any parse failure of a single student formula is an immediate mismatch.
             if ((MC.InputSt.length()>0)||(MC.MathError)||(Att[0]==0)||(Att[0]>2)) {
                return false;
             }
           } else {
             FormulaSFalse=false;
             iRazdelitel = Input.indexOf(CharRazdelitel);
             iStRazdelitel = Input.indexOf(StRazdelitel);
             ORRazdelitel = (iRazdelitel < 0) || ((iRazdelitel >= 0) && (iStRazdelitel >= 0) && (iRazdelitel > iStRazdelitel) );
             if (ORRazdelitel) tempinput = new String(Input.substring(0,iStRazdelitel));
                 else
             tempinput = new String(Input.substring(0,iRazdelitel));

             L=0;
             for (int iChar=0; iChar < tempinput.length(); iChar++)
              if (tempinput.charAt(iChar)=='(') {L++;}
              else if ((tempinput.charAt(iChar)==')')) {L--;}
              if ((L!=0)&&(tempinput.charAt(0)=='(')) {
                Skobki=true;
                if (Input.charAt(0)=='(') Input = Input.substring(1);
                if (Input.charAt(Input.length()-1)==')') Input =  Input.substring(0,Input.length()-1);
             }
             StudentFormulsNumber=0;
             InpS=new String(Input);
             // No trailing ';' is stripped here, and '#' cuts set no flag, because any-of matching
             // depends only on the reference.
             do {
              StudentFormulsNumber++;
              iRazdelitel = Input.indexOf(CharRazdelitel);
              iStRazdelitel = Input.indexOf(StRazdelitel);
              ORRazdelitel = (iRazdelitel < 0) || ((iRazdelitel >= 0) && (iStRazdelitel >= 0) && (iRazdelitel > iStRazdelitel) );
      					if ((iRazdelitel < 0) && (iStRazdelitel < 0)) { tempinput = Input; Input = ""; }
                        else if (ORRazdelitel) {
                          tempinput = new String(Input.substring(0,iStRazdelitel));
                          Input = Input.substring(iStRazdelitel+1);
                         } else {
                          tempinput = new String(Input.substring(0,iRazdelitel));
                          Input = Input.substring(iRazdelitel+1);
                         }
              tempinput = MathFormula(tempinput);
              MC = new MCParser(); StudentRez[StudentFormulsNumber]=MC.Parse(tempinput,Att);
              if ((MC.InputSt.length()>0)||(MC.MathError)||(Att[0]==0)||(Att[0]>2)) {
                FormulaSFalse=true;
              }

             } while (  (iRazdelitel >= 0) || (iStRazdelitel >= 0)  );
             Input=new String(InpS);
           }

           if (FormulaSFalse) return false;
           else {
             // With a '#' in the reference, any one matching pair of reference and student items
             // is enough.
             if (OREtalon) {
                for (int iFormula=1; iFormula<=EtalonFormulsNumber; iFormula++) {
                  for (int iStudentFormula=1; iStudentFormula<=StudentFormulsNumber; iStudentFormula++) {
                    if (CompareReals(EtalonRez[iFormula],StudentRez[iStudentFormula],ArrowE[0],ArrowS[0])) return true;
                  }
                }
                return false;
             }
             else if (StudentFormulsNumber!=EtalonFormulsNumber) return false;
             else if (!OrderList) {
               for (int iFormula=1; iFormula<=EtalonFormulsNumber; iFormula++) {
                 boolean AnswerFound = false;
                 for (int iStudentFormula=1;
                     !AnswerFound && iStudentFormula<=StudentFormulsNumber; iStudentFormula++) {
                     if (CompareReals(EtalonRez[iFormula],StudentRez[iStudentFormula],ArrowE[0],ArrowS[0])) {
                        AnswerFound = true;
                        StudentRez[iStudentFormula] = -999;  // Metka chto ispolzovana
                     }
                 }
                 if (!AnswerFound) return false;
               }
               return true;
             } else
             for (int iFormula=1; iFormula<=EtalonFormulsNumber; iFormula++) {
              if (!CompareReals(EtalonRez[iFormula],StudentRez[iFormula],ArrowE[0],ArrowS[0])) return false;
             }
             return true;
           }
         } else
          if (InpS.toUpperCase().equals(InpE.toUpperCase())) {
            return true;
          } else if (FormulaEFalse) {
            System.err.println("Эталон="+InpE+"   Эталонная формула ошибочна");
           }

  } while (!EndAlternativa);
return false;
}
}
