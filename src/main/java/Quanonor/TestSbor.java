/*
 * Checks whether a set of placed pictograms (ResultPictoAnswer) matches a reference set
 * (EtalonPictoAnswer), using positions taken from the pixels of FonImage. TestSborka is the entry
 * point. It first fills PriznakArray with one feature record per pictogram Number by scanning each
 * pictogram's box in FonImage, then branches on SborkaTestType. Types 0 and 1 go to AbsoluteTest,
 * which pairs result items with reference items of the same Number and compares their offsets from
 * the two group centres against SborkaError. Type 2 sorts both sets by LogClass, builds adjacency
 * strings with GetLinkMatrix and MinDistant, turns them into GraphObject instances and compares
 * those with TestEqual. The public counts, answer arrays, SborkaError and SborkaTestType must be
 * set before TestSborka is called, and it reorders the answer arrays in place.
 */
package Quanonor;

import java.awt.Image;
import java.awt.image.PixelGrabber;

public class TestSbor
{
    /**
     * Image whose pixels GetPriznak reads; TestSborka sets it before any feature extraction.
     */
    Image FonImage=null;
//Описание пикто
    PictoPriznakType PriznakArray[];
    /**
     * Centre of the reference set: the mean over its items of position plus the average-pixel
     * offset of the item's Number, computed by AbsoluteTest.
     */
    int XCenter,YCenter;
    /**
     * Same centre for the result set; with SborkaTestType 0 it is replaced by XCenter/YCenter, so
     * result items are measured against the reference centre.
     */
    int StXCenter,StYCenter;
    /**
     * Used by test type 2: one string per item, where character j of string i is '1' when items i
     * and j lie closer than |SborkaError|.
     */
    String EtalonLinkMatrix[];
    String ResultLinkMatrix[];

    /**
     * Number of used entries in the answer arrays; TestSborka returns false at once when the two
     * counts differ.
     */
    public  int ResultPictoNumber;
    public  int EtalonPictoNumber;
    public  PictCoordType EtalonPictoAnswer[];
    public  PictCoordType ResultPictoAnswer[];
    /**
     * Distance tolerance of which only the absolute value is used: as the error limit in
     * AbsoluteTest and as the adjacency threshold in GetLinkMatrix.
     */
    public  int SborkaError;
    /**
     * 0 and 1 select AbsoluteTest, 2 selects the graph comparison, and any other value makes
     * TestSborka return false.
     */
    public  int SborkaTestType;

    TestSbor()
    {
    }

    /**
     * Writes feature point i of P into XX[0], YY[0], using the one-element arrays as output
     * parameters: 1 is the average point and 2 to 9 are the eight extreme points; any other i
     * leaves them unchanged.
     */
    void GetPoint
        (int i,
         PictoPriznakType P,
         int XX[],
         int YY[])
    {
        switch(i)
        {
            case 1:
                XX[0]=P.XEver;
                YY[0]=P.YEver;
                break;
            case 2:
                XX[0]=P.Xu;
                YY[0]=P.Yu;
                break;
            case 3:
                XX[0]=P.Xul;
                YY[0]=P.Yul;
                break;
            case 4:
                XX[0]=P.Xl;
                YY[0]=P.Yl;
                break;
            case 5:
                XX[0]=P.Xdl;
                YY[0]=P.Ydl;
                break;
            case 6:
                XX[0]=P.Xd;
                YY[0]=P.Yd;
                break;
            case 7:
                XX[0]=P.Xdr;
                YY[0]=P.Ydr;
                break;
            case 8:
                XX[0]=P.Xr;
                YY[0]=P.Yr;
                break;
            case 9:
                XX[0]=P.Xur;
                YY[0]=P.Yur;
                break;
        }
    }

    /**
     * Smallest Manhattan distance over all 81 pairs formed from the nine feature points of P1
     * placed at (XX1,YY1) and the nine of P2 placed at (XX2,YY2). Pairs farther apart than 2000
     * still report 2000. Example: absolute points (10,5) and (13,9) give 3+4=7.
     */
    int MinDistant
        (int XX1,int YY1,PictoPriznakType P1,
         int XX2,int YY2,PictoPriznakType P2)
    {
        int X1[]=new int[1],Y1[]=new int[1],X2[]=new int[1],Y2[]=new int[1];

        int Distant=2000;
        for (int i1=1;i1<=9;i1++)
        {
	    GetPoint(i1,P1,X1,Y1);
            for (int i2=1;i2<=9;i2++)
            {
                GetPoint(i2,P2,X2,Y2);
                // Feature points are offsets from the pictogram's own corner, so adding the item
                // position turns them into absolute coordinates.
                int D=Math.abs(XX1+X1[0]-XX2-X2[0])+Math.abs(YY1+Y1[0]-YY2-Y2[0]);
                if (D<Distant) Distant=D;
            }
        }
        return Distant;
    }

//x1,y1,x2,y2 - верхний левый и правый нижний углы,
// где происходит распознавание

