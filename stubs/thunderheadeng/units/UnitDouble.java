// Stand-in for the maker's shared library (thunderheadeng.units), which no registry serves:
// only the members this project calls.
package thunderheadeng.units;

import java.io.Serializable;
import java.util.Objects;

import javax.measure.unit.Unit;

/**
 * A double value with its unit.
 */
public final class UnitDouble implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double d_value;
    private final Unit<?> d_unit;

    public UnitDouble(double value, Unit<?> unit) {
        d_value = value;
        d_unit = unit;
    }

    public double getValue() {
        return d_value;
    }

    public Unit<?> getUnit() {
        return d_unit;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UnitDouble)) {
            return false;
        }
        UnitDouble other = (UnitDouble)obj;
        return Double.compare(d_value, other.d_value) == 0 && Objects.equals(d_unit, other.d_unit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(d_value, d_unit);
    }
}
