package com.ibm.ensemble.common.imagehandler.pubint;

import java.io.Serializable;

/**
 * An image a virtual-system collection is deployed from.
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
