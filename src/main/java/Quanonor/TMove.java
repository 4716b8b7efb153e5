/*
 * Plays an animation that moves several pictures along point paths over a background image,
 * scaling them as they go. LoadFromDisk or Assign fill in the object count, the end scale, the
 * timing word, and each object's picture, rectangle and path. Pictures go into Pics, and paths go
 * into the parallel Trajectory vector, whose element i is object i's Point[] path. A run needs
 * ShowBegin first, then repeated OneStep calls, each drawing one frame until it returns true, then
 * ShowEnd to release the images. BezierSpline turns a step number into a position on a path.
 */
package Quanonor;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.Vector;

public class TMove{
    public int MaxObjects=20;
    public int AllObjects=10000;
  public int nObjects ;
  public TOneClick[] Pics; //объекты, которые движутся
  public TOneClick[] Fons; //запоминание фона в этих точках
  /**
   * One Point[] per object, in Pics order; OneStep and Assign read it by object index, so it needs
   * at least as many entries as Pics (moveType 2 reads only element 0).
   */
  public Vector Trajectory;
  /**
   * Also packs two values: ShowBegin takes the low 16 bits as Delay2 and the high 16 bits as
   * moveType.
   */
  public int MulticDelay; //интервал между перерисовками
  public int Mashtab; //масштаб в конце движения, %
  public boolean UntilKeyPressed;
  
  /**
   * OneStep has one mode for 0, one for 2, and one for every other value.
   */
  public int moveType;
  public int Delay2;
  public int glbObj; //0..nObjects,
  public int it; //0..t_max;
  /**
   * Steps per path, set by ShowBegin to 10..50; BezierSpline returns the last point exactly when
   * the step equals t_max.
   */
  public int t_max;
  /**
   * Off-screen frame buffer; each frame is composed here and then copied to the canvas in a single
   * draw.
   */
  Image fonBMP;
  

  //~~~~~~~~~~~~~~~~
  public TMove(int _nObjects)
  //~~~~~~~~~~~~~~~~
  {
   int iObj; 
   nObjects=_nObjects;
   Trajectory=new Vector();
   Pics=new TOneClick[nObjects];
   // Every object starts with default click values and an empty path, so Pics and Trajectory stay
   // the same length.
   for (iObj=0;iObj<=nObjects-1;iObj++)
   {
     Pics[iObj]=setClick();
     Trajectory.addElement(new Point[0]);
   }
   MulticDelay=0; 
   Mashtab=100; 
   UntilKeyPressed=false;
  }

  
  //~~~~~~~~~~~~~~~~~~~~~~~~~
  public void DrawObjects(Graphics Canvas,int iPoint)
  //~~~~~~~~~~~~~~~~~~~~~~~~~
  {

  }
    
  //~~~~~~~~~~~~~~~~~~~~~~~~~
  public boolean LoadFromDisk()
  //~~~~~~~~~~~~~~~~~~~~~~~~~
  {
   byte[] B1=new byte[1]; 
   String[] S=new String[1];
   int[] I1=new int[1]; 
   boolean Result=true;
   int iObj,iPoint,nPoints;
   Point[] Points;

   // Fields are read in a fixed order; the first failed read returns false at once and leaves
   // whatever was read so far in place.
   Result=unInetFile.MyReadInteger(I1);
   if (!Result) return  Result;
   
   nObjects=I1[0];
   // The first integer packs the end scale in its high 16 bits and the object count in its low 16
   // bits, so 0x00960003 gives Mashtab 150 and 3 objects.
   Mashtab=nObjects>>16; 
   nObjects=(nObjects & 0xffff);
   
   Result=unInetFile.MyReadInteger(I1);
   if (!Result) return  Result;
   MulticDelay=I1[0];
   
   Result=unInetFile.ReadByte(B1);
   if (!Result) return  Result;
   // Only a byte equal to 1 counts as true.
   UntilKeyPressed=(B1[0]==1);
    
   Pics=new TOneClick[nObjects];
   // Refilled one path per object below, so a read that stops partway leaves fewer paths than
   // objects.
   Trajectory.removeAllElements();
   
  
   for (iObj=0;iObj<=nObjects-1;iObj++)
   {
     Pics[iObj]=setClick();
   }
   
   // All picture file names come first, in object order, before any rectangle or path data.
   for (iObj=0;iObj<=nObjects-1;iObj++)//attention - zero
   {
     Result=unInetFile.MyReadString(S);
     if (!Result) return  Result;
     Pics[iObj].PicFile=S[0];
   }

   //для каждого объекта
   for (iObj=0;iObj<=nObjects-1;iObj++)//attention - zero
   {
     Result=unInetFile.MyReadInteger(I1);
     if (!Result) return  Result;
     Pics[iObj].X1=I1[0];
     
     Result=unInetFile.MyReadInteger(I1);
     if (!Result) return  Result;
     Pics[iObj].Y1=I1[0];
     
     Result=unInetFile.MyReadInteger(I1);
     if (!Result) return  Result;
     Pics[iObj].W=I1[0];
     
     Result=unInetFile.MyReadInteger(I1);
     if (!Result) return  Result;
     Pics[iObj].H=I1[0];

     Result=unInetFile.MyReadInteger(I1);
     if (!Result) return  Result;
     nPoints=I1[0];

     // The path's points follow as x,y integer pairs; nPoints of zero gives an empty path.
     Points=new Point[nPoints];
     Trajectory.addElement(Points);
      
         for (iPoint=0;iPoint<=nPoints-1;iPoint++)//attention - zero
         {
           Points[iPoint]=new Point();
           
           
         
           Result=unInetFile.MyReadInteger(I1);
           if (!Result) return  Result;
           Points[iPoint].x=I1[0];
        
           Result=unInetFile.MyReadInteger(I1);
           if (!Result) return  Result;
           Points[iPoint].y=I1[0];
         }
         
   }//for iObj
   
   return true;
  }

