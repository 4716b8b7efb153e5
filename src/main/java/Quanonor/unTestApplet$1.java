package Quanonor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	/**
	 * Hides the vocabulary panel on click and asks the owner to take focus back.
	 */
	class unTestApplet$1 extends MouseAdapter {
		private final unTestApplet owner;

		unTestApplet$1(unTestApplet owner) {
			this.owner = owner;
		}

		public void mousePressed(MouseEvent me) {
			owner.VocabsPanel.setVisible(false);
			owner.RequestFocusPR = true;
		}
	}
