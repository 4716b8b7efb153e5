/*
 * Navigates to the address held in VocabsGoto at the selected list position, and closes the
 * vocabulary panel only when navigation succeeds.
 */
package Quanonor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class VocabsGotoListener extends MouseAdapter {
		private final unTestApplet owner;

		VocabsGotoListener(unTestApplet owner) {
			this.owner = owner;
		}

		public void mousePressed(MouseEvent me) {
			int curWord = owner.VocabsList.getSelectedIndex();
			if (curWord < 0) {
				return;
			}

			owner.GlbAddress = owner.VocabsGoto[curWord];
			// An empty address is skipped, and a failed navigation leaves the panel open.
			if (owner.GlbAddress.length() > 0) {

				if (owner.gotoWEBAddress(owner.GlbAddress, false)) {
					owner.VocabsPanel.setVisible(false);
					owner.RequestFocusPR = true;
					return;
				}
			}
		}
	}
