/*
 * Adds the trimmed text as a bookmark paired with the owner's ContinueMetka address, keeping the
 * list and address vector aligned.
 */
package Quanonor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class BookMarkInsertListener extends MouseAdapter {
		private final unTestApplet owner;

		BookMarkInsertListener(unTestApplet owner) {
			this.owner = owner;
		}

		public void mousePressed(MouseEvent me) { // Добавить метку

			int curWord = owner.BookMarkList.getSelectedIndex();
			int ItemCount = owner.BookMarkList.getItemCount();
			// When the list is not empty, a selection is needed to choose the insertion point.
			if (curWord < 0 && ItemCount > 0) {
				return;
			}

			String S = owner.BookMarkText.getText().trim();
			if (S.length() == 0) {
				return;
			}

			// Appends when the list is empty, or when the last item is selected and the text sorts
			// after it; otherwise inserts before the selection.
			if (ItemCount == 0 || (ItemCount > 0 && curWord == ItemCount - 1 && S.compareTo(owner.BookMarkList.getItem(ItemCount - 1)) > 0)) {
				owner.BookMarkList.add(S);
				owner.BookMarkGoto.addElement(owner.ContinueMetka);

			} else {
				owner.BookMarkList.add(S, curWord);
				owner.BookMarkGoto.insertElementAt(owner.ContinueMetka, curWord);
			}
		}
	}
