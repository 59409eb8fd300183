/*
 * Abstract AWT text editor that holds its text in a growable char buffer with a caret index and a
 * selection range, and turns mouse and key events into edits. Every text change runs through
 * replaceRange, then commitText, then spliceText, inside a beginEdit/endEdit pair that nests
 * through editDepth, hides the caret, stops blinking and holds repaints until the outermost
 * endEdit. Text listeners can cancel or rewrite a change before it is applied, and cursor
 * listeners can cancel or redirect a caret move. A background thread running run() toggles an
 * XOR-drawn caret. Subclasses supply geometry through getPositionX, getIndexAt, scrollToPosition
 * and getColumnsSize.
 */
package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jclass.util.JCVector;

public abstract class JCTextComponent extends JCComponent implements JCTextInterface, Runnable {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int CASE_NONE = 0;
    public static final int CASE_LOWER = 1;
    public static final int CASE_UPPER = 2;
    public static final int SELECT_CHAR = 1;
    public static final int SELECT_WORD = 2;
    public static final int SELECT_LINE = 3;
    public static final int SELECT_PARAGRAPH = 4;
    public static final int SELECT_ALL = 5;
    /**
     * Thread that runs run(); setBlinking sets it to null to make the loop exit.
     */
    transient Thread blinkThread;
    /**
     * Caret index, kept between 0 and length by clampPosition in moveCursor.
     */
    int cursorPos;
    boolean pendingFlag = false;
    boolean blinkState = true;
    boolean paintEnabled = true;
    boolean cursorEnabled = true;
    boolean autoScroll = true;
    /**
     * Nesting counter for lockUpdates; while it is above zero, repaint only sets repaintPending.
     */
    int updateLockCount = 0;
    /**
     * Depth of nested beginEdit calls; only the outermost begin and end do the setup and teardown.
     */
    int editDepth = 0;
    boolean repaintPending = false;
    boolean repaintOnInsert = true;
    /**
     * Number of characters in use in buffer; slots past it hold stale characters.
     */
    int length;
    /**
     * Enforced by commitText only while currentEvent is set, so programmatic edits may exceed it.
     */
    int maxLength = Integer.MAX_VALUE;
    int columns = 20;
    /**
     * Starts with room for 4 characters; spliceText grows it when an insertion does not fit.
     */
    char[] buffer = new char[4];
    int alignment = ALIGN_LEFT;
    /**
     * selStart and selEnd are kept ordered by extendSelection, so selStart <= selEnd.
     */
    int selStart;
    int selEnd;
    /**
     * Index under the pointer at the last click; drags and shift-clicks extend the selection from
     * here.
     */
    int dragAnchor;
    /**
     * Holds the selection mode chosen by getClickMode, not the raw click count.
     */
    int clickCount;
    protected int scrollX;
    protected int scrollY;
    protected JCVector cursorListeners = new JCVector(0);
    protected JCVector textListeners = new JCVector(0);
    boolean editable = true;
    boolean overwriteMode = false;
    boolean modified = false;
    int caseMode = CASE_NONE;
    /**
     * textBackground and textForeground override the component colours when non-null.
     */
    Color textBackground;
    Color textForeground;
    transient FontMetrics fontMetrics;
    /**
     * Event behind the edit in progress; null marks a programmatic edit, which changes how
     * maxLength, overwrite spacing and selection collapsing behave.
     */
    transient Event currentEvent;
    protected int blinkInterval = 500;
    Rectangle bounds = new Rectangle();
    /**
     * Selection mode for 1, 2, 3 and 4 or more clicks: by default character, word, line and all.
     */
    int[] clickModes = new int[]{1, 2, 3, 5};
    /**
     * Static, so every instance in the JVM shares this one clipboard string.
     */
    static String clipboard;
    /**
     * Caret state at the last XOR draw. Drawing the same XOR shape twice erases it, so the erase
     * pass must reuse this position and shape.
     */
    boolean lastDrawn = false;
    boolean lastOverwrite = false;
    int lastX = -999;
    int lastY;
    int cursorWidth;
    boolean firstReshape = true;
    /**
     * Scratch points that positionToPoint fills to avoid allocation; static, so every instance
     * shares them.
     */
    private static Point anchorPoint = new Point(0, 0);
    private static Point caretPoint = new Point(0, 0);
    /**
     * Set by a middle-click paste so that the following drag is ignored and the following release
     * does not move the caret; mouseUp clears it.
     */
    boolean dragging = false;

    public JCTextComponent() {
        this(null, null);
    }

    public JCTextComponent(Applet applet, String name) {
        super(applet, name);
        if (this.getClass().getName().equals("jclass.bwt.JCTextComponent")) {
            this.loadParameters(applet);
        }

    }

    /**
     * Reads parameters through TextComponentConverter after the superclass has initialised.
     */
    protected void initComponent() {
        super.initComponent();
        TextComponentConverter.readParameters(this);
    }

    /**
     * Font metrics can only be fetched once the component is displayable; otherwise addNotify gets
     * them later through ensureFontMetrics.
     */
    public synchronized void setFont(Font f) {
        if (this.isDisplayable()) {
            this.fontMetrics = this.getToolkit().getFontMetrics(f);
        }

        super.setFont(f);
        this.repaint();
    }

    public int getAlignment() {
        return this.alignment;
    }

