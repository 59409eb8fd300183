/*
 * Maps fixed int keys to strings held in one ArrayResourceBundle and builds messages from them
 * with MessageFormat. The bundle is loaded once, when the class is initialized. getString looks up
 * a key in it, and the format methods use getString's result as the pattern. Each format method
 * substitutes the text "(null)" for every null argument, so a missing value still shows up in the
 * message. The constants run from 0 to 229 with no gaps or repeats, and getString passes them to
 * the bundle as they stand.
 */
package borland.jbcl.control;

import borland.jbcl.util.ArrayResourceBundle;

import java.text.MessageFormat;
import java.util.ResourceBundle;

class Res
{
	/**
	 * Placeholder text for null arguments. formatArray also depends on this exact String instance:
	 * it compares by reference to find and undo its own substitutions.
	 */
	private static final String NULL_TEXT = "(null)";

	/**
	 * Loaded during class initialization. If the bundle cannot be found, getBundle throws
	 * MissingResourceException; if it is not an ArrayResourceBundle, the cast throws
	 * ClassCastException. In either case the class fails to initialize, and every later use of Res
	 * fails too.
	 */
	static final ArrayResourceBundle resources = (ArrayResourceBundle)ResourceBundle.getBundle("borland.jbcl.control.ResTable");

	/**
	 * Exposes the name declared in ResTable. The getBundle call above passes its own literal
	 * rather than this field.
	 */
	static final String resourceTableName = ResTable.BUNDLE_NAME;

	/**
	 * Keys 0 to 13. Each constant is the int handed to the bundle lookup unchanged, so no two
	 * constants may share a value.
	 */
	static final int OK = 0;
	static final int YES = 1;
	static final int NO = 2;
	static final int CANCEL = 3;
	static final int HELP = 4;
	static final int APPLY = 5;
	static final int DONE = 6;
	static final int NEXT = 7;
	static final int PREVIOUS = 8;
	static final int DETAILS = 9;
	static final int BOLD = 10;
	static final int ITALIC = 11;
	static final int MNEMONIC_KEYS = 12;
	static final int SIZE = 13;

	/**
	 * Keys continue at 14 with no gap from the block above.
	 */
	static final int COLUMN_NAME_FORMAT = 14;
	static final int CANNOT_NAVIGATE_ROW = 15;
	static final int RECORD_POSITION_FORMAT = 16;
	static final int EMPTY_DATASET_HINT = 17;
	static final int ROWS_LOADED = 18;
	static final int FILE_NOT_FOUND = 19;
	static final int FIRST = 20;
	static final int PRIOR = 21;
	static final int NEXT_RECORD = 22;
	static final int LAST = 23;
	static final int INSERT = 24;
	static final int DELETE = 25;
	static final int POST = 26;
	static final int DITTO = 27;
	static final int SAVE = 28;
	static final int REFRESH = 29;
	static final int INVALID_BUTTONS_FORMAT = 30;
	static final int INVALID_BUTTON_TYPE_FORMAT = 31;
	static final int CUSTOM_COLOR_SETTINGS = 32;
	static final int STANDARD_COLORS = 33;
	static final int SELECTED_COLOR_LABEL = 34;
	static final int RED_LABEL = 35;
	static final int GREEN_LABEL = 36;
	static final int BLUE_LABEL = 37;
	static final int HUE = 38;
	static final int SATURATION = 39;
	static final int BRIGHTNESS = 40;
	static final int CUSTOM_ITEM = 41;
	static final int ROW_SUFFIX_FORMAT = 42;
	static final int ALIGNMENT = 43;
	static final int LEFT = 44;
	static final int RIGHT = 45;
	static final int CENTER = 46;
	static final int TOGGLE_SORT_ORDER = 47;
	static final int POST_ROW_CHANGES = 48;
	static final int CANCEL_ROW_CHANGES = 49;
	static final int INSERT_ROW = 50;
	static final int DELETE_ROW = 51;
	static final int INSERT_COLUMN = 52;
	static final int DELETE_COLUMN = 53;
	static final int BACKGROUND_MENU = 54;
	static final int FOREGROUND_MENU = 55;
	static final int FONT_MENU = 56;
	static final int SELECT_BACKGROUND_TITLE = 57;
	static final int SELECT_FOREGROUND_TITLE = 58;
	static final int SELECT_FONT_TITLE = 59;

