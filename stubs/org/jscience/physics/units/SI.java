// Stand-in for the JScience 3 class org.jscience.physics.units.SI, which no registry serves:
// hands on to JScience 4's javax.measure.unit.SI.
package org.jscience.physics.units;

import javax.measure.quantity.Length;
import javax.measure.unit.Unit;

public final class SI {
    private SI() { }

    public static final Unit<Length> METER = javax.measure.unit.SI.METER;
}