    PictoPriznakType GetPriznak
        (int X1,int Y1,
         int X2,int Y2,int Color)
    {
        // Scans the inclusive rectangle X1..X2, Y1..Y2 of FonImage and treats every pixel whose
        // colour differs from the top-left pixel as foreground. The mean offset of those pixels
        // goes to XEver/YEver and eight extreme pixels go to the direction fields; all results are
        // returned relative to (X1,Y1).
        int w,h,iX,iY,PixelColor,XEv,YEv,N;
        PictoPriznakType P;

	w=X2-X1+1; h=Y2-Y1+1;
	P=new PictoPriznakType();

        // N starts at 1 rather than 0, so an empty rectangle divides 0 by 1 and gets average (0,0)
        // instead of dividing by zero; every mean is the sum over count plus one.
        N=1; XEv=0; YEv=0;
        // Each extreme point starts at the opposite edge or corner so that foreground pixels can
        // replace it; e.g. Yu starts at Y2 and drops to the smallest row that holds a foreground
        // pixel.
        P.Xu=(X1+X2)/2; P.Yu=Y2;
        P.Xul=X2; P.Yul=Y2;
        P.Xl=X2; P.Yl=(Y1+Y2)/2;
        P.Xdl=X2; P.Ydl=Y1;
        P.Xd=(X1+X2)/2; P.Yd=Y1;
        P.Xdr=X1; P.Ydr=Y1;
        P.Xr=X1; P.Yr=(Y1+Y2)/2;
        P.Xur=X1; P.Yur=Y2;

	    boolean Except=false;
	    int Pixels[]=new int[w*h];
	    PixelGrabber PG = new PixelGrabber(FonImage,X1,Y1,w,h,Pixels,0,w);
	    // grabPixels waits for the pixel data; any exception skips the scan and takes the fallback
	    // branch.
	    try {PG.grabPixels();}
	    catch (Exception ex) {Except=true;}

	    if (Except==false)
	    for (iY=Y1;iY<=Y2;iY++)
              for (iX=X1;iX<=X2;iX++)
              {
                // The background colour is the rectangle's top-left pixel, which overrides the
                // Color argument.
                if (iY==Y1 && iX==X1) Color=Pixels[0];
                // Pixels is row-major with scan width w, so pixel (iX,iY) is stored at
                // (iX-X1)+w*(iY-Y1).
                PixelColor=Pixels[iX-X1+w*(iY-Y1)];
                if (PixelColor!=Color) { XEv=XEv+(iX-X1); YEv=YEv+(iY-Y1); N++;
                    // The eight tests keep the pixel with the smallest y, smallest x+y, smallest
                    // x, largest y-x, largest y, largest x+y, largest x and smallest y-x. The
                    // comparisons are strict, so on ties the first pixel in row-major order wins.
                    if (iY<P.Yu) { P.Xu=iX; P.Yu=iY; }
                    if (iX+iY<P.Xul+P.Yul) { P.Xul=iX; P.Yul=iY; }
                    if (iX<P.Xl) { P.Xl=iX; P.Yl=iY; }
                    if (iY-iX>P.Ydl-P.Xdl) { P.Xdl=iX; P.Ydl=iY; }
                    if (iY>P.Yd) { P.Xd=iX; P.Yd=iY; }
                    if (iX+iY>P.Xdr+P.Ydr) { P.Xdr=iX; P.Ydr=iY; }
                    if (iX>P.Xr) { P.Xr=iX; P.Yr=iY; }
                    if (iY-iX<P.Yur-P.Xur) { P.Xur=iX; P.Yur=iY; }
                }
              }
	    else {N=2; XEv=w; YEv=h;}

        // Integer division. When the grab failed, the sums w and h with N=2 place the average at
        // (w/2, h/2), the middle of the rectangle.
        P.XEver=XEv/N; P.YEver=YEv/N;
            /* Особые случаи */
        if (P.Xdr==P.Xur && P.Xdr==P.Xr) P.Yr=(P.Ydr+P.Yur)/2;
        // Here and for the right side just above: when a side's two corner points and its middle
        // point share one coordinate (a straight edge), the middle point moves halfway between the
        // corners. Example: Xdl=Xul=Xl=3 with Ydl=20 and Yul=4 gives Yl=12.
        if (P.Xdl==P.Xul && P.Xdl==P.Xl) P.Yl=(P.Ydl+P.Yul)/2;
        if (P.Ydl==P.Ydr && P.Ydl==P.Yd) P.Xd=(P.Xdl+P.Xdr)/2;
        if (P.Yul==P.Yur && P.Yul==P.Yu) P.Xu=(P.Xul+P.Xur)/2;
                /* Вычисление смещений */
        P.Xu-=X1; P.Yu-=Y1;
        // This and the neighbouring lines turn every extreme point into an offset from (X1,Y1),
        // the same frame as XEver/YEver.
        P.Xul-=X1; P.Yul-=Y1;
        P.Xl-=X1; P.Yl-=Y1;
        P.Xdl-=X1; P.Ydl-=Y1;
        P.Xd-=X1; P.Yd-=Y1;
        P.Xdr-=X1; P.Ydr-=Y1;
        P.Xr-=X1; P.Yr-=Y1;
        P.Xur-=X1; P.Yur-=Y1;
	    return P;
    }

