package com.ibm.venture.vm;

import java.io.Serializable;

/**
 * One entry of a data store folder listing.
 */
public interface FileData extends Serializable {
}
