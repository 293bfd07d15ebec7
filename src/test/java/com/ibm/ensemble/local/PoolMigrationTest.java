/*
 * Checks that the pool's database migration adds a PREVIOUSHOST column to LRTM_VS only once that
 * table exists. It runs on an in-memory Derby database that HostNaming, set as the naming factory,
 * serves under the migration's connection-factory name.
 */
package com.ibm.ensemble.local;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.ibm.usmi.kernel.host.EmbeddedDataSource;
import com.ibm.usmi.kernel.host.HostNaming;

/** The migration of the pool's database, found by the server's name jdbc/ProxyDS. */
class PoolMigrationTest {

    @Test
    void releaseTwoTwoServersTableGainsThePreviousHostColumn() throws Exception {
        // The earlier factory is saved so the finally block can restore it for later tests in the
        // same JVM.
        String previousNaming = System.getProperty("java.naming.factory.initial");
        System.setProperty("java.naming.factory.initial", HostNaming.class.getName());
        // A named in-memory database is created on first connection and is separate from the
        // server's database.
        EmbeddedDataSource db = new EmbeddedDataSource("jdbc:derby:memory:migration22;create=true", "usmi");
        HostNaming.bind(LocalEnsembleMigration.connectionFactoryName, db);
        try (Connection c = db.getConnection(); Statement s = c.createStatement()) {
            LocalEnsembleMigration.migrate();   // no servers' table yet: nothing to do
            assertFalse(LocalEnsembleMigration.doesColumnExistInTable(c, "PREVIOUSHOST", "LRTM_VS"));

            s.execute("CREATE TABLE LRTM_VS (ID BIGINT NOT NULL PRIMARY KEY, NAME VARCHAR(255))");
            LocalEnsembleMigration.migrate();
            assertTrue(LocalEnsembleMigration.doesColumnExistInTable(c, "PREVIOUSHOST", "LRTM_VS"));
            // Inserting a value into PREVIOUSHOST shows the column is usable, not just reported by
            // metadata.
            s.execute("INSERT INTO LRTM_VS (ID, NAME, PREVIOUSHOST) VALUES (1, 'web-1', '1001')");
        } finally {
            // The name is bound to the server's database again so later tests do not reach this
            // in-memory one.
            HostNaming.bind(LocalEnsembleMigration.connectionFactoryName,
                    new EmbeddedDataSource(com.ibm.usmi.kernel.host.ServerHost.DATABASE_URL, "usmi"));
            if (previousNaming != null) {
                System.setProperty("java.naming.factory.initial", previousNaming);
            }
        }
    }
}
