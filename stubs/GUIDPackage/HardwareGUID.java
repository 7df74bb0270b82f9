/* Replacement (stubs/) for the maker's GUIDPackage: unique ids for hardware interfaces. */
package GUIDPackage;

import java.util.UUID;

public class HardwareGUID {
    
    /** A new unique id on each call. */
    public static String getUID() {
        return UUID.randomUUID().toString();
    }
    
}
