/*
 * A question type that adds nothing of its own: construction, Assign, ReadFromDisk, Execute,
 * BeforeExecution and TestAnswer all pass straight to TSborkaQuestion. It reads, runs and checks
 * answers exactly as that class does.
 */
package Quanonor;

public class TDragAndDrop extends TSborkaQuestion
 {
  public TDragAndDrop(unTestApplet _comp,int _QuestionType,String _QuestionSt)
    {super(_comp,_QuestionType,_QuestionSt);
    }
  public void Assign(unBaseQuestion Question)
   {
     super.Assign(Question);
   }
  public boolean ReadFromDisk(unTest Test)
   {
    boolean Result;
    Result=super.ReadFromDisk(Test);
    return Result;
   }
  public void Execute()
   {
    super.Execute();
   }
  public void BeforeExecution()
   {
    super.BeforeExecution();
   }
  public boolean TestAnswer()
   { return super.TestAnswer();
   }
 };
