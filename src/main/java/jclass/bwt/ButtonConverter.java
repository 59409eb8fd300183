/*
 * Sets a button's arm label by converting its "armLabel" property with the shared component
 * converter, passing the current arm label as the third argument.
 */
package jclass.bwt;

class ButtonConverter {
    static void convertArmLabel(JCButton button) {

	button.armLabel = JCComponent.converter.convertObject(button, button.getProperty("armLabel"), button.armLabel);

    }
}
