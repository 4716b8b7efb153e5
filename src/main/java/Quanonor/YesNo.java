/*
 * A modal confirmation dialog that leaves its answer in the static Result. ShowYesNo builds the
 * dialog through CreateYesNo when none exists, resets Result, then blocks in show(). OkButton sets
 * Result to true and NoButton sets it to false, and each then disposes the dialog. A
 * window-destroy event disposes it without changing Result.
 */
package Quanonor;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class YesNo extends Dialog implements MouseListener {
	/**
	 * Because the field is static, every instance shares one value, and callers read it after the
	 * modal show() returns.
	 */
	public static boolean Result; 
							  
	int boundWid = 50; 
	int dyButton = 20;
	Button OkButton, NoButton;
	ActionListener OkButton_ActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Result = true;
			dispose();
		}
	};
	ActionListener NoButton_ActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Result = false;
			dispose();
		}
	};

	public YesNo(Frame parent) {
		super(parent, "Завершить тестирование?", true);
		setLayout(null);
		setSize(300, 160);
		setBackground(Color.white);

		Result = true;
		OkButton = new Button("Да");
		// setSize has already made the width 300, so the buttons sit at x = 300/4 - 50 = 25 and
		// 300*3/4 - 50 = 175. Each is 100 wide and centred on a quarter point, with its top at 50
		// + 3*20 = 110.
		OkButton.setLocation(getBounds().width / 4 - 50, boundWid + 3
				* dyButton);
		OkButton.setSize(100, dyButton + 4);
		OkButton.addActionListener(OkButton_ActionListener);
		add(OkButton);

		NoButton = new Button("Нет");
		NoButton.setLocation(getBounds().width * 3 / 4 - 50, boundWid + 3
				* dyButton);
		NoButton.setSize(100, dyButton + 4);
		NoButton.addActionListener(NoButton_ActionListener);
		add(NoButton);

		this.setModal(true);
		init();
	}

	/**
	 * Centres each of three lines at x = (width - text width) / 2 on baselines 50, 70 and 90,
	 * using a bold font of size 15. It also gives both buttons that font on every repaint.
	 */
	public void paint(Graphics g) {
		g.setColor(Color.black);
		Font F = new Font("TimesRoman", Font.BOLD, dyButton - 5);
		g.setFont(F);
		String s = "Тестирование не завершено.";
		int wid = this.getSize().width;
		int TextLeft = (wid - g.getFontMetrics().charsWidth(
				s.toCharArray(), 0, s.length())) / 2;
		g.drawString(s, TextLeft, boundWid);
		s = "Вы ответили не на все вопросы.";
		TextLeft = (wid - g.getFontMetrics().charsWidth(
				s.toCharArray(), 0, s.length())) / 2;
		g.drawString(s, TextLeft, boundWid + dyButton);
		s = "Завершить тестирование?";
		TextLeft = (wid - g.getFontMetrics().charsWidth(
				s.toCharArray(), 0, s.length())) / 2;
		g.drawString(s, TextLeft, boundWid + 2 * dyButton);
		OkButton.setFont(F);
		NoButton.setFont(F);
	}

	public void init() {
		this.addMouseListener(this);
		// Enabling these masks lets processEvent receive window events such as WINDOW_DESTROY.
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK
				| AWTEvent.KEY_EVENT_MASK
				| AWTEvent.WINDOW_EVENT_MASK);
	}

	public void mousePressed(MouseEvent me) {
	};

	public void mouseReleased(MouseEvent me) {
	};

	public void mouseClicked(MouseEvent me) {
	};

	public void mouseEntered(MouseEvent me) {
	};

	public void mouseExited(MouseEvent me) {
	};

	public void processEvent(AWTEvent evt) {
		switch (evt.getID()) {
		case Event.WINDOW_DESTROY:
			dispose();
			break;
		}
		super.processEvent(evt);
	}
	
	public static void CreateYesNo(unTestApplet app) {
		app.YesNoFrame = new Frame();
		app.YesNoFrame.setSize(610, 140);
		app.YesNoFrame.setLocation(300, 200);
		
		app.fmYesNo = new YesNo(app.YesNoFrame);
		app.fmYesNo.setLocation(60, 100);
		// All five mouse handlers of the dialog are empty, so mouse events from the applet reach
		// nothing.
		app.addMouseListener(app.fmYesNo);
	}
	
	public static void ShowYesNo(unTestApplet app) {
		if (app.fmYesNo == null)
			CreateYesNo(unTestApplet.TestApplet);
		// The dialog is modal, so this call blocks until it is disposed; closed with no button,
		// it answers yes.
		Result = true;
		app.fmYesNo.show();
		// After the dialog closes, focus goes back to the applet both before and after its
		// RequestFocusPR flag is set.
		unTestApplet.TestApplet.requestFocus();
		app.RequestFocusPR = true;
		unTestApplet.TestApplet.requestFocus();
	}
}
