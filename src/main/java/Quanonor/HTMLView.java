package Quanonor;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
URL TheURL = null; // the page, opened by the button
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
	if (ctrl != null) return; // one button a view, removed by TYellowWindow.deleteExplorers
	ctrl = new Button("Окно навигатора");
	ctrl.setLocation(XX,YY);
	ctrl.setSize(WW,HH);
	ctrl.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) { open(); } });
	unTestApplet.TestApplet.add(ctrl);
  }

/** Opens the page as ComHelp opens a file: in the browser, or stand-alone in the external viewer. */
void open()
{
if(app.standAlone)
  {
  app.Exec = new myExec(new File(HTMLName).getAbsolutePath());
  app.Exec.run();
  app.GlbProcess = app.Exec.getProcess();
  }
else
  app.getAppletContext().showDocument(TheURL,"_blank");
}
  
public void navigate() throws Exception
{
  	System.err.println("navigate() getCanonicalPath()");
if(app.standAlone)
TheURL=new File(HTMLName).getAbsoluteFile().toURI().toURL();
else
TheURL=new URL(app.getDocumentBase(),HTMLName);
}
}
