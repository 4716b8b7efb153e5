/*
 * Shared static settings and helper routines: global colors, limits and numeric codes for kinds of
 * questions and control elements, string checks and conversions, drawing of thick lines, arrows
 * and gray buttons, loading of pictures and sounds, a character rotation, entity coding of
 * delimiter characters, marker handling inside RTF text, and reading or writing script files.
 * Every loader and file routine branches on unTestApplet.standAlone, using local files and the
 * toolkit in one case and URLs relative to the applet's code base in the other. Picture and sound
 * paths are built from GlbPictureSubDirectory, FromZip and ZipDirectory, so those must be set
 * before anything is loaded. While a load blocks, the progress message and percentage in
 * unTestApplet are swapped for a loading notice and put back afterwards.
 */
package Quanonor;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class All {
	public static int old_FontSize;
	public static int old_FontName;
	public static int old_FontStyle;
	/**
	 * Verbosity threshold: LoadSound prints its code base and URL diagnostics only when Debug is
	 * at least 20, so the default of 30 turns them on.
	 */
	public static int Debug = 30;
	public static Color TextAreaFonColor = Color.white; // цвет фона текстовых объектов
	public static Color AppletFonColor = Color.white; // цвет фона всего аплета
	public static int GlbBkColorRGB = 0;
	/**
	 * Built from GlbBkColorRGB once, when the class initializes; assigning GlbBkColorRGB later
	 * does not change this color.
	 */
	public static Color GlbClearColor = new Color(GlbBkColorRGB);
	public static int GlbPictogrammNumber = 255;
	public static int ActivePictogrammOrdNumber = 0;  /* номер активной инструкции */

	static final int maxVariant = 20;  // максимальное число вариантов в задании РЫБЫ / СЧЕТ ОБЪЕКТОВ
	static final int maxClicks = 50; // максимальное количество кликов на инструкции
	static final int LeftValue = 25; /* левая граница букв инструкций */
	static final int Delta = 6; /* расстояние по вертикали между строками инструкций	 */
	static final int WaitInteger = 90000; /* длительность ожидания в задании */
	static final int SND_FILENAME = 0x00020000;
	static final boolean WindowsOnly = false;
	static final boolean AllowEdit = false;
	static final String YesMes = new String("Правильный ответ");	   /* сообщения для + и - реакции */
	static final String NoMes = new String("Неправильный ответ");

	static final int Yes_No_Goto = 0xFF00FF;	 /* цвет для отображения + и - реакции  */
	static Color RestColor;         /* цвет для условной разметки	 */
	static Color AllColor;
	static Color NotColor;
	static Color YesColor;
	static Color YesNo;
	static Color NoColor;
	static Color curColor;

	static Color TitleColor = new Color(0, 0, 0);/* черный цвет инструкции	 */
	static Color GlbFonColor;           /* анимационный фон   */
	static Color GlbBlue;
	static Color GlbTBlue;
	static Color GlbTTBlue;
	static final int deltaX = 15;
	static final char LastChar = 'h';
	static final int ComparePointsNumber = 50;
	static final int IndexMult = 15;
	static final int IndexDiv = 10;
	static final boolean OtladkaTestFormula = false;
	static boolean FormulaTesting = false;
	static final int PARSERSTACKSIZE = 100;
	static final int MAXEXPLEN = 2;
	static final int EXPLIMIT = 8800;
	static final double SQRLIMIT = 1.0e200;
	static final double PLUSLIMIT = 1.0e200;
	static final int TXT = 0;
	static final int VALUE = 1;
	static final int FORMULA = 2;
	static final int CXMAx = 400;
	static final int CYMax = 46;
	static final int VarXMax = 400;
	static final int BoundWidth = 4;
	static final int StringDY = 12;
	static final int MaxVariableNameLen = 5;
	static final int MaxVariable = 50;
	static final double FormulaError = -0.001;
	static final boolean LengthTest = false;
	static final int GlbGraphicType = 0;
	static final double CalculatorError = 0.01;
	static final int StringTestType = 0;
	static final boolean PictoButton = true;
	static final int PictoDelay = 250;
	static final boolean SborkaButton = false;
	static final int SborkaTestType = 0;
	static final boolean ButtonOrder = true;
	static final boolean TestSignInFormula = false;
	/**
	 * The three VA_ arrays are parallel and indexed by the same variable slot; each has
	 * MaxVariable + 1 = 51 entries, so indexes 0 to 50 are valid.
	 */
	static String[] VA_VarName = new String[All.MaxVariable + 1];/* названия переменных    */
	static double[] VA_VarValue = new double[All.MaxVariable + 1];  /* значения переменных   */
	static String[] VA_VarCommentary = new String[All.MaxVariable + 1];  /* комментарии переменных     */
	static int VarTop;
	static int VarVisual;
	static int VarNumber;
	static VariableOutType Glb = new VariableOutType();
	static final String Set1NotSelect = new String("Элемент 1-го множества не указан");

	static final int MaxCharNumber = 300;

	static final String TestKey = "ATV1946";
	static final byte QuestionId = 0x01;
	static final byte RazdelId = 0x10;

	/**
	 * Consecutive codes 0 to 20 for kinds of screens and questions; TXT, VALUE and FORMULA above
	 * form a separate 0 to 2 series.
	 */
	static final int Information = 0;
	static final int RadioQuestion = 1;
	static final int CheckBoxQuestion = 2;
	static final int EtalonString = 3;
	static final int ModelString = 4;
	static final int FormulaQuestion = 5;
	static final int WaitClick = 6;
	static final int NumberQuestion = 7;
	static final int SborkaQuestion = 8;
	static final int OrdSelectQuestion = 9;
	static final int SetRelivanceQuestion = 10;
	static final int WordInText = 11;
	static final int VectorQuestion = 12;
	static final int GraphicQuestion = 13;
	static final int DragAndDrop = 14;
	static final int RegionsSelect = 15;
	static final int TextSelect = 16;
	static final int CaptionScreen = 17;
	static final int NavigatorScr = 18;
	static final int LoginScr = 19;
	static final int SliderQuestion = 20;

	/**
	 * Codes 0 to 19 for navigation and control elements, a series separate from the question
	 * codes, so the same number means different things in each.
	 */
	static final int gotoElement = 0;
	static final int BookMarkElement = 1;
	static final int GlossaryElement = 2;
	static final int ContinueElement = 3;
	static final int ExitElement = 4;
	static final int TimerElement = 5;
	static final int BeginElement = 6;
	static final int EndElement = 7;
	static final int ForwardElement = 8;
	static final int BackElement = 9;
	static final int PgDnElement = 10;
	static final int PgUpElement = 11;
	static final int CalculatorElement = 12;
	static final int FormulaElement = 13;
	static final int OptionsElement = 14;
	static final int SoundElement = 15;
	static final int HelpForward = 16;
	static final int HelpBack = 17;
	static final int ResultElement = 18;
	static final int PageElement = 19;

	static final int SeqSelection = 0;
	static final int RandSelection = 1;

	static final int NoProtocol = 0;
	static final int YesProtocol = 1;
	static final int HomeWorkProtocol = 2;
	static final int ExtendedProtocol = 3;

	static final int NoPicture = 0;
	static final int YesPicture = 1;
	static final int FonColor = 2;
	static final int PictureUp = 3;
	static final int PictureLeft = 4;

	static int GlbRealization = 2;          /* тип графического интерфейса  */

	static int GlbLineColor = 0;            /* цвет для рисования линий   */
	static byte GlbLineWidth = 1;           /* ширина линии   */

	/**
	 * Both image loaders put this in front of every picture name, giving paths such as
	 * "/BMP/pic.gif"; ZipDirectory is added in front of that when FromZip is set.
	 */
	public static String GlbPictureSubDirectory = new String("/BMP");

	/**
	 * Cleared by LoadBMP_or_RAR2 at the start of each load and set back to true only when copying
	 * the loaded picture throws.
	 */
	public static boolean YellowEveryTime = true;
	public static int glbDY = 0;

	/**
	 * When FromZip is true, the loaders put ZipDirectory in front of picture paths and sound file
	 * names.
	 */
	static String ZipDirectory = "";
	static boolean FromZip = false;

	/**
	 * Base name for the protocol file; in standalone mode ReadZipFile replaces it with a name
	 * derived from the script file name.
	 */
	static String ProtocolFile = "Protocol.";
	static int maxComplex = 100;
	static int minComplex = 0;
	static int MaxClicks = 3;
	static int SoundFileNumber = 0;
	static final String ProtocolRazdelitel = "----------------------------------------------------------------------";

	static int DynamicProtocol = 1;
	public static boolean AnketaPR = false;
	public static boolean FocusLostPR = false;
	public static boolean KylixPR = false;

	public static String KylixTestKey = "ANN1990";

	public static int Glb_Y0 = 0;
	/**
	 * Delimiter characters that code_delimiters turns into decimal entities; the qDel0, rDel0 and
	 * tDel0 copies start with the same codes.
	 */
	public static char qDel = (char) 64;
	public static char rDel = (char) 126;
	public static char tDel = (char) 36;
	public static char qDel0 = (char) 64;
	public static char rDel0 = (char) 126;
	public static char tDel0 = (char) 36;
	public static String glbGUID = null;

	/**
	 * Separator between a button caption and its picture file name inside a PicFile string, as
	 * split by getCaption and getPicFile.
	 */
	public static String Razd = "+@-";
	public static String MomentGoTo = "@#@";
	public static boolean MomentGoToPR = false;

	public static String SansS = "SansSerif";
	public static String Helvetica = "Helvetica";
	public static int curOperation = 0; // код операции с переменной
	public static String curResult = ""; // результат операции с переменной
	public static Vector LMS_log = new Vector();
	public static int curLog = -1;

/**
 * Accepts an optional leading sign followed by at least one decimal digit: "-12" and "7" give
 * true, while "", "+", "1.5" and " 3" give false; a null argument throws NullPointerException from
 * length().
 */
public static boolean isNumeric(String S)
/*   	P_isNumeric	 */
{
    boolean Result;
    int iChar;
    char ch;

    Result = S.length() > 0;
    iChar = 0;
    if (Result && ((S.charAt(iChar) == '+') || (S.charAt(iChar) == '-')))
	{
	iChar = iChar + 1;
	// A lone sign is rejected here: for "+" the length of 1 makes Result false, so the digit loop
	// never runs.
	Result = S.length() > 1;
	}
    while (Result && (S.length() > iChar))
	{
	ch = S.charAt(iChar);
	Result = (ch >= '0') && (ch <= '9');
	iChar = iChar + 1;
	}
    return Result;
    }



/**
 * Swaps three pairs of bits, bit 0 with bit 7, bit 1 with bit 5 and bit 2 with bit 6, and leaves
 * bits 3 and 4 as they are, so applying it twice returns the input. Example: 0x01 becomes 0x80,
 * and 0x06 becomes 0x60.
 */
public static byte DeCodeByte(byte B)
  {
    int Result;

    // Result starts as the sign-extended B; each test reads the original B rather than Result, so
    // no swap can disturb a later one, and the final cast drops the extended upper bits.
    Result = B;
    if ((B & 0x01) != 0)
      Result = Result | 0x80;
    else
      Result = Result & (~0x80);

    if ((B & 0x80) != 0)
      Result = Result | 0x01;
    else
      Result = Result & (~0x01);

    if ((B & 0x02) != 0)
      Result = Result | 0x20;
    else
      Result = Result & (~0x20);

    if ((B & 0x04) != 0)
      Result = Result | 0x40;
    else
      Result = Result & (~0x40);

    if ((B & 0x40) != 0)
      Result = Result | 0x04;
    else
      Result = Result & (~0x04);

    if ((B & 0x20) != 0)
      Result = Result | 0x02;
    else
      Result = Result & (~0x02);

    return (byte)Result;
  }

/**
 * Edges count as inside: both X1 and X1 + W pass, so the tested area is W + 1 pixels wide and H +
 * 1 pixels tall.
 */
public static boolean InRectangle(int X, int Y, int X1, int Y1, int W, int H)
/* Проверка - попадает ли точка (X,Y) внутрь прямоугольника (X1,Y1,W,H)           */
  {
    return (X>=X1)&&(X<=X1+W)&&(Y>=Y1)&&(Y<=Y1+H);
  }



/**
 * Fills a band of the given width along the segment as a four-point polygon: the start point is
 * moved half the width to each side, at right angles to the segment, and both moved points are
 * then shifted by (dx, dy) to form the far end. Example: width 4 from (0,0) to (10,0) gives
 * corners (0,2), (0,-2), (10,-2), (10,2).
 */
private static void Width_Line(Graphics g, int X1, int Y1, int X2, int Y2, int width,Color _Color)
  /*P_Width_Line */
    {
    int dx,dy,px1,py1,px2,py2,middle;
    Polygon Data;
    double L;
    dx=X2-X1;
    dy=Y2-Y1;
    Data=new Polygon();

    // Horizontal and vertical segments take exact integer offsets; the general branch divides by
    // the length L, which cannot be zero there because dx and dy are both nonzero.
    if(dy == 0) {
	px1 = X1 ;
	py1 = Y1 + width/2;
	px2 = X1 ;
	py2 = Y1 - width/2;
	}

    else   if(dx == 0) {
	px1 = X1  - width/2;
	py1 = Y1 ;
	px2 = X1  + width/2;
	py2 = Y1 ;
	}


    else {
	// The offset is the perpendicular (-dy, dx) scaled by middle / L; middle is width / 2 in
	// integer arithmetic, so an odd width such as 5 gives a half-width of 2.
	middle=width/2;
	L=Math.sqrt(Math.pow(dx,2)+Math.pow(dy,2));

	px1=(int)Math.round(X1-middle*dy/L+0.5);
	py1=(int)Math.round(Y1+middle*dx/L+0.5);
	px2=(int)Math.round(X1+middle*dy/L+0.5);
	py2=(int)Math.round(Y1-middle*dx/L+0.5);


	}

    Data.addPoint(px1,py1);
    Data.addPoint(px2,py2);
    Data.addPoint(px2+dx,py2+dy);
    Data.addPoint(px1+dx,py1+dy);
    g.setColor(_Color);
    g.fillPolygon(Data);

    }




/**
 * Draws an arrow from (X1,Y1) to (X2,Y2): a one-pixel line, then a notched four-point head with
 * its tip at (X2,Y2), then a shaft LineWidth wide from the start to the notch, built the same way
 * as in Width_Line. A null Graphics draws nothing.
 */
public static void WriteVector(Graphics g, int X1, int Y1, int X2, int Y2, Color intColor,int LineWidth)
{
   int D, L1, X5, Y5, X3, Y3, X4, Y4, dx, dy, px1, py1, px2, py2, middle;
   double L;
   if (g == null)
      return;
   g.setColor(intColor);
   g.drawLine(X1, Y1, X2, Y2);
   // D is the head's length along the line and D3 its half-width across it; both grow with
   // LineWidth, e.g. LineWidth 2 gives D = 9 and D3 = 5.
   D = 7 + LineWidth;
   int D3 = 3 +  LineWidth;
   double XX1 = X1;
   double YY1 = Y1;
   L1 = (int) Math.round(Math.sqrt((XX1 - X2) * (XX1 - X2) + (YY1 - Y2) * (YY1 - Y2)));

   // When both ends coincide there is no direction, so the head is drawn with its base D pixels
   // below the point and D3 pixels to each side.
   if (L1 == 0) {
      X3 = X2 - D3;
      Y3 = Y2 + D;
      X4 = X2 + D3;
      Y4 = Y2 + D;
      }
    else {
      // X5,Y5 lies D pixels back from the tip along the line, and X3,Y3 and X4,Y4 lie D3 pixels to
      // either side of it, each offset truncated by integer division. Example: (0,0) to (100,0)
      // with LineWidth 2 gives X5,Y5 = (91,0), X3,Y3 = (91,5) and X4,Y4 = (91,-5).
      X5 = X2 - D * (X2 - X1) / L1;
      Y5 = Y2 - D * (Y2 - Y1) / L1;
      X3 = X5 - D3 * (Y2 - Y1) / L1;
      Y3 = Y5 + D3 * (X2 - X1) / L1;
      X4 = X5 + D3 * (Y2 - Y1) / L1;
      Y4 = Y5 - (D3) * (X2 - X1) / L1;

      }
    int[] xArray = new int[4];
    int[] yArray = new int[4];

    xArray[0] = X3;
    yArray[0] = Y3;
    xArray[1] = X2;
    yArray[1] = Y2;
    xArray[2] = X4;
    yArray[2] = Y4;
    // The fourth point lies halfway between the tip and the middle of the head's base, which forms
    // the notch; in the example it is (95,0).
    xArray[3] = (X2 + (X3 + X4) / 2) / 2;
    yArray[3] = (Y2 + (Y3 + Y4) / 2) / 2;
    g.fillPolygon(xArray, yArray, 4);
    // The shaft now ends at the notch rather than the tip, so the thick line leaves the point of
    // the head uncovered; in the example it runs from x = 0 to x = 95, rows -1 to 1.
    X2 = (X2 + (X3 + X4) / 2) / 2;
    Y2 = (Y2 + (Y3 + Y4) / 2) / 2;


    dx = X2 - X1;
    dy = Y2 - Y1;
    Polygon Data = new Polygon();

    if (dy == 0) {
       px1 = X1;
       py1 = Y1 + LineWidth / 2;
       px2 = X1;
       py2 = Y1 - LineWidth / 2;
       }
    else if (dx == 0) {
       px1 = X1 - LineWidth / 2;
       py1 = Y1;
       px2 = X1 + LineWidth / 2;
       py2 = Y1;
       }
    else {
       middle = LineWidth / 2;
       L = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

       px1 = (int) Math.round(X1 - middle * dy / L + 0.5);
       py1 = (int) Math.round(Y1 + middle * dx / L + 0.5);
       px2 = (int) Math.round(X1 + middle * dy / L + 0.5);
       py2 = (int) Math.round(Y1 - middle * dx / L + 0.5);
       }

    xArray[0] = px1;
    yArray[0] = py1;
    xArray[1] = px2;
    yArray[1] = py2;
    xArray[2] = px2 + dx;
    yArray[2] = py2 + dy;
    xArray[3] = px1 + dx;
    yArray[3] = py1 + dy;
    g.fillPolygon(xArray, yArray, 4);
  }




/**
 * Maps a stored font index to a Java font family name: 0 TimesRoman, 1 Courier, 2 Helvetica, 3
 * Dialog, 4 SansSerif; any other value, negative ones included, also gives Helvetica.
 */
public static String MakeFontName(int FontName)
/*  P_MakeFontName		 */
{
  String Result;
  switch (FontName)
	{
	case 0:
	  Result = new String("TimesRoman");
	  break;
	case 1:
	  Result = new String("Courier");
	  break;
	case 2:
	  Result = new String(Helvetica);
	  break;
	case 3:
	  Result = new String("Dialog");
	  break;
	case 4:
	  Result = new String(SansS);
	  break;
	default:
	  Result = new String(Helvetica);
	}
  return Result;
}


/**
 * Turns style flags, bit 0 bold and bit 1 italic, into a Font style value from 0 to 3; the
 * underline and strikeout bits have no Font style counterpart and are dropped. Example: 3 gives 3
 * (bold and italic), and 5 gives 1.
 */
public static int MakeFontStyle(int FontStyle)
/*  P_MakeFontStyle		 */
{
  int Result;
  int fsBold = 0;
  int fsItalic = 1;
  int fsUnderline = 2;
  int fsStrikeOut = 3;
  int Mask;

  Result = 0;
  Mask = 1;
  Mask = Mask << fsBold;
  if ((FontStyle & Mask) > 0)
    Result = Result + 1;

  Mask = 1;
  Mask = Mask << fsItalic;
  if ((FontStyle & Mask) > 0)
    Result = Result + 2;

  return Result;
}





     /**
      * Loads a picture, waits for it with a MediaTracker, copies it into a new off-screen image
      * created by the main frame (standalone) or by the applet, flushes the source and returns the
      * copy. A picture whose width is still negative is replaced by a 400 by 200 image bearing an
      * "Image not found" note. Returns null when getImage throws or the wait is interrupted.
      */
     public static Image LoadBMP_or_RAR2(unTestApplet app, String BMPName)
/*  P_LoadBMP_or_RAR		 */
{
  Image BMP=null, BMP2;
  int OldPro;
  String OldMes;
  String fName;

  // Path example: BMPName "a.gif" gives "/BMP/a.gif", and with FromZip set and ZipDirectory "dir"
  // it gives "dir/BMP/a.gif".
  fName = GlbPictureSubDirectory + "/" + BMPName;

  if (All.FromZip)  fName = ZipDirectory+fName;

  YellowEveryTime = false;
  if (BMP == null)
	{
	MediaTracker mt = new MediaTracker(app);
	try
	  {
		if (app.standAlone)  BMP = app.getToolkit().getImage(fName);
		else  BMP = app.getImage(app.getCodeBase(), fName);
	  }
	catch (Exception e)
	  {
	  System.err.println("Файл не найден '"+ fName + "' " + e.toString());
	  if (app.standAlone && (unTestApplet.fMain != null))
			unTestApplet.fMain.setTitle("Файл не найден '" + fName + "' " + e.toString());
	  BMP = null;
	  return BMP;
	  }

	// The shared progress message and percentage are saved and replaced while the wait blocks, and
	// restored on both the interrupted path and the normal one.
	OldMes = new String(unTestApplet.extMessage);
	OldPro = unTestApplet.extProcent;
	unTestApplet.extProcent = 0;
	unTestApplet.extMessage = new String("Загрузка картинки");

	try {
	  mt.addImage(BMP, 0);
	  mt.waitForAll();
	 }
	  catch (InterruptedException ex)
	  {
	  System.err.println("Файл не найден '"+ fName + "' " + ex.toString());
	  if (app.standAlone && (unTestApplet.fMain != null))
			unTestApplet.fMain.setTitle("Файл не найден '" + fName + "' " + ex.toString());
	  unTestApplet.extMessage = new String(OldMes);
	  unTestApplet.extProcent = OldPro;
	  BMP = null;
	  return BMP;
	  }

	unTestApplet.extMessage = new String(OldMes);
	unTestApplet.extProcent = OldPro;
	}

  try
	{
	int W,H;
	W = BMP.getWidth(null);
	H = BMP.getHeight(null);
	// getWidth returns a negative value while the width is unknown, which after waitForAll means
	// the picture did not load.
	boolean errorPR = W < 0;
	if (errorPR)
	  {
	  W = 400;
	  H = 200;
	  }

	// standAlone chooses which owner creates the off-screen image, unTestApplet.fMain or
	// unTestApplet.TestApplet, so the matching one must already be set.
	if (app.standAlone)
	  BMP2 = unTestApplet.fMain.createImage(W, H);
	else
	  BMP2 = unTestApplet.TestApplet.createImage(W, H);
	if (BMP2 != null)
	  BMP2.getGraphics().drawImage(BMP, 0, 0, null);
	if (errorPR && (BMP2 != null))
	  {
	  BMP2.getGraphics().drawString(("Image not found "+fName), 10, 10);
	  }
	BMP.flush();
	BMP = null;
	return BMP2;
	}
  catch (Exception e)
	{
	System.err.println("Файл не найден '"+ fName + "' " + e.toString());
	BMP2 = null;
	YellowEveryTime = true;
	return BMP;
	}
  }




  /**
   * Returns an AudioClip or null. Standalone, the clip is the content of the system class loader's
   * resource of that name, and any failure, including content that is not an AudioClip, gives
   * null; as an applet, the clip is requested relative to the code base, with ZipDirectory put in
   * front when FromZip is set.
   */
  public static AudioClip LoadSound(unTestApplet app,String SoundFile)
/*  P_LoadSound		 */
{

    if (app.standAlone)
  {
  AudioClip auClip = null;
  try
	{
	auClip = (AudioClip)(ClassLoader.getSystemResource(SoundFile).getContent());
	} 
  catch (Exception e) {
	System.err.println(e.getMessage()+"\n"+"Звуковой файл "+SoundFile+" не найден.");
	auClip = null;
	  }
	return auClip;
  }
else
  {

URL soundURL = null;
AudioClip auClip = null;
try {
  soundURL = app.getCodeBase();
  if (Debug >= 20) System.out.println("getCodeBase() = " + app.getCodeBase().toString());
  }
catch (Exception ex) {
   System.out.println("getCodeBase() not worked " + ex.getMessage());
   }
  // The progress message and percentage are swapped for a sound-loading notice here and restored
  // just before returning.
  String OldMes = new String(unTestApplet.extMessage);
  int OldPro = unTestApplet.extProcent;
  unTestApplet.extProcent = 0;
  unTestApplet.extMessage = new String("Загрузка звука");

if (soundURL == null) {
    try {
    String URLstr = SoundFile;
    if (All.FromZip) URLstr =  ZipDirectory+URLstr;
    if (Debug >= 20) System.out.println("URLstr = "+URLstr);

    soundURL = new URL(URLstr);
    auClip = null;
    if (Debug >= 20) System.out.println ("     soundURL = "+soundURL.toString());
    }
  catch (MalformedURLException uex) {
    System.out.println ("MalformedURLException exception");
    }
  catch (Exception ex)
    {
    System.out.println (ex.getMessage());
    }
    }
    else {
    try {
      if (All.FromZip)
        auClip = app.getAudioClip(soundURL,ZipDirectory+SoundFile);
      else auClip = app.getAudioClip(soundURL, SoundFile);
      }
    catch (Exception ex) {
      System.out.println("Audio clip "+SoundFile+" not found.\n"+ex.getMessage());
      }
  }
	unTestApplet.extMessage = new String(OldMes);
	unTestApplet.extProcent = OldPro;
	return auClip;
  }
}



/**
 * Uses the same path building, loading and progress handling as LoadBMP_or_RAR2, but returns the
 * tracked image itself: no off-screen copy, no placeholder for a failed load, no title message and
 * no change to YellowEveryTime.
 */
public static Image LoadBMP_or_RAR(unTestApplet app, String BMPName)
/*  P_LoadBMP_or_RAR		 */
{
  MediaTracker mt;
  Image BMP = null;
  String fName;

  fName = GlbPictureSubDirectory + "/" + BMPName;
  if (All.FromZip)  fName = ZipDirectory+fName;

   if (BMP == null)
	{
	try
	  {
		mt = new MediaTracker(app);
		if (app.standAlone)  BMP = app.getToolkit().getImage(fName);
		else  BMP = app.getImage(app.getCodeBase(), fName);
	  }
	catch (Exception e)
	  {
	  System.err.println("Файл не найден '"+ fName + "' " + e.toString());
	  BMP = null;
	  return BMP;
	  }
	  String OldMes = new String(unTestApplet.extMessage);

	  int OldPro = unTestApplet.extProcent;
	  unTestApplet.extProcent = 0;
	  unTestApplet.extMessage = "Загрузка картинки";
	try {
	  mt.addImage(BMP, 0);
	  mt.waitForAll();
	  }
	catch (InterruptedException ex)
	    {
	    System.err.println("Файл не найден '"+ fName + "' " + ex.toString());
	    unTestApplet.extMessage = new String(OldMes);
	    unTestApplet.extProcent = OldPro;

	    BMP = null;
	    return BMP;
	    }
	    unTestApplet.extMessage = new String(OldMes);
	    unTestApplet.extProcent = OldPro;
	}
	return BMP;
}




/**
 * Cuts the rectangle (x, y, w, h) out of AllImage with a CropImageFilter, builds an image from the
 * filtered producer and returns whatever setBits.filter gives for it.
 */
public static Image GetImage(unTestApplet app,Image AllImage,int x,int y,int w,int h)
  {
	final ImageFilter theFilter = new CropImageFilter(x,y,w,h);
	final ImageProducer theProducer =
	  new FilteredImageSource(AllImage.getSource(),theFilter);
	final setBits SB = new setBits();
	Image temp = app.createImage(theProducer);
	return SB.filter(app,temp);
  }

/**
 * Swaps the lowest and third bytes, turning a 0x00BBGGRR value into 0x00RRGGBB. Example: 0x0000FF
 * becomes 0xFF0000, and 0x123456 becomes 0x563412.
 */
public static int MakeJavaColor(int MSColor)
/*  P_MakeJavaColor - преобразование цвета из Делфи в Джава          */
  {
    int SunColor;

    SunColor=MSColor&~0xff00ff; // сохраняем зеленый канал и старший байт
    SunColor=SunColor|((MSColor&0xFF0000)>>16);
    SunColor=SunColor|((MSColor&0xFF)<<16);
    return SunColor;
  }

// ---------------------------------------------------------------------------
//  G R A P H I C S

public static String EndOfLineToSpace(String S)
/*
{  Замена символов новой строки на пробел }
 */
  {
	// Each pass replaces the first remaining newline, and later each carriage return, with one
	// space, so the length never changes: "a\r\nb" becomes "a  b" with two spaces. A null S throws
	// NullPointerException.
	int ind = 0;

	while (S.indexOf("\n") >= 0) {
	  ind = S.indexOf("\n");
	  if (ind == 0) S = " "+S.substring(1);
	  else if (ind == S.length()-1) S = S.substring(0, S.length()-1)+' ';
	  else S = S.substring(0, ind)+' '+S.substring(ind+1);
	  }

   while (S.indexOf("\r") >= 0) {
	  ind = S.indexOf("\r");
	  if (ind == 0) S = " "+S.substring(1);
	  else if (ind == S.length()-1) S = S.substring(0, S.length()-1)+' ';
	  else S = S.substring(0, ind)+' '+S.substring(ind+1);
	  }
	return S;
  }

/**
 * Returns the color of one pixel, or white when the point lies outside the image, when the size is
 * still unknown (getWidth gives -1, so every x fails the check), or when grabbing fails.
 */
public static Color getPixelColor(Image img, int x, int y)
/*{   Цвет пиксела с координатами x и y  } */
{
  int w, h, pixels[];

  try
  {
	w = img.getWidth(null);
	h = img.getHeight(null);
	if (x<0 || x>=w || y<0 || y>=h) return Color.white;
	else {
	  pixels = new int[1];
	  // PixelGrabber copies the single pixel at (x,y) into pixels[0] in the default RGB model;
	  // grabPixels blocks until it arrives, and new Color(int) ignores its alpha byte.
	  PixelGrabber pg = new PixelGrabber(img,x,y,1,1,pixels,0,1);
	  pg.grabPixels();
	  return new Color(pixels[0]);
	  }
  }
  catch (Exception e) {
	return Color.white;
	}
}





/**
 * True only for strings of at least six characters that begin with "http:", "file:" or "ftp:",
 * compared without regard to case, so "HTTP:x.y" passes; the length check also keeps the substring
 * calls within short strings.
 */
public static boolean IsHrefAddress(String Address)
  {
    if (Address.length() < 6)
      return false;
    if (Address.substring(0,5).toLowerCase().equals("http:"))
      return true;
    if (Address.substring(0,5).toLowerCase().equals("file:"))
      return true;
    if (Address.substring(0,4).toLowerCase().equals("ftp:"))
      return true;
    return false;
  }

/**
 * Counts the characters that are not newline, carriage return, tab or space; "a b\n\tc" gives 3,
 * and other whitespace, such as a non-breaking space, is counted.
 */
public static int CharLength(String S)
/*  P_CharLength		 */
{
  int iChar;
  int nChar;
  char ch;

  iChar = 0;
  nChar = 0;
  for (iChar=0; iChar<S.length(); iChar++)
	{
	ch = S.charAt(iChar);
	if ((ch != '\n') && (ch != '\r') && (ch != '\t') && (ch != ' '))
	  nChar++;
	}
  return  nChar;
  }

  /**
   * Returns what follows the first Razd separator, or "" when there is none: "OK+@-ok.gif" gives
   * "ok.gif", and a bare "ok.gif" gives "".
   */
  public static String getPicFile(String PicFile)
    {
    int iSpace;

    iSpace=PicFile.indexOf(Razd);
    if (iSpace >= 0)
	return PicFile.substring(iSpace+Razd.length());
    else
        return "";
    }

  /**
   * Counterpart of getPicFile: the text before the first separator, "" when the string starts with
   * it, and the whole string when there is no separator, so a bare caption "OK" stays "OK".
   */
  public static String getCaption(String PicFile)
    {
    int iSpace;

    iSpace = PicFile.indexOf(Razd);
    if (iSpace > 0)
       return PicFile.substring(0,iSpace);
    else if (iSpace == 0)
       return "";
    else
       return PicFile;
    }

/**
 * Draws button B. Without a picture file name it paints stacked gray rounded rectangles, shifted
 * down by DY, whose shades swap when Current is set; with one it loads the picture through
 * LoadBMP_or_RAR2 on every call and scales it into B.X1, B.Y1, B.W, B.H. Unless OnlyFon is set,
 * the caption is then drawn centered on top.
 */
public static void DrawOneButton(unTestApplet app, Graphics Canvas, TOneClick B,
                          boolean Current, boolean Down, int DY, boolean OnlyFon)
  {
  Color fonColor;
  int dh, dw;
  String S;
  Image             BMP;

  if ((B.PicFile == null) || (getPicFile(B.PicFile).length() == 0) )
	{
	fonColor = new Color(200, 200, 200);
	// B.picType serves as the corner arc width; above 8 the arc height is two more, so 10 gives
	// arcs 10 wide and 12 high.
	dw = B.picType;
	if (dw > 8)
	  dh = dw+2;
	else
	  dh = dw;

	Canvas.setColor(fonColor);
	Canvas.fillRoundRect(B.X1, B.Y1+DY, B.W, B.H, dw, dh);
	Canvas.setColor(new Color(180, 180, 180));
	Canvas.fillRoundRect(B.X1, B.Y1+DY, B.W, B.H,  dw, dh);

	if (Current)
	  Canvas.setColor(new Color(128, 128, 128));
	else
	  Canvas.setColor(new Color(190, 190, 190));

	Canvas.fillRoundRect(B.X1+1, B.Y1+1+DY, B.W-2, B.H-2, dw, dh);
	if (Current)
	  Canvas.setColor(new Color(150, 150, 140));
	else
	  Canvas.setColor(new Color(200, 200, 200));
	Canvas.drawRoundRect(B.X1+2, B.Y1+2+DY, B.W-3, B.H-3, dw, dh);
	Canvas.drawRoundRect(B.X1+2, B.Y1+3+DY, B.W-4, B.H-4, dw, dh);
	Canvas.drawRoundRect(B.X1+3, B.Y1+2+DY, B.W-4, B.H-4,  dw, dh);
	Canvas.drawRoundRect(B.X1+3, B.Y1+3+DY, B.W-5, B.H-5, dw-3, dh-3);
	if (Current)
	  Canvas.setColor(new Color(180, 180, 180));
	else
	  Canvas.setColor(new Color(130, 130, 130));
	Canvas.fillRoundRect(B.X1+4, B.Y1+4+DY, B.W-4, B.H-4,  dw, dh);
	if (Current)
	  Canvas.setColor(new Color(200, 200, 200));
	else
	  Canvas.setColor(new Color(100, 100, 100));
	Canvas.drawRoundRect(B.X1+5, B.Y1+5+DY, B.W-6, B.H-6, dw, dh);
	Canvas.drawRoundRect(B.X1+5, B.Y1+6+DY, B.W-6, B.H-6, dw, dh);

	Canvas.setColor(fonColor);
	// The final face is inset by three pixels, so its arcs shrink by 4 only when they stay
	// positive; an arc of 4 or less is kept as it is.
	if (dw - 4 > 0) dw = dw - 4;
	if (dh - 4 > 0) dh = dh - 4;
	Canvas.fillRoundRect(B.X1+3, B.Y1+3+DY, B.W-5, B.H-5, dw, dh);
	}
  else
	{
	String bmpName = getPicFile(B.PicFile);
	BMP = LoadBMP_or_RAR2(app, bmpName);
	Canvas.drawImage(BMP, B.X1, B.Y1, B.W, B.H, null);
	}

  if (!OnlyFon)
	{
	Canvas.setColor(Color.black);
	// Font size is 137 percent of B.Direction, truncated, so Direction 10 gives 13. The caption is
	// centered across B.W by its measured width, and its baseline sits at Y1 + DY + (H +
	// Direction) / 2, e.g. 20 pixels below the top for H = 30 and Direction 10.
	Canvas.setFont(new Font(Helvetica, Font.BOLD, B.Direction*137/100));
	S = B.PicFile == null ? "" : All.getCaption(B.PicFile);
	Canvas.drawString(S,  B.X1+(B.W - Canvas.getFontMetrics().charsWidth(S.toCharArray(), 0, S.length()))/2,
					B.Y1+DY+(B.H+B.Direction)/2);
	}
  }

/**
 * Draws each TOneClick in gotoButtons in order and marks the one at index curClick as current; a
 * curClick outside the range marks none, a null vector draws nothing, and an element of another
 * type throws ClassCastException.
 */
public static void DrawAllButtons(unTestApplet app, Graphics Canvas, Vector gotoButtons, int curClick, int DY)
  {
  int iButton;

  if (gotoButtons == null) return;
  for (iButton=0; iButton<gotoButtons.size(); iButton++)
	DrawOneButton(app, Canvas, (TOneClick)gotoButtons.elementAt(iButton),
						curClick == iButton, false, DY, false);
  }



// ---------------------------------------------------------------------------
//  S H I F R

public static char shifr_char(char ch, char min, char max, char shifr)
  {
	int iCh;

	// Only characters in [min, max) are rotated forward by shifr inside that range; others pass
	// through. Example with min 'A', max 'Z' and shifr 3: 'Y' (89) becomes 92, which is not below
	// max, so 25 is taken off, giving 'C'. One subtraction is enough only while shifr is less than
	// max - min.
	if (ch >= min && ch < max) {
	  iCh = ch+shifr;
	  if (iCh >= max) iCh = iCh - (max - min);
	  ch = (char)iCh;
	  }
	return ch;
  }

/**
 * Reverses shifr_char for the same min, max and shifr: 'C' (67) minus 3 is 64, which is below min,
 * so 25 is added back, giving 'Y'.
 */
public static char unshifr_char(char ch, char min, char max, char shifr)
  {
	int iCh;

	if (ch >= min && ch < max) {
	  iCh = ch-shifr;
	  if (iCh < min) iCh = iCh + (max - min);
	  ch = (char)iCh;
	  }
	return ch;
	}


/**
 * Replaces each tDel, rDel or qDel with a decimal entity, "&#", its code and ';', which uncode
 * turns back into the character. After a replacement the index jumps ahead by 3 plus the loop's 1,
 * so for the default codes of two or three digits scanning resumes on the entity's last digit or
 * its ';', neither of which is a delimiter.
 */
public static String code_delimiters(String S)
  {
	int i;
	char ch;
	String temp;

	for (i=0; i<S.length(); i++) {
	  if (S.charAt(i) == tDel) ch = tDel;
	  else if (S.charAt(i) == rDel) ch = rDel;
	  else if (S.charAt(i) == qDel) ch = qDel;
	  else ch = 0;
	  if (ch != 0) {
		if (i > 0) {
		  temp = S.substring(0, i);
		  }
		else temp = "";
		temp = temp+ "&#" + (int)ch + ";";
		if (i < S.length()-1) {
		  temp = temp+S.substring(i+1);
		  }
		S = temp;
		i = i + 3;
		}
	  }
	return S;
  }


/**
 * Decodes decimal entities of 1 to 4 digits, such as "&#36;". If the text between "&#" and ';' is
 * not a number, it is left as it is.
 */
public static String uncode(String S)
  {
	int i, Len=0, iCh;
	char ch;

	i = S.indexOf("&#");
	while (i >= 0) {
	  Len = 0;
	  // Len is the number of characters between "&#" and the nearest ';' within four places: in
	  // "a&#36;b" the ';' sits at i + 4, so Len is 2, the digits parse as 36, and the result is a
	  // three-character string with char 36 in the middle.
	  if (i+3 < S.length() && S.charAt(i+3) == ';') Len = 1;
	  else if (i+4 < S.length() && S.charAt(i+4) == ';') Len = 2;
	  else if (i+5 < S.length() && S.charAt(i+5) == ';') Len = 3;
	  else if (i+6 < S.length() && S.charAt(i+6) == ';') Len = 4;
	  if (Len != 0) {
		try {
		  iCh = Integer.parseInt(S.substring(i+2, i+2+Len));
		  ch = (char)iCh;
		  S  = S.substring(0, i) + ch + S.substring(i+3+Len);
		  }
		catch (Exception e) {}
		}

	  // The next search starts at i + 1, one place after the replaced character, and the loop
	  // stops once fewer than three characters remain from i.
	  if (i+2 >= S.length()) i = -1;
	  else i = S.indexOf("&#", i+1);
	  }

	return S;
  }




/**
 * Puts insSt between each begin marker "199" + i + "991" and the next end marker "299" + i +
 * "992", dropping what stood between them and keeping both markers. Example for i = 3:
 * "x1993991old2993992y" with insSt "new" becomes "x1993991new2993992y". A begin marker with no end
 * marker after it stops the work and leaves the rest unchanged.
 */
public static String RTF_insert(String S, int i, String insSt)
  {
	int ibegin, iend, i_index = 0;
	String beginSt = "199"+i+"991";
	String endSt = "299"+i+"992";

	while (true) {
	  ibegin = S.indexOf(beginSt, i_index);
	  if (ibegin < 0) return S;
	  iend = S.indexOf(endSt, ibegin);
	  if (iend < 0) return S;

	  S = S.substring(0, ibegin+beginSt.length())+insSt+S.substring(iend);
	  // Searching resumes after the inserted text, so markers that happen to occur inside insSt
	  // are not processed again.
	  i_index = ibegin+beginSt.length()+insSt.length();
	  if (ibegin < 0 || iend < 0) break;
	  }
	return S;
  }


/**
 * Removes the marker strings for indexes 1 to iMax but keeps the text they enclose: for i = 1,
 * "a1991991b2991992c" becomes "abc". For each index, pairs are removed until either marker can no
 * longer be found.
 */
public static String RTF_Clear(String S, int iMax)
  {
	int ibegin, iend, i=1;
	String beginSt, endSt;

	while (i <= iMax) {
	  beginSt = "199"+i+"991";
	  endSt = "299"+i+"992";

	  while (true) {
		ibegin = S.indexOf(beginSt);
		if (ibegin >= 0) S = S.substring(0, ibegin)+S.substring(ibegin+beginSt.length());
		// The end marker is looked for from where the begin marker was; when no begin marker was
		// found ibegin is -1, which indexOf treats as 0, so a lone end marker is still removed
		// before the loop stops.
		iend = S.indexOf(endSt, ibegin);
		if (iend >= 0) S = S.substring(0, iend)+S.substring(iend+endSt.length());
		if (ibegin < 0 || iend < 0) break;
		}
	  i++;
	  }
	return S;
  }




/**
 * Returns the text of one zip entry, or null on any failure. Standalone, urlSt is a local zip path
 * and the entry name comes from _fname; as an applet, urlSt is resolved against the code base and
 * the first entry of the downloaded archive is read, whatever its name. The bytes become a String
 * in the platform's default charset.
 */
public static String ReadZipFile(unTestApplet app, String urlSt, String _fname, String ext)
{

  ZipInputStream is = null;
  ZipEntry entry = null;
  InputStream zip_is = null;
  ZipFile zipFile = null;
  byte[] Bytes = null;
  String Rez_St = null;

  URL url;
  URLConnection hc;

  boolean Result;
  String fName;
  int zip_size, i;

  Result = true;
  try {
	if (app.standAlone)
	  {
	  zipFile = new ZipFile(urlSt);
	  if (zipFile == null)
		{
		System.err.print("Не найден zip файл: "+_fname);
		return Rez_St;
		}

	  // Example: _fname "lesson.zip" with ext "txt" gives the entry "lesson.txt", and ProtocolFile
	  // becomes "lesson_Protocol.".
	  fName = _fname.substring(0, _fname.length()-3);
	  if (app.standAlone)
		{
		ProtocolFile = fName.substring(0, fName.length()-1)+"_Protocol.";
		}

	  fName = fName+ext;
	  entry = zipFile.getEntry(fName);
	  if (entry == null)
		{
		System.err.println("zip файл не содержит сценарий: "+fName);
		return Rez_St;
		}
	  zip_is = zipFile.getInputStream(entry);
	  // The buffer is sized from the entry's recorded size and filled by reads of at most 1024
	  // bytes, each advancing i by the count actually read.
	  zip_size = (int)entry.getSize();
	  Bytes = new byte[zip_size];
	  for (i=0; i<Bytes.length; i += zip_is.read(Bytes, i, Math.min(1024,(zip_size-i))) );
	  Rez_St = new String(Bytes);
	  }
	else {
	  url = new URL(app.getCodeBase(), urlSt);

	  hc = url.openConnection();
	  hc.connect();
	  zip_is = hc.getInputStream();
	  is = new ZipInputStream(zip_is);
	  entry = is.getNextEntry();
	  // the entry's size may be unknown (-1) in a stream, so it is read to its end
	  Bytes= is.readAllBytes();
	  Rez_St = new String(Bytes);
	  }
	}
  catch (Exception e)
	{
	System.out.println("Error: "+e);
	System.out.println("File: '"+ _fname +"' not found.");
	Result = false;
	}
  return Rez_St;
  }


/**
 * Writes RTF_St and returns true on success. Standalone, it writes out_fName in Java's "Unicode"
 * charset (UTF-16 with a byte-order mark) when UnicodePR is set and in windows-1251 otherwise; as
 * an applet, it opens an ftp URL on the code base's host with out_fName as the path and sends the
 * bytes in the default charset.
 */
public static boolean WriteTextFile(unTestApplet app, String RTF_St, String out_fName, String stURL, boolean UnicodePR)
{

  boolean Result = false;
  StringTokenizer ST;
  String S;
  PrintWriter TextFile;
  OutputStream os;
  URLConnection hc;
  URL url1, url;
  byte[] Bytes;
  FileOutputStream outFile;

  try {
	if (app.standAlone) {
	  try {
		 outFile = new FileOutputStream(out_fName, false);
		if (UnicodePR)
		  TextFile = new PrintWriter(new OutputStreamWriter(outFile, "Unicode"));
		else
		 TextFile = new PrintWriter(new OutputStreamWriter(outFile,
			   "windows-1251"));
		 // Each token is printed with the platform line separator; since consecutive separators
		 // produce no empty token, blank lines are not written, so "a\r\n\r\nb" comes out as two
		 // lines.
		 ST = new StringTokenizer(RTF_St, "\n\r");
		 while (ST.hasMoreTokens()) {
		   S = ST.nextToken();
		   TextFile.println(S);
		   }
		 TextFile.flush();
		 TextFile.close();
		 outFile.close();
		 Result = true;
		 }
	  catch (Exception ex) {
		System.err.println("Error. file not created. "+out_fName);
		Result = false;
		}
	  }
	else {
	  url1 = new URL(app.getCodeBase(), stURL);
	  url = new URL("ftp", url1.getHost(), out_fName);
	  if (url != null) {
		hc = url.openConnection();
		hc.connect();
		os = hc.getOutputStream();
		Bytes = RTF_St.getBytes();
		os.write(Bytes);
		os.flush();
		os.close();
		Result = true;
		}
	  }
	}
  catch
	(Exception ex) {
	  System.err.println(stURL+"   "+ex.toString()+"   "+out_fName);
	  }
  return Result;
  }

}
