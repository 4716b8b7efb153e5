/*
 * Hides the owner's bookmark panel on a mouse press and sets the flag that asks the owner to
 * restore focus.
 */
package Quanonor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class BookMarkExitListener extends MouseAdapter {
		private final unTestApplet owner;

		BookMarkExitListener(unTestApplet owner) {
			this.owner = owner;
		}

		public void mousePressed(MouseEvent me) {
			owner.BookMarkPanel.setVisible(false);
			owner.RequestFocusPR = true;
		}
	}
