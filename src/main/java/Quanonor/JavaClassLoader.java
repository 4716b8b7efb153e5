package Quanonor;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Preloads classes by name once per run, recording each name in a static table.
 */
public class JavaClassLoader
  {
    static Dictionary table=new Hashtable();
    public static boolean loadClassFromFile(String[] ClassNames,unTestApplet app)
    {
     Class cl;
     boolean Result=true;

     for(int iClass=0;iClass<ClassNames.length;iClass++)
     {
      String S=ClassNames[iClass];
      try
      {
        // Names already in the table are skipped, so a repeated name is loaded only once.
        String Rez=(String )table.get(S);
        if(Rez!=null) continue;
      }
      catch(Exception e){}
      // The name is recorded before loading, so a class that fails to load is not retried.
      table.put(S,S);
      Graphics g=app.getGraphics();
      if(g!=null)
      {
       g.setColor(Color.white);
       // Draws the class name in a 300x30 strip at the top left of the applet as progress
       // feedback.
       g.clearRect(0,0,300,30);
       g.setColor(Color.green);
       g.drawString(S,5,20);
      }
      unTestApplet.extMessage="Class "+S+" loading. Please wait!";
    try
    {
     // Names are relative to the Quanonor package. Any failure is printed and makes the whole
     // call return false, but the remaining names are still tried.
     cl= Class.forName("Quanonor."+S);
     if(cl!=null)
     {
       System.err.println(S+" loaded");
     }
    }
      catch(Throwable t)
      { System.err.println(t); Result=false;}
    }
    return Result;
    }
    public JavaClassLoader()
    {
    }
  }
