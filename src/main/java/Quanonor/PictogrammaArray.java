/*
 * Holds a fixed number of rectangular pictogram areas and finds the one containing a point. The
 * constructor fills every slot with an empty area whose Number is -1.
 */
package Quanonor;

class PictogrammaArray
  {
    int X1Window=0;
    int Y1Window=0;
    int X2Window=640;
    int Y2Window=480;
    byte Flags=0;
    byte MenuType=0;
    public int PictogrammNumber;
    PictogrammaType [] Pictogramma;
    public PictogrammaArray(int PictNumber)
      { int iPicto;
        PictogrammaType p;
        PictogrammNumber=PictNumber;
        Pictogramma=new PictogrammaType[PictNumber];
        for(iPicto=0;iPicto<PictNumber;iPicto++)
          {
           Pictogramma[iPicto]=new PictogrammaType();
           p=Pictogramma[iPicto];
           p.X1=0; p.Y1=0; p.X2=0; p.Y2=0; p.Number=-1;
           p.image=null;
          }
      }
    public int  GetActivePictogrammNumber(int Xp,int Yp)
      {
       int i; boolean Rez;
       PictogrammaType p;

        // A null array returns 0 and leaves the globals untouched; no hit sets
        // All.GlbPictogrammNumber to 255 and returns 255.
        if(Pictogramma==null) return 0;
        All.GlbPictogrammNumber=255;
        for(i=0;i<PictogrammNumber;i++)
           {
              p=Pictogramma[i];
              // Edges are inclusive and the first match in index order wins, so an area from
              // (10,10) to (50,30) contains (50,30). Empty slots match only the point (0,0).
              Rez =(p.X1<=Xp)& (p.Y1<=Yp)&
              (p.X2>=Xp)& (p.Y2>=Yp);
              if(Rez)
                {
                 All.GlbPictogrammNumber=i;
                 All.ActivePictogrammOrdNumber=i;
                 return p.Number;
                }
           }
        return 255;
      }
  }