	/**
	 * Keys 60 to 70 continue the same sequence.
	 */
	static final int READ_ONLY_MESSAGE = 60;
	static final int USER_NAME = 61;
	static final int PASSWORD = 62;
	static final int FRAME_NOT_SET_MESSAGE = 63;
	static final int DATA_ENTRY_INCOMPLETE = 64;
	static final int INVALID_FIELD_CHARACTERS = 65;
	static final int ITEMS_BOUND_TO_DATASET_MESSAGE = 66;
	static final int MODEL_SELF_MESSAGE = 67;
	static final int NO_LAYOUT_SUPPORT_MESSAGE = 68;
	static final int SPLITPANEL_LAYOUT_MESSAGE = 69;
	static final int BUTTONBAR_LAYOUT_MESSAGE = 70;

	/**
	 * Keys 71 to 116 continue the same sequence.
	 */
	static final int ALIGNMENT_SETTING = 71;
	static final int ALWAYS_START_EDIT = 72;
	static final int AUTO_START_EDIT_ON_KEY = 73;
	static final int INSERT_BLANK_ON_EMPTY = 74;
	static final int BACKGROUND_COLOR = 75;
	static final int DATASET_COLUMN_NAME = 76;
	static final int DATASET_DATA_SOURCE = 77;
	static final int DOUBLE_BUFFERED = 78;
	static final int DRAG_SUBFOCUS = 79;
	static final int ALLOW_IN_PLACE_EDIT = 80;
	static final int ENABLED_STATE = 81;
	static final int FOCUS_AWARE_STATE = 82;
	static final int DEFAULT_FONT = 83;
	static final int FOREGROUND_COLOR = 84;
	static final int HORIZONTAL_INDENT = 85;
	static final int ITEM_MARGINS = 86;
	static final int ITEM_STRINGS = 87;
	static final int LABEL_TEXT = 88;
	static final int LABEL_STRINGS = 89;
	static final int CONTAINED_LAYOUT_MANAGER = 90;
	static final int LEFT_MARGIN = 91;
	static final int BORDER_SPACING = 92;
	static final int ALLOW_MULTIPLE_SELECTION = 93;
	static final int NAVIGATE_WITH_DATASET = 94;
	static final int ORIENTATION_SETTING = 95;
	static final int AUTO_POST_AFTER_EDIT = 96;
	static final int AUTO_POST_AFTER_FOCUS_LOSS = 97;
	static final int PREFERRED_LAYOUT_SIZE = 98;
	static final int READ_ONLY_STATE = 99;
	static final int RESIZABLE_STATE = 100;
	static final int SELECTABLE_STATE = 101;
	static final int SELECTED_STATE = 102;
	static final int SHOW_FOCUS_RECTANGLE = 103;
	static final int HORIZONTAL_SCROLLBAR = 104;
	static final int SHOW_POPUP_MENU = 105;
	static final int VERTICAL_SCROLLBAR = 106;
	static final int INITIAL_SIZE = 107;
	static final int SNAP_SCROLL_TO_ORIGIN = 108;
	static final int TEXT_STRING = 109;
	static final int TRANSPARENT_PAINTING = 110;
	static final int TITLE_STRING = 111;
	static final int IMAGE_URL = 112;
	static final int TOP_MARGIN = 113;
	static final int VISIBLE_STATE = 114;
	static final int HORIZONTAL_GAP = 115;
	static final int VERTICAL_GAP = 116;

