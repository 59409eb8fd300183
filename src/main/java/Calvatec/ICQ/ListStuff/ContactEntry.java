/*
 * Holds one contact in a list and paints it as one row. It keeps profile fields that are read and
 * written in a fixed binary order, a label chosen from those fields, status and preference flags,
 * and a list of pending messages. Setters for name, e-mail, city, nick and uin rebuild the label
 * through updateDisplayText. setStatusFlags and clearStatusFlags re-enable the entry unless bits
 * 0x1 and 0x4 are both set, and they drop cached text. Incoming messages stay sorted in itemList
 * by compareMessages, and the head message decides iconId, which paintRow uses to pick the row's
 * icon. Font, metrics and row height start from static defaults set at class load, each
 * constructor sets rowHeight before initColors copies it into height, and a static list and a
 * static toggle are shared by every instance.
 */
package Calvatec.ICQ.ListStuff;

import Calvatec.ICQ.Dialog.EntryList;
import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.VectorList;
import Calvatec.ICQ.Utils.DebugLog;
import Calvatec.ICQ.Utils.Tokenizer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class ContactEntry extends ListEntry {
    /**
     * Indexed by the gender byte; getGenderName and genderNameAt map any index outside 0 to 2 to
     * entry 0.
     */
    public static final String[] GENDER_NAMES = {"Not Specified", "Female", "Male"};
    /**
     * Indexed by authMode, whose resetFields default is 2; setAuthModeByName recognises only entry
     * 1 and maps every other text to 0.
     */
    public static final String[] AUTH_NAMES = {"Authorize", "Always", "N\\A"};
    protected static final int ICON_OFFSET = 4;
    public static Font DEFAULT_FONT;
    public static FontMetrics DEFAULT_FONT_METRICS;
    /**
     * Set once in the static block from DEFAULT_FONT's metrics, and each constructor copies it
     * into rowHeight.
     */
    public static int DEFAULT_ROW_HEIGHT;
    public static int defaultRowHeight;

    public boolean hasAlert;
    public boolean isPinned;
    public boolean isHighlighted;
    private String cachedLabel;
    private String aliasText;
    private String statusLine;
    private String displayAlias;
    private int sortIndex;
    /**
     * Bit set tested by hasStatusFlag; paintRow picks its overlay icon from bits 0x1, 0x2, 0x4,
     * 0x10 and 0x100, and setStatusFlags and clearStatusFlags use 0x1, 0x4, 0x10 and 0x2 to update
     * isEnabled and drop cached text.
     */
    public int statusFlags;
    public char markerChar;
    public static int toggleState;
    public String firstName;
    public String lastName;
    public String emailAddress;
    public String homeCity;
    /**
     * Text form of uin, kept in step by setUin, parseUin and serialize, and the last fallback for
     * the label in updateDisplayText.
     */
    public String pinString;
    public String nickName;
    public String memoText;
    public String extraNotes;
    public boolean isHidden;
    public String phoneNumber;
    public String mobileNumber;
    public String faxNumber;
    public String webAddress;
    public int countryCode;
    public int age;
    public byte gender;
    public byte authMode;
    public int uin;
    protected int extraFlags;
    protected int iconIndex;
    protected int secondIconIndex;
    public short clientFeatures;
    public short clientFeaturesExt;
    public byte sortPriority;
    /**
     * Separate from itemList; resetState clears it when asked, and every constructor starts with a
     * new, empty one.
     */
    public EntryList eventQueue;
    /**
     * Pending messages, created lazily by addEvent and ordered by compareMessages. Null and empty
     * both mean no events to peekFirstEvent, hasEvents and hasEventItems, while popFirstEvent and
     * hasSpecialFirst expect the list to exist.
     */
    public VectorList itemList;
    /**
     * Category of the head message in itemList, or 0 when there is none; paintRow chooses its icon
     * branch on whether this is 0.
     */
    public int iconId;
    /**
     * The iconId in place before the last popFirstEvent, drawn by paintRow once iconId is back to
     * 0.
     */
    public int previousIconId;
    /**
     * Shared by every instance and created on first use by addToGlobalEvents.
     */
    public static VectorList globalEventList;
    public int activeCount;
    public int deletedFlag;
    /**
     * Minimum gap in milliseconds, 40 from the static block, that checkTimeout needs since the
     * previous call before it reports true.
     */
    private static long resendIntervalMs;
    public boolean isOnlineAlert;
    public boolean isAcceptInNa;
    public boolean isAutoChat;
    public boolean isAwayToUser;
    public boolean isAutoAddUrl;
    public boolean isAutoReceiveFile;
    public boolean isContactListPopup;
    public boolean isAcceptInAway;
    public boolean isAcceptInOccupied;
    public boolean isAcceptInDnd;
    public boolean isArchived;
    /**
     * Time of the last unforced checkTimeout call made with the online alert on; resetFlags sets
     * it to 0, so the first such call reports true.
     */
    private long lastTickMs;
    /**
     * Written by both setEnabled and setEnabledFlag and read by both isEnabledState and
     * isEnabledFlag, so each pair reaches the same field.
     */
    private boolean isEnabled;
    private boolean isReady;
    public Font font;
    public FontMetrics fontMetrics;
    /**
     * Height in pixels of one painted row; setFont recomputes it and keeps the inherited height
     * equal to it.
     */
    public int rowHeight;
    public Color textColor;
    public Color backgroundColor;
    public Color selectedTextColor;
    public Color selectedBackgroundColor;

    /**
     * Starts with no uin, a null label and authMode 2. The call order matters because initColors
     * copies rowHeight into height and so must run after rowHeight is set.
     */
    public ContactEntry() {
        this.eventQueue = new EntryList();
        this.font = DEFAULT_FONT;
        this.fontMetrics = DEFAULT_FONT_METRICS;
        this.rowHeight = DEFAULT_ROW_HEIGHT;
        this.resetFlags();
        this.resetFields();
        this.initColors();
    }

    /**
     * Copies profile, status and icon state from other, but not its pending messages, preference
     * flags, marker, hidden state, font, colors or alias text. The copy gets defaults for those,
     * plus a new empty eventQueue and activeCount 1.
     */
    public ContactEntry(ContactEntry other) {
        super(other);
        this.eventQueue = new EntryList();
        this.font = DEFAULT_FONT;
        this.fontMetrics = DEFAULT_FONT_METRICS;
        this.rowHeight = DEFAULT_ROW_HEIGHT;
        this.resetFlags();
        this.markerChar = 0;
        this.statusFlags = other.statusFlags;
        this.isPinned = other.isPinned;
        this.hasAlert = other.hasAlert;
        this.memoText = other.memoText;
        this.homeCity = other.homeCity;
        this.iconIndex = other.iconIndex;
        this.secondIconIndex = other.secondIconIndex;
        this.firstName = other.firstName;
        this.lastName = other.lastName;
        this.emailAddress = other.emailAddress;
        this.webAddress = other.webAddress;
        this.nickName = other.nickName;
        this.phoneNumber = other.phoneNumber;
        this.mobileNumber = other.mobileNumber;
        this.faxNumber = other.faxNumber;
        this.countryCode = other.countryCode;
        this.age = other.age;
        this.gender = other.gender;
        this.uin = other.uin;
        this.pinString = other.pinString;
        this.extraNotes = other.extraNotes;
        this.extraFlags = other.extraFlags;
        this.sortPriority = other.sortPriority;
        this.iconId = other.iconId;
        this.previousIconId = other.previousIconId;
        this.authMode = other.authMode;
        this.deletedFlag = other.deletedFlag;
        // The copy starts with no pending messages; addEvent creates the list when the first one
        // arrives.
        this.itemList = null;
        this.cachedLabel = other.cachedLabel;
        this.sortIndex = other.sortIndex;
        // label is derived from the copied name fields rather than copied directly.
        this.updateDisplayText();
        this.activeCount = 1;
        this.isHidden = false;
        this.isHighlighted = false;
        this.clientFeatures = other.clientFeatures;
        this.clientFeaturesExt = other.clientFeaturesExt;
        this.initColors();
    }

    /**
     * Same start state as the no-argument constructor, with objectType passed to ListEntry
     * together with 0.
     */
    public ContactEntry(int objectType) {
        super(0, objectType);
        this.eventQueue = new EntryList();
        this.font = DEFAULT_FONT;
        this.fontMetrics = DEFAULT_FONT_METRICS;
        this.rowHeight = DEFAULT_ROW_HEIGHT;
        this.resetFlags();
        this.resetFields();
        this.initColors();
    }

    /**
     * Name, e-mail and city fields stay null, so a later updateDisplayText also lands on the uin
     * text unless one of them is set first.
     */
    public ContactEntry(int objectType, int uin) {
        super(0, objectType);
        this.eventQueue = new EntryList();
        this.font = DEFAULT_FONT;
        this.fontMetrics = DEFAULT_FONT_METRICS;
        this.rowHeight = DEFAULT_ROW_HEIGHT;
        this.resetFlags();
        this.resetFields();
        this.uin = uin;
        // label is set directly to the number here instead of going through
        // updateDisplayText.
        this.label = this.pinString = String.valueOf(uin);
        this.initColors();
    }

    /**
     * With only nickName given, a blank nickName leaves the label as the uin text, since every
     * other name field is null after resetFields.
     */
    public ContactEntry(int objectType, int uin, int deletedFlag, String nickName) {
        super(0, objectType);
        this.eventQueue = new EntryList();
        this.font = DEFAULT_FONT;
        this.fontMetrics = DEFAULT_FONT_METRICS;
        this.rowHeight = DEFAULT_ROW_HEIGHT;
        this.resetFlags();
        this.resetFields();
        this.deletedFlag = deletedFlag;
        this.nickName = nickName;
        this.uin = uin;
        this.pinString = String.valueOf(uin);
        // resetFields leaves authMode at 2; this constructor sets it to 0 instead.
        this.authMode = 0;
        this.updateDisplayText();
        this.initColors();
    }

    /**
     * authMode and deletedFlag come from the arguments, and the label is chosen only after every
     * name field is in place.
     */
    public ContactEntry(int objectType, int uin, int deletedFlag, String nickName, String firstName, String lastName, String emailAddress, String homeCity, byte authMode) {
        super(0, objectType);
        this.eventQueue = new EntryList();
        this.font = DEFAULT_FONT;
        this.fontMetrics = DEFAULT_FONT_METRICS;
        this.rowHeight = DEFAULT_ROW_HEIGHT;
        this.resetFlags();
        this.resetFields();
        this.deletedFlag = deletedFlag;
        this.nickName = nickName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
        this.homeCity = homeCity;
        this.uin = uin;
        this.pinString = String.valueOf(uin);
        this.authMode = authMode;
        this.updateDisplayText();
        this.initColors();
    }

    /**
     * No nickName is passed, so updateDisplayText copies firstName into nickName, and the label
     * becomes firstName when that is not blank.
     */
    public ContactEntry(int objectType, int uin, String firstName, String lastName, String emailAddress, String homeCity, byte authMode) {
        super(0, objectType);
        this.eventQueue = new EntryList();
        this.font = DEFAULT_FONT;
        this.fontMetrics = DEFAULT_FONT_METRICS;
        this.rowHeight = DEFAULT_ROW_HEIGHT;
        this.resetFlags();
        this.resetFields();
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
        this.homeCity = homeCity;
        this.uin = uin;
        this.pinString = String.valueOf(uin);
        this.authMode = authMode;
        this.deletedFlag = 0;
        this.updateDisplayText();
        this.initColors();
    }

    /**
     * homeCity serves directly as the label, with uin 0 and pinString null; updateDisplayText is
     * not called, so nickName stays null.
     */
    public ContactEntry(int objectType, String homeCity) {
        super(0, objectType);
        this.eventQueue = new EntryList();
        this.font = DEFAULT_FONT;
        this.fontMetrics = DEFAULT_FONT_METRICS;
        this.rowHeight = DEFAULT_ROW_HEIGHT;
        this.resetFlags();
        this.resetFields();
        this.homeCity = homeCity;
        this.label = homeCity;
        this.initColors();
    }

    /**
     * Sets profile text, counters and flags to their empty state; font, colors, preference flags,
     * deletedFlag, itemList and eventQueue are not touched here.
     */
    protected void resetFields() {
        this.isHidden = false;
        this.isPinned = false;
        this.hasAlert = false;
        this.markerChar = 0;
        this.extraNotes = null;
        this.memoText = null;
        this.nickName = null;
        this.pinString = null;
        this.homeCity = null;
        this.emailAddress = null;
        this.lastName = null;
        this.firstName = null;
        this.webAddress = null;
        this.faxNumber = null;
        this.mobileNumber = null;
        this.phoneNumber = null;
        this.label = null;
        this.age = 0;
        this.countryCode = 0;
        this.gender = 0;
        this.iconIndex = 0;
        this.secondIconIndex = 0;
        this.extraFlags = 0;
        this.sortPriority = 0;
        this.uin = 0;
        this.iconId = 0;
        this.previousIconId = 0;
        // 2 indexes the third AUTH_NAMES entry, which holds until a setter, parseFields or
        // serialize replaces it.
        this.authMode = 2;
        this.statusFlags = 0;
        this.cachedLabel = null;
        this.activeCount = 1;
        this.isHighlighted = false;
    }

    /**
     * Must run after rowHeight is set, since height is copied from it; setTextColor and
     * setBackgroundColor can later replace the fixed colors.
     */
    protected void initColors() {
        this.height = this.rowHeight;
        this.textColor = Color.blue;
        this.backgroundColor = Color.lightGray;
        this.selectedTextColor = Color.white;
        this.selectedBackgroundColor = Color.blue;
    }

    /**
     * Writes when mode is 1 and reads for any other mode, so the field order in both branches must
     * stay the same. super.serialize and serializeFlags run first, and this.version as it stands
     * after them decides whether extraNotes is read.
     */
    public void serialize(BinaryDataStream stream, int mode) {
        super.serialize(stream, mode);
        this.serializeFlags(stream, mode, this.version);
        if (mode == 1L) {
            stream.writeString(this.label);
            stream.writeString(this.firstName);
            stream.writeString(this.lastName);
            stream.writeString(this.emailAddress);
            stream.writeString(this.homeCity);
            stream.writeInt(this.uin);
            stream.writeByte(this.authMode);
            stream.writeChar(this.markerChar);
            stream.writeInt(this.iconIndex);
            stream.writeByte(this.gender);
            stream.writeInt(this.countryCode);
            stream.writeInt(this.age);
            stream.writeString(this.phoneNumber);
            stream.writeString(this.mobileNumber);
            stream.writeString(this.faxNumber);
            stream.writeString(this.webAddress);
            stream.writeString(this.memoText);
            stream.writeString(this.extraNotes);
        } else {
            this.label = stream.readStringSafe();
            this.firstName = stream.readStringSafe();
            this.lastName = stream.readStringSafe();
            this.emailAddress = stream.readStringSafe();
            this.homeCity = stream.readStringSafe();
            // A uin of 0 reads as no uin and leaves pinString null, as setUin does.
            if ((this.uin = stream.readIntSafe()) != 0) {
                this.pinString = String.valueOf(this.uin);
            } else {
                this.pinString = null;
            }
            this.authMode = stream.readByte();
            // nickName is not part of the stream: a stored label that the name fields just read
            // don't give back was the nick, and stays it.
            String storedLabel = this.label;
            this.updateDisplayText();
            // Example: a stored label "Bob" with nickName null and firstName "Robert" makes
            // updateDisplayText set nickName and label to "Robert"; that differs from "Bob", so
            // both become "Bob". A stored label equal to the rebuilt one changes nothing.
            if (storedLabel != null && !storedLabel.equals(this.label)) {
                this.label = this.nickName = storedLabel;
            }
            this.markerChar = (char) stream.readByte();
            this.iconIndex = stream.readIntSafe();
            this.gender = stream.readByte();
            this.countryCode = stream.readIntSafe();
            this.age = stream.readIntSafe();
            this.phoneNumber = stream.readStringSafe();
            this.mobileNumber = stream.readStringSafe();
            this.faxNumber = stream.readStringSafe();
            this.webAddress = stream.readStringSafe();
            this.memoText = stream.readStringSafe();
            // Data older than version 109 carries no extraNotes and reads it as null; writing
            // always includes it.
            if (this.version >= 109) {
                this.extraNotes = stream.readStringSafe();
            } else {
                this.extraNotes = null;
            }
        }
    }

    /**
     * Treats null and the empty string alike; text made only of spaces counts as not blank.
     */
    private boolean isBlankString(String s) {
        return s == null || s.length() == 0;
    }

    public void updateDisplayText() {
        // The handle (nickName) is the nick, which the first name field holds as the details
        // reply and UserInfoDialog2 have it, until the user renames the contact.
        if (this.isBlankString(this.nickName)) {
            this.nickName = this.firstName;
        }
        this.label = (this.isBlankString(this.nickName) ? (this.isBlankString(this.firstName) ? (this.isBlankString(this.lastName) ? (this.isBlankString(this.emailAddress) ? (this.isBlankString(this.homeCity) ? this.pinString : this.homeCity) : this.emailAddress) : this.lastName) : this.firstName) : this.nickName);
    }

    public String getDisplayText() {
        // label is rebuilt lazily whenever it is null or empty.
        if (this.isBlankString(this.label)) {
            this.updateDisplayText();
        }
        return this.label;
    }

    // Total length of the first five separator-delimited fields, each counted with its separator.
    public static int measureFields(final String s) {
        int length = 0;
        final Tokenizer tokenizer = new Tokenizer(s, (char)65534);
        String token = null;
        int nextLength;
        // Counts at most five tokens and stops early at the first null token. Example: if the
        // tokenizer yields "Ann", then "Lee", then null, the result is (3 + 1) + (3 + 1) = 8.
        for (int fieldIndex = 1; fieldIndex < 5 + 1 && (token = tokenizer.nextToken()) != null; ++fieldIndex, length = nextLength) {
            nextLength = length + token.length() + 1;
        }
        return length;
    }

    /**
     * Reads tokens in the order toFieldString writes them: first name, last name, e-mail, city,
     * then the auth mode; each field takes whatever nextToken returns.
     */
    public void parseFields(String s) {
        final Tokenizer tokenizer = new Tokenizer(s, '\ufffe');
        this.firstName = tokenizer.nextToken();
        this.lastName = tokenizer.nextToken();
        this.emailAddress = tokenizer.nextToken();
        this.homeCity = tokenizer.nextToken();
        final String token = tokenizer.nextToken();
        if (token != null) {
            // Only the first character counts, read as a digit, so "1" gives 1 and "2" gives 2; an
            // empty token makes charAt throw StringIndexOutOfBoundsException.
            this.authMode = (byte)(token.charAt(0) - '0');
        } else {
            this.authMode = 0;
        }
        this.updateDisplayText();
    }

    public String toFieldString() {
        return String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(this.firstName).concat(String.valueOf('\ufffe'))).concat(String.valueOf(this.lastName))).concat(String.valueOf('\ufffe'))).concat(String.valueOf(this.emailAddress))).concat(String.valueOf('\ufffe'))).concat(String.valueOf(this.homeCity))).concat(String.valueOf('\ufffe'))).concat(String.valueOf(this.authMode));
    }

    /**
     * True when any bit of flag is set, so a mask of several bits matches if one of them is
     * present.
     */
    public boolean hasStatusFlag(int flag) {
        return (this.statusFlags & flag) != 0x0;
    }

    // Messages carrying the 0x400000 type bit sort ahead of all others.
    public int compareMessages(final Message message, final Message message2) {
        // A negative result means message2 goes ahead of message. Example: for an existing list [A
        // flagged, B plain] and a new plain C whose header isBefore B's, compareMessages(A, C)
        // returns 1, so C passes A, and compareMessages(B, C) returns -1, so C lands between them.
        if ((message2.type & 0x400000) != 0x0) {
            if ((message.type & 0x400000) != 0x0) {
                return message2.header.isSameAs(message.header) ? 0 : (message2.header.isBefore(message.header) ? -1 : 1);
            }
            return -1;
        }
        else {
            if ((message.type & 0x400000) != 0x0) {
                return 1;
            }
            return message2.header.isSameAs(message.header) ? 0 : (message2.header.isBefore(message.header) ? -1 : 1);
        }
    }

    /**
     * A linear scan over list, so its cost grows with the list size; the returned index lets
     * addEvent tell whether the new message became the head.
     */
    public int insertSorted(VectorList list, Message message) {
        int insertIndex;
        int index = insertIndex = 0;
        // Walks past entries for which compareMessages(existing, new) is zero or positive and
        // inserts at the first negative one, so messages of the same time keep the order they
        // came in. Returns the index used.
        while (index < list.count() && this.compareMessages((Message)list.itemAt(index), message) >= 0) {
            ++insertIndex;
            ++index;
        }
        list.insertAt(insertIndex, message);
        return insertIndex;
    }

    public void addEvent(Message message) {
        if (this.itemList == null) {
            this.itemList = new VectorList();
        }
        int insertSorted = this.insertSorted(this.itemList, message);
        // A pinned contact keeps its current head: when there is more than one message, a new one
        // that sorted to index 0 moves to index 1 instead.
        if (this.isPinned && insertSorted == 0 && this.itemList.count() > 1) {
            this.itemList.removeAt(0);
            this.itemList.insertAt(1, message);
        }
        // The icon follows whichever message ends up at the head after the possible move.
        this.iconId = (int)((Message)this.itemList.itemAt(0)).category;
    }

    /**
     * isDeleted counts any nonzero deletedFlag as deleted; this method uses 1.
     */
    public void markDeleted() {
        this.deletedFlag = 1;
    }

    public boolean isDeleted() {
        return this.deletedFlag != 0;
    }

    /**
     * Returns the head without removing it, and null when itemList is null or empty.
     */
    public Message peekFirstEvent() {
        return (this.itemList != null && this.itemList.count() != 0) ? ((Message)this.itemList.itemAt(0)) : null;
    }

    /**
     * Requires itemList to be non-null, since count() is called on it directly; returns null when
     * the list is empty.
     */
    public Message popFirstEvent(boolean markRead) {
        int itemCount = this.itemList.count();
        if (itemCount != 0) {
            Message message = (Message)this.itemList.removeAt(0);
            this.previousIconId = this.iconId;
            // itemCount was taken before the removal, so itemCount > 1 means a message is left and
            // its category becomes iconId. Removing the last one sets iconId to 0, while
            // previousIconId keeps the old icon.
            this.iconId = ((itemCount > 1) ? (int)((Message)this.itemList.itemAt(0)).category : 0);
            // Status -1 becomes 1 only when markRead is set; any other status comes back
            // unchanged.
            if (markRead && message.status == -1) {
                message.status = 1;
            }
            return message;
        }
        return null;
    }

    /**
     * Requires a non-empty itemList; it tests the same 0x400000 bit that compareMessages sorts
     * ahead.
     */
    public boolean hasSpecialFirst() {
        return(((Message)this.itemList.itemAt(0)).type & 0x400000) != 0;
    }

    /**
     * The low byte of clientFeaturesExt must equal featureId, and the next byte must be at least
     * minVersion. Example: 0x0305 with featureId 5 and minVersion 2 matches, because 5 equals 5
     * and 3 is at least 2; minVersion 4 would not match.
     */
    public boolean matchesFeature(byte minVersion, byte featureId) {
        return (this.clientFeaturesExt & 0xFF) == (int)featureId && ((this.clientFeaturesExt & 0xFF00) >> 8) >= (int)minVersion;
    }

    /**
     * code goes into the inherited level, which paint uses for the text color. 5 also clears pin
     * and alert, and any nonzero code wipes statusFlags through setStatusFlags, which sets
     * isEnabled and drops the cached label and alias text.
     */
    public void setStatusCode(int code) {
        this.level = code;
        if (code == 5) {
            this.isPinned = false;
            this.hasAlert = false;
        }
        if (code != 0) {
            this.setStatusFlags(0);
        }
        this.isHighlighted = false;
    }

    /**
     * An out-of-range gender is stored back as 0, so reading the name also changes the field;
     * gender 5 becomes 0 and yields "Not Specified".
     */
    public String getGenderName() {
        if (this.gender < 0 || this.gender > 2) {
            this.gender = 0;
        }
        return ContactEntry.GENDER_NAMES[this.gender];
    }

    /**
     * Same clamping as getGenderName, but applied to the argument only, with no field changed.
     */
    public static String genderNameAt(int n) {
        if (n < 0 || n > 2) {
            n = 0;
        }
        return ContactEntry.GENDER_NAMES[n];
    }

    public boolean hasEvents() {
        return this.itemList != null && this.itemList.count() > 0;
    }

    /**
     * Only ORs bits in; unlike setStatusFlags, it leaves isEnabled and the cached text alone.
     */
    public void addStatusFlag(int flag) {
        this.statusFlags |= flag;
    }

    public void setClientFeatures(short clientFeatures) {
        this.clientFeatures = clientFeatures;
    }

    public void setIconIndex(int iconIndex) {
        this.iconIndex = iconIndex;
    }

    public void setIconIndexValue(int iconIndex) {
        this.iconIndex = iconIndex;
    }

    public void setSecondIconIndex(int secondIconIndex) {
        this.secondIconIndex = secondIconIndex;
    }

    public void setSecondIconIndexValue(int secondIconIndex) {
        this.secondIconIndex = secondIconIndex;
    }

    public void setSortPriority(byte sortPriority) {
        this.sortPriority = sortPriority;
    }

    public void setExtraFlags(int extraFlags) {
        this.extraFlags = extraFlags;
    }

    public void setClientFeaturesExt(short clientFeaturesExt) {
        this.clientFeaturesExt = clientFeaturesExt;
    }

    /**
     * isEnabled becomes true unless bits 0x1 and 0x4 are both set, in which case it keeps its
     * value; cachedLabel and aliasText are dropped on every call.
     */
    public void setStatusFlags(int n) {
        this.statusFlags = n;
        if ((this.statusFlags & 0x1) == 0x0) {
            this.setEnabled(true);
        }
        else if ((this.statusFlags & 0x4) == 0x0) {
            this.setEnabledFlag(true);
        }
        this.cachedLabel = null;
        this.aliasText = null;
    }

    /**
     * Applies the same enabled rule as setStatusFlags to the remaining bits. cachedLabel is
     * dropped only when 0x10 ends up clear, and aliasText only when 0x2 ends up clear. Example:
     * flags 0x13 cleared by 0x10 leave 0x03, which sets isEnabled, drops cachedLabel and keeps
     * aliasText.
     */
    public void clearStatusFlags(int value) {
        this.statusFlags &= ~value;
        if ((this.statusFlags & 0x1) == 0x0) {
            this.setEnabled(true);
        }
        else if ((this.statusFlags & 0x4) == 0x0) {
            this.setEnabledFlag(true);
        }
        if ((this.statusFlags & 0x10) == 0x0) {
            this.cachedLabel = null;
        }
        if ((this.statusFlags & 0x2) == 0x0) {
            this.aliasText = null;
        }
    }

    /**
     * 0 clears pinString; in both cases the label is rebuilt, since pinString is its last
     * fallback.
     */
    public void setUin(int uin) {
        if ((this.uin = uin) != 0) {
            this.pinString = String.valueOf(uin);
        }
        else {
            this.pinString = null;
        }
        this.updateDisplayText();
    }

    /**
     * pinString keeps the text as given, so "0042" stores uin 42 but pinString "0042". Text that
     * is not a number, null included, leaves every field unchanged and is only logged.
     */
    public void parseUin(final String uin) {
        try {
            this.uin = Integer.parseInt(uin);
            this.pinString = uin;
            this.updateDisplayText();
        }
        catch (NumberFormatException ex) {
            DebugLog.logString(String.valueOf("BCUserInfo, SetPIN: ").concat(String.valueOf(ex)), 0);
        }
    }

    /**
     * -1 stands for an unknown age and is used for blank and unparsable text alike; a negative
     * number parsed from the text is kept as it is.
     */
    public void setAgeText(final String s) {
        if (this.isBlankString(s)) {
            this.age = -1;
        }
        else {
            try {
                this.age = Integer.parseInt(s);
            }
            catch (NumberFormatException ex) {
                DebugLog.logString(String.valueOf("BCUserInfo, SetAge: ").concat(String.valueOf(ex)), 0);
                this.age = -1;
            }
        }
    }

    public void setHomeCity(String homeCity) {
        this.homeCity = homeCity;
        this.updateDisplayText();
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        this.updateDisplayText();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        this.updateDisplayText();
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        this.updateDisplayText();
    }

    /**
     * While authMode is 3, nothing changes; otherwise only the exact text of AUTH_NAMES[1] gives
     * 1, and anything else, null included, gives 0.
     */
    public void setAuthModeByName(final String s) {
        if (this.authMode == 3) {
            return;
        }
        this.authMode = (byte)(ContactEntry.AUTH_NAMES[1].equals(s) ? 1 : 0);
    }

    /**
     * Same lock as setAuthModeByName: no value is accepted while authMode is 3.
     */
    public void setAuthMode(byte authMode) {
        if (this.authMode == 3) {
            return;
        }
        this.authMode = authMode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        this.updateDisplayText();
    }

    public void setHighlighted(boolean isHighlighted) {
        this.isHighlighted = isHighlighted;
    }

    public void setFont(final String name, final int style, final int size) {
        this.font = new Font(name, style, size);
        this.fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(this.font);
        // Same formula as the static default. Example: ascent 11, descent 3 and leading 1 give 11
        // + 3 + 2 + 8 = 24 pixels, which is also copied into height so layout and painting agree.
        this.rowHeight = this.fontMetrics.getAscent() + this.fontMetrics.getDescent() + 2 * this.fontMetrics.getLeading() + 8;
        this.height = this.rowHeight;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    /**
     * Appends to the list shared by all entries, creating it on first use.
     */
    public void addToGlobalEvents(Message message) {
        if (ContactEntry.globalEventList == null) {
            ContactEntry.globalEventList = new VectorList();
        }
        ContactEntry.globalEventList.append(message);
    }

    /**
     * True only when itemList exists and holds at least one message; hasEventItemsAlt gives the
     * same result.
     */
    public boolean hasEventItems() {
        return this.itemList != null && (this.itemList == null || this.itemList.count() != 0);
    }

    public boolean hasEventItemsAlt() {
        return this.itemList != null && (this.itemList == null || this.itemList.count() != 0);
    }

    /**
     * Clears profile text, icons, status and preference flags, and pending messages, and resets
     * authMode to 2. Unlike resetFields, it leaves uin, nickName, label, age, gender, countryCode,
     * extraFlags and deletedFlag as they are.
     */
    public void resetState(boolean clearEvents) {
        this.markerChar = 0;
        this.isPinned = false;
        this.hasAlert = false;
        this.resetFlags();
        this.extraNotes = null;
        this.faxNumber = null;
        this.mobileNumber = null;
        this.phoneNumber = null;
        this.pinString = null;
        this.webAddress = null;
        this.homeCity = null;
        this.emailAddress = null;
        this.lastName = null;
        this.firstName = null;
        this.memoText = null;
        this.iconIndex = 0;
        this.secondIconIndex = 0;
        this.statusFlags = 0;
        this.sortPriority = 0;
        this.iconId = 0;
        this.previousIconId = 0;
        this.authMode = 2;
        // Items are removed before the list is dropped, so any other holder of the same list also
        // sees it empty.
        if (this.itemList != null) {
            this.itemList.removeAllItems();
            this.itemList = null;
        }
        // eventQueue is emptied only when clearEvents is true, with clearEntriesNotify running
        // before clearAll.
        if (clearEvents) {
            this.eventQueue.clearEntriesNotify();
            this.eventQueue.clearAll();
        }
        this.cachedLabel = null;
        this.aliasText = null;
    }

    /**
     * Copies fields into params one to one: uin, iconIndex, secondIconIndex, sortPriority,
     * clientFeatures and clientFeaturesExt. extraFlags feeds both setSourcePort and setFlags, the
     * label goes in as the nick, and homeCity as the proxy host.
     */
    public void applyConnectionParams(ConnectionParams params) {
        params.setSerial(this.uin);
        params.setRetries(this.iconIndex);
        params.setTimeout(this.secondIconIndex);
        params.setProtocolVersion(this.sortPriority);
        params.setSourcePort(this.extraFlags);
        params.setFlags(this.extraFlags);
        params.setPort(this.clientFeatures);
        params.setProxyPort(this.clientFeaturesExt);
        params.setNick(this.label);
        params.setProxyHost(this.homeCity);
    }

    /**
     * True when b is false; otherwise true once globalEventList has been created, even while it is
     * empty.
     */
    public boolean hasGlobalEvents(boolean b) {
        return !b || ContactEntry.globalEventList != null;
    }

    public void notifyItems(VectorList list, int i) {
    }

    /**
     * Flips the shared static value between 0 and 1 for all entries at once.
     */
    public void toggleState() {
        ContactEntry.toggleState = 1 - ContactEntry.toggleState;
    }

    /**
     * Turns all ten preference flags off and zeroes lastTickMs, so the next unforced checkTimeout
     * with the alert on reports true; isReady and isEnabled are set.
     */
    private void resetFlags() {
        this.isAcceptInOccupied = false;
        this.isAcceptInDnd = false;
        this.isAcceptInAway = false;
        this.isContactListPopup = false;
        this.isAutoReceiveFile = false;
        this.isAutoAddUrl = false;
        this.isAutoChat = false;
        this.isAcceptInNa = false;
        this.isOnlineAlert = false;
        this.isAwayToUser = false;
        this.lastTickMs = 0L;
        this.isReady = true;
        this.isEnabled = true;
    }

    public boolean checkTimeout(boolean force) {
        // A forced check reports only whether the online alert is on and leaves lastTickMs
        // untouched.
        if (force) {
            return this.isOnlineAlert;
        }
        if (this.isOnlineAlert) {
            long tickNow = System.currentTimeMillis();
            // lastTickMs moves to now on every unforced call while the alert is on, so the gap is
            // measured from the previous call, not from the last true. Example: after a true at
            // 1000, calls at 1030 and 1060 both give false, since each gap is 30 ms against a 40
            // ms limit.
            if (tickNow - this.lastTickMs > ContactEntry.resendIntervalMs) {
                this.lastTickMs = tickNow;
                return true;
            }
            this.lastTickMs = tickNow;
        }
        return false;
    }

    /**
     * Writes all ten flags when mode is 1 and reads them otherwise, with the read order following
     * the write order.
     */
    public void serializeFlags(BinaryDataStream stream, int mode, short version) {
        if (mode == 1L) {
            stream.writeBoolean(this.isOnlineAlert);
            stream.writeBoolean(this.isAwayToUser);
            stream.writeBoolean(this.isAutoChat);
            stream.writeBoolean(this.isAutoAddUrl);
            stream.writeBoolean(this.isAutoReceiveFile);
            stream.writeBoolean(this.isAcceptInNa);
            stream.writeBoolean(this.isContactListPopup);
            stream.writeBoolean(this.isAcceptInAway);
            stream.writeBoolean(this.isAcceptInDnd);
            stream.writeBoolean(this.isAcceptInOccupied);
        }
        else {
            this.isOnlineAlert = stream.readBoolean();
            this.isAwayToUser = stream.readBoolean();
            this.isAutoChat = stream.readBoolean();
            this.isAutoAddUrl = stream.readBoolean();
            this.isAutoReceiveFile = stream.readBoolean();
            // Streams of version 107 or lower carry only the first five flags, and those before 115
            // lack the last (Accept In Occupied). The missing ones keep their current values,
            // while writing always emits all ten.
            if (version > 107) {
                this.isAcceptInNa = stream.readBoolean();
                this.isContactListPopup = stream.readBoolean();
                this.isAcceptInAway = stream.readBoolean();
                this.isAcceptInDnd = stream.readBoolean();
            }
            if (version > 114) {
                this.isAcceptInOccupied = stream.readBoolean();
            }
        }
    }

    /**
     * x is the row's top edge, since paint passes its y into it, and icons go at the left edge 4
     * pixels below it; the result is the inherited height.
     */
    public int paintRow(Graphics g, int x, int y, boolean selected, boolean rightAligned, boolean drawArrow) {
        // With no pending icon, the left-aligned case draws the icon for previousIconId and, at
        // level 0, one overlay chosen from statusFlags in the order 0x10, 0x2, 0x1, 0x4, 0x100, so
        // the first bit found wins; flags 0x3 pick index 43 through bit 0x2.
        if (this.iconId == 0) {
            if (!rightAligned) {
                final int iconCodeAlt = MediaLoader.getIconCodeAlt(this.previousIconId);
                g.drawImage(MediaLoader.getSmiley(iconCodeAlt), 0, x + 4, null, null);
                int smileyIndex = -1;
                if (this.level != 6) {
                    if (this.level == 0) {
                        if (this.hasStatusFlag(16)) {
                            smileyIndex = 13;
                        }
                        else if (this.hasStatusFlag(2)) {
                            smileyIndex = 43;
                        }
                        else if (this.hasStatusFlag(1)) {
                            smileyIndex = 4;
                        }
                        else if (this.hasStatusFlag(4)) {
                            smileyIndex = 41;
                        }
                        else if (this.hasStatusFlag(256)) {
                            smileyIndex = 15;
                        }
                        if (smileyIndex >= 0) {
                            final Image smiley = MediaLoader.getSmiley(smileyIndex);
                            g.drawImage(smiley, 0, x + 4, null, null);
                        }
                    }
                }
            }
        }
        else {
            // With an icon pending, a 16 by 16 square is first filled in the selection color or
            // light gray.
            g.setColor(selected ? Color.blue : Color.lightGray);
            g.fillRect(0, x + 4, 16, 16);
            // The message icon is drawn one pixel lower when the contact is pinned, when
            // SessionManager.currentOwner has flag 0x10 and the head message lacks the 0x400000
            // bit, or when the owner has flag 0x2; otherwise only a right-aligned call with
            // drawArrow draws it.
            if (this.isPinned || (SessionManager.currentOwner.hasStatusFlag(16) && !this.hasSpecialFirst()) || SessionManager.currentOwner.hasStatusFlag(2)) {
                final Image smiley2 = MediaLoader.getSmiley(MediaLoader.getIconCode(this.iconId));
                g.drawImage(smiley2, 0, x + 5, null, null);
            }
            else if (drawArrow && rightAligned) {
                final Image smiley3 = MediaLoader.getSmiley(MediaLoader.getIconCode(this.iconId));
                g.drawImage(smiley3, 0, x + 4, null, null);
            }
        }
        return this.height;
    }

    /**
     * Fills the row, draws its icon through paintRow, then draws the text 20 pixels in; the
     * Graphics font is restored afterwards and top records the row's y.
     */
    public int paint(Graphics g, int y, int width, boolean selected) {
        if (selected) {
            g.setColor(this.selectedBackgroundColor);
        }
        else {
            g.setColor(this.backgroundColor);
        }
        g.fillRect(0, y, width, this.rowHeight);
        // paint passes rightAligned and drawArrow as false on every call.
        this.paintRow(g, y, width, selected, false, false);
        if (selected) {
            g.setColor(this.selectedTextColor);
        }
        else {
            // The unselected text color follows level; levels not listed here keep whatever color
            // the fill and paintRow left set.
            switch (this.level) {
                case 0: {
                    g.setColor(Color.blue);
                    break;
                }
                case 2: {
                    g.setColor(Color.red);
                    break;
                }
                case 4: {
                    g.setColor(Color.magenta);
                    break;
                }
                case 6: {
                    g.setColor(Color.black);
                    break;
                }
                case 3: {
                    g.setColor(Color.yellow);
                    break;
                }
                case 1: {
                    g.setColor(new Color(80, 0, 0));
                    break;
                }
            }
        }
        final Font lastFont = g.getFont();
        g.setFont(this.font);
        // Level 6 shows the fixed text System instead of the label, and a null label draws no
        // text. The baseline is y + leading + ascent + 4, so y 40, leading 1 and ascent 11 give
        // 56.
        if (this.level == 6) {
            g.drawString("System", 20, y + this.fontMetrics.getLeading() + this.fontMetrics.getAscent() + 4);
        }
        else if (this.label != null) {
            g.drawString(this.label, 20, y + this.fontMetrics.getLeading() + this.fontMetrics.getAscent() + 4);
        }
        g.setFont(lastFont);
        this.top = y;
        return this.height;
    }

    public void setAliasText(String aliasText) {
        this.aliasText = aliasText;
    }

    public void setDisplayAlias(String displayAlias) {
        this.displayAlias = displayAlias;
    }

    public void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }

    public void setCachedLabel(String cachedLabel) {
        this.cachedLabel = cachedLabel;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getAliasText() {
        return this.aliasText;
    }

    public String getDisplayAlias() {
        return this.displayAlias;
    }

    public String getStatusLine() {
        return this.statusLine;
    }

    public String getCachedLabel() {
        return this.cachedLabel;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public boolean isEnabledState() {
        return this.isEnabled;
    }

    public boolean isEnabledFlag() {
        return this.isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setEnabledFlag(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isOnlineAlert() {
        return this.isOnlineAlert;
    }

    public boolean isAcceptInNa() {
        return this.isAcceptInNa;
    }

    public boolean isAutoChat() {
        return this.isAutoChat;
    }

    public boolean isAwayToUser() {
        return this.isAwayToUser;
    }

    public boolean isAutoAddUrl() {
        return this.isAutoAddUrl;
    }

    public boolean isAutoReceiveFile() {
        return this.isAutoReceiveFile;
    }

    public boolean isContactListPopup() {
        return this.isContactListPopup;
    }

    public boolean isAcceptInAway() {
        return this.isAcceptInAway;
    }

    public boolean isAcceptInOccupied() {
        return this.isAcceptInOccupied;
    }

    public boolean isAcceptInDnd() {
        return this.isAcceptInDnd;
    }

    public boolean isArchived() {
        return this.isArchived;
    }

    public void setOnlineAlert(boolean isOnlineAlert) {
        this.isOnlineAlert = isOnlineAlert;
    }

    public void setAcceptInNa(boolean isAcceptInNa) {
        this.isAcceptInNa = isAcceptInNa;
    }

    public void setAutoChat(boolean isAutoChat) {
        this.isAutoChat = isAutoChat;
    }

    public void setAwayToUser(boolean isAwayToUser) {
        this.isAwayToUser = isAwayToUser;
    }

    public void setAutoAddUrl(boolean isAutoAddUrl) {
        this.isAutoAddUrl = isAutoAddUrl;
    }

    public void setAutoReceiveFile(boolean isAutoReceiveFile) {
        this.isAutoReceiveFile = isAutoReceiveFile;
    }

    public void setContactListPopup(boolean isContactListPopup) {
        this.isContactListPopup = isContactListPopup;
    }

    public void setAcceptInAway(boolean isAcceptInAway) {
        this.isAcceptInAway = isAcceptInAway;
    }

    public void setAcceptInOccupied(boolean isAcceptInOccupied) {
        this.isAcceptInOccupied = isAcceptInOccupied;
    }

    public void setAcceptInDnd(boolean isAcceptInDnd) {
        this.isAcceptInDnd = isAcceptInDnd;
    }

    public void setArchived(boolean isArchived) {
        this.isArchived = isArchived;
    }

    public int getUin() {
        return this.uin;
    }

    public int getIconIndex() {
        return this.iconIndex;
    }

    public int getSecondIconIndex() {
        return this.secondIconIndex;
    }

    public int getExtraFlags() {
        return this.extraFlags;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public byte getSortPriority() {
        return this.sortPriority;
    }

    public short getClientFeatures() {
        return this.clientFeatures;
    }

    public short getClientFeaturesExt() {
        return this.clientFeaturesExt;
    }

    public String getHomeCity() {
        return this.homeCity;
    }

    public int getStatusFlags() {
        return this.statusFlags;
    }

    static {
        // Runs once at class load, before any constructor copies these defaults; setFont can later
        // give a single entry its own font.
        DEFAULT_FONT = new Font("TimesRoman", 0, 12);
        DEFAULT_FONT_METRICS = Toolkit.getDefaultToolkit().getFontMetrics(ContactEntry.DEFAULT_FONT);
        // Same formula as setFont: ascent + descent + 2 × leading + 8.
        DEFAULT_ROW_HEIGHT = ContactEntry.DEFAULT_FONT_METRICS.getAscent() + ContactEntry.DEFAULT_FONT_METRICS.getDescent() + 2 * ContactEntry.DEFAULT_FONT_METRICS.getLeading() + 8;
        defaultRowHeight = ContactEntry.DEFAULT_ROW_HEIGHT;
        toggleState = 0;
        ContactEntry.resendIntervalMs = 40L;
    }
}
