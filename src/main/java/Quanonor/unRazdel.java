/*
 * Holds one section of a test: its question objects, how many of them to pick, an ordering mode
 * and a name. LoadFromFile reads the section from the stream behind unInetFile and builds each
 * question through QuestionCreate, which loads that type's classes before calling a factory. reOrd
 * then drops navigator and login screens, may shuffle, trims to SelectedQuestions and puts the
 * first login back in front. BeforeExecution, TestAnswer, getStateAnswer, ResultRazd and
 * RazdWeight walk the array to run and score it, and restoreState rebuilds its order and answers
 * from a saved string. AllQuest, the count that several loops use, is reset by loading, reOrd,
 * makeComplex and restoreState.
 */
package Quanonor;

import java.awt.Panel;
import java.util.StringTokenizer;

public class unRazdel {
    unTestApplet app;
    /**
     * Number of questions reOrd keeps after shuffling; values below 1 keep every question, and
     * makeComplex lowers it to the filtered array length when it is larger.
     */
    public int SelectedQuestions;
    /**
     * Ordering byte read from the file; reOrd shuffles only when it is 0 and otherwise keeps file
     * order.
     */
    public int QuestionsOrd;
    public String RazdelName;
    /**
     * Replaced by LoadFromFile, reOrd, makeComplex and restoreState; most loops below dereference
     * every entry, so no slot may be null when they run.
     */
    public unBaseQuestion Questions[];
    /**
     * Bound used by getStateAnswer, ResultRazd and RazdWeight, while other loops use
     * Questions.length; after reOrd, makeComplex or restoreState the two are equal.
     */
    public int AllQuest;

    public boolean restorePR;

    /**
     * The array made here holds only null slots; LoadFromFile replaces it with one sized from the
     * file, so the scoring and execution methods need a successful load first.
     */
    public unRazdel(unTestApplet _app, int _AllQuestionsNumb, int RazdelNumb) {
        app = _app;
        RazdelName = new String("Название раздела");
        Questions = new unBaseQuestion[_AllQuestionsNumb];
        restorePR=false;
    }


