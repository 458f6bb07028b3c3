/*
 * Table from a W4 value's ordinal() to a switch case number from 1 to 10; ordinals never assigned
 * keep Java's default 0. For example, ordinal 5 maps to case 4 and ordinal 0 to case 5.
 */
package unnamed;

import com.aldabex.mobile.fortersdk.W4;

public abstract class SensorTypeMap {
    // Номер ветки switch для каждого ordinal() значения W4
    public static final int[] caseByOrdinal = new int[W4.values().length];

    static {
        try {
            caseByOrdinal[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[0] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[6] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[4] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // This entry is resolved by constant name while the class initialises; if the constant
            // is absent from the loaded W4, NoSuchFieldError is caught and the entry stays 0.
            caseByOrdinal[W4.STEP_DETECTOR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[7] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[W4.GEOMAGNETIC_ROTATION_VECTOR.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
