/*
 * Draws a strip of numbered cells for either the current section's questions (Type 0) or all
 * sections (Type 1), with arrow cells at each end, one colour per state and an outlined current
 * cell. Mouse clicks on the strip become navigation on the owning applet. drawPanel reloads states
 * and the current index from app every time, sizes the cells, scrolls the visible window First to
 * First+Count to include the current item, and paints through an off-screen image. mousePressed
 * saves the current question, changes app's current position, then redraws the strip and the
 * question.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class unSectionPanel extends Panel implements MouseListener {
    int AllCount=1;
    int Type=0; // 0 Questions, 1 Razdels
    /**
     * One state byte per cell; drawPanel rebuilds this from app before painting.
     */
    byte [] State=new byte [AllCount];
    int TecCount=1;
    unTestApplet app=null;
    Image FonImage=null;
    int widthOne;
    /**
     * First is the index of the leftmost visible cell, and Count is how many cells fit between the
     * arrows.
     */
    int First;
    int Count;
    public unSectionPanel(int _AllCount, int _Type, unTestApplet _app) {
        // Type: 0 Questions, 1 Razdels
        Type=_Type;
        if (Type>=1) Type=1;
        else Type=0;
        AllCount=_AllCount;
        if (AllCount<1) AllCount=1;
        if (State!=null) State=null;
        State=new byte[AllCount];
        for (int i=0; i<AllCount; i++) {
            State[i]=0;
        }
        TecCount=1;
        app=_app;
        this.addMouseListener(this);
        FonImage=null;
    }

    /**
     * Slot 0 is the left arrow, so cell First starts one cell in; with widthOne=30 and First=0,
     * cell 0 is at 31 and cell 1 at 61. Cells before First get positions below 3 and are skipped.
     */
    public int getPos(int i) {
        return (1+widthOne*(i+1-First));
    }

    /**
     * Moves First one step at a time until the 1-based current item lies within
     * First..First+Count-1.
     */
    public void corrFirst() {
        if (Type==0) {
            while (app.curQuestion-1>=First+Count)
                First++;
            while (app.curQuestion-1<First)
                First--;
        }
        else {
            while (app.curRazdel-1>=First+Count)
                First++;
            while (app.curRazdel-1<First)
                First--;
        }
    }

    public void drawPanel() {
        Graphics graph = getGraphics();
        if (graph==null) return;
        this.setBackground(Color.lightGray);
        if (app==null) return;
        unBaseQuestion Q=app.Test.getCurrentQuestion();
        if (Q==null) return;
        unRazdel R=app.Test.Razdels[app.curRazdel-1];
        if (Type==0) {
            // AllCount must match the length of the State array that initRazd builds from the same
            // section.
            AllCount=R.Questions.length;
            initRazd(R);
            TecCount=app.curQuestion;
        }
        else {
            this.initRazdels();
            AllCount=app.Test.Razdels.length;
            TecCount=app.curRazdel;
        }
        // Room for every cell plus the two arrow cells, with a 21-pixel minimum; a width of 400
        // and 10 questions gives 33.
        widthOne=(getSize().width)/(AllCount+2);
        int minWidth=21;
        if (widthOne<minWidth) widthOne=minWidth;
        int w;
        int Pos=2;
        // Count must be known before corrFirst, which uses it as the width of the visible window.
        Count=(getSize().width-2*widthOne)/widthOne;
        Count=0;
        for (int i=0; i<AllCount; i++) {
            Pos=getPos(i);
            if (Pos<3) continue;
            if (Pos>getSize().width-widthOne) break;
            Count++;
        }
        // Shrinks cells by one pixel when the visible cells and both arrows would overrun the
        // panel.
        if ((Count+2)*widthOne>getSize().width-2)
            widthOne--;
        corrFirst();

        // The off-screen image is created on the first draw and reused afterwards.
        if (FonImage==null) {
            FonImage=app.createImage(getSize().width, getSize().height);
        }
        Graphics Canvas=FonImage.getGraphics();
        Canvas.setColor(All.GlbBlue);
        Canvas.fillRect(0, 0, getSize().width, getSize().height);
        Canvas.setFont(new Font(All.Helvetica, Font.BOLD, 12));
        Color tecColor;
        int h=getSize().height;
        w=widthOne;

        // Декрементная полоса
        Pos=getPos(First)-w+1;
        Canvas.setColor(Color.white);
        Canvas.fillRect(Pos+1, 1, w-1, h-2);
        Canvas.setColor(All.TitleColor);
        Canvas.drawRect(Pos+1, 1, w-1, h-2);
        Polygon nPolygon=new Polygon();
        int x0=Pos+w/2;
        int y0=h/2;
        int d=3;
        nPolygon.addPoint(x0+2*d, d);
        nPolygon.addPoint(x0-2*d, y0);
        nPolygon.addPoint(x0+2*d, h-d);
        Canvas.setColor(All.GlbTTBlue);
        Canvas.fillPolygon(nPolygon);

        for (int i=0; i<AllCount; i++) {
            Pos=getPos(i);
            if (Pos<3) continue;
            w=getPos(i+1)-Pos;
            if (Pos>(Count+1)*widthOne) break;
            // State 3, 2 and 0 each have their own colour; any other value, including the 100 of
            // an empty section, uses NoColor.
            switch (State[i]) {
                case 3: {
                    tecColor=All.YesColor;
                    break;
                }
                case 2: {
                    tecColor=All.YesNo;
                    break;
                }
                case 0: {
                    tecColor=All.NotColor;
                    break;
                }
                default: {
                    tecColor=All.NoColor;
                    break;
                }
            }
            Canvas.setColor(tecColor);
            Canvas.fillRect(Pos+1, 1, w-1, h-2);
            if (i==TecCount-1) {
                Canvas.setColor(All.curColor);
                Canvas.drawRect(Pos+0, 2, w, h-4);
                Canvas.drawRect(Pos+1, 1, w-1, h-2);
            }
            else {
                Canvas.setColor(All.TitleColor);
                Canvas.drawRect(Pos+1, 1, w, h-2);
            }
            Canvas.setColor(All.TitleColor);
            String Title=Integer.toString(i+1);
            Canvas.drawString(Title, Pos + (widthOne-Canvas.getFontMetrics().charsWidth(Title.toCharArray(), 0, Title.length()))/2+2,
                    (getSize().height+Canvas.getFontMetrics().getHeight())/2-3);
        }

        // Инкрементная полоса
        Pos=getPos(First+Count);
        Canvas.setColor(Color.white);
        Canvas.fillRect(Pos+1, 1, w-2, h-2);
        Canvas.setColor(All.TitleColor);
        Canvas.drawRect(Pos+1, 1, w-3, h-2);
        nPolygon=new Polygon();
        x0=Pos+w/2;
        nPolygon.addPoint(x0-2*d, d);
        nPolygon.addPoint(x0+2*d, y0);
        nPolygon.addPoint(x0-2*d, h-d);
        Canvas.setColor(All.GlbTTBlue);
        Canvas.fillPolygon(nPolygon);

        graph.drawImage(FonImage, 0, 0, null);
    }

    public void paint(Graphics g) {
        drawPanel();
    }

    public void setCount(int _Count){
        if (State!=null) State=null;
        AllCount=_Count;
        State=new byte[AllCount];
        for (int i=0; i<AllCount; i++) {
            State[i]=0;
        }
        TecCount=1;
    }

    public void initRazd(unRazdel Razd) {
        int nQuestion=Razd.Questions.length;
        State=new byte[nQuestion];
        for (int iQuest=0; iQuest<nQuestion; iQuest++)
            State[iQuest]=Razd.Questions[iQuest].QuestionState;
    }

    /**
     * A section's state is the lowest QuestionState among its questions, starting from 100;
     * questions with states 3, 2, 3 give 2.
     */
    public void initRazdels() {
        int nRazdel=app.Test.Razdels.length;
        AllCount=nRazdel;
        State=new byte[nRazdel];
        for (int iRazdel=0; iRazdel<nRazdel; iRazdel++) {
            State[iRazdel]=100;
            unRazdel R=app.Test.Razdels[iRazdel];
            int nQuestion=R.Questions.length;
            for (int iQuest=0; iQuest<nQuestion; iQuest++) {
                byte curState=R.Questions[iQuest].QuestionState;
                if (State[iRazdel]>curState)
                    State[iRazdel]=curState;
            }
        }
    }

    public void mousePressed(MouseEvent me) {
        if (unTestApplet.TestApplet==null)
            return;
        if (unTestApplet.TestApplet.LoginLabel != null)
            return;
        int X=me.getX();
        me.getY();
        if (app.MainAudioClip!=null)
            try { app.MainAudioClip.stop(); } catch (Exception e) { }
        // The arrow cells step by -1 or 1 for questions and by -10 or 10 for sections.
        if (X<widthOne) {
            if (Type==0)
                app.NextQuestion(-1);
            else
                app.NextQuestion(-10);
            drawPanel();
            return;
        }
        if (X>getPos(Count+First)) {
            if (Type==0)
                app.NextQuestion(1);
            else
                app.NextQuestion(10);
            drawPanel();
            return;
        }
        int n=0;
        // Finds the first cell whose span holds X, then converts it to a 1-based number; with
        // widthOne=30, First=0 and X=70, cell 1 matches and n becomes 2. A miss leaves n at
        // AllCount+1, which the clamp below corrects.
        for (n=0; n<AllCount; n++)
            if (getPos(n)<=X && getPos(n+1)>=X) break;
        n++;
        if (Type==0) {
            if (app.curQuestion==n)
                return;
            app.SaveCurrentQuestion();
            unRazdel Razd=app.Test.Razdels[app.curRazdel-1];
            // setCount then zeroes the states just loaded; drawPanel reloads them from the
            // section.
            initRazd(Razd);
            int QuestionNumber=Razd.Questions.length;
            setCount(QuestionNumber);
            if (n<1) n=1;
            if (n>QuestionNumber) n=QuestionNumber;
            app.curQuestion=n;
            drawPanel();
            app.DrawCurrentQuestions();
            app.ExecuteCurrentQuestion();
            if (unTestApplet.fMain!=null)
                unTestApplet.fMain.requestFocus();
        }
        else {
            if (app.curRazdel==n)
                return;
            app.SaveCurrentQuestion();
            int RazdelNumber=app.Test.Razdels.length;
            setCount(RazdelNumber);
            if (n<1) n=1;
            if (n>RazdelNumber) n=RazdelNumber;
            app.curRazdel=n;
            unRazdel Razd=app.Test.Razdels[app.curRazdel-1];
            app.SetRazdelName(Razd.RazdelName);
            initRazd(Razd);
            // A new section always opens at its first question.
            app.curQuestion=1;
            drawPanel();
            app.DrawCurrentQuestions();
            app.ExecuteCurrentQuestion();
        }
        if (app.standAlone)
            unTestApplet.fMain.requestFocus();
    }

    public void mouseReleased(MouseEvent me) {
        // Returns keyboard focus to the applet after any click on the strip.
        app.requestFocus();
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mouseEntered(MouseEvent me) {

    }

    public void mouseExited(MouseEvent me) {
    }
}
