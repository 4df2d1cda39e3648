/*
 * A full-screen canvas that shows either wrapped text the user can scroll or a table of rows with
 * a count and an hh:mm:ss time, plus a soft-key command bar. wrapText splits a string into the
 * lines buffer. paint draws the buffer from firstLine and records visibleEnd, the first line it
 * could not fit. keyPressed and pointerPressed move firstLine, using visibleEnd and totalLines to
 * stop at the ends. The parent's screenId picks text or table, its canvas.empty and scoreSent
 * flags add overlays, and paint clears scoreSent once its timer runs out. loadImages should run
 * before painting; releaseImages drops those images again.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DataFormCanvas extends FullCanvas {

	private String noDataText = "No Data ", title;
	/**
	 * Starts with five slots; growLines adds five more whenever the next index to write reaches
	 * the length, so only the first lineCount entries hold current text.
	 */
	private String[] lines = new String[5];
	/**
	 * firstLine is the scroll offset into lines, visibleEnd is the index after the last line
	 * painted, and totalLines is the line count wrapText left behind.
	 */
	private int lineCount, firstLine, totalLines, visibleEnd, screenWidth,
			screenHeight;
	private int padding = 3;
	private Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private Command primaryCommand, secondaryCommand;
	private CommandListener commandListener;
	private Image background;
	private static Image upArrow;
	private static Image downArrow;
	private FarCryy parent;
	private int textMarginX = 10;
	private int lineHeight = 24;

	private int labelX = 15;
	private int firstRowY = 100;
	private int rowHeight = 24;
	private int countX = 110;
	private int firstCountY = 100;

	private int titleY = 50;
	private int leftMargin = 15;
	private int infoY = 75;
	private int valueX = 110;

	private int lineX = 25;

	private int titleBaselineY = 40;
	private int timeX = 160;
	private int arrowY = 35;

	private int startY = 0;
	
	String[] rowLabels;
	/**
	 * Entry i of rowCounts and rowTimes belongs to rowLabels[i]; rowTimes[i] holds hours, minutes
	 * and seconds, and it and timeDigits are sized for five table rows.
	 */
	int[] rowCounts = new int[10];
	int[][] rowTimes = new int[5][3];
	boolean listMode = false;
	int cursorY;
	private byte[][] timeDigits = new byte[5][6];
	/**
	 * Counts paints of the score popup so it can close itself without a timer thread.
	 */
	private int popupTimer = 0;
	int rightMargin = 45;
	private Image popupImage, tileImage, commandImage;
	private int rowIndex;

	/**
	 * updateCanvasSize gets this canvas before the size fields are read; the size is copied once
	 * here and never re-read.
	 */
	public DataFormCanvas(String title, FarCryy forcry) {
		this.title = title;
		parent = forcry;
		parent.updateCanvasSize(this);
		screenWidth = parent.canvasWidth;
		screenHeight = parent.canvasHeight;
		setFullScreenMode(true);
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void paint(Graphics g) {
		FarCryy.flashLights();

		try {
			// In list mode cursorY is not reset, so each paint continues below where the last one
			// stopped, and there is no height limit or background.
			if (listMode) {
				int i;
				for (i = firstLine; i < lineCount; i++) {
					g.drawString(lines[i], getWidth() / 2, cursorY + 40,
							Graphics.TOP | Graphics.HCENTER);
					cursorY += lineHeight;
				}
				visibleEnd = (byte) i;
				return;
			}

			cursorY = 1;
			rowIndex = 0;

			// Before loadImages or after releaseImages there is no background, so a solid fill
			// takes its place.
			if (background == null) {
				g.setColor(106, 169, 247);
				g.fillRect(0, 0, screenWidth, screenHeight);
			} else {
				g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
			}

			// paint the title
			if (title != null) {
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				g.setColor(0, 0, 0);
				g.drawString(title, screenWidth / 2, titleBaselineY,
						Graphics.TOP | Graphics.HCENTER);
				g.setColor(0, 0, 0);
			}

			// start the content list a few lines below the title
			cursorY = font.getHeight() + padding / 2 + 2 + 2;

			// paint the text items
			if (parent.screenId != 1200 && parent.screenId != 1201) {
				g.setFont(font);
				cursorY = arrowY + 40;
				// With zero or one line, visibleEnd keeps whatever value it had before, so
				// scrolling limits use that value.
				if (lineCount == 0) {

					g.setColor(0, 0, 0);

					g.drawString(noDataText, textMarginX, cursorY + padding / 2,
							Graphics.TOP | Graphics.LEFT);
				} else if (lineCount == 1) {
					g.drawString(lines[0], screenWidth / 2, cursorY, Graphics.TOP
							| Graphics.HCENTER);
				} else {
					g.setColor(0, 0, 0);

					for (rowIndex = firstLine; rowIndex < lineCount; rowIndex++) {
						// A line is drawn only if its bottom stays more than 40 px above the
						// screen bottom, leaving room for arrows and the command bar. With height
						// 320 and start y 75, lines land at 75, 99, …, 243; that is eight lines.
						if (cursorY + lineHeight < screenHeight - 40) {
							g.drawString(lines[rowIndex], lineX, cursorY,
									Graphics.TOP | Graphics.LEFT);
							cursorY += lineHeight;
						} else {
							break;
						}
					}
					// Index of the first line not drawn; keyPressed allows scrolling down only
					// while totalLines is larger.
					visibleEnd = rowIndex;
				}
				g.drawImage(upArrow, screenWidth / 2, screenHeight - 2,
						Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(downArrow, screenWidth / 2 + 45, screenHeight - 2,
						Graphics.BOTTOM | Graphics.LEFT);
			} else {
				// Fifteen columns by twenty rows of 16 px tiles (i << 4) cover a 240 by 320 area
				// behind the popup.
				if (parent.canvas.empty) {
					for (int i = 0; i < 15; i++) {
						for (int j = 0; j < 20; j++) {
							g.drawImage(tileImage, i << 4, j << 4, 0);
						}
					}
					g.drawImage(popupImage, screenWidth / 2, screenHeight / 2,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawString("No Data", screenWidth / 2, screenHeight / 2,
							Graphics.TOP | Graphics.HCENTER);

					cursorY = screenHeight / 2 - 10;
				} else {
					if (parent.screenId == 1200) {
						g.drawString(parent.hindiText.lookup("19"),
								screenWidth / 2, titleY, Graphics.TOP
										| Graphics.HCENTER);
					} else if (parent.screenId == 1201) {
						g.drawString(parent.hindiText.lookup("20"),
								screenWidth / 2, titleY, Graphics.TOP
										| Graphics.HCENTER);
					}

					font = Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_PLAIN, Font.SIZE_SMALL);
					g.setFont(font);
					g.drawString(parent.hindiText.lookup("21"),
							leftMargin, infoY, Graphics.TOP
									| Graphics.LEFT);
					g.drawString(parent.hindiText.lookup("22"),
							valueX, infoY, Graphics.TOP | Graphics.LEFT);
					g.drawString("Time", timeX, infoY, Graphics.TOP
							| Graphics.LEFT);

					if (rowLabels != null) {
						for (rowIndex =0;rowIndex < rowLabels.length; rowIndex++) {
							// split hours, minutes and seconds into two digits each
							if (rowTimes[rowIndex][0] < 10) {
								timeDigits[rowIndex][0] = 0;
								timeDigits[rowIndex][1] = (byte) rowTimes[rowIndex][0];
							} else {
								timeDigits[rowIndex][0] = (byte) (rowTimes[rowIndex][0] / 10);
								timeDigits[rowIndex][1] = (byte) (rowTimes[rowIndex][0] % 10);
							}

							if (rowTimes[rowIndex][1] < 10) {
								timeDigits[rowIndex][2] = 0;
								timeDigits[rowIndex][3] = (byte) rowTimes[rowIndex][1];
							} else {
								timeDigits[rowIndex][2] = (byte) (rowTimes[rowIndex][1] / 10);
								timeDigits[rowIndex][3] = (byte) (rowTimes[rowIndex][1] % 10);
							}

							if (rowTimes[rowIndex][2] < 10) {
								timeDigits[rowIndex][4] = 0;
								timeDigits[rowIndex][5] = (byte) rowTimes[rowIndex][2];
							} else {
								timeDigits[rowIndex][4] = (byte) (rowTimes[rowIndex][2] / 10);
								timeDigits[rowIndex][5] = (byte) (rowTimes[rowIndex][2] % 10);
							}

							// Rows step down by rowHeight from firstRowY; label, count and time
							// share a row's y.
							BitmapFont.drawString(g, rowLabels[rowIndex],
									labelX, firstRowY + rowIndex
											* rowHeight, 1);
							BitmapFont.drawString(g, String
									.valueOf(rowCounts[rowIndex]), countX,
									firstCountY + rowIndex * rowHeight,
									1);
							BitmapFont.drawString(g, new StringBuffer(String
									.valueOf(timeDigits[rowIndex][0])).append(
									timeDigits[rowIndex][1]).append(":")
									.append(timeDigits[rowIndex][2]).append(
											timeDigits[rowIndex][3]).append(":")
									.append(timeDigits[rowIndex][4]).append(
											timeDigits[rowIndex][5])
									.toString(), timeX, firstCountY + rowIndex
									* rowHeight, 1);
						}
					}

					// The score popup covers the table with tiles and shows the wrapped lines
					// centred from mid-screen, stopping 10 px above the bottom.
					if (parent.scoreSent) {
						for (int i = 0; i < 15; i++) {
							for (int j = 0; j < 20; j++) {
								g.drawImage(tileImage, i << 4, j << 4, 0);
							}
						}
						g.drawImage(popupImage, screenWidth / 2, screenHeight
								/ 2, Graphics.HCENTER | Graphics.VCENTER);
						cursorY = screenHeight / 2 - 10;
						for (rowIndex = firstLine; rowIndex < lineCount; rowIndex++) {
							if (cursorY + lineHeight < screenHeight - 10) {
								g.drawString(lines[rowIndex],
										screenWidth / 2, cursorY, Graphics.TOP
												| Graphics.HCENTER);
								cursorY += lineHeight;
							} else {
								break;
							}
						}

						// keep the popup for a number of frames, then hide it
						if (popupTimer <= 30) {
							popupTimer++;
						} else {
							parent.scoreSent = false;
							parent.canvas.empty = false;
							popupTimer = 0;
						}

						repaint();
					}

				}

			}

			g.setColor(0, 0, 0);

			// paint right command
			if (primaryCommand == null) {
				return;
			}

			// The bar image sits at the bottom left, and the label from hindiText key "28" is
			// drawn over it with a shadow.
			g.drawImage(commandImage, -10, screenHeight - 25, 0);

			if (primaryCommand.getLabel() == "Ok") {
				FarCryy.drawShadowedText(g, parent.hindiText
						.lookup("28"), 1, screenHeight
						- font.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
			} else {
				FarCryy.drawShadowedText(g, parent.hindiText
						.lookup("28"), 1, screenHeight
						- font.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception ex) {
			// Any exception while painting, such as drawing an image still null, is printed, and
			// the frame keeps what was drawn so far.
			System.out.println(new StringBuffer("command ").append(commandImage)
					.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Matches by reference; a command in neither slot is ignored.
	 */
	public final void removeCommand(Command command) {
		if (command == primaryCommand) {
			primaryCommand = null;
		} else if (command == secondaryCommand) {
			secondaryCommand = null;
		}
	}

	/**
	 * Each slot holds one command, so adding another of the same kind replaces the old one;
	 * keyPressed maps primary to the left soft key and secondary to the right.
	 */
	public final void addCommand(Command command) {
		int commandType = command.getCommandType();

		// back, cancel and exit commands go to the secondary button
		if (commandType == Command.BACK || commandType == Command.CANCEL
				|| commandType == Command.EXIT)
		{

			secondaryCommand = command;
		} else {
			primaryCommand = command;
		}
	}

	public final void setCommandListener(CommandListener listener) {
		commandListener = listener;
	}

	/**
	 * Rebuilds lines from scratch and scrolls back to the top; words break at spaces, and a word
	 * wider than a whole line is split mid-word.
	 */
	public final void wrapText(String content) {
		int start = 0, index = 0, lineWidth = 0;
		int wordWidth = 0, charWidth = 0;
		boolean createNewString = false;
		lineWidth += font.stringWidth("M");
		// Space left for text: screen width minus one "M" minus rightMargin, e.g. 240 − 10 − 45 =
		// 185 px.
		int rightLimit = screenWidth - lineWidth;
		rightLimit -= rightMargin;

		lineWidth = 0;
		firstLine = 0;
		lineCount = 0;
		lines[lineCount] = "";

		// The added space makes the space branch flush the last word; a null argument wraps as the
		// text "null".
		content = new StringBuffer(String.valueOf(content)).append(' ')
				.toString();
		char[] chars = content.toCharArray();

		for (index = 0; index < chars.length; index++) {
			charWidth = font.charWidth(chars[index]);
			wordWidth += charWidth;

			if ((chars[index] != '\r') && (chars[index] != '\n')) {
				// if word is a single space
				if (chars[index] == ' ') {
					lines[lineCount] = new StringBuffer(
							String.valueOf(lines[lineCount])).append(
							new String(chars, start, index - start)).append(' ')
							.toString();
					wordWidth = 0;
					lineWidth = font.stringWidth(lines[lineCount]);
					start = index + 1;
					createNewString = true;
				} else {
					if ((wordWidth + lineWidth) > rightLimit) {
						// No whole word on this line yet, so the word itself is too wide: its
						// characters so far stay here and the current character starts the next
						// line.
						if ((!createNewString)) {
							lines[lineCount] = new StringBuffer(
									String.valueOf(lines[lineCount])).append(
									new String(chars, start, index - start))
									.toString();
							start = index;
							createNewString = false;
							lineCount++;
							growLines(lineCount);
							lines[lineCount] = "";
						} else {
							// The pending word, up to but not including this character, moves
							// whole onto a new line.
							createNewString = false;
							lineCount++;
							growLines(lineCount);
							lines[lineCount] = new String(chars, start, index
									- start);
							start = index;
						}
						// lineWidth now measures what is already on the new line, so wordWidth
						// only needs this character.
						wordWidth = charWidth;
						lineWidth = font.stringWidth(lines[lineCount]);
					}
				}
			} else {
				// A line break flushes the line and opens a new one; "\r\n" therefore leaves an
				// empty line between.
				lines[lineCount] = new StringBuffer(
						String.valueOf(lines[lineCount])).append(
						new String(chars, start, index - start)).toString();
				lineCount++;
				growLines(lineCount);
				lines[lineCount] = "";
				lineWidth = wordWidth = 0;
				start = index + 1;
			}
		}
		// lineCount was the index of the last line and becomes the count: "Hi there" on one line
		// gives lines[0] = "Hi there " and a count of 1.
		lineCount++;
		growLines(lineCount);
		totalLines = lineCount;
	}

	private void growLines(int index) {
		// Called right after each increment, so the index can only equal the length, never pass
		// it.
		if (index == lines.length) {
			String[] tmpLines = new String[lines.length + 5];
			System.arraycopy(lines, 0, tmpLines, 0, lines.length);
			lines = tmpLines;
			System.gc();
		}
	}

	public final void keyPressed(int keyCode) {
		// While the score popup shows, every key is ignored, including soft keys.
		if (parent.scoreSent) {
			return;
		}
		if (getGameAction(keyCode) == Canvas.DOWN && !parent.scoreSent) {
			if (totalLines > visibleEnd) {
				firstLine++;
			}
		} else if (getGameAction(keyCode) == Canvas.UP && !parent.scoreSent) {
			if (firstLine > 0) {
				firstLine--;
			}
		}

		// The key code matching parent.leftSoftKey fires the primary command, and
		// parent.rightSoftKey fires the secondary one. A command fires only when a listener is set.
		if (keyCode == parent.leftSoftKey) {
			if (primaryCommand != null && commandListener != null) {
				commandListener.commandAction(primaryCommand, this);
			}
		} else if (keyCode == parent.rightSoftKey) {
			if (secondaryCommand != null && commandListener != null) {
				commandListener.commandAction(secondaryCommand, this);
			}
		}

		repaint();
	}

	protected final void pointerPressed(int x, int y) {
		// Taps use fixed pixel areas. The bottom-left area goes through keyPressed with code -6,
		// while the arrow areas scroll directly and skip its scoreSent check.
		if (((x > 0 && x < 50))
				&& ((y > 350 && y < 400))) {
			// Goes through keyPressed, so the scoreSent check and command dispatch apply as for
			// a key.
			keyPressed(-6);
		} else if (((x > 170 && x < 195))
				&& ((y > 355 && y < 400))) {
			// down key
			if (totalLines > visibleEnd) {
				firstLine++;
			}
		} else if (((x > 120 && x < 160))
				&& ((y > 355 && y < 400))) {
			// up key
			if (firstLine > 0) {
				firstLine--;
			}
		}

		repaint();
	}

	/**
	 * A failed load is swallowed and leaves that image and the ones after it unchanged; paint
	 * copes with a missing background only.
	 */
	public final void loadImages() {
		try {
			tileImage = Image.createImage("/jali.png");
			background = Image.createImage("/dataform.jpg");
			popupImage = Image.createImage("/popup.png");
			commandImage = Image.createImage("/command.png");
		} catch (Exception ex) {

		}
	}

	public final void showNotify() {
		repaint();
	}

	public final void hideNotify() {
	}

	/**
	 * Drops the instance images so they can be collected; the static arrows stay loaded.
	 */
	public final void releaseImages() {
		background = null;
		popupImage = null;
		tileImage = null;
		commandImage = null;

		System.gc();
	}

	static {
		// The arrows load once per class and are shared by every instance; if one fails to load it
		// stays null.
		try {
			upArrow = Image.createImage("/Up-arrow.png");
			downArrow = Image.createImage("/Down-arrow.png");
		} catch (IOException e) {
		}
	}
}
