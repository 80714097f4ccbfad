package merlin.data.egress.scripting;

import java.util.Collection;

import merlin.data.egress.geom.IEgressComp;

/**
 * A behavior action that brings the occupant to a destination.
 */
public interface IDestinationAction {
    IDestination getDestination();

    /** Where the occupant is going. */
    interface IDestination {
        /** Why the destination can't be reached from source, or null. */
        IUnreachable getUnreachable(IEgressComp source);

        /**
         * GotoOcc's destination throws here rather than returning components.
         */
        Collection<? extends IEgressComp> getExitComponents() throws Exception;
    }

    /** Tells why a destination can't be reached. */
    interface IUnreachable {
    }
}