    /**
     * Validates the value with LabelConverter.checkAlignment before storing it as the text
     * alignment, then repaints.
     */
    public void setCaretPosition(int align) {
        LabelConverter.checkAlignment(align);
        this.alignment = align;
        this.repaint();
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Returns the character count, not a pixel width.
     */
    public synchronized int getScrollWidth() {
        return this.length;
    }

    public synchronized int getSelectionStart() {
        return this.selStart;
    }

    /**
     * Keeps the current end. Because select passes its second argument to moveCursor, the caret is
     * aimed at the end.
     */
    public synchronized void setSelectionStart(int s) {
        this.select(s, this.getSelectionEnd());
    }

    public synchronized int getSelectionEnd() {
        return this.selEnd;
    }

    /**
     * Keeps the current start and passes e to moveCursor as the caret target.
     */
    public synchronized void setSelectionEnd(int e) {
        this.select(this.getSelectionStart(), e);
    }

    /**
     * Copies only the used part of the buffer.
     */
    public synchronized String getText() {
        return new String(this.buffer, 0, this.length);
    }

    /**
     * Returns the live array, which is usually longer than length, so callers must stop at length.
     */
    char[] getBuffer() {
        return this.buffer;
    }

    /**
     * Resets both scroll offsets, swaps the whole text and then marks the content as unmodified.
     */
    public synchronized void setText(String c) {
        if (c == null) {
            c = "";
        }

        this.scrollY = 0;
        this.scrollX = 0;
        this.replaceRange(c, 0, this.length);
        this.modified = false;
    }

    public int getLength() {
        return this.length;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Deletes the selected range. During a user event in overwrite mode it writes the same number
     * of spaces instead, so the text length stays the same. For example, selection 3..6 becomes
     * three spaces. The caret then goes to selStart.
     */
    protected void overwriteSelection() {
        if (this.selStart < this.selEnd) {
            String c = "";
            if (this.currentEvent != null && this.overwriteMode) {
                int i;
                if (this.selEnd - this.selStart == 1) {
                    c = " ";
                } else {
                    StringBuffer b = new StringBuffer(this.selEnd - this.selStart);

                    for (i = 0; i < this.selEnd - this.selStart; ++i) {
                        b.append(" ");
                    }

                    c = new String(b);
                }
            }

            this.replaceRange(c, this.selStart, this.selEnd);
            this.moveCursor(this.selStart);
        }

    }

    /**
     * Shrinks the selection onto the caret and repaints only the range that was highlighted.
     */
    protected void collapseSelection() {
        if (this.selStart < this.selEnd) {
            int pos0 = this.selStart;
            int pos1 = this.selEnd;
            this.selEnd = this.cursorPos;
            this.selStart = this.selEnd;
            this.repaintRange(pos0, pos1);
        }

    }

    public boolean isAccepted() {
        return true;
    }

    /**
     * An insertion is a replacement of an empty range, so the caret ends up after the inserted
     * text.
     */
    public void insertText(String s, int pos) {
        this.insertAt(s, pos);
    }

    public void setScrollOffset(int x) {
        this.scrollX = x;
        this.repaint();
    }

    public void setCursorWidth(int w) {
        this.cursorWidth = w;
    }

    public synchronized void insertAt(String c, int pos) {
        this.replaceRange(c, pos, pos);
    }

    /**
     * Moves the caret and an empty selection to the end, then inserts there, so the text is
     * appended after the existing content.
     */
    public synchronized void replaceText(String text) {
        this.collapseTo(this.length);
        this.replaceRange(text, this.length, this.length);
    }

    public int getCaseMode() {
        return this.caseMode;
    }

    /**
     * Sets the case mode through TextComponentConverter.checkCase. Switching to upper or lower
     * case runs the existing text through replaceRange again so it is converted. Switching back to
     * CASE_NONE leaves the text as it is.
     */
    public void setMaxLengthCase(int caseMode) {
        TextComponentConverter.checkCase(caseMode);
        if (caseMode != this.caseMode) {
            this.caseMode = caseMode;
            if (this.caseMode != CASE_NONE) {
                this.replaceRange(this.getText(), 0, this.length);
            }
        }

    }

    /**
     * Case conversion happens here, before listeners see the text. The beginEdit(null) only
     * records null as the event when no edit is already open, so calls made from event handlers
     * keep their event.
     */
    public void replaceRange(String str, int start, int end) {
        this.beginEdit(null);
        if (str == null) {
            str = "";
        }

        if (this.caseMode == CASE_LOWER) {
            str = str.toLowerCase();
        } else if (this.caseMode == CASE_UPPER) {
            str = str.toUpperCase();
        }

        this.commitText(str, start, end);
        this.endEdit();
    }

    /**
     * First removes [start,end) by shifting the tail left, then opens a gap of in.length() at
     * start and copies the new text in. When growing, capacity becomes the larger of twice the
     * length and the exact need plus one. For example, with capacity 4 and length 3, inserting 2
     * characters at 1 gives 3+2+1=6 >= 4, so the new size is max(6,7)=7. System.arraycopy copes
     * with the overlapping source and destination used here.
     */
    protected synchronized void spliceText(String in, int start, int end) {
        int regionChange = in != null ? in.length() : 0;
        if (end - start > 0) {
            System.arraycopy(this.buffer, end, this.buffer, start, this.length - end);
            this.length -= end - start;
        }

        if (regionChange > 0) {
            int neededLength;
            if (this.length + regionChange + start >= this.buffer.length) {
                neededLength = Math.max(this.length * 2, this.length + regionChange + start + 1);
                char[] newBuffer = new char[neededLength];
                System.arraycopy(this.buffer, 0, newBuffer, 0, this.length);
                this.buffer = newBuffer;
            }

            // Shifts the tail right to make room; this is skipped when inserting at the end.
            if (this.length > start) {
                System.arraycopy(this.buffer, start, this.buffer, start + regionChange, this.length - start);
            }

            in.getChars(0, regionChange, this.buffer, start);
            // Fills the shared scratch points. For left alignment this happens before length
            // changes; for other alignments it happens after.
            if (this.alignment == ALIGN_LEFT) {
                this.positionToPoint(start, anchorPoint);
                this.positionToPoint(end, caretPoint);
            }

            // neededLength is reused here as the index just past the inserted text, where the
            // empty selection is placed.
            neededLength = start + regionChange;
            this.selEnd = neededLength;
            this.selStart = neededLength;
            this.length += regionChange;
            if (this.alignment != ALIGN_LEFT) {
                this.positionToPoint(neededLength - regionChange, anchorPoint);
                this.positionToPoint(end, caretPoint);
            }

            if (this.repaintOnInsert) {
                this.repaint();
            }
        }

    }

    /**
     * Hook called at the end of every outermost endEdit; empty here so subclasses can override it.
     */
    protected void onTextChanged() {
    }

    /**
     * Applies a change and returns false if it was refused. When the length limit is checked, a
     * user edit that would exceed maxLength beeps through revertText and changes nothing. For
     * example, with maxLength 5 and length 5, typing one character with no selection gives 5+1-0=6
     * and is refused, while typing over a 1-character selection gives 5 and passes.
     */
    protected boolean commitText(String in, int start, int end) {
        if (this.currentEvent != null && this.maxLength < Integer.MAX_VALUE) {
            int regionChange = in != null ? in.length() : 0;
            if (this.length + regionChange - (end - start) > this.maxLength) {
                this.revertText();
                return false;
            }
        }

        JCTextEvent event = null;
        Rectangle extent = null;

        int c;
        int i;
        // Listeners see the change before it happens. Any of them can clear doit to cancel, or
        // rewrite start, end and text, which are then read back.
        if (this.textListeners.size() > 0) {
            event = new JCTextEvent(this, start, end, in);

            for (i = 0; i < this.textListeners.size(); ++i) {
                ((JCTextListener) this.textListeners.elementAt(i)).textChangeBegin(event);
            }

            if (!event.doit) {
                return false;
            }

            start = event.start;
            end = event.end;
            in = event.text;
        }

        // Programmatic edits reset the modified flag; event handlers such as typeChar set it back
        // to true after their edit.
        if (this.currentEvent == null) {
            this.modified = false;
        }

        // A listener may have set the text to null, so it is normalised again.
        if (in == null) {
            in = "";
        }

        if (this.isDisplayable()) {
            extent = new Rectangle(this.positionToPoint(start, null));
            extent.add(this.positionToPoint(end, null));
            if (this.alignment != ALIGN_LEFT) {
                extent.x = this.getDrawingArea().x;
            }
        }

        this.spliceText(in, start, end);
        // Places the caret after the inserted text (or wherever a cursor listener redirects it),
        // then collapses the selection onto the caret.
        this.moveCursor(start + in.length());
        c = this.cursorPos;
        this.selEnd = c;
        this.selStart = c;
        if (this.isDisplayable()) {
            extent.add(this.positionToPoint(this.cursorPos, null));
            this.repaint();
        }

        // textChangeEnd receives the same event object, with any rewritten fields.
        if (event != null) {
            for (i = 0; i < this.textListeners.size(); ++i) {
                ((JCTextListener) this.textListeners.elementAt(i)).textChangeEnd(event);
            }
        }

        return true;
    }

    /**
     * Clamps to 0..length; for example, with length 10, -3 gives 0 and 14 gives 10.
     */
    protected int clampPosition(int pos) {
        return pos < 0 ? 0 : (pos > this.length ? this.length : pos);
    }

    /**
     * Returns the caret index; getCaretPosition delegates here.
     */
    public int getScrollOffset() {
        return this.cursorPos;
    }

    /**
     * Throws for negative positions and clamps positions past the end. Outside an event edit, the
     * move is wrapped in its own edit and the selection collapses onto the new caret. Inside one,
     * the caller's selection is left alone. Cursor listeners can cancel the move with doit or
     * choose a new target, which is clamped again. cursorMoveEnd fires only after the edit has
     * closed.
     */
    public void moveCursor(int pos) {
        if (pos < 0) {
            throw new IllegalArgumentException("cursor position less than zero.");
        }

        if (this.currentEvent == null) {
            this.beginEdit(null);
        }

        if (this.cursorPos == pos) {
            this.endEdit();
            return;
        }

        JCTextCursorEvent event = null;
        int newPos = this.clampPosition(pos);
        if (this.cursorListeners.size() > 0) {
            event = new JCTextCursorEvent(this, this.cursorPos, newPos);

            for (int i = 0; i < this.cursorListeners.size(); ++i) {
                ((JCTextCursorListener) this.cursorListeners.elementAt(i)).cursorMoveBegin(event);
            }

            if (!event.doit) {
                if (this.currentEvent == null) {
                    this.endEdit();
                }

                return;
            }

            newPos = this.clampPosition(event.newPosition);
        }

        this.cursorPos = newPos;
        if (this.currentEvent == null) {
            this.collapseTo(this.cursorPos);
        }

        this.endEdit();
        if (event != null) {
            for (int j = 0; j < this.cursorListeners.size(); ++j) {
                ((JCTextCursorListener) this.cursorListeners.elementAt(j)).cursorMoveEnd(event);
            }
        }
    }

    public int getCaretPosition() {
        return this.getScrollOffset();
    }

    public void setCursorPosition(int pos) {
        this.moveCursor(pos);
    }

    /**
     * Returns cursorEnabled; setSelectable scrolls to the caret when autoScroll is on.
     */
    public boolean isSelectable() {
        return this.cursorEnabled;
    }

    public void setSelectable(boolean bool) {
        this.cursorEnabled = bool;
        if (this.autoScroll) {
            this.scrollToPosition(this.cursorPos);
        }

    }

    /**
     * Sets the overwrite flag. drawCursor uses it to draw a block instead of a line, and typing
     * uses it to replace the character ahead.
     */
    public void setCursorVisible(boolean isVisible) {
        this.overwriteMode = isVisible;
    }

    public boolean isCursorVisible() {
        return this.overwriteMode;
    }

    /**
     * The selection is always within 0..length, so this never reads stale buffer slots.
     */
    public synchronized String getSelectedText() {
        return new String(this.buffer, this.selStart, this.selEnd - this.selStart);
    }

    public synchronized void selectAll() {
        this.select(0, this.length);
    }

    /**
     * Orders and clamps the range and applies it without widening (mode 0), then hands pos2 to
     * moveCursor as the caret target.
     */
    public synchronized void select(int pos1, int pos2) {
        this.extendSelection(pos1, pos2, 0);
        this.moveCursor(pos2);
    }

    void collapseTo(int pos) {
        this.select(pos, pos);
    }

    /**
     * Any character that is not a Java letter or digit ends a word, so '_' and '$' count as part
     * of words.
     */
    protected boolean isWordBreak(char c) {
        return !Character.isJavaLetterOrDigit(c);
    }

    protected boolean isLineBreak(char c) {
        return c == '\n' || c == '\r';
    }

    /**
     * Orders and clamps the two positions, then widens them by mode. Modes 0 and SELECT_CHAR leave
     * them unchanged. SELECT_LINE scans out to the nearest '\n' or '\r' on each side, excluding
     * the break characters. SELECT_WORD scans out to the nearest word-break characters.
     */
    protected void extendSelection(int pos1, int pos2, int mode) {
        int t;
        if (pos1 > pos2) {
            t = pos1;
            pos1 = pos2;
            pos2 = t;
        }

        pos1 = Math.max(0, Math.min(pos1, this.length));
        pos2 = Math.max(0, Math.min(pos2, this.length));
        int start = pos1;
        int end = pos2;
        switch (mode) {
            case SELECT_ALL:
                pos1 = 0;
                pos2 = this.length;
                break;
            case SELECT_LINE:
                for (; pos1 > 0 && !this.isLineBreak(this.buffer[pos1 - 1]); --pos1) {
                }

                for (; pos2 < this.length && !this.isLineBreak(this.buffer[pos2]); ++pos2) {
                }
                break;
            case SELECT_WORD:
                for (; pos1 > 0 && !this.isWordBreak(this.buffer[pos1 - 1]); --pos1) {
                }

                for (; pos2 < this.length && !this.isWordBreak(this.buffer[pos2]); ++pos2) {
                }

                // Nothing to widen to a word: fall back to the whole text
                if (pos1 == start && pos2 == end && this.getClickMode(mode + 1) == 3) {
                    pos1 = 0;
                    pos2 = this.length;
                }
        }

        // Repaints only what changed. When the old and new ranges overlap, only the two strips
        // between the old and new boundaries are repainted; otherwise both ranges are repainted in
        // full. For example, going from 2..8 to 4..10 repaints 2..4 and 8..10.
        if (pos1 != this.selStart || pos2 != this.selEnd) {
            t = this.selStart;
            int oe = this.selEnd;
            this.selStart = pos1;
            this.selEnd = pos2;
            if (pos2 >= t && pos1 <= oe) {
                this.repaintRange(t, pos1);
                this.repaintRange(oe, pos2);
            } else {
                this.repaintRange(t, oe);
                this.repaintRange(this.selStart, this.selEnd);
            }

        }
    }

    /**
     * X pixel of a text index in unscrolled content coordinates; the callers subtract scrollX or
     * translate by it themselves.
     */
    public abstract int getPositionX(int pos);

    /**
     * The default puts every position on the top row of the drawing area; subclasses can override
     * this.
     */
    public int getPositionY(int pos) {
        return this.getDrawingArea().y;
    }

    /**
     * addIfAbsent keeps a listener from being registered twice.
     */
    public void addTextListener(JCTextListener listener) {
        this.textListeners.addIfAbsent(listener);
    }

    public void removeTextListener(JCTextListener listener) {
        this.textListeners.removeElement(listener);
    }

    public void addTextCursorListener(JCTextCursorListener listener) {
        this.cursorListeners.addIfAbsent(listener);
    }

    public void removeCursorListener(JCTextCursorListener listener) {
        this.cursorListeners.removeElement(listener);
    }

    /**
     * In overwrite mode, draws a block as wide as the character at the caret (5 pixels if that
     * width is 0). The width is measured only on the show pass and reused on the erase pass, so
     * the XOR erase covers exactly the same pixels. Otherwise it draws a one-pixel vertical line
     * as tall as the font. y1 is the bottom pixel row, so both shapes span lastY to lastY+fh-1.
     */
    void drawCursor(boolean blinkState, Graphics g, int lastX, int lastY) {
        int fh = this.fontMetrics.getHeight();
        int y1 = lastY + (fh - 1);
        if (this.overwriteMode) {
            int cw;
            if (blinkState) {
                cw = this.fontMetrics.charWidth(this.getBuffer()[this.cursorPos]);
                if (cw == 0) {
                    cw = 5;
                }

                this.cursorWidth = cw;
            } else {
                cw = this.cursorWidth;
            }

            g.fillRect(lastX, y1 - fh + 1, cw, fh);
        } else {
            g.drawLine(lastX, y1 - fh + 1, lastX, y1);
        }

    }

    /**
     * blinkState true shows the caret at the current position, and false erases it at the last
     * drawn position. It draws only when the state differs from lastDrawn, because a second XOR
     * draw in the same state would undo the first. Drawing is clipped inside the highlight and
     * shadow border and translated by the scroll offsets.
     */
    protected void updateCursor(boolean blinkState) {
        if (this.isShowing() && this.paintEnabled && this.focused) {
            this.fillDrawingArea(this.bounds);
            int lastX = this.lastX;
            int lastY = this.lastY;
            if (this.isShowing() && this.editable && this.cursorEnabled && blinkState != this.lastDrawn) {
                Graphics g = null;

                try {
                    g = this.getGraphics();
                } catch (Exception e) {
                    return;
                }

                if (g == null) {
                    return;
                }

                // The shared JCComponent.drawLock serialises this drawing against other users of
                // the same lock.
                synchronized (JCComponent.drawLock) {
                    if (blinkState) {
                        lastX = this.getPositionX(this.cursorPos);
                        lastY = this.getPositionY(this.cursorPos);
                    }

                    int dx = this.highlightThickness + this.shadowThickness;
                    g.clipRect(dx, dx, this.size().width - 2 * dx, this.size().height - 2 * dx);
                    g.translate(-this.scrollX, -this.scrollY);
                    g.setXORMode(this.getBackground());
                    // Erase with the shape that was drawn, even if the mode changed since
                    if (!blinkState && this.lastOverwrite != this.overwriteMode) {
                        boolean old = this.overwriteMode;
                        this.overwriteMode = this.lastOverwrite;
                        this.drawCursor(blinkState, g, lastX, lastY);
                        this.overwriteMode = old;
                    } else {
                        this.drawCursor(blinkState, g, lastX, lastY);
                    }

                    g.dispose();
                }
            }

            // The drawn state is recorded even when no drawing was needed, so the next call
            // compares against it.
            this.lastDrawn = blinkState;
            if (blinkState) {
                this.lastX = lastX;
                this.lastY = lastY;
            }

            this.lastOverwrite = this.overwriteMode;
        }

    }

    /**
     * Shows the caret, then flips it every blinkInterval milliseconds. Interrupting the sleep, as
     * setBlinking(false) does, ends the loop.
     */
    public void run() {
        this.updateCursor(true);

        while (true) {
            try {
                Thread.sleep(this.blinkInterval);
            } catch (Throwable e) {
                return;
            }

            // Also exits once blinkThread has been set to null.
            if (!Thread.currentThread().isAlive() || this.blinkThread == null) {
                return;
            }

            this.blinkState = !this.blinkState;
            this.updateCursor(this.blinkState);
        }
    }

    int getOriginX() {
        return this.getDrawingArea().x;
    }

    /**
     * Right margin plus the shadow and highlight on both sides; for example, margin 2, shadow 2
     * and highlight 1 give 2+2*3=8.
     */
    int getContentWidth() {
        return this.margins.right + 2 * (this.shadowThickness + this.highlightThickness);
    }

    /**
     * Blinking is switched before the flag changes. setBlinking needs editable to be true, so
     * turning editing off still stops the thread, while turning it on starts no thread here; the
     * next endEdit or focus gain starts it.
     */
    public synchronized void setEditable(boolean b) {
        if (this.editable != b) {
            this.setBlinking(b);
            this.editable = b;
            if (this.editable) {
                this.traversable = true;
            }

            this.repaint();
        }
    }

    /**
     * Returns textForeground, or the component foreground when it is unset; applyTextForeground
     * paints text with this same colour.
     */
    public Color getBackgroundColor() {
        return this.textForeground != null ? this.textForeground : this.getForeground();
    }

    public void setBackgroundColor(Color color) {
        this.textForeground = color;
    }

    /**
     * Returns textBackground, or the component background when it is unset; applyTextBackground
     * uses the same fallback.
     */
    public Color getCursorColor() {
        return this.textBackground != null ? this.textBackground : this.getBackground();
    }

    public void setCursorColor(Color color) {
        this.textBackground = color;
    }

    public int getColumns() {
        return this.columns;
    }

    /**
     * Rejects negative values; 0 is accepted.
     */
    public void setColumns(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("columns less than zero.");
        } else {
            this.columns = value;
        }
    }

    /**
     * Returns the live clickModes array, so changing it changes how clicks select.
     */
    public int[] getCharWidths() {
        return this.clickModes;
    }

    /**
     * The array is stored as given and must have at least one entry, or getClickMode will index
     * past it.
     */
    public void setCharWidths(int[] modes) {
        this.clickModes = modes;
    }

    public boolean getEditable() {
        return this.editable;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public abstract void scrollToPosition(int pos);

    /**
     * Fetches metrics lazily from the current font; they stay null when no font is set.
     */
    private void ensureFontMetrics() {
        if (this.fontMetrics == null) {
            this.fontMetrics = this.getFont() != null ? this.getToolkit().getFontMetrics(this.getFont()) : null;
        }

    }

    /**
     * Falls back to 30 pixels when no font metrics are available.
     */
    protected int getRowHeight() {
        this.ensureFontMetrics();
        return this.fontMetrics != null ? this.fontMetrics.getHeight() : 30;
    }

    /**
     * Columns times the width of 'N', or 10 pixels per column without metrics; for example, 20
     * columns at 8 pixels gives 160.
     */
    protected int getColumnsWidth() {
        return this.fontMetrics != null ? this.columns * this.fontMetrics.charWidth('N') : this.columns * 10;
    }

    public void addNotify() {
        if (!this.isDisplayable()) {
            super.addNotify();
            this.ensureFontMetrics();
        }

        this.enableEventMask(32L);
    }

    /**
     * Does nothing if the bounds are unchanged. The first reshape after the component becomes
     * displayable scrolls to the caret once, when autoScroll is on.
     */
    public synchronized void reshape(int newX, int newY, int newWidth, int newHeight) {
        if (newX != this.location().x || newY != this.location().y || newWidth != this.size().width || newHeight != this.size().height) {
            super.reshape(newX, newY, newWidth, newHeight);
            if (this.isDisplayable()) {
                if (this.firstReshape && this.autoScroll) {
                    this.scrollToPosition(this.cursorPos);
                }

                this.firstReshape = false;
            }

        }
    }

    /**
     * While updates are locked the request is only noted; endEdit repaints once the lock is
     * released.
     */
    public void repaint() {
        if (!this.isUpdateLocked()) {
            super.repaint();
            this.repaintPending = false;
        } else {
            this.repaintPending = true;
        }

    }

    void applyTextForeground(Graphics g) {
        g.setColor(this.textForeground != null ? this.textForeground : this.getForeground());
    }

    void applyTextBackground(Graphics g) {
        g.setColor(this.textBackground != null ? this.textBackground : this.getBackground());
    }

    /**
     * Maps pointer coordinates to a text index; the mouse handlers use it to place the caret.
     */
    public abstract int getIndexAt(int x, int y);

    /**
     * Either fills the given point and returns null, or allocates and returns a new one when point
     * is null. Callers must use whichever result matches their call.
     */
    protected Point positionToPoint(int pos, Point point) {
        if (point != null) {
            point.x = this.getPositionX(pos);
            point.y = this.getPositionY(pos);
            return null;
        } else {
            return new Point(this.getPositionX(pos), this.getPositionY(pos));
        }
    }

    /**
     * An empty range repaints nothing; otherwise it goes through the shared scratch points.
     */
    protected synchronized void repaintRange(int pos1, int pos2) {
        if (pos1 != pos2) {
            this.positionToPoint(pos1, anchorPoint);
            this.positionToPoint(pos2, caretPoint);
            this.repaintBetween(anchorPoint, caretPoint);
        }

    }

    /**
     * Changes the points passed in by subtracting scrollX (scrollY is not subtracted). It then
     * repaints their bounding box, plus one font height so the text below the top edge is covered.
     * For example, (10,5) and (40,5) with scrollX 0 and height 12 give repaint(10,5,30,12).
     */
    protected synchronized void repaintBetween(Point pt1, Point pt2) {
        if (!pt1.equals(pt2)) {
            pt1.x -= this.scrollX;
            pt2.x -= this.scrollX;
            int x1 = Math.min(pt1.x, pt2.x);
            int y1 = Math.min(pt1.y, pt2.y);
            int x2 = Math.max(pt1.x, pt2.x);
            int y2 = Math.max(pt1.y, pt2.y);
            int w = x2 - x1;
            int h = y2 - y1;
            this.repaint(x1, y1, w, h + this.fontMetrics.getHeight());
        }

    }

    /**
     * Only beeps; commitText and keyDown call it to signal a refused edit.
     */
    public void revertText() {
        this.getToolkit().beep();
    }

    /**
     * Removes any selection first. In overwrite mode the pasted text replaces as many following
     * characters as it has, stopping at the end. For example, with caret 3, length 5 and "abcd",
     * the range 3..5 is replaced. A null clipboard inserts nothing, because replaceRange turns
     * null into "".
     */
    public boolean paste(Event e) {
        if (!this.editable) {
            return false;
        } else {
            this.overwriteSelection();
            String c = this.getClipboardText();
            if (this.overwriteMode && c != null) {
                this.replaceRange(c, this.cursorPos, Math.min(this.length, this.cursorPos + c.length()));
            } else {
                this.insertAt(c, this.cursorPos);
            }

            return true;
        }
    }

    /**
     * Writes the static clipboard field, not the system clipboard.
     */
    protected synchronized void setClipboardText(String text) {
        clipboard = text;
    }

    protected String getClipboardText() {
        return clipboard;
    }

    /**
     * Copies first, then removes the selection; during a user event in overwrite mode,
     * overwriteSelection leaves spaces instead.
     */
    public void cut(Event e) {
        if (this.selStart < this.selEnd) {
            this.copy(e);
            this.overwriteSelection();
        }

    }

    public void copy(Event e) {
        if (this.selStart < this.selEnd) {
            this.setClipboardText(this.getText().substring(this.selStart, this.selEnd));
        }

    }

    /**
     * Clamps the count to the table; with the defaults, a count of 0 uses entry 0 and a count of 7
     * uses entry 3, SELECT_ALL.
     */
    protected int getClickMode(int clickCount) {
        int idx = Math.max(0, Math.min(this.clickModes.length - 1, clickCount - 1));
        return this.clickModes[idx];
    }

    /**
     * Only the outermost call records the event, erases the caret, disables painting, stops
     * blinking and locks updates. Every call must be matched by endEdit.
     */
    void beginEdit(Event e) {
        ++this.editDepth;
        if (this.editDepth <= 1) {
            this.currentEvent = e;
            this.updateCursor(false);
            this.paintEnabled = false;
            this.setBlinking(false);
            this.lockUpdates();
        }

    }

    /**
     * When the depth is already 0 it still does the full teardown. That teardown unlocks updates,
     * repaints anything that was deferred, calls onTextChanged, scrolls to the caret, shows the
     * caret and restarts blinking.
     */
    void endEdit() {
        if (this.editDepth > 0) {
            --this.editDepth;
            if (this.editDepth > 0) {
                return;
            }
        }

        this.paintEnabled = true;
        this.currentEvent = null;
        this.unlockUpdates();
        if (this.repaintPending) {
            this.repaint();
        }

        this.onTextChanged();
        if (this.autoScroll) {
            this.scrollToPosition(this.cursorPos);
        }

        this.updateCursor(true);
        this.setBlinking(true);
    }

    /**
     * The click count picks the selection mode through getClickMode, and the click index becomes
     * the drag anchor. moveCursor runs inside this event edit, so it does not collapse the widened
     * selection.
     */
    protected void handleClick(Event e) {
        this.beginEdit(e);
        int pos = this.getIndexAt(e.x, e.y);
        this.dragAnchor = pos;
        this.clickCount = this.getClickMode(e.clickCount);
        this.extendSelection(pos, pos, this.clickCount);
        this.moveCursor(pos);
        this.endEdit();
    }

    /**
     * Extends from the anchor using the mode of the click that started it, so a double-click
     * followed by a drag grows the selection by words.
     */
    protected void handleDrag(Event e) {
        this.beginEdit(e);
        int pos = this.getIndexAt(e.x, e.y);
        this.extendSelection(this.dragAnchor, pos, this.clickCount);
        this.moveCursor(pos);
        this.endEdit();
    }

    protected void handleRelease(Event e) {
        this.beginEdit(e);
        int pos = this.getIndexAt(e.x, e.y);
        this.moveCursor(pos);
        this.endEdit();
    }

    /**
     * Moves the caret to the pointer and pastes there. dragging stops the following drag and
     * release from moving the caret. A refused paste beeps; a successful one marks the text as
     * modified.
     */
    protected void handleMiddleClick(Event e) {
        this.beginEdit(e);
        int pos = this.getIndexAt(e.x, e.y);
        this.moveCursor(pos);
        this.dragging = true;
        boolean result = this.paste(e);
        this.endEdit();
        if (!result) {
            this.revertText();
        } else {
            this.modified = true;
        }

    }

    /**
     * Calls nest: each lockUpdates needs its own unlockUpdates, and unlocking never goes below
     * zero.
     */
    protected void lockUpdates() {
        ++this.updateLockCount;
    }

    protected void unlockUpdates() {
        if (this.updateLockCount > 0) {
            --this.updateLockCount;
        }

    }

    protected boolean isUpdateLocked() {
        return this.updateLockCount != 0;
    }

    /**
     * Button 2 pastes at the pointer. A shift-click extends from the previous anchor through
     * handleDrag, and a plain click starts a new selection. The event is always reported as
     * handled.
     */
    public boolean mouseDown(Event e, int x, int y) {
        super.mouseDown(e, x, y);
        if (BWTUtil.getMouseButton(e) == 2) {
            this.handleMiddleClick(e);
            return true;
        } else {
            if (e.shiftDown()) {
                this.handleDrag(e);
            } else {
                this.handleClick(e);
            }

            return true;
        }
    }

    public boolean mouseDrag(Event e, int x, int y) {
        if (this.dragging) {
            return true;
        } else {
            this.handleDrag(e);
            return true;
        }
    }

    public boolean mouseUp(Event e, int x, int y) {
        if (!this.dragging) {
            this.handleRelease(e);
        }

        this.dragging = false;
        return true;
    }

    /**
     * With shift held, the selection is extended to 0 from its far end: if the caret was inside
     * past selStart, selStart is the anchor, otherwise selEnd is. For example, selection 4..9 with
     * caret 9 becomes 0..4 with caret 0. keyDown has already set currentEvent, so moveCursor keeps
     * this selection.
     */
    protected void moveToStart(Event e) {
        if (e.shiftDown()) {
            if (this.selStart != this.selEnd && this.cursorPos > this.selStart) {
                this.extendSelection(0, this.selStart, SELECT_CHAR);
            } else {
                this.extendSelection(0, this.selEnd, SELECT_CHAR);
            }
        } else {
            this.collapseTo(0);
        }

        this.moveCursor(0);
    }

    /**
     * Mirror of moveToStart. For example, selection 2..6 with caret 2 and length 10 becomes 6..10
     * with caret 10.
     */
    protected void moveToEnd(Event e) {
        if (e.shiftDown()) {
            if (this.selStart != this.selEnd && this.cursorPos < this.selEnd) {
                this.extendSelection(this.selEnd, this.length, SELECT_CHAR);
            } else {
                this.extendSelection(this.selStart, this.length, SELECT_CHAR);
            }
        } else {
            this.collapseTo(this.length);
        }

        this.moveCursor(this.length);
    }

    protected void onEndKey(Event e) {
        this.moveToEnd(e);
    }

    protected void onHomeKey(Event e) {
        this.moveToStart(e);
    }

    /**
     * With shift held, the selection edge at the caret moves one step right. For example, 3..7
     * with caret 3 becomes 4..7, and 3..7 with caret 7 becomes 3..8. Without shift, the caret
     * moves one step right of its current position and any selection collapses.
     */
    protected void moveRight(Event e) {
        if (this.cursorPos != this.length) {
            this.beginEdit(e);
            if (e.shiftDown()) {
                int pos = this.selStart;
                int oe = this.selEnd;
                if (this.cursorPos < oe) {
                    pos = Math.min(this.length, pos + 1);
                    this.moveCursor(pos);
                } else {
                    oe = Math.min(this.length, oe + 1);
                    this.moveCursor(oe);
                }

                this.extendSelection(pos, oe, 0);
            } else {
                this.collapseTo(this.cursorPos + 1);
            }

            this.endEdit();
        }
    }

    /**
     * Mirror of moveRight. For example, 3..7 with caret 7 becomes 3..6, and 3..7 with caret 3
     * becomes 2..7.
     */
    protected void moveLeft(Event e) {
        if (this.cursorPos != 0) {
            this.beginEdit(e);
            if (e.shiftDown()) {
                int pos = this.selStart;
                int oe = this.selEnd;
                if (this.cursorPos > pos) {
                    oe = Math.max(0, oe - 1);
                    this.moveCursor(oe);
                } else {
                    pos = Math.max(0, pos - 1);
                    this.moveCursor(pos);
                }

                this.extendSelection(pos, oe, 0);
            } else {
                this.collapseTo(this.cursorPos - 1);
            }

            this.endEdit();
        }
    }

    /**
     * Replaces the selection if there is one. In overwrite mode it also takes in the next
     * character unless the caret is at the end, so "abc" with caret 1 and 'x' typed becomes "axc".
     */
    protected boolean typeChar(Event e, int key) {
        if (!this.editable) {
            return false;
        } else {
            this.beginEdit(e);
            char[] c = new char[]{(char) key};
            int start = this.cursorPos;
            int end = this.cursorPos;
            if (this.selEnd > this.selStart) {
                start = this.selStart;
                end = this.selEnd;
            }

            if (this.overwriteMode && end < this.length) {
                ++end;
            }

            this.replaceRange(new String(c), start, end);
            this.modified = true;
            this.endEdit();
            return true;
        }
    }

    /**
     * With an empty selection, the character before the caret is selected first; select clamps -1
     * to 0, so at the start nothing is removed. In overwrite mode the character becomes a space,
     * leaving the caret after it, and moveLeft steps back over it.
     */
    protected boolean backspace(Event e) {
        if (!this.editable) {
            return false;
        } else {
            this.beginEdit(e);
            if (this.selStart == this.selEnd) {
                this.select(this.selStart - 1, this.selEnd);
            }

            this.overwriteSelection();
            if (this.overwriteMode) {
                this.moveLeft(e);
            }

            this.modified = true;
            this.endEdit();
            return true;
        }
    }

    /**
     * With an empty selection, the character after the caret is selected; at the end the range
     * clamps to empty. In overwrite mode the space left behind puts the caret one step ahead, and
     * moveLeft returns it to where it was.
     */
    protected boolean deleteForward(Event e) {
        if (!this.editable) {
            return false;
        } else {
            this.modified = true;
            this.beginEdit(e);
            if (this.selStart == this.selEnd) {
                this.select(this.selStart, this.selEnd + 1);
            }

            this.overwriteSelection();
            if (this.overwriteMode) {
                this.moveLeft(e);
            }

            this.modified = true;
            this.endEdit();
            return true;
        }
    }

    protected void toggleOverwrite(Event e) {
        this.overwriteMode = !this.overwriteMode;
    }

    /**
     * currentEvent is set for the whole dispatch, so every edit it triggers counts as a user edit.
     * Ctrl with A, C, D, E, H, O, X or V runs home, copy, delete, end, backspace, overwrite
     * toggle, cut or paste. Codes 32..255 are typed as characters. Unhandled keys (mask 0) go to
     * the superclass, and handlers that return false beep.
     */
    public boolean keyDown(Event e, int key) {
        boolean paintChange = true;
        int mask = 1;
        this.currentEvent = e;
        int keyCode;
        if (e.controlDown()) {
            // Control characters arrive as 1..26; map them back to 'A'..'Z'
            keyCode = 65 + key - 1;
            if (keyCode == 65) {
                this.onHomeKey(e);
            } else if (keyCode == 67) {
                this.copy(e);
            } else if (keyCode == 68) {
                paintChange = this.deleteForward(e);
            } else if (keyCode == 69) {
                this.onEndKey(e);
            } else if (keyCode == 72) {
                paintChange = this.backspace(e);
            } else if (keyCode == 79) {
                this.toggleOverwrite(e);
            } else if (keyCode == 88) {
                this.cut(e);
            } else if (keyCode == 86) {
                paintChange = this.paste(e);
            } else if (key == 1000) {
                this.moveToStart(e);
            } else if (key == 1001) {
                this.moveToEnd(e);
            } else {
                mask = 0;
            }
        } else if (key == 1007) {
            this.moveRight(e);
        } else if (key == 1006) {
            this.moveLeft(e);
        } else if (key == 8) {
            paintChange = this.backspace(e);
        } else if (key == 127) {
            paintChange = this.deleteForward(e);
        } else if (key == 1000) {
            this.onHomeKey(e);
        } else if (key == 1001) {
            this.onEndKey(e);
        } else if (key >= 32 && key <= 255) {
            paintChange = this.typeChar(e, key);
        } else {
            mask = 0;
        }

        if (!paintChange) {
            this.revertText();
        }

        this.currentEvent = null;
        return mask != 0 ? true : super.keyDown(e, key);
    }

    /**
     * Acts only while the component is focused, editable and enabled. Starting creates a new
     * lowest-priority thread only if none is alive. Stopping interrupts the thread, erases the
     * caret and drops the reference so run() exits.
     */
    protected void setBlinking(boolean doBlink) {
        if (this.focused && this.editable && this.isEnabled()) {
            if (doBlink) {
                if (this.blinkThread == null || !this.blinkThread.isAlive()) {
                    this.blinkThread = new Thread(this);
                    this.blinkThread.setPriority(1);
                    this.blinkThread.start();
                }
            } else if (this.blinkThread != null) {
                try {
                    Thread.yield();
                    this.blinkThread.interrupt();
                    this.updateCursor(false);
                    this.blinkThread = null;
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Blinking starts only if the superclass accepted the focus.
     */
    public boolean gotFocus(Event e, Object what) {
        boolean bool = super.gotFocus(e, what);
        if (bool) {
            this.setBlinking(true);
        }

        return bool;
    }

    /**
     * setBlinking acts only while focused is set, so it is called before the superclass handles
     * the focus loss.
     */
    public boolean lostFocus(Event e, Object what) {
        this.setBlinking(false);
        return super.lostFocus(e, what);
    }

    /**
     * setBlinking needs isEnabled(), so blinking is stopped before the component is disabled.
     */
    public synchronized void disable() {
        if (this.isEnabled()) {
            this.setBlinking(false);
            super.disable();
        }

    }

    /**
     * Size needed to show the given number of columns, computed by the subclass.
     */
    public abstract Dimension getColumnsSize(int cols);
}