    /**
     * Maps a question type code to a factory: each branch first loads the listed classes through
     * JavaClassLoader with the applet, then calls a factory in Radio or Creator with the type. A
     * code with no case leaves Result null, which LoadFromFile treats as a load failure.
     */
    private unBaseQuestion QuestionCreate(int QuestionType) {
        JavaClassLoader j = new JavaClassLoader();
        unBaseQuestion Result = null;
        switch(QuestionType){

            // These four choice types share one class set and one factory, which receives the type
            // to tell them apart.
            case All.RadioQuestion:
            case All.CheckBoxQuestion:
            case All.OrdSelectQuestion:
            case All.SetRelivanceQuestion:{
                j.loadClassFromFile(new String[] {"unRadioQuestion"}, app);
                Result = Radio.CreateRadio(app, QuestionType);
                break;
            }

            case All.EtalonString:
            case All.TextSelect:{
                j.loadClassFromFile(new String[] {"TEtalonString","str_comp"}, app);
                Result = Creator.CreateES(app, QuestionType);
                break;
            }

            // Same classes as the preceding group but a different factory.
            case All.ModelString:
            case All.WordInText:{
                j.loadClassFromFile(new String[] {"TEtalonString","str_comp"}, app);
                Result = Creator.CreateWT(app, QuestionType);
                break;
            }

            case All.Information:{
                j.loadClassFromFile(new String[] {
                        "TYellowWindow","WordFormulaType","TDString","DrobType"
                }, app);
                Result = Creator.CreateInf(app, QuestionType);
                break;
            }

            case All.FormulaQuestion:{
                j.loadClassFromFile(new String[] {
                        "TFormulaQuestion","TestForm","unFonts","MCParser",
                        "WordFormulaType","TDString","DrobType"
                }, app);
                Result = Creator.CreateFQ(app, QuestionType);
                break;
            }

            case All.WaitClick:{
                // WaitClick
                j.loadClassFromFile(new String[] {"TWaitClick","TInputText"}, app);
                Result = Creator.CreateWC(app, QuestionType);
                break;
            }

            case All.NumberQuestion:{
                j.loadClassFromFile(new String[] {
                        "GreesLets","GreesLets$1","MCParser","TNumberQuestion", "CalcAppl", "Calc_ad"
                }, app);
                Result = Creator.CreateNQ(app, QuestionType);
                break;
            }

            case All.SborkaQuestion:{
                j.loadClassFromFile(new String[] {"TSborkaQuestion","GraphObject"}, app);
                Result = Creator.CreateSQ(app, QuestionType);
                break;
            }

            case All.DragAndDrop:{
                j.loadClassFromFile(new String[] {"TSborkaQuestion","GraphObject"}, app);
                Result = Creator.CreateDD(app, QuestionType);
                break;
            }

            case All.VectorQuestion:{
                j.loadClassFromFile(new String[] {"TVectorQuestion","testVector"}, app);
                Result = Creator.CreateVQ(app, QuestionType);
                break;
            }

            case All.GraphicQuestion:{
                j.loadClassFromFile(new String[] {"TGraphicQuestion","GraphObject"}, app);
                Result = Creator.CreateGQ(app, QuestionType);
                break;
            }

            case All.RegionsSelect:{
                j.loadClassFromFile(new String[] {"TRegionsSelect"}, app);
                Result = Creator.CreateRS(app, QuestionType);
                break;
            }

            case All.CaptionScreen:{
                j.loadClassFromFile(new String[] {"TCaptionScreen","TMenuArray"}, app);
                Result = Creator.CreateCS(app, QuestionType);
                break;
            }

            case All.NavigatorScr:{
                j.loadClassFromFile(new String[] {"TNavigator","TPageNavigator"}, app);
                Result = Creator.CreateNav(app, QuestionType);
                break;
            }

            case All.LoginScr:{
                j.loadClassFromFile(new String[] {"TLogin","TOnePerson"}, app);
                Result = Creator.CreateLog(app, QuestionType);
                break;
            }

            // The slider needs the full number-question class set as well as its own class.
            case All.SliderQuestion:{
                j.loadClassFromFile(new String[] {
                        "TSliderQuestion","GreesLets","GreesLets$1","MCParser","TNumberQuestion", "CalcAppl", "Calc_ad"
                }, app);
                Result = Creator.CreateSlQ(app, QuestionType);
                break;
            }


        }

        return(Result);
    }

    /**
     * Calls each question's preparation hook in array order; with a debug level above 20 it logs
     * the 1-based number and name.
     */
    public void BeforeExecution(){
        for(int iQuest=0;iQuest<Questions.length;iQuest++){
            Questions[iQuest].BeforeExecution();
            if(All.Debug>20) System.err.println("Загрузка вопроса: "+(iQuest+1)+". "+
                    Questions[iQuest].QuestionName);
        }
    }