  //~~~~~~~~~~~~~~~~~~
  public TOneClick setClick()
  //~~~~~~~~~~~~~~~~~~
  {
    // Fresh click with zero position, a 10 by 10 size and no picture, used for every new object or
    // background slot.
    TOneClick C=new TOneClick();
    C.X1=0; 
    C.Y1=0;
    C.W=10;
    C.H=10;
    C.xPic=0;
    C.yPic=0;
    C.PicFile="";
    C.pic=null;
    C.picType=0;
    C.Direction=0;
    C.AnswerStringn="";
    C.inText=null;
    C.Points=null;
    
    return C;
  }
  
  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  public void Assign(TMove _Move)
  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  {
    int iObj,iPoint,nPoints;
    // The count comes from the source's Pics length, not its nObjects field, and the source must
    // hold at least that many paths.
    nObjects=_Move.Pics.length;
    MulticDelay=_Move.MulticDelay;
    Mashtab=_Move.Mashtab; 
    UntilKeyPressed=_Move.UntilKeyPressed;
    Pics=new TOneClick[nObjects];
   
  
    for (iObj=0;iObj<=nObjects-1;iObj++)
    {
      Pics[iObj]=setClick();
    }
   
    for (iObj=0;iObj<=nObjects-1;iObj++)
    {
      Pics[iObj].X1=_Move.Pics[iObj].X1; 
      Pics[iObj].Y1=_Move.Pics[iObj].Y1; 
      Pics[iObj].W=_Move.Pics[iObj].W; 
      Pics[iObj].H=_Move.Pics[iObj].H; 
      // The file name becomes a new String, but the image object is shared with the source, since
      // both branches below just copy the reference.
      Pics[iObj].PicFile=new String(_Move.Pics[iObj].PicFile);
      
      if (_Move.Pics[iObj].pic==null) Pics[iObj].pic=null; 
      else  Pics[iObj].pic=_Move.Pics[iObj].pic;
    }
   
    
    Trajectory.removeAllElements();
  
    for (iObj=0;iObj<=nObjects-1;iObj++)//attention - zero
    {
  
      // Paths are rebuilt with new Point objects, so later edits to the source's points do not
      // reach this copy.
      nPoints=((Point[]) _Move.Trajectory.elementAt(iObj)).length;
      Trajectory.addElement(new Point[nPoints]);
      
      
          for (iPoint=0;iPoint<=nPoints-1;iPoint++)//attention - zero
          {
            ((Point[]) Trajectory.elementAt(iObj))[iPoint]=new Point();
            ((Point[]) Trajectory.elementAt(iObj))[iPoint].x= ((Point[]) _Move.Trajectory.elementAt(iObj))[iPoint].x;
            ((Point[]) Trajectory.elementAt(iObj))[iPoint].y= ((Point[]) _Move.Trajectory.elementAt(iObj))[iPoint].y;
   
  
          }
   
    }
  }
    
  
  //~~~~~~~~~~~~~~~~~~~~
  public Point BezierSpline(int t_int,int t_max,Point[] P)
  //~~~~~~~~~~~~~~~~~~~~
  {
   double t;
   int i_min;
   Point Result=new Point();
   Result.x=0;
   Result.y=0;
   int Len=P.length;
   
   // No points gives (0,0); one point, or t_max of zero or less, gives the first point; t_int
   // equal to t_max gives the last point.
   if (Len==0) return Result;
   Result.x=P[0].x;  
   Result.y=P[0].y;
   if (t_max<=0) return Result;
   if (Len==1) return Result;
   if (t_int==t_max) 
   {
     Result.x=P[Len-1].x;  
     Result.y=P[Len-1].y;
     return Result;
   }
   
   // Fraction of the path covered, from 0 to just under 1 after the checks above.
   t=1.*t_int/t_max;

  if (Len==2)
  {
    Result.x=(int)((1-t)*P[0].x+t*P[1].x);
    Result.y=(int)((1-t)*P[0].y+t*P[1].y);
    return Result;
  }

  //Bezier3
  i_min=(int)Math.floor(t*(Len-1));
  // With an even point count one interval is left over at the end and drawn as a line: for 4
  // points and t=0.8, t*3=2.4 gives i_min 2 and a line from P2 to P3 at local t 0.4.
  if  (i_min>=Len-2 && Len%2==0) //последний отрезок или последнее
  {
    t=t*(Len-1)-i_min;
    Result.x=(int)((1-t)*P[i_min+0].x+t*P[i_min+1].x);
    Result.y=(int)((1-t)*P[i_min+0].y+t*P[i_min+1].y);
  } else
  {
    // Rounds down to the piece start and rescales t to 0..1 across its two intervals; for 5 points
    // and t=0.5, i_min 2 and local t 0 give P2 exactly.
    i_min=i_min/2*2;
    t=(t*(Len-1)-i_min)/2;
    // The cast truncates the coordinates to int.
    Result.x=(int)((1-t)*(1-t)*P[i_min+0].x+2*t*(1-t)*P[i_min+1].x+t*t*P[i_min+2].x);
    Result.y=(int)((1-t)*(1-t)*P[i_min+0].y+2*t*(1-t)*P[i_min+1].y+t*t*P[i_min+2].y);
  }

  return Result;
  
  }


