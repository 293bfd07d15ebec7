package com.ibm.ws.wsgroup.p2p;

import java.io.Serializable;

/**
 * Broadcast by proxy members to announce the proxies they know. Group members
 * register for it only so that it is consumed; they ignore its content.
 */
public class OverlayProxyMapUpdate implements Serializable
{
    private static final long serialVersionUID = 1L;
}