    /**
     * Results go out through one-element arrays: scored count, correct count, total weight and
     * earned weight, each reset to zero before the loop.
     */
    public void TestAnswer(int[] QuestNumb, int[] YesQuestNumb,
                           double[] AllWeight, double[] YesWeight){
        boolean TestResult;

        QuestNumb[0]=0;
        YesQuestNumb[0]=0;

        AllWeight[0]=0;
        YesWeight[0]=0;

        for(int iQuest=0;iQuest<Questions.length;iQuest++){
            unBaseQuestion Q=Questions[iQuest];
            // Логин, информация, навигатор и заставка не оцениваются
            if(Q.QuestionType==All.LoginScr)
                continue;
            if(Q.QuestionType==All.Information)
                continue;
            if(Q.QuestionType==All.NavigatorScr)
                continue;
            if(Q.QuestionType==All.CaptionScreen)
                continue;

            // Only questions past the four skips above count toward the totals.
            QuestNumb[0]++;

            // Weights are percentages, so a weight of 50 adds 0.5 to the total.
            AllWeight[0]+=Q.QuestionWeight/100d;

            TestResult=Q.TestAnswer();
            if(TestResult){
                YesQuestNumb[0]++;

                // Earned weight is cut by the help share: weight 100 with 4 help entries and
                // MaxHelp 1 gives 100*(4-1)/4=75, adding 0.75. Because the length is whole, the
                // 0.9 test just means at least one help entry; with none, the full weight counts.
                double HelpLength=0;
                if(Q.HelpArray!=null)
                    HelpLength=Q.HelpArray.length;

                if(HelpLength>0.9){
                    double _QuestionWeight=((double)Q.QuestionWeight)*
                            (HelpLength-Q.MaxHelp)/HelpLength;
                    YesWeight[0]+=_QuestionWeight/100d;

                }else{
                    YesWeight[0]+=Q.QuestionWeight/100d;
                }

            }
            /////////////////////////////////////////////
            // Протоколирование
            /////////////////////////////////////////////
            if((app.Test.Protocol>=2&&(!TestResult))||app.Test.Protocol>=4){
                // Protocol level 2 or 3 logs only wrong answers and level 4 and above logs every
                // one; each entry starts with a separator line in the shared static
                // exchangeBuffer.
                unTestApplet.exchangeBuffer=unTestApplet.exchangeBuffer+"\n"+
                        "----------------------------------------------------------------------";

                // In questionnaire mode no verdict text is written, only the question's own
                // protocol.
                if(All.AnketaPR){
                    unTestApplet.exchangeBuffer=unTestApplet.exchangeBuffer+"\n";
                    Q.addProtocol(TestResult);

                }else{
                    // A question with weight 50 and an empty name gets no header, just a newline
                    // before the verdict.
                    if(Q.QuestionWeight==50&&Q.QuestionName.length()<=0){
                        unTestApplet.exchangeBuffer=unTestApplet.exchangeBuffer+"\n";
                    }else{
                        unTestApplet.exchangeBuffer=unTestApplet.exchangeBuffer+"\n"+
                                "В_о_п_р_о_с: "+Q.QuestionName+" вес="+Q.QuestionWeight+" - ";
                    }

                    if(TestResult) unTestApplet.exchangeBuffer=unTestApplet.exchangeBuffer+
                            "п_р_а_в_и_л_ь_н_о.";
                    else unTestApplet.exchangeBuffer=unTestApplet.exchangeBuffer+
                            "н_е_п_р_а_в_и_л_ь_н_о.";

                    // Both branches of the outer condition imply a level of at least 2, so the
                    // question's own protocol follows every verdict line.
                    if(app.Test.Protocol>=2){
                        /////////////////////////////////////////////
                        // Протоколирование
                        /////////////////////////////////////////////
                        unTestApplet.exchangeBuffer=unTestApplet.exchangeBuffer+"\n";
                        Q.addProtocol(TestResult);
                    }
                }
            }
        }
    }






    /**
     * Reads in a fixed order: section marker byte 16, SelectedQuestions, the order byte, the name,
     * the question count, then for each question marker byte 1, a type byte and the body read by
     * the question itself. Each read returns false on failure, which stops further reading, and
     * that flag is returned.
     */
    public boolean LoadFromFile(unTest Test,int curRazdel,int Procent,int ScrNumber) {
        byte[] B1 = new byte[1];
        int[] I1 = new int[1];
        String[] S = new String[1];
        boolean Result = true;
        Result = unInetFile.ReadByte(B1);
        if (Result && (B1[0] == 16)) { // Идентификатор раздела
           Result = unInetFile.MyReadInteger(I1);
           if (Result) {
              SelectedQuestions = I1[0];
              Result = unInetFile.ReadByte(B1);
              if (Result) {
                 QuestionsOrd = B1[0];
                 Result = unInetFile.MyReadString(S);
                 if (Result) {
                    RazdelName = S[0];
                    // With ScrNumber 3 and Procent 40 the message reads "3   40% Раздел: " plus
                    // the name; it becomes the window title only when standalone with a main
                    // frame.
                    unTestApplet.extMessage = "" + ScrNumber + "   " + Procent + "% Раздел: " + RazdelName;
                    if(app.standAlone&&unTestApplet.fMain!=null)
                        unTestApplet.fMain.setTitle(unTestApplet.extMessage);
                    AllQuest = 0;
                    Result = unInetFile.MyReadInteger(I1);
                    if (Result) {
                       AllQuest = I1[0];
                       // If a later question fails, the loop breaks and the remaining slots of
                       // this new array stay null.
                       Questions = new unBaseQuestion[AllQuest];
                       for (int iQuest = 0; iQuest < AllQuest; iQuest++) {
                          Result = unInetFile.ReadByte(B1);
                          if (Result && (B1[0] == 1)) { // Идентификатор вопроса
                             Result = unInetFile.ReadByte(B1);
                             if (Result) {
                                int QuestionType = B1[0];
                                unBaseQuestion BQ = QuestionCreate(QuestionType);
                                if (BQ == null) {
                                   Result = false;
                                   break;
                                }
                                // Labels are 1-based "section.question": curRazdel 0 and iQuest 2
                                // give "1.3"; IsLabel and restoreState look questions up by these
                                // labels.
                                BQ.Metka=""+(curRazdel+1)+"."+(iQuest+1);
                                // Загрузка вопроса из файла
                                Result = BQ.ReadFromDisk(Test);
                                if (!Result) {
                                   break;
                                }
                                // Stored only after a successful read, so a failed question leaves
                                // its slot null.
                                Questions[iQuest] = BQ;
                             } else break;
                          } else {
                             System.out.println("TRazdel.LoadFromFile. Неправильный " +
                                           "идентификатор вопроса номер" +
                                           Integer.toString(iQuest + 1));
                             Result = false;
                             break;
                          }
                       }
                    }
                 }
              }
           }
        } else {
           System.out.println("TRazdel.LoadFromFile. Неправильный " +
                              "идентификатор раздела.");
           Result = false;
        }
        return (Result);
    }