  //~~~~~~~~~~~~~~~~
  public void ShowBegin(unTestApplet app,Image Fon,int GetMaxX,int GetMaxY,int _t_max)
  //~~~~~~~~~~~~~~~~
  {
    // Any exception ends setup silently; if fonBMP stays null, OneStep returns true on its first
    // call.
    try
    {
    // The shift keeps the sign, so a timing word with its top bit set gives a negative moveType,
    // which OneStep handles like any mode other than 0 or 2.
    Delay2=Math.abs(MulticDelay & 0xffff); 
    moveType=(MulticDelay & 0xffff0000) >> 16;
    Fons=new TOneClick[nObjects];
 
 for (int i=0;i<=nObjects-1;i++)
     { 
      if (Pics[i].PicFile.length()==0) //сохранить прямоугольник
       Pics[i].pic=All.GetImage (app,Fon,Pics[i].X1,Pics[i].Y1,Pics[i].W,Pics[i].H);
      else
      {
       // A named picture is loaded from file, its own size replaces W and H, and it is then passed
       // through All.GetImage over its full area.
       Pics[i].pic=All.LoadBMP_or_RAR(app,Pics[i].PicFile);
       Pics[i].W=Pics[i].pic.getWidth(null);
       Pics[i].H=Pics[i].pic.getHeight(null);
       
       Pics[i].pic=All.GetImage(app,Pics[i].pic,0,0,Pics[i].W,Pics[i].H);
      }
      
      // One same-sized image per object, made on the frame in standalone mode or on the applet
      // otherwise.
      Fons[i]=setClick();
      
      Fons[i].W=Pics[i].W; 
      Fons[i].H=Pics[i].H;
      
      if (app.standAlone) 
        Fons[i].pic= app.fMain.createImage(Pics[i].W, Pics[i].H);
      else
        Fons[i].pic= app.TestApplet.createImage(Pics[i].W, Pics[i].H);  
      
      
     }//for i
 //
      if (app.standAlone) fonBMP= app.fMain.createImage(GetMaxX, GetMaxY);
      else                fonBMP= app.TestApplet.createImage(GetMaxX, GetMaxY);
  //
    
    it=0;//текущая точка
    t_max=_t_max;
    // The _t_max argument is overridden: Delay2 of 0..10 gives 10 steps, 11..50 gives Delay2
    // steps, larger gives 50, so 30 gives 30 and 200 gives 50.
    if (Delay2>=0 && Delay2<=10) t_max=10; 
    else      
      if (Delay2>=11 && Delay2<=50) t_max=Delay2;  
      else t_max=50;
    glbObj=0;//текущий объект
    }catch(Exception e){}
  }
  
