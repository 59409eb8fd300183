/*
 * Applies the multi-column conversions to a header, then reads the comma-separated "labels" and
 * "buttons" properties. Each is reset only when its property converts to a non-null vector, so
 * with a null default a missing property leaves the header unchanged.
 */
package jclass.bwt;

import jclass.util.JCConverter;
import jclass.util.JCVector;

class HeaderConverter {

    static void convert(JCHeader header) {

	JCConverter conv = JCContainer.converter;
	MultiColumnConverter.apply(header, conv);

	JCVector labels = null; 
	labels = conv.convertVectorWithDefault(header, header.getProperty("labels"), ',', true, labels);
	if (labels != null) {
	    header.resetLabels(labels);
	}

	JCVector buttons = null; 
	buttons = conv.convertVectorWithDefault(header, header.getProperty("buttons"), ',', true, buttons);
	if (buttons != null) {
	    header.resetButtons(buttons);
	}


    }
}
