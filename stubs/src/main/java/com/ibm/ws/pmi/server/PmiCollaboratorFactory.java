// Stand-in for the server's PMI service factory (com.ibm.ws.pmi.server), which cannot be had:
// one PMI service per process.
package com.ibm.ws.pmi.server;

public class PmiCollaboratorFactory {
    private static final PmiCollaborator collaborator = new PmiCollaborator();

    public static PmiCollaborator getPmiCollaborator() {
        return collaborator;
    }
}
