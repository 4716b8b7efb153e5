/*
 * Makes the bookmark list selection follow the typed text, as an incremental search over a list
 * kept in sorted order.
 */
package Quanonor;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

	class BookMarkTextListener implements TextListener {
		private final unTestApplet owner;

		BookMarkTextListener(unTestApplet owner) {
			this.owner = owner;
		}

		public void textValueChanged(TextEvent te) {

			String Word = owner.BookMarkText.getText().trim();

			int curWord = owner.BookMarkList.getSelectedIndex();
			int nWord = owner.BookMarkList.getItemCount();

			// Picks the first item not less than the text; if every item is smaller, the last item
			// is chosen.
			for (curWord = 0; curWord < nWord; curWord++) {
				if (owner.BookMarkList.getItem(curWord).compareTo(Word) >= 0) {
					break;
				}
			}
			if (curWord >= nWord) {
				curWord = nWord - 1;
			}

			owner.BookMarkList.select(curWord);
		}
	}
