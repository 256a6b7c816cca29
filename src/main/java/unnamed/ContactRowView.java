/*
 * Paints one contact of a phone-number list in two lines: the name followed by a grey phone-type
 * label, and the formatted number beneath. A pressed row gets a background and the full name.
 * Otherwise the name is truncated, and when the owner reports suppression and the name starts with
 * the owner's completion text, that prefix is drawn in the owner's prefix font. onDraw lets the
 * base cell paint first, then wraps the Android canvas into a RenderSink for drawContent.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

public class ContactRowView extends TextCellView {

	public final PhoneNumberListPanel owner4;

	private Config2 contact;

	public ContactRowView(PhoneNumberListPanel owner4, int index, Config2 root2Scene,
			boolean pressed, Context context) {
		super(owner4, index, pressed, context);
		this.owner4 = owner4;
		contact = root2Scene;
	}

	/**
	 * Priority bytes 0, 1 and 2 name a kind; any other value, negatives included, falls to Others.
	 */
	private String phoneTypeLabel(byte type) {
		switch (type) {
		case 0:
			return "Home";
		case 1:
			return "Office";
		case 2:
			return "Mobile";
		default:
			return "Others";
		}
	}

	private void drawText(RenderSink canvas, final String text, final int x, final int y) {
		// The value taken from getColor is what setColor restores afterwards, so the grey does not
		// leak into later drawing.
		final int color = canvas.getColor();
		canvas.setColor(-7829368);
		canvas.drawString(text, x, y, AutoCompletePopup.ownerHostOfWindow(owner4).horizontalAnchor()
				| AutoCompletePopup.ownerHostOfList(owner4).verticalAnchor());
		canvas.setColor(color);
	}

	private void drawContent(RenderSink canvas) {
		final String title = contact.getTitle();
		final String phoneNum = PhoneNumberListPanel.formatPhoneFor(owner4, contact);
		final String phoneType = "(" + phoneTypeLabel(contact.getPriority()) + ")";

		String display;

		int color = canvas.getColor();
		final TextMetrics fontPre = canvas.getFont();
		// Row text uses the owner's metrics; the caller's font saved above is put back at the end.
		canvas.setFont(owner4.metrics);
		// Only unpressed rows are cut to fit by truncateText; a pressed row keeps the whole title.
		if (pressed) {
			drawBackground(canvas);
			display = title;
		} else {
			display = truncateText(canvas, title);
		}
		drawDivider(canvas);

		canvas.setColor(-16777216);

		// Each line is centred in its half of the row by ascent, since / binds before - and -
		// before >>: row height 40 and ascent 12 give (20 - 12) >> 1 = 4 for the first line and 20
		// + 4 = 24 for the second.
		int textStart1 = (this.owner4.getRowHeight() / 2 - canvas.getFont()
				.getAscent() >> 1);
		int textStart2 = this.owner4.getRowHeight() / 2
				+ (this.owner4.getRowHeight() / 2 - canvas.getFont().getAscent() >> 1);
		// The type label starts 4 pixels after the name, which itself starts at x 3.
		final int x = 3 + canvas.getFont().stringWidth(display) + 4;

		if (pressed) {

			// draw name without search highlight
			canvas.drawString(display, 3, textStart1,
					AutoCompletePopup.ownerHostOfWindow(this.owner4).horizontalAnchor()
					| AutoCompletePopup.ownerHostOfList(this.owner4).verticalAnchor());

			// draw phone type after the name
			drawText(canvas, phoneType, x, textStart1);

			// draw phone number on the second line
			canvas.drawString(phoneNum, 3, textStart2,
					AutoCompletePopup.ownerHostOfWindow(this.owner4).horizontalAnchor()
					| AutoCompletePopup.ownerHostOfList(this.owner4).verticalAnchor());
		} else {

			// The completion text is fetched only for unpressed rows, the only ones that can be
			// highlighted.
			final String searchCrit = this.owner4.updateCompletion();

			// if highlight match
			if (this.owner4.isSuppressed() && display.startsWith(searchCrit)) {

				// paint highlighted match with name
				final TextMetrics fontW = canvas.getFont();
				// The prefix is drawn in the highlight font, and its y uses that font's ascent
				// instead of textStart1.
				canvas.setFont(owner4.prefixRenderer);
				canvas.drawString(searchCrit, 3, this.owner4.getRowHeight() / 2
						- canvas.getFont()
						.getAscent() >> 1, AutoCompletePopup.ownerHostOfWindow(this.owner4)
							.horizontalAnchor()
							| AutoCompletePopup.ownerHostOfList(this.owner4).verticalAnchor());

				if (display.length() > searchCrit.length()) {

					// paint rest of the name without highlight
					final String subName = display.substring(searchCrit
							.length());
					// Measured while the highlight font is still set, so the rest of the name
					// starts right where the highlighted prefix ends.
					final int localX = 3 + canvas.getFont().stringWidth(searchCrit);
					canvas.setFont(fontW);
					canvas.drawString(subName, localX, this.owner4.getRowHeight() / 2
							- canvas.getFont()
							.getAscent() >> 1,
							AutoCompletePopup.ownerHostOfWindow(this.owner4).horizontalAnchor()
							| AutoCompletePopup.ownerHostOfList(this.owner4).verticalAnchor());
				}
				
				// draw phone type after the name
				drawText(canvas, phoneType, x, textStart1);

				// draw phone number on the second line
				canvas.drawString(phoneNum, 3, textStart2,
						AutoCompletePopup.ownerHostOfWindow(this.owner4).horizontalAnchor()
						| AutoCompletePopup.ownerHostOfList(this.owner4).verticalAnchor());

			} else {

				// draw name without search highlight
				canvas.drawString(display, 3, textStart1,
						AutoCompletePopup.ownerHostOfWindow(this.owner4).horizontalAnchor()
						| AutoCompletePopup.ownerHostOfList(this.owner4).verticalAnchor());

				// draw phone type after the name
				drawText(canvas, phoneType, x, textStart1);

				// draw phone number on the second line
				canvas.drawString(phoneNum, 3, textStart2,
						AutoCompletePopup.ownerHostOfWindow(this.owner4).horizontalAnchor()
						| AutoCompletePopup.ownerHostOfList(this.owner4).verticalAnchor());
			}
		}

		// Puts back the colour and font saved before drawing, so later cells start from the
		// caller's state.
		canvas.setColor(color);
		canvas.setFont(fontPre);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs after the base cell has painted, so the text lands on top of it.
		drawContent(AutoCompletePopup.ownerHostOfFocus(this.owner4).wrap(canvas));
	}
}