    public void reOrd(){
      int iQuest=0;
      int iRand=0;
      unBaseQuestion L=null;

      boolean found=true;
      AllQuest = Questions.length;
      // Навигатор и логин исключаются из списка; первый логин ставится в начало
      while (found&&AllQuest > 0) {
         found = false;
         for (iRand = 0; iRand < AllQuest; iRand++) {
            if ((Questions[iRand].QuestionType == All.NavigatorScr) ||
                (Questions[iRand].QuestionType == All.LoginScr)) {
               if (L == null && Questions[iRand].QuestionType == All.LoginScr) {
                  L = Questions[iRand];
               }
               found = true;
               for (int i = iRand; i < AllQuest - 1; i++) {
                  Questions[i] = Questions[i + 1];
               }
               AllQuest--;
               break;
            }
         }
      }
      // The shifts leave stale entries past AllQuest, so the array is cut to the live count.
      if (AllQuest != Questions.length) {
         unBaseQuestion[] QuestionsNew = new unBaseQuestion[AllQuest];
         for (iQuest = 0; iQuest < AllQuest; iQuest++) {
            QuestionsNew[iQuest] = Questions[iQuest];
         }
         Questions = QuestionsNew;
      }
      // Makes AllQuest passes, each swapping a random slot with its mirror (chance 0.1), with slot
      // (AllQuest-1-iRand)/2 (0.9*0.3=0.27) or with slot 0 (0.63). With 5 questions and iRand 1
      // the mirror is 3, while the half slot is 1, the slot itself.
      if(QuestionsOrd==0){ // Беспорядок
            unBaseQuestion temp = null;
            for (iQuest = 0; iQuest < AllQuest; iQuest++) {
               iRand = (int)(Math.random() * AllQuest);
               if (iRand >= AllQuest) {
                  iRand = 0;
               }
               if (Math.random() > 0.9) {
                  temp = Questions[iRand];
                  Questions[iRand] = Questions[AllQuest - 1 - iRand];
                  Questions[AllQuest - 1 - iRand] = temp;
               } else if (Math.random() > 0.7) {
                  temp = Questions[iRand];
                  int i = (AllQuest - 1 - iRand) / 2;
                  Questions[iRand] = Questions[i];
                  Questions[i] = temp;
               } else {
                  temp = Questions[iRand];
                  Questions[iRand] = Questions[0];
                  Questions[0] = temp;
               }
            }
      }
      iQuest=0;
      int OldAllQuest=AllQuest;
      // Removes a random slot by moving the last live entry into it. This repeats until only
      // SelectedQuestions remain: 10 questions with 4 selected leave 4. SelectedQuestions below 1
      // keeps all remaining questions.
      if(SelectedQuestions>=1 && SelectedQuestions<AllQuest){
            for (; iQuest < OldAllQuest; iQuest++) {
               iRand = (int)(Math.random() * AllQuest);
               if (iRand >= AllQuest) {
                  iRand = 0;
               }
               Questions[iRand]=null;
               Questions[iRand] = Questions[AllQuest-1];
               AllQuest--;
               if(SelectedQuestions>=AllQuest) break;
            }
      }
      unBaseQuestion[] QuestionsNew=null;
      // The login goes back at index 0, so with 4 selected questions and a login the array holds 5
      // entries.
      if(L!=null) {
         QuestionsNew = new unBaseQuestion[AllQuest + 1];
         QuestionsNew[0]=L;
         for (iQuest = 0; iQuest < AllQuest; iQuest++) {
            QuestionsNew[iQuest + 1] = Questions[iQuest];
         }
      }else{
         QuestionsNew = new unBaseQuestion[AllQuest];
         for (iQuest = 0; iQuest < AllQuest; iQuest++) {
            QuestionsNew[iQuest] = Questions[iQuest];
         }
      }

      Questions=QuestionsNew;
      AllQuest=Questions.length; // the login put back in front counts too
    }


