/*
 * Round-trips samples/environment.xml through Environment. The sample is parsed to an
 * EnvironmentSetting, written back to a string, and parsed again, and the values read from the
 * second parse are checked. A further write of that setting must match the first written text.
 * Truncated XML must raise EnvironmentParseException.
 */
package com.ibm.ensemble.test.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.ibm.ensemble.test.env.Environment.OperationalState;
import com.ibm.ensemble.test.env.Environment.ResourceType;

class EnvironmentXmlTest {
    @Test
    void parsesAndWritesBack() throws Exception {
        EnvironmentSetting read = new Environment(Files.readString(Path.of("samples/environment.xml")))
                .getEnvironmentSetting();
        String written = new Environment(read).toString();
        EnvironmentSetting again = new Environment(written).getEnvironmentSetting();

        assertEquals(1000, again.getMetricsCycle());
        EnsembleSetting ensemble = again.getEnsembles().get("pool1");
        assertEquals(Environment.EnsembleType.KVM, ensemble.getEnsembleType());
        assertEquals(2, ensemble.getHosts().size());
        // Hosts and virtual servers are looked up by their map keys, "host1.example" and "VM1".
        // The server's own name, "web1", is a separate field.
        VirtualServerSetting vm = ensemble.getHosts().get("host1.example").getVirtualServers().get("VM1");
        assertEquals("web1", vm.getVirtualServerName());
        assertEquals(OperationalState.VM_STARTED, vm.getOperationalState());
        assertEquals(2, vm.getNumOfCPUs().intValue());
        // This shows that writing is stable after one round trip. It does not compare against the
        // sample file's text.
        assertEquals(written, new Environment(again).toString());
        assertEquals(2, vm.getVmResources().size());
        assertEquals(4000L, vm.getResourceByType(ResourceType.CPU).getLimit());
    }

    @Test
    void malformedXmlIsAParseError() {
        // The elements are left unclosed, so parsing stops with the checked parse exception.
        assertThrows(EnvironmentParseException.class, () -> new Environment("<Environment><State>"));
    }
}
