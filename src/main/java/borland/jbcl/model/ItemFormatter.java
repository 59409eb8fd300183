/*
 * Converts items to and from display text; subclasses supply format and parse, and either can
 * throw InvalidFormatException. The defaults give no pattern and no Format, return entries
 * unchanged from normalize and use the default locale.
 */
package borland.jbcl.model;

import borland.jbcl.util.InvalidFormatException;

import java.text.Format;
import java.util.Locale;

public abstract class ItemFormatter{

    static final int FORMAT_LEVEL_1 = 1;
    static final int FORMAT_LEVEL_2 = 2;
    static final int FORMAT_LEVEL_3 = 3;
    static final int FORMAT_LEVEL_4 = 4;
    static final int FORMAT_LEVEL_5 = 5;

    static final char ITEM_FORMATTER_NO_CHAR = (char)0xFFFF;

    static final int FORMAT_MODE_1 = 1;
    static final int FORMAT_MODE_2 = 2;

    public String getPattern(){return null;}

    public abstract String format(Object from) throws InvalidFormatException;
    public abstract Object  parse(String to) throws InvalidFormatException;

    public String normalize(String entry){
        return entry;
		}

    /**
     * Returns null for any index unless a subclass overrides it.
     */
    public Object getValueForIndex(int x){
        return null;
		}
		public Locale getLocale(){
		    return Locale.getDefault();
		}
		public Format getFormat(){
		    return null;
		}
}