   //---------------------------------------------------
   // Результат выполняемого раздела
// 0-неизвестно, 1-неправильно, 2-правильно и неправильно, 3-правильно
   public byte getStateAnswer(){
      // Only correct and partly correct states lift the result above 0: states 1,1,0 give 0; 3,3,3
      // give 3; 3,2,0 give 2; 3,1 give 1.
      int Result=0;
      int Yes=0;
      int No=0;
      int YesNo=0;

      for(int i=0;i<AllQuest;i++){
         switch(Questions[i].QuestionState){
            case(1):
               No++;
               break;
            case(2):
               YesNo++;
               break;
            case(3):
               Yes++;
               break;
         }
      }
      Result=YesNo+Yes;
      if(Result>0){
         if(Yes==AllQuest)
            Result=3;
         else if(No>0)
            Result=1;
         else
            Result=2;
      }

      return (byte)Result;
   }
   //---------------------------------------------------
   // Устанавливает состояние текущего вопроса
   public void setAnswer(byte _state){
      // app.curQuestion is 1-based, so question 1 maps to index 0.
      Questions[app.curQuestion-1].QuestionState=_state;
   }

   public void SaveAnswer(Panel arrPanel){
   }

   //---------------------------------------
   // Результат раздела в рейтинг-списке
   //---------------------------------------
   public double ResultRazd(){
      // Adds the raw weight, not divided by 100 and without the help cut used in TestAnswer, of
      // each answered question whose check passes; state 0 questions are not checked.
      double Result=0;
      for(int i=0;i<AllQuest;i++){
         if(Questions[i].QuestionState!=0)
            if(Questions[i].TestAnswer())
               Result=Result+ Questions[i].QuestionWeight;
      }
      return Result;
   }
   //---------------------------------------
   // Вес раздела в рейтинг-списке
   //---------------------------------------
   public double RazdWeight(){
      // Sums the raw weights of the first AllQuest questions, answered or not.
      double Result=0;
      for(int i=0;i<AllQuest;i++){
         Result=Result+ Questions[i].QuestionWeight;
      }
      return Result;
   }

   //---------------------------------------
   // число вопросов соответствующей сложности
   //---------------------------------------
   public int InComplex(){
      // Counts over the whole array rather than AllQuest.
      int questCount=0;
      for (int iQuest = 0; iQuest < Questions.length; iQuest++) {
         if (Questions[iQuest].InComplex()) {
            questCount++;
         }
      }
      return questCount;
   }

   /**
    * Keeps only questions in the set difficulty range, in their order; when none match it prints
    * the range and leaves the array and counts unchanged.
    */
   public void makeComplex(){
      int questCount=InComplex();
      if(questCount==0){
         System.err.println("Нет вопросов заданной сложности "+All.maxComplex+"-"+All.minComplex);
         return;
      }
      unBaseQuestion[] QuestionsNew = new unBaseQuestion[questCount];
      int iQuestNew=0;
      for (int iQuest = 0; iQuest < Questions.length; iQuest++) {
         if (Questions[iQuest].InComplex()) {
            QuestionsNew[iQuestNew] = Questions[iQuest];
            iQuestNew++;
         }
      }
      Questions=QuestionsNew;
      if(SelectedQuestions>Questions.length)
         SelectedQuestions=Questions.length;
      AllQuest=Questions.length;
   }


