/*
 * Makes the vocabulary list selection follow the typed text, as an incremental search over a list
 * kept in sorted order.
 */
package Quanonor;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

	class VocabsTextListener implements TextListener {
		private final unTestApplet owner;

		VocabsTextListener(unTestApplet owner) {
			this.owner = owner;
		}

		public void textValueChanged(TextEvent te) {

			String Word = owner.VocabsText.getText().trim();

			int curWord = owner.VocabsList.getSelectedIndex();
			int nWord = owner.VocabsList.getItemCount();

			// Picks the first item not less than the text; if every item is smaller, the last item
			// is chosen.
			for (curWord = 0; curWord < nWord; curWord++) {
				if (owner.VocabsList.getItem(curWord).compareTo(Word) >= 0) {
					break;
				}
			}
			if (curWord >= nWord) {
				curWord = nWord - 1;
			}

			owner.VocabsList.select(curWord);
		}
	}