	static final int IMAGE_PROP = 117;
	static final int IMAGE_NAME_PROP = 118;
	static final int INNER_EDGE_STYLE = 119;
	static final int OUTER_EDGE_STYLE = 120;
	static final int SOFT_EDGE_COLORS = 121;
	static final int BUTTON_LABELS_PROP = 122;
	static final int IMAGE_BASE = 123;
	static final int IMAGE_NAMES_PROP = 124;
	static final int BUTTON_TYPE = 125;
	static final int BUTTON_ALIGNMENT = 126;
	static final int ACTION_COMMAND = 127;
	static final int IMAGE_CAPTION = 128;
	static final int IMAGE_NAME_LABEL = 129;
	static final int IMAGE_LEFT_OF_LABEL = 130;
	static final int CHECKBOX_GROUP = 131;
	static final int CHECKED_STATE = 132;
	static final int CASE_SENSITIVE_LOCATE = 133;
	static final int MENU_BAR = 134;
	static final int ICON_IMAGE = 135;
	static final int CALL_SYSTEM_EXIT = 136;

	static final int COLUMN_HEADER_HEIGHT = 137;
	static final int SHOW_COLUMN_HEADER = 138;
	static final int DEFAULT_COLUMN_WIDTH = 139;
	static final int GRID_LINE_COLOR = 140;
	static final int SHOW_GRID = 141;
	static final int ALLOW_COLUMN_RESIZING = 142;
	static final int ALLOW_ROW_RESIZING = 143;
	static final int SHOW_ROW_HEADER = 144;
	static final int ROW_HEADER_WIDTH = 145;
	static final int SELECT_ENTIRE_COLUMN = 146;
	static final int SELECT_ENTIRE_ROW = 147;
	static final int SORT_ON_HEADER_CLICK = 148;
	static final int CURRENT_SUBFOCUS_CELL = 149;
	static final int ITEM_HEIGHT = 150;
	static final int ITEM_WIDTH = 151;
	static final int SAME_ROW_HEIGHT = 152;
	static final int SAME_ROW_WIDTH = 153;

	static final int CURRENT_SUBFOCUS_INDEX = 154;
	static final int SHOW_EDGE = 155;
	static final int EDGE_COLOR = 156;
	static final int SHAPE_TYPE = 157;
	static final int COLOR_FILL = 158;

	static final int DIVIDER_COLOR = 159;
	static final int PANEL_GAP = 160;
	static final int DRAW_CLIENT_BORDER = 161;
	static final int SELECTED_TAB = 162;
	static final int DRAW_TABS_ON_TOP = 163;

	static final int CARET_POSITION = 164;
	static final int COLUMN_COUNT = 165;
	static final int ECHO_CHARACTER = 166;
	static final int ALLOW_EDITING = 167;
	static final int ROW_COUNT = 168;
	static final int SELECTION_END = 169;
	static final int SELECTION_START = 170;

	static final int EXPAND_BOX_SIZE = 171;
	static final int EXPAND_CHILDREN_DEFAULT = 172;
	static final int TREE_STYLE = 173;
	static final int ITEM_OFFSET = 174;
	static final int AUTO_SCROLL_HORIZONTAL = 175;

	static final int PARENT_FRAME = 176;
	static final int DIALOG_BUTTON_SET = 177;
	static final int BUTTON_LABELS_DIALOG = 178;
	static final int DIALOG_RESULT = 179;
	static final int DIALOG_TITLE = 180;
	static final int MESSAGE_TEXT = 181;
	static final int DIRECTORY = 182;
	static final int FILENAME = 183;
	static final int FILENAME_FILTER = 184;
	static final int LOAD_SAVE_MODE = 185;
	static final int SELECTED_FONT = 186;
	static final int SELECTED_COLOR = 187;

	static final int ONE_CHECKBOX_AT_A_TIME = 188;
	static final int SELECTED_CHECKBOX_GROUPED = 189;
	static final int SELECTED_CHECKBOXES_UNGROUPED = 190;

