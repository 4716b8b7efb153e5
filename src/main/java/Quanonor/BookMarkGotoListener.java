/*
 * Navigates to the address stored for the selected bookmark, and closes the bookmark panel only
 * when that navigation succeeds.
 */
package Quanonor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class BookMarkGotoListener extends MouseAdapter {
		private final unTestApplet owner;

		BookMarkGotoListener(unTestApplet owner) {
			this.owner = owner;
		}

		public void mousePressed(MouseEvent me) {
			int curWord = owner.BookMarkList.getSelectedIndex();
			if (curWord < 0) {
				return;
			}

			owner.GlbAddress = (String) owner.BookMarkGoto.elementAt(curWord);
			// An empty stored address is skipped, and a failed navigation leaves the panel open.
			if (owner.GlbAddress.length() > 0) {

				if (owner.gotoWEBAddress(owner.GlbAddress, false)) {
					owner.BookMarkPanel.setVisible(false);
					owner.RequestFocusPR = true;
					return;
				}
			}
		}
	}