    /**
     * Bubble sort of the first PictoNumber entries into descending LogClass order. It repeats
     * passes until one makes no swap, and the strict comparison keeps equal classes in their
     * original order. Fewer than two entries are left as they are.
     */
    void OrdPictogramma
        (PictCoordType PictoAnswer[],int PictoNumber)
    {
        PictCoordType OnePicto;
        boolean IsOrded;

	OnePicto=new PictCoordType();
        if (PictoNumber<2) return;
        do
        {
            IsOrded=true;
            for (int iPicto=0;iPicto<PictoNumber-1;iPicto++)
                if (PictoAnswer[iPicto].LogClass<PictoAnswer[iPicto+1].LogClass)
                {
                    // Swaps the contents of the two neighbouring entries by way of the scratch
                    // record OnePicto.
                    OnePicto.clone(PictoAnswer[iPicto]);
                    PictoAnswer[iPicto].clone(PictoAnswer[iPicto+1]);
                    PictoAnswer[iPicto+1].clone(OnePicto);
                    IsOrded=false;
                }
        }
        while (!IsOrded);
    }

    /**
     * Computes each set's centre and mean absolute spread. It then reorders ResultPictoAnswer so
     * that slot i holds the closest result item with the same Number as reference slot i, and sums
     * per-item Manhattan errors. Returns false for an empty reference set, for an unmatched
     * Number, or for an item off by more than 2*|SborkaError|; otherwise returns true when the
     * mean error is below |SborkaError|. With TestType 1, result offsets are scaled by reference
     * spread over result spread.
     */
    boolean AbsoluteTest(int TestType)
    {
        int iPicto,RezPicto,YE,XE,YSt,XSt,Pr,XiPicto,EverageX,EverageXSt,EverageY,EverageYSt,
            YiPicto,XRezPicto,YRezPicto;
	double RezError,iError,EverageError,SingleError,CoordinateError;
        PictCoordType OnePicto,tempPicto;

        if (EtalonPictoNumber==0) return false;
	OnePicto=new PictCoordType();
//Нахождение центра эталона
        XCenter=0;YCenter=0;
        for (iPicto=0;iPicto<EtalonPictoNumber;iPicto++)
        {
            // An item's position is its XX/YY plus the average-pixel offset recorded for its
            // Number.
            XCenter=XCenter+EtalonPictoAnswer[iPicto].XX+
                    PriznakArray[EtalonPictoAnswer[iPicto].Number].XEver;
            YCenter=YCenter+EtalonPictoAnswer[iPicto].YY+
                    PriznakArray[EtalonPictoAnswer[iPicto].Number].YEver;
        }
        XCenter/=EtalonPictoNumber;
        YCenter/=EtalonPictoNumber;
	   EverageX=0; EverageY=0;
        //проверка на разброс эталона
        for (iPicto=0;iPicto<EtalonPictoNumber;iPicto++)
        {
            tempPicto=EtalonPictoAnswer[iPicto];
            EverageX+=Math.abs(tempPicto.XX+PriznakArray[tempPicto.Number].XEver-XCenter);
            EverageY+=Math.abs(tempPicto.YY+PriznakArray[tempPicto.Number].YEver-YCenter);
        }
        
        EverageX/=EtalonPictoNumber; EverageY/=EtalonPictoNumber;

        //Проверка результата
        StXCenter=0; StYCenter=0;
        for (iPicto=0;iPicto<ResultPictoNumber;iPicto++)
        {
            tempPicto=ResultPictoAnswer[iPicto];
            StXCenter+=tempPicto.XX+PriznakArray[tempPicto.Number].XEver;
            StYCenter+=tempPicto.YY+PriznakArray[tempPicto.Number].YEver;
        }
        // Called from TestSborka only after the counts are found equal, and the reference count is
        // nonzero here, so this division is safe from zero.
        StXCenter/=ResultPictoNumber;
        StYCenter/=ResultPictoNumber;
        // Type 0 measures result offsets from the reference centre, so a shifted assembly adds
        // error; type 1 keeps the result's own centre and so ignores translation.
        if (SborkaTestType==0)
        {
            	StXCenter=XCenter;
            	StYCenter=YCenter;
		    }

        EverageXSt=0; EverageYSt=0;
        for (iPicto=0;iPicto<ResultPictoNumber;iPicto++)
        {
            tempPicto=ResultPictoAnswer[iPicto];
            EverageXSt+=Math.abs(tempPicto.XX+PriznakArray[tempPicto.Number].XEver-StXCenter);
            EverageYSt+=Math.abs(tempPicto.YY+PriznakArray[tempPicto.Number].YEver-StYCenter);
        }
        // A zero spread becomes 1 so that the scaling divisions below never divide by zero.
        EverageXSt/=ResultPictoNumber; if (EverageXSt==0) EverageXSt=1;
        EverageYSt/=ResultPictoNumber; if (EverageYSt==0) EverageYSt=1;

        //Перенумерация пикто.
        for (iPicto=0;iPicto<EtalonPictoNumber;iPicto++)
        {
            tempPicto=EtalonPictoAnswer[iPicto];
            XE=tempPicto.XX+PriznakArray[tempPicto.Number].XEver-XCenter;
            YE=tempPicto.YY+PriznakArray[tempPicto.Number].YEver-YCenter;
            Pr=0; iError=3000;

            // Searches only from slot iPicto on, because earlier slots already hold matched items.
            // The first result item with the same Number is swapped into slot iPicto, and any
            // later one with a smaller error replaces it. The starting value 3000 is overwritten
            // on the first match.
            for (RezPicto=iPicto;RezPicto<ResultPictoNumber;RezPicto++)
                if (tempPicto.Number == ResultPictoAnswer[RezPicto].Number)
                    if (Pr==0)
                    {
                        Pr=1;
                        OnePicto.clone(ResultPictoAnswer[RezPicto]);
                        ResultPictoAnswer[RezPicto].clone(ResultPictoAnswer[iPicto]);
                        ResultPictoAnswer[iPicto].clone(OnePicto);
                        XiPicto=ResultPictoAnswer[iPicto].XX+PriznakArray[tempPicto.Number].XEver-StXCenter;
                        YiPicto=ResultPictoAnswer[iPicto].YY+PriznakArray[tempPicto.Number].YEver-StYCenter;
                        // Scaling is integer arithmetic: EverageX=15, EverageXSt=10 and offset 7
                        // give 7*15/10=10 before comparison with XE.
                        if (TestType==0)
		                    iError=Math.abs(XE-XiPicto)+Math.abs(YE-YiPicto);
		                else
		                    iError=Math.abs(XE-XiPicto*EverageX/EverageXSt)+
		                           Math.abs(YE-YiPicto*EverageY/EverageYSt);
                    }
                    else if (Pr>0)
                    {
                        Pr=2;
                        XRezPicto=ResultPictoAnswer[RezPicto].XX+PriznakArray[tempPicto.Number].XEver-StXCenter;
                        YRezPicto=ResultPictoAnswer[RezPicto].YY+PriznakArray[tempPicto.Number].YEver-StYCenter;
			            if (TestType == 0) RezError=Math.abs(XE-XRezPicto)+Math.abs(YE-YRezPicto);
			            else RezError=Math.abs(XE-XRezPicto*EverageX/EverageXSt)+
			                          Math.abs(YE-YRezPicto*EverageY/EverageYSt);
                        if (RezError<iError)
                        {
                            OnePicto.clone(ResultPictoAnswer[RezPicto]);
                            ResultPictoAnswer[RezPicto].clone(ResultPictoAnswer[iPicto]);
                            ResultPictoAnswer[iPicto].clone(OnePicto);
                            XiPicto=ResultPictoAnswer[iPicto].XX+PriznakArray[tempPicto.Number].XEver-StXCenter;
                            YiPicto=ResultPictoAnswer[iPicto].YY+PriznakArray[tempPicto.Number].YEver-StYCenter;
			                if (TestType == 0) iError=Math.abs(XE-XiPicto)+Math.abs(YE-YiPicto);
			                else iError=Math.abs(XE-XiPicto*EverageX/EverageXSt)+
			                            Math.abs(YE-YiPicto*EverageY/EverageYSt);
                        }
                    }

            // A reference item whose Number has no remaining result item fails the whole test.
            if (Pr==0) return false;
        }
	CoordinateError=0;
	for (iPicto=0;iPicto<EtalonPictoNumber;iPicto++)
	{
            tempPicto=EtalonPictoAnswer[iPicto];
            XE=tempPicto.XX+PriznakArray[tempPicto.Number].XEver-XCenter;
            YE=tempPicto.YY+PriznakArray[tempPicto.Number].YEver-YCenter;
            tempPicto=ResultPictoAnswer[iPicto];
            XSt=tempPicto.XX+PriznakArray[tempPicto.Number].XEver-StXCenter;
            YSt=tempPicto.YY+PriznakArray[tempPicto.Number].YEver-StYCenter;
	    if (TestType == 0)
	    {
    	        SingleError=Math.abs(XE-XSt)+Math.abs(YE-YSt);
		        // Any single item off by more than twice the tolerance fails at once; e.g.
		        // SborkaError=5 rejects an error of 11.
		        if (SingleError>2*Math.abs(SborkaError)) return false;
	            CoordinateError=CoordinateError+SingleError;
	        }
	    else
        	{
            	SingleError=Math.abs(XE-XSt*EverageX/EverageXSt)+Math.abs(YE-YSt*EverageY/EverageYSt);
	        if (SingleError > 2*Math.abs(SborkaError)) return false;
	        CoordinateError+=SingleError;
		}
	}
        EverageError=CoordinateError/EtalonPictoNumber;
        // Example: errors 3, 4 and 8 with SborkaError=5 pass the per-item limit of 10, but the
        // mean 5.0 is not below 5, so the result is false.
        return Math.abs(EverageError)<Math.abs(SborkaError);
    }

