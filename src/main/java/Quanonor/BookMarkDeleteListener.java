/*
 * Deletes the selected bookmark from both the list and its parallel address vector, so the two
 * stay aligned by index.
 */
package Quanonor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class BookMarkDeleteListener extends MouseAdapter {
		private final unTestApplet owner;

		BookMarkDeleteListener(unTestApplet owner) {
			this.owner = owner;
		}

		public void mousePressed(MouseEvent me) { // Удалить метку
			int curWord = owner.BookMarkList.getSelectedIndex();
			// An index of -1 means nothing is selected.
			if (curWord < 0) {
				return;
			}

			owner.BookMarkList.remove(curWord);
			owner.BookMarkGoto.removeElementAt(curWord);
		}
	}
