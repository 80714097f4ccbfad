package merlin.data.egress.geom;

/**
 * A component of the egress geometry.
 */
public interface IEgressComp {
}