    /**
     * Fills LinkMatrix[i] with one character per item. Character j is '1' when i and j differ and
     * MinDistant between them is below |SborkaError|, else '0'. The diagonal is always '0', and
     * the matrix is symmetric because MinDistant is.
     */
    void GetLinkMatrix(String LinkMatrix[],PictCoordType PictoAnswer[],int PictoNumber)
    {
        int Dist;
        for (int iPicto=0;iPicto<PictoNumber;iPicto++)
        {
            LinkMatrix[iPicto]="";
            for (int jPicto=0;jPicto<PictoNumber;jPicto++)
            {
                Dist=MinDistant(PictoAnswer[iPicto].XX,PictoAnswer[iPicto].YY,
                            PriznakArray[PictoAnswer[iPicto].Number],
                            PictoAnswer[jPicto].XX,PictoAnswer[jPicto].YY,
                            PriznakArray[PictoAnswer[jPicto].Number]
                );
		        char Ch;
                if (iPicto==jPicto) Ch='0';
                    else if (Dist<Math.abs(SborkaError)) Ch='1';
                        else Ch='0';
                LinkMatrix[iPicto]=LinkMatrix[iPicto]+Ch;
            }
        }
    }

    /**
     * Scores each matrix as follows. Every '1' at (i,j) adds LogClass(i)*LogClass(j), plus
     * LogClass(ii)*LogClass(j) for every row ii that also has '1' in column j. The method reports
     * whether the two scores are equal, and both scores take classes from EtalonPictoAnswer.
     */
    boolean CompareMatrix(String EtalonLinkMatrix[],String ResultLinkMatrix[],
                          PictCoordType EtalonPictoAnswer[],PictCoordType ResultPictoAnswer[],
                          int EtalonPictoNumber)
    {
        int Etalon,Result;

	Etalon=0; Result=0;
        for (int iPicto=0;iPicto<EtalonPictoNumber;iPicto++)
            for (int jPicto=0;jPicto<EtalonPictoNumber;jPicto++)
            {
                if (EtalonLinkMatrix[iPicto].charAt(jPicto)=='1')
                {
                    Etalon=Etalon+
                           EtalonPictoAnswer[iPicto].LogClass*
                           EtalonPictoAnswer[jPicto].LogClass;
                    for (int iiPicto=0;iiPicto<EtalonPictoNumber;iiPicto++)
                        if (EtalonLinkMatrix[iiPicto].charAt(jPicto)=='1')
                        Etalon=Etalon+
                           EtalonPictoAnswer[iiPicto].LogClass*
                           EtalonPictoAnswer[jPicto].LogClass;
                }
                if (ResultLinkMatrix[iPicto].charAt(jPicto)=='1')
                {
                    Result=Result+
                           EtalonPictoAnswer[iPicto].LogClass*
                           EtalonPictoAnswer[jPicto].LogClass;
                    for (int iiPicto=0;iiPicto<EtalonPictoNumber;iiPicto++)
                        if (ResultLinkMatrix[iiPicto].charAt(jPicto)=='1')
                        Result=Result+
                           EtalonPictoAnswer[iiPicto].LogClass*
                           EtalonPictoAnswer[jPicto].LogClass;
                }
            }
        return Result==Etalon;
    }

