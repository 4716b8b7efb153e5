package Quanonor;

import java.awt.Button;
import java.io.File;
import java.net.URL;

/** Class = Не описывается в IDE.
 Отображение окна Navigator с HTML-файлом  */
public class HTMLView
{
  Button ctrl = null;
  public int XX, YY, WW, HH;
unTestApplet app = null;
String HTMLName = null;
  public HTMLView(unTestApplet _app, String _HTMLName, int _XX,int _YY, int _WW, int _HH)
  {
	  app = _app;
	  HTMLName = new String(_HTMLName);
	  int iPoint=0;
	  // имя файла без расширения
	  for(iPoint = HTMLName.length() - 1; iPoint >= 0 && HTMLName.charAt(iPoint) != '.'; iPoint--);
	  if (iPoint > 0 ) HTMLName = HTMLName.substring(0, iPoint);
	  XX = _XX; YY = _YY; WW = _WW; HH = _HH;
  }
  
  void init()
  {
	ctrl = new Button("Окно навигатора");
	ctrl.setLocation(XX,YY);
	ctrl.setSize(WW,HH);
	unTestApplet.TestApplet.add(ctrl);
  }
  
public void navigate() throws Exception
{
  	System.err.println("navigate() getCanonicalPath()");
URL TheURL;
if(app.standAlone)
TheURL=new URL("file:/"+(new File(HTMLName)).getAbsolutePath());
else
TheURL=new URL(app.getDocumentBase(),HTMLName);
TheURL.toString();
}
}