	/**
	 * Keys 191 to 229 close the sequence, so the next new key would take 230.
	 */
	static final int WHITE = 191;
	static final int LIGHT_GRAY = 192;
	static final int GRAY = 193;
	static final int DARK_GRAY = 194;
	static final int BLACK = 195;
	static final int RED_COLOR = 196;
	static final int PINK = 197;
	static final int ORANGE = 198;
	static final int YELLOW = 199;
	static final int GREEN_COLOR = 200;
	static final int MAGENTA = 201;
	static final int CYAN = 202;
	static final int BLUE_COLOR = 203;

	static final int DESKTOP = 204;
	static final int ACTIVE_CAPTION = 205;
	static final int ACTIVE_CAPTION_TEXT = 206;
	static final int ACTIVE_CAPTION_BORDER = 207;
	static final int INACTIVE_CAPTION = 208;
	static final int INACTIVE_CAPTION_TEXT = 209;
	static final int INACTIVE_CAPTION_BORDER = 210;
	static final int WINDOW = 211;
	static final int WINDOW_BORDER = 212;
	static final int WINDOW_TEXT = 213;
	static final int MENU = 214;
	static final int MENU_TEXT = 215;
	static final int TEXT = 216;
	static final int TEXT_TEXT = 217;
	static final int HIGHLIGHT = 218;
	static final int HIGHLIGHT_TEXT = 219;
	static final int INACTIVE_TEXT = 220;
	static final int CONTROL = 221;
	static final int CONTROL_TEXT = 222;
	static final int CONTROL_HIGHLIGHT = 223;
	static final int CONTROL_LT_HIGHLIGHT = 224;
	static final int CONTROL_SHADOW = 225;
	static final int CONTROL_DK_SHADOW = 226;
	static final int SCROLLBAR = 227;
	static final int INFO = 228;
	static final int INFO_TEXT = 229;

	/**
	 * Casts the entry found for key to String, so an entry of another type raises
	 * ClassCastException. The key reaches ArrayResourceBundle.getObject(int) with no range check
	 * here.
	 */
	static String getString(int key)
	{
		return (String)resources.getObject(key);
	}

	/**
	 * Formats with any number of arguments. args must not be null, because args.length is read
	 * first. Null elements are swapped for NULL_TEXT in the caller's own array, the message is
	 * formatted, and those elements are then set back to null. For example, {null, 5} with the
	 * pattern "{0}/{1}" gives "(null)/5", and args again holds null at index 0 on return.
	 */
	static String formatArray(int key, Object[] args)
	{
		for (int i = 0; i < args.length; i++)
			if (args[i] == null)
				args[i] = NULL_TEXT;
		// If MessageFormat throws here, for example on a malformed pattern, the second loop is
		// skipped. The substituted NULL_TEXT values then remain in args.
		String s = MessageFormat.format(getString(key), args);
		for (int i = 0; i < args.length; i++)
			if (args[i] == NULL_TEXT)
				args[i] = null;
		return s;
	}

	/**
	 * A null arg becomes NULL_TEXT, so the pattern "Row {0}" with null gives "Row (null)". Nothing
	 * the caller holds is modified.
	 */
	public static String formatOne(int key, Object arg)
	{
		return MessageFormat.format(getString(key), (arg != null) ? arg : NULL_TEXT);
	}

	/**
	 * Applies the same null replacement to each argument independently. With the pattern "{0} of
	 * {1}", the arguments 3 and null give "3 of (null)".
	 */
	public static String formatTwo(int key, Object arg, Object arg1)
	{
		return MessageFormat.format(getString(key), (arg != null) ? arg : NULL_TEXT, (arg1 != null) ? arg1 : NULL_TEXT);
	}

	/**
	 * Arguments fill {0}, {1} and {2} in order, and each null one is shown as NULL_TEXT.
	 */
	public static String formatThree(int key, Object arg, Object arg1, Object arg2)
	{
		return MessageFormat.format(getString(key), (arg != null) ? arg : NULL_TEXT, (arg1 != null) ? arg1
				: NULL_TEXT, (arg2 != null) ? arg2 : NULL_TEXT);
	}

} // end of class
