/*
 * Builds an unRadioQuestion for the given kind with a fixed caption, presetting answers 1 and 2 to
 * "N".
 */
package Quanonor;

public class Radio
  { public static unBaseQuestion CreateRadio(unTestApplet app,int QuestionType)
       {unRadioQuestion Result;
        Result=new unRadioQuestion(app,QuestionType,"Вопрос");
        Result.Answers[1]=new String("N");
        Result.Answers[2]=new String("N");
        return Result;
       }
  }
