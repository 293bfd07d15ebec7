// Stand-in for the SON overlay's application-level node property (com.ibm.son.mesh), which cannot be had:
// the data an application hangs on its overlay node for every other member to read.
package com.ibm.son.mesh;

import java.io.Serializable;

public interface AppLevelNodeProperty extends Serializable {
}
