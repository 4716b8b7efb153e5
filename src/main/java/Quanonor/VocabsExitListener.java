/*
 * Hides the owner's vocabulary panel on a mouse press and sets the flag that asks the owner to
 * restore focus.
 */
package Quanonor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class VocabsExitListener extends MouseAdapter {
		private final unTestApplet owner;

		VocabsExitListener(unTestApplet owner) {
			this.owner = owner;
		}

		public void mousePressed(MouseEvent me) {
			owner.VocabsPanel.setVisible(false);
			owner.RequestFocusPR = true;
		}
	}