   /**
    * Label match is exact and case-sensitive; the first matching index goes to curQuestion[0], and
    * on a miss it is set to 0 and false is returned.
    */
   public boolean IsLabel(String Metka,int[] curQuestion){
      for(int iQuestion=0; iQuestion<=Questions.length-1; iQuestion++){
         if(Questions[iQuestion].Metka.equals(Metka)){
            curQuestion[0]=iQuestion;
            return true;
         }
      }
      curQuestion[0]=0;
      return false;
   }


//-----------------------------------------------------------------------------------------------
//  Восстановление состояния вопросов из текстовой строки. Для каждого вопроса строка
// содержит метку, тип, признак NoAnswer, состояние и сохранённый ответ, разделённые
// символом All.rDel. Порядок вопросов раздела берётся из строки.
//-----------------------------------------------------------------------------------------------
   public boolean restoreState(String S){

      // A null or blank string returns false without touching the questions.
      if (S == null)
         return false;

      if (S.trim().length() == 0)
         return false;

      // With delimiters not returned, adjacent delimiters collapse, so an empty field is skipped
      // and the fields after it shift by one.
      StringTokenizer tk = new StringTokenizer(S, "" + All.rDel, false);

      unBaseQuestion Q=null;

      // Each question can be claimed by only one record, since its restorePR flag is set on match,
      // so newCount cannot exceed this length.
      unBaseQuestion[] newQuestions=new unBaseQuestion[Questions.length];
      for(int iQ=0;iQ<Questions.length;iQ++)
         newQuestions[iQ] = null;

      int newCount=0;
      while(tk.hasMoreTokens()){
         String Metka=tk.nextToken();
         int QType=0;
         if(tk.hasMoreTokens())
            ;
         else
            return false;

         String t=tk.nextToken();

         try{
            QType=Integer.parseInt(t);
         }
         catch(Exception ex){
            System.err.print("Error in QuestionType: "+t);
            return false;
            }
         Q=null;
         // A record matches a question by label, ignoring case, and by type; any failure after
         // this returns false, leaving Questions as it was but questions already handled changed
         // and flagged.
         for(int iQ=0;iQ<Questions.length;iQ++){
            if(Metka.equalsIgnoreCase(Questions[iQ].Metka)&&
               Questions[iQ].QuestionType==QType&&
               !Questions[iQ].restorePR) {
                  Q=Questions[iQ];
                  Q.restorePR=true;
                  break;
            }
         }

         if(Q==null) {
            System.err.println("Question "+Metka+" not found.");
            return false;
         }


         if(tk.hasMoreTokens())
            ;
         else
            return false;

         t=tk.nextToken();
         // NoAnswer is true only for the text "true" in any letter case.
         Q.NoAnswer=t.equalsIgnoreCase("true");

         int locQuestionState=0;
         if(tk.hasMoreTokens())
            ;
         else
            return false;

         t=tk.nextToken();
// Настоящее состояние вопроса
         try{
            // A bad state number is reported but the record goes on with state 0.
            locQuestionState=Integer.parseInt(t);
         }
         catch(Exception ex){
            System.err.print("Error in QuestionState: "+t);
            }

         if(tk.hasMoreTokens())
            ;
         else
            return false;

         t=tk.nextToken();

         // The question parses its own saved answer; false aborts the whole restore.
         if(Q.restoreState(t)){
         }else{
            System.err.print("Error in restore Question: "+Q.Metka+"  "+t);
            return false;
         }
// Нужно восстановить ему истинное значение состояния
         Q.QuestionState=(byte)locQuestionState;

         newQuestions[newCount]=Q;
         newCount++;
      }

      // Questions with no record are dropped, and the rest take the order of the records.
      Questions=new unBaseQuestion[newCount];
      for(int iQ=0;iQ<newCount;iQ++)
         Questions[iQ] = newQuestions[iQ];
      AllQuest=newCount;
      return true;
   }
}
