package jclass.bwt;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Operations shared by text components: contents, selection, editing, cursor and scrolling.
 * Positions are character indices, and scroll offsets are pixels measured from the start of the
 * text.
 */
public interface JCTextInterface {
    /**
     * Sets the String contents of the text component.
     * @param str The String containing the text.
     * @see #getText()
     */
    public abstract void setText(String str);

    /**
     * Returns a String which contains a copy of the text contained
     * within the text component.
     * @return The String.
     * @see #setText(String)
     */
    public abstract String getText();

    /**
     * Returns the text within the selection.
     * @return The text selected.
     * @see #getSelectionStart()
     * @see #getSelectionEnd()
     */
    public abstract String getSelectedText();

    /**
     * Reports whether the component is editable.
     * @return true if the text field is editable, false if not
     */
    public abstract boolean isEditable();

    /**
     * Reports whether the text has been accepted.
     */
    public abstract boolean isAccepted();

    /**
     * Sets true or false value for this component.  If this value is
     * true, the component will be editable.
     * @param b The boolean value which determines if the component is
     *          editable.
     * @see #isEditable()
     */
    public abstract void setEditable(boolean b);

    /**
     * Returns the current selection start.
     * @return The current selection start.
     * @see #getSelectionEnd()
     * @see #setSelectionStart(int)
     */
    public abstract int getSelectionStart();

    /**
     * Returns the current selection end.
     * @return The current selection end.
     * @see #getSelectionStart()
     * @see #setSelectionEnd(int)
     */
    public abstract int getSelectionEnd();

    /**
     * Sets the current selection start.  To
     * select a range of text, use the <code>select()</code> method.
     * @param start The new selection start.
     * @see #getSelectionStart()
     * @see #setSelectionEnd(int)
     * @see #select(int, int)
     */
    public abstract void setSelectionStart(int start);

    /**
     * Sets the current selection end.  To
     * select a range of text, use the <code>select()</code> method.
     * @param end The new selection end.
     * @see #getSelectionEnd()
     * @see #setSelectionStart(int)
     * @see #select(int, int)
     */
    public abstract void setSelectionEnd(int end);

    /**
     * Sets the selection start and end positions.
     * @param selStart The start position.
     * @param selEnd The end position of the selection.
     * @see #getSelectionStart()
     * @see #setSelectionEnd(int)
     */
    public abstract void select(int selStart, int selEnd);

    /**
     * Selects all the text.
     */
    public abstract void selectAll();

    /**
     * Inserts text at a specific cursor position.
     * @param str The text to be inserted within the component.
     * @param position The cursor position.
     * @see #replaceRange(String, int, int)
     */
    public abstract void insertText(String str, int position);

    /**
     * Replaces the selected text with the supplied text.
     * @param str The text to be inserted.
     */
    public abstract void replaceText(String str);

    /**
     * Replaces a specified range of text with the specified text.
     * @param str The text to be inserted as a replacement.
     * @param start The start of the text replacement.
     * @param end The end of the text replacement.
     */
    public abstract void replaceRange(String str, int start, int end);

    /**
     * Returns the number of characters in the component.
     * @return The number of character in this component.
     * @see #getText()
     */
    public abstract int getLength();

    /**
     * Sets the number of columns in the component.  The number of columns
     * may be different from the number of characters in the display string,
     * but will be used by the component to estimate its preferred size.
     * @param cols The number of columns desired.
     */
    public abstract void setColumns(int cols);

    /**
     * Sets the position of the caret.  The caret position is the position
     * right before the specified caret character.
     * @param position The position of the caret.
     */
    public abstract void setCaretPosition(int position);

    /**
     * Scrolls the text to the given x location, which is measured
     * in pixels, and relative to the beginning of the text.
     * @param x The x location in pixels.
     */
    public abstract void setScrollOffset(int x);

    /**
     * Sets the maximum number of characters which can be in the
     * text.
     * @param max The maximum number of characters.
     * @see #getText()
     * @see #getLength()
     */
    public abstract void setMaxLength(int max);

    /**
     * Reverts the text of the text field to the last accepted value.
     */
    public abstract void revertText();

    /**
     * Reports whether the text field has been modified.
     */
    public abstract boolean isModified();

    /**
     * Returns the dimension of this component based on the <code>width</code>
     * in columns.
     *
     * @param width The number of columns to find the width of, in columns.
     * @return The new dimensional information.
     */
    public abstract Dimension getColumnsSize(int width);

    /**
     * Returns the character widths of the font that this component
     * is using.
     */
    public abstract int[] getCharWidths();

    /**
     * Sets the character widths of the font that this component
     * is using.
     */
    public abstract void setCharWidths(int[] new_widths);

    /**
     * Returns the background color of the text being used.
     * @see #setBackgroundColor(Color)
     */
    public abstract Color getBackgroundColor();

    /**
     * This will set the background color of the text being used.
     * @see #getBackgroundColor()
     */
    public abstract void setBackgroundColor(Color bgcolor);

    /**
     * Returns the color to be used when drawing the cursor.
     * @return The color used to draw the cursor.
     * @see #setCursorColor(Color)
     */
    public abstract Color getCursorColor();

    /**
     * Sets the color to be used when drawing the cursor.
     * @param fgcolor The color used to draw the cursor.
     * @see #getCursorColor()
     */
    public abstract void setCursorColor(Color fgcolor);

    /**
     * Returns the character index nearest the given point. JCTextField's version uses only x,
     * returns 0..length, and maps a point left of a character's midpoint to before that character.
     */
    public abstract int getIndexAt(int x, int y);

    /**
     * Scrolls to a specific position in this text.
     * @param position The position to scroll to.
     */
    public abstract void scrollToPosition(int position);

    /**
     * Returns the current scroll offset in pixels, the value set by setScrollOffset.
     */
    public abstract int getScrollOffset();

    /**
     * Sets the width used to draw the text cursor.
     */
    public abstract void setCursorWidth(int newWidth);

    /**
     * Sets whether or not the cursor should be visible.
     * @param visible true if the cursor should be visible
     * @see #isCursorVisible()
     */
    public abstract void setCursorVisible(boolean visible);

    /**
     * Returns whether or not the cursor is visible.
     * @return true if the cursor is visible
     * @see #setCursorVisible(boolean)
     */
    public abstract boolean isCursorVisible();

    /**
     * Returns the scroll width of the text.
     */
    public abstract int getScrollWidth();

    /**
     * Returns whether or not the text field is selectable.
     * @return true if the text field is selectable
     * @see #setSelectable(boolean)
     */
    public abstract boolean isSelectable();

    /**
     * Sets whether or not the text field is selectable.
     * @param selectable true if the text field should be selectable
     * @see #isSelectable()
     */
    public abstract void setSelectable(boolean selectable);

    /**
     * Registers a listener for textChanged and textEntered notifications.
     */
    public abstract void addTextListener(JCTextListener listener);

    /**
     * Registers a listener for cursorMoved and selectionChanged notifications.
     */
    public abstract void addTextCursorListener(JCTextCursorListener listener);
}
