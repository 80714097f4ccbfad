package merlin.gui;

import thunderheadeng.units.UnitDouble;

public final class guiUtil {
    private guiUtil() { }

    /** The value with that many decimals, a space and its unit, such as "1.50 m/s". */
    public static String format(UnitDouble value, int decimals) {
        // A negative decimals makes the format invalid and throws. A null value throws too.
        return String.format("%." + decimals + "f %s", value.getValue(), value.getUnit());
    }
}
