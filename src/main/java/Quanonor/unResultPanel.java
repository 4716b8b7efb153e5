/*
 * Paints a two-bar score gauge. The upper bar fills to the Result5 threshold and has ticks at
 * Result4, Result3 and Result2; the lower bar fills to the achieved Weight. Every value is scaled
 * against AllWeight. setParam stores the values and paint reads them on each repaint.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;

public class unResultPanel extends Panel {
    /**
     * Scores in one common unit, with AllWeight as the full scale. The constructor defaults draw a
     * sample gauge before setParam is called.
     */
    double AllWeight=0, Weight=0, Result5, Result4, Result3, Result2;
    String Caption;
    public Color fonColor=All.GlbBlue;
    /**
     * Bar height in pixels that must be exceeded before the caption and the two percentage labels
     * are drawn.
     */
    int MaxDrawMessage=15;

    public unResultPanel() {
        AllWeight=100;
        Weight=50;
        Result5=80;
        Result4=60;
        Result3=40;
        Result2=20;
        Caption="";
        fonColor=All.GlbBlue;
    }

    public void setParam(String _Caption, double _AllWeight, double _Weight,
                         double _Result5, double _Result4, double _Result3, double _Result2) {
        AllWeight=_AllWeight;
        Weight=_Weight;
        Result5=_Result5;
        Result4=_Result4;
        Result3=_Result3;
        Result2=_Result2;
        Caption=new String(_Caption);
        fonColor=All.GlbBlue;
    }

    public void paint(Graphics g) {
        int W=getSize().width;
        int H=getSize().height;
        int delta=4;
        // Bars span the middle 75% of the width, at least 1 pixel so the percentage divisions
        // below cannot divide by zero; W=400 gives WidthLine=300 and Left=50.
        int WidthLine=(int)(0.75*W); // все, что серое и белое рядом
        if (WidthLine<=0) WidthLine=1;
        int Left=(W-WidthLine)/2; // начало серого/белого
        int dd=15;
        g.setColor(fonColor);
        g.fillRect(Left-dd-1, 0, W-2*Left+2*dd+1, H);
        g.setColor(All.TitleColor);
        g.setFont(new Font(All.SansS, Font.BOLD, 12));
        if (H<20)
            g.setFont(new Font(All.SansS, Font.PLAIN, 8));
        else if (H<40)
            g.setFont(new Font(All.SansS, Font.PLAIN, 10));
        else
            g.setFont(new Font(All.SansS, Font.BOLD, g.getFont().getSize()));
        int dy_name=g.getFontMetrics().getHeight();
        int dy=dy_name;
        // The space under the caption row is split into two equal bars; H=60 with a 15-pixel font
        // gives HeightLine=22.
        int HeightLine=(H-dy)/2; // Ширина красной/... полосы
        if (HeightLine<=0) HeightLine=2;
        if (HeightLine>MaxDrawMessage)
            g.drawString(Caption, Left+2, dy-delta);
        // Offsets from Left: with WidthLine=300, Weight=50 and AllWeight=100, Pos1=150.
        int Pos1=(int)Math.round(WidthLine*(Weight/(float)AllWeight)); // Набрано вообще
        int Pos5=(int)Math.round(WidthLine*(Result5/(float)AllWeight)); // Порог на 5
        int Pos4=(int)Math.round(WidthLine*(Result4/(float)AllWeight)); // Порог на 4
        int Pos3=(int)Math.round(WidthLine*(Result3/(float)AllWeight)); // Порог на 3
        int Pos2=(int)Math.round(WidthLine*(Result2/(float)AllWeight)); // Порог на 2

        int rezProcent1=Pos1*100/WidthLine;
        // Result5=80 of 100 gives Pos5=240, so rezProcent5=80.
        int rezProcent5=Pos5*100/WidthLine;

        // Полоса результатов
        g.setColor(Color.white);
        // Under 20 pixels both bars share one strip: the threshold fills the top half, and the
        // achieved fill painted later covers the full height.
        if (H<20) {
            g.fillRect(Left, 0, WidthLine, H);
            g.setColor(All.YesColor);
            g.fillRect(Left, 0, Pos5, H/2);
        }
        else {
            g.fillRect(Left, dy, WidthLine, 2*HeightLine);
            g.setColor(All.YesColor);
            g.fillRect(Left, dy, Pos5, HeightLine);
            g.setColor(Color.darkGray);
            int yMax=dy+HeightLine;
            g.drawLine(Left+Pos4, yMax, Left+Pos4, yMax-6);
            g.drawLine(Left+Pos3, yMax, Left+Pos3, yMax-6);
            g.drawLine(Left+Pos2, yMax, Left+Pos2, yMax-6);
        }
        int TextLeft=0;
        if (HeightLine>10)
            drawRamka(g, Left, dy, WidthLine-1, HeightLine-2);
        g.setColor(Color.black);
        String Message=("Необходимо "+rezProcent5+"%"+"("+(int)Math.floor(Result5/50)+")");
        if (HeightLine>MaxDrawMessage) {
            // Right-aligns the label to the end of the threshold fill, or insets it 3 pixels if it
            // would start left of the bar.
            TextLeft=Pos5-g.getFontMetrics().charsWidth(Message.toCharArray(), 0, Message.length());
            if (TextLeft<0) TextLeft=3;
            g.drawString(Message, Left+TextLeft, dy+dy-delta+1);
        }
        g.setColor(All.YesNo);
        if (H<20)
            g.fillRect(Left, 0, Pos1, H);
        else
            g.fillRect(Left, HeightLine+dy+2, Pos1, HeightLine);
        // Taller bars get frames, and the two background lines paint over the gap between them.
        // Shorter bars draw the caption here instead, so a HeightLine from 11 to 15 shows neither
        // caption nor labels.
        if (HeightLine>10) {
            drawRamka(g, Left, HeightLine+dy+1, WidthLine-1, HeightLine-2);
            g.setColor(fonColor);
            g.drawLine(Left, HeightLine+dy-1, Left+WidthLine-1, HeightLine+dy-1);
            g.drawLine(Left, HeightLine+dy+0, Left+WidthLine-1, HeightLine+dy+0);
        }
        else {
            g.setColor(All.TitleColor);
            g.drawString(Caption, Left+2, dy-delta);
        }
        g.setColor(Color.black);
        // Набрано всего
        Message=("Получено "+(Math.round(1000*(Weight/(float)AllWeight))/(double)10)+"%"+
                 "("+(int)Math.floor(Weight/50)+")");
        TextLeft=Pos1-g.getFontMetrics().charsWidth(Message.toCharArray(), 0, Message.length());
        if (TextLeft<0) TextLeft=3;
        if (HeightLine>MaxDrawMessage)
            g.drawString(Message, Left+TextLeft, HeightLine+dy+dy-delta+2);
        g.setColor(Color.black);
    }

    /**
     * Sunken bevel: black top and left edges, white bottom and right edges, light grey inner
     * lines.
     */
    void drawRamka(Graphics g, int x, int y, int w, int h) {
        g.setColor(Color.black);
        g.drawLine(x, y, x+w, y); // -
        g.drawLine(x, y+1, x+w-1, y+1);
        g.drawLine(x, y, x, y+h); // |
        g.drawLine(x+1, y, x+1, y+h-1);
        g.setColor(Color.white);
        g.drawLine(x, y+h, x+w, y+h); // -
        g.drawLine(x+w, y+1, x+w, y+h-2);
        g.setColor(new Color(240, 240, 240));
        g.drawLine(x+1, y+h-1, x+w-2, y+h-1);
        g.drawLine(x+w-1, y+2, x+w-1, y+h-2);
    }

}