    boolean TestSborka
        (Image _FonImage,
        PictogrammaArray AnsPicto,
        String EtalonAnswer)
    {
        int PictoFonColor,MaxNumber;
	    PictogrammaType p;
        FonImage=_FonImage;

        // The counts must match before anything else, since later steps index both arrays up to
        // ResultPictoNumber.
        if (ResultPictoNumber!=EtalonPictoNumber) return false;
        // Passed on to GetPriznak, which replaces it with each box's top-left pixel.
        PictoFonColor=All.GlbClearColor.getRGB();

        // Starts at the pictogram count and grows to the largest Number, so PriznakArray can be
        // indexed by any Number present.
        MaxNumber = AnsPicto.PictogrammNumber;
        int iPicto;
        for (iPicto=0;iPicto<=AnsPicto.PictogrammNumber-1;iPicto++)
       		if (MaxNumber < AnsPicto.Pictogramma[iPicto].Number) 
       		MaxNumber = AnsPicto.Pictogramma[iPicto].Number;
          
	    PriznakArray = new PictoPriznakType[MaxNumber+1];
        for (iPicto=0;iPicto<=AnsPicto.PictogrammNumber-1;iPicto++)
        {
            p=AnsPicto.Pictogramma[iPicto];
            // Scanning starts one pixel inside each border of the pictogram box; a later pictogram
            // with the same Number overwrites the earlier record.
            PriznakArray[AnsPicto.Pictogramma[iPicto].Number] = 
                GetPriznak(p.X1+1,p.Y1+1,p.X2-1,p.Y2-1,PictoFonColor);
        }

        // Cases 0 and 1 both run AbsoluteTest, which receives the type to choose plain or scaled
        // errors.
        switch (SborkaTestType) {
              case 0:
                 return AbsoluteTest(SborkaTestType); 
              case 1:
                 return AbsoluteTest(SborkaTestType); 
              case 2:
{
            // Each result item's class is the digit at position Number in EtalonAnswer; e.g.
            // "0312" gives Number 2 the class '1'-48=1.
            for (iPicto=0;iPicto<ResultPictoNumber;iPicto++)
		        ResultPictoAnswer[iPicto].LogClass=EtalonAnswer.charAt(ResultPictoAnswer[iPicto].Number)-48;

            // Once both sets are sorted, equal class multisets line up slot by slot, so a class
            // mismatch fails before any graph is built.
            OrdPictogramma(EtalonPictoAnswer,EtalonPictoNumber);
            OrdPictogramma(ResultPictoAnswer,ResultPictoNumber);

            for (iPicto=0;iPicto<ResultPictoNumber;iPicto++)
        		if (ResultPictoAnswer[iPicto].LogClass!=EtalonPictoAnswer[iPicto].LogClass)
                    return false;

            // Sized by ResultPictoNumber, which equals EtalonPictoNumber at this point.
            EtalonLinkMatrix=new String[ResultPictoNumber];
            ResultLinkMatrix=new String[ResultPictoNumber];

            GetLinkMatrix(EtalonLinkMatrix,EtalonPictoAnswer,EtalonPictoNumber);
            GetLinkMatrix(ResultLinkMatrix,ResultPictoAnswer,ResultPictoNumber);

	            GraphObject EtalonGraph = new GraphObject();
	            GraphObject ResultGraph = new GraphObject();

	            int [] EtalonGraphClassArray = new int[ResultPictoNumber];
	            int [] ResultGraphClassArray = new int[ResultPictoNumber];

                for (iPicto=0;iPicto<ResultPictoNumber;iPicto++)
                {
                	EtalonGraphClassArray[iPicto] = EtalonPictoAnswer[iPicto].LogClass;
                	ResultGraphClassArray[iPicto] = ResultPictoAnswer[iPicto].LogClass;
            	}

            	// Links are read from the upper triangle only (j>i): once to size the edge array
            	// and again to fill it, so each link appears exactly once as (i,j) with i<j.
            	int EtalonIncidentListNumber = 0;
            	for (iPicto=0;iPicto<EtalonPictoNumber;iPicto++)
            		for (int jPicto=iPicto+1;jPicto<EtalonPictoNumber;jPicto++)
		            	if (EtalonLinkMatrix[iPicto].charAt(jPicto)=='1')
		            		EtalonIncidentListNumber++;

            	IncidentRec [] EtalonIncidentList= new IncidentRec[EtalonIncidentListNumber];

            	EtalonIncidentListNumber = 0;
            	for (iPicto=0;iPicto<EtalonPictoNumber;iPicto++)
            		for (int jPicto=iPicto+1;jPicto<EtalonPictoNumber;jPicto++)
		            	if (EtalonLinkMatrix[iPicto].charAt(jPicto)=='1')
		            	{
		            		EtalonIncidentListNumber++;
		            		EtalonIncidentList[EtalonIncidentListNumber-1]=new IncidentRec();
		            		EtalonIncidentList[EtalonIncidentListNumber-1].i=iPicto;
		            		EtalonIncidentList[EtalonIncidentListNumber-1].j=jPicto;
		            	}

            	// The graph is initialised with vertex count and classes before its edges are
            	// added; SortClass then runs over vertices 0..N-1.
            	EtalonGraph.Init(EtalonPictoNumber,EtalonGraphClassArray);

            	EtalonGraph.AddDoubleIncidentList(EtalonIncidentListNumber,EtalonIncidentList);
            	EtalonGraph.SortClass(0,EtalonGraph.N-1);

            	// Same edge extraction and graph setup for the result matrix.
            	int ResultIncidentListNumber = 0;
            	for (iPicto=0;iPicto<ResultPictoNumber;iPicto++)
            		for (int jPicto=iPicto+1;jPicto<ResultPictoNumber;jPicto++)
		            	if (ResultLinkMatrix[iPicto].charAt(jPicto)=='1')
		            		ResultIncidentListNumber++;

            	IncidentRec [] ResultIncidentList= new IncidentRec[ResultIncidentListNumber];

            	ResultIncidentListNumber = 0;
            	for (iPicto=0;iPicto<ResultPictoNumber;iPicto++)
            		for (int jPicto=iPicto+1;jPicto<ResultPictoNumber;jPicto++)
		            	if (ResultLinkMatrix[iPicto].charAt(jPicto)=='1')
		            	{
		            		ResultIncidentListNumber++;
		            		ResultIncidentList[ResultIncidentListNumber-1]=new IncidentRec();
		            		ResultIncidentList[ResultIncidentListNumber-1].i=iPicto;
		            		ResultIncidentList[ResultIncidentListNumber-1].j=jPicto;
		            	}

            	ResultGraph.Init(ResultPictoNumber,ResultGraphClassArray);

            	ResultGraph.AddDoubleIncidentList(ResultIncidentListNumber,ResultIncidentList);
            	ResultGraph.SortClass(0,ResultGraph.N-1);

            	// The test result is whatever TestEqual.Equal reports for the two graphs.
            	TestEqual GraphEqualObject=new TestEqual(EtalonGraph,ResultGraph);
	    	    return GraphEqualObject.Equal();
	    }
   	// Any other SborkaTestType fails the test.
   	default: return false;
    }
    }
}