  //~~~~~~~~~~~~~~~~~~~~~~~~
  public boolean OneStep(unTestApplet app,Graphics Canvas,Image Fon,int DY0)
  //~~~~~~~~~~~~~~~~~~~~~~~~
  //рисует очередной кадр движения по BezierSpline, в конце возвращает true
  //moveType=2: объекты по очереди вдоль первой траектории
  //moveType=0: все объекты движутся одновременно
  //иначе: объекты движутся по одному, пройденные остаются в конце пути
  {
    // These checks end the animation at once and keep the division by t_max below from running
    // before ShowBegin has set it.
    if (fonBMP==null) return true;
    if (Fon==null) return true;
    if (Canvas==null) return true;

    int M=100; //%
    // Scale goes linearly from 100% at step 0 to Mashtab at step t_max, multiplying before
    // dividing; with Mashtab 50, t_max 10 and it 4, M is 100-200/10=80.
    M=100+1*(Mashtab-100)*it/t_max;
    
    //перемещается сразу весь глобальный,

    if (moveType==2)//0..nObjects-1, it=0..t_max-1
    {
      fonBMP.getGraphics().drawImage(Fon,0,0,null);
      // Each call draws one object only, placed glbObj/nObjects of the way from step it to step
      // it+1, so the objects trail each other along path 0.
      Point curP=BezierSpline(it  ,t_max,(Point[]) Trajectory.elementAt(0));
      Point endP=BezierSpline(it+1,t_max,(Point[]) Trajectory.elementAt(0));
      curP.x=curP.x+(endP.x-curP.x)*glbObj/nObjects;
      curP.y=curP.y+(endP.y-curP.y)*glbObj/nObjects;
     
      fonBMP.getGraphics().drawImage(Pics[glbObj].pic,
                           curP.x  ,curP.y,
                           Pics[glbObj].W*M/100,Pics[glbObj].H*M/100,
                           null);
      Canvas.drawImage(fonBMP,0,DY0,null);
      glbObj++;
      // it advances only after every object has had a frame; with 3 objects and t_max 10 this mode
      // finishes on the 27th call, when it reaches 9.
      if (glbObj>=nObjects) {glbObj=0; it++;}
     
      return it>=t_max-1;
    }



    if (moveType==0)
    {
      //0..nObjects-1, it=0..t_max-1
      fonBMP.getGraphics().drawImage(Fon,0,0,null);
      // All objects move together, each on its own path at the same step.
      for (int iObj=0;iObj<=Pics.length-1;iObj++)
      {
      Point curP=BezierSpline(it,t_max,(Point[]) Trajectory.elementAt(iObj));
      fonBMP.getGraphics().drawImage(Pics[iObj].pic,
                           curP.x  ,curP.y,
                           Pics[iObj].W*M/100,Pics[iObj].H*M/100,
                           null);
      }
      Canvas.drawImage(fonBMP,0,DY0,null);
      
      it++;
      // it runs 0 through t_max, so there are t_max+1 frames, the last at each path's end point.
      return it>t_max;
    }
    
    //0..nObjects-1, it=0..t_max-1
    fonBMP.getGraphics().drawImage(Fon,0,0,null);
  
    // Objects already finished stay drawn at their path end at the full end scale Mashtab.
    for (int iObj=0;iObj<=glbObj-1;iObj++)//уже пройден
    {
      Point curP=BezierSpline(t_max,t_max,(Point[]) Trajectory.elementAt(iObj));
      fonBMP.getGraphics().drawImage(Pics[iObj].pic,
                           curP.x  ,curP.y,
                           Pics[iObj].W*Mashtab/100,Pics[iObj].H*Mashtab/100,
                           null);
    }


    Point curP=BezierSpline(it,t_max,(Point[]) Trajectory.elementAt(glbObj));
    //draw Canvas
    if (fonBMP!=null)
    if (Pics[glbObj].pic!=null)
    {
    fonBMP.getGraphics().drawImage(Pics[glbObj].pic,
                          curP.x  ,curP.y,
                          Pics[glbObj].W*M/100,Pics[glbObj].H*M/100,
                          null);
    Canvas.drawImage(fonBMP,0,DY0,null);
    }
     
    it++;
    // After step t_max the next object starts at step 0; the call returns true once the last
    // object is done.
    if (it>t_max) 
    {
      glbObj++;
      if (glbObj>=Pics.length) return true;
      it=0; 
      return false;
    }
    return false;
  }//OneStep

  //~~~~~~~~~~~~~~~~
  public void ShowEnd() 
  //~~~~~~~~~~~~~~~~
  {
    try
    {
    // Frees the buffer, the background slots and every object picture; pictures become null, so
    // ShowBegin must run again before another animation.
    if (fonBMP!=null) fonBMP.flush();
    fonBMP=null;
      if (Fons==null) return;
    for (int iObj=0;iObj<=Pics.length-1;iObj++)
    {
      if (Fons==null) return;
      if (Fons[iObj].pic!=null) Fons[iObj].pic.flush();
      Fons[iObj].pic=null;
  
      if (Pics[iObj].pic!=null) Pics[iObj].pic.flush();
      Pics[iObj].pic=null;
    }
    Fons=null;
    }catch(Exception e){} 
  }
  
}//TMove
//~~~~~~~

//###########################################################################################
