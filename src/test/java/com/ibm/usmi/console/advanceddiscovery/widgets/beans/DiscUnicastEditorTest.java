/*
 * Drives the unicast discovery editor bean inside a console Faces request. Each test enters
 * addresses through the radio and field setters and the include or exclude buttons, or imports a
 * file. It then reads back the table labels, the error messages stored on the portlet request and
 * the discovery properties built by the page bean. openSession begins the request before it
 * fetches the editor, and close releases the context after each test.
 */
package com.ibm.usmi.console.advanceddiscovery.widgets.beans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.advanceddiscovery.wizard.DiscUnicastPageBean;
import com.ibm.usmi.console.portlet.ConsoleFacesHost;
import com.ibm.usmi.console.portlet.ErrorMessageHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.portlet.PortletRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscUnicastEditorTest {

    private ConsoleFacesHost host;
    private FacesContext context;
    private DiscUnicastBean editor;

    @BeforeEach
    void openSession() throws Exception {
        host = new ConsoleFacesHost(Locale.ENGLISH);
        context = host.beginRequest();
        editor = DiscUnicastBean.getInstance();
    }

    @AfterEach
    void close() {
        context.release();
    }

    private DiscUnicastPageBean page() {
        // Resolves the page bean through the EL name #{discUnicastPageBean} in the current
        // context, the same way the Faces application finds it.
        return (DiscUnicastPageBean) context.getApplication().createValueBinding("#{discUnicastPageBean}").getValue(context);
    }

    @SuppressWarnings("unchecked")
    private List<String> messages() {
        // Errors are read from the request attribute named by
        // ErrorMessageHelper.MESSAGES_ATTRIBUTE. When nothing was reported the attribute is absent
        // and an empty list is returned, so tests can assert isEmpty.
        List<String> messages = (List<String>) ((PortletRequest) context.getExternalContext().getRequest())
                .getAttribute(ErrorMessageHelper.MESSAGES_ATTRIBUTE);
        return messages == null ? new ArrayList<String>() : messages;
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<String>();
        for (SelectItem item : editor.getUnicastIPs()) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    /**
     * Acts like a user: picks single or range by radio value, fills both fields (the second is
     * null for a single address), then presses Include or Exclude.
     */
    private void enter(String radio, String first, String second, boolean include) {
        editor.setRadioValue(radio);
        editor.setIpAddressOneUni(first);
        editor.setIpAddressTwoUni(second);
        if (include) {
            editor.includeButtonPressed();
        } else {
            editor.excludeButtonPressed();
        }
    }

    /**
     * Returns the String[] of the first property with the given name, or null when no property has
     * it.
     */
    private static String[] values(List<Property> properties, String name) {
        for (Property property : properties) {
            if (property.getName().equals(name)) {
                return (String[]) property.getValueObject();
            }
        }
        return null;
    }

    @Test
    void includesAndExcludesAddressesAndRangesOfBothFamilies() {
        // Spaces around the single address are accepted.
        enter(DiscUnicastBean.SINGLE_RBUTTON_VALUE, " 10.0.0.1 ", null, true);
        enter(DiscUnicastBean.RANGE_RBUTTON_VALUE, "10.0.1.1", "10.0.1.50", true);
        enter(DiscUnicastBean.SINGLE_RBUTTON_VALUE, "2001:db8::7", null, true);
        enter(DiscUnicastBean.SINGLE_RBUTTON_VALUE, "10.0.1.7", null, false);
        enter(DiscUnicastBean.RANGE_RBUTTON_VALUE, "2001:db8::1", "2001:db8::5", false);

        // All includes come before all excludes, and each kind is expected newest first. The three
        // includes appear in reverse entry order, and so do the two excludes.
        assertEquals(Arrays.asList("Include 2001:db8::7", "Include 10.0.1.1-10.0.1.50", "Include 10.0.0.1",
                "Exclude 2001:db8::1-2001:db8::5", "Exclude 10.0.1.7"), labels());
        assertFalse(editor.isUnicastInputError());
        assertTrue(messages().isEmpty());
    }

    @Test
    void rejectsAMalformedAddressOrALoopbackRangeWithItsMessage() {
        // 300 is outside an octet's 0-255, so the general invalid-address message is reported and
        // the error flag is set.
        enter(DiscUnicastBean.SINGLE_RBUTTON_VALUE, "10.0.0.300", null, true);
        assertEquals(Arrays.asList("The IP address is not valid. Enter an IPv4 or IPv6 address without a scope or prefix length."), messages());
        assertTrue(editor.isUnicastInputError());

        enter(DiscUnicastBean.RANGE_RBUTTON_VALUE, "126.255.255.250", "127.0.0.3", true);
        assertEquals(Arrays.asList("The IP address range includes a loopback address, which cannot be discovered."), messages());
        assertTrue(editor.getUnicastIPs().isEmpty());
    }

    @Test
    void importsAFileOfAddressesAndProducesTheDiscoveryProperties(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("addresses.txt");
        // The file has trimmed lines, spaces around the dash and a blank line. An Exclude= key
        // makes an exclude; all other lines are includes.
        Files.write(file, Arrays.asList("10.0.2.1", " 10.0.2.10 - 10.0.2.20", "", "10.0.2.2-10.0.2.12",
                "Exclude=10.0.2.15", "2001:db8::1"));
        editor.setUnicastFileName(file.toString());
        editor.importUnicastFile();
        assertTrue(messages().isEmpty());

        List<Property> properties = page().getDiscoveryProperties();
        // The include and exclude properties keep the raw entries newest first. IPv4Address holds
        // the merged result: .1, .2-.12 and .10-.20 join into .1-.20, and excluding .15 splits
        // that into .1-.14 and .16-.20. The IPv6 address goes into the same property.
        assertArrayEquals(new String[] {"2001:db8::1", "10.0.2.2-10.0.2.12", "10.0.2.10-10.0.2.20", "10.0.2.1"},
                values(properties, "IncludeIPAddress"));
        assertArrayEquals(new String[] {"10.0.2.15"}, values(properties, "ExcludeIPAddress"));
        assertArrayEquals(new String[] {"10.0.2.1-10.0.2.14", "10.0.2.16-10.0.2.20", "2001:db8::1"},
                values(properties, "IPv4Address"));
    }

    @Test
    void importedInvalidEntriesAreSelectedAndBlockThePage(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("addresses.txt");
        Files.write(file, Arrays.asList("10.0.3.1", "fe80::1%eth0", "10.0.3.9-10.0.3.2"));
        editor.setUnicastFileName(file.toString());
        editor.importUnicastFile();

        assertEquals(Arrays.asList("The selected entries are not valid IP addresses or IP address ranges. Correct or delete them."), messages());
        // The bad entries come back selected under their Include= keys, so one delete removes
        // them. While they remain, the page yields no discovery properties.
        assertArrayEquals(new String[] {"Include=10.0.3.9-10.0.3.2", "Include=fe80::1%eth0"}, editor.getSelectedItemsUnicast());
        assertNull(page().getDiscoveryProperties());

        // Delete removes only the selected entries, so the valid address remains in both the table
        // and the include list.
        editor.deleteButtonPressed();
        assertEquals(Arrays.asList("Include 10.0.3.1"), labels());
        assertEquals(Arrays.asList("10.0.3.1"), editor.getIncludeIPList());
    }

    @Test
    void anImportedLineWithTheIncludeKeyIncludesItsAddress(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("addresses.txt");
        // An explicit Include= key is read the same way as a bare address.
        Files.write(file, Arrays.asList("Include=10.0.6.1"));
        editor.setUnicastFileName(file.toString());
        editor.importUnicastFile();

        assertTrue(messages().isEmpty());
        assertEquals(Arrays.asList("Include 10.0.6.1"), labels());
    }

    @Test
    void deleteWithNothingSelectedKeepsTheTable() {
        enter(DiscUnicastBean.SINGLE_RBUTTON_VALUE, "10.0.4.1", null, true);
        // With nothing selected, delete removes nothing.
        editor.deleteButtonPressed();
        assertEquals(Arrays.asList("Include 10.0.4.1"), labels());
    }

    @Test
    void aProfileIsLoadedIntoTheEditorAndAnEmptyOneIsRefused() throws Exception {
        DiscUnicastPageBean page = page();
        // The profile's IncludeIPAddress and ExcludeIPAddress values become table rows, includes
        // first.
        page.loadProfileProperties(Arrays.asList(new Property("IncludeIPAddress", new String[] {"10.0.5.1-10.0.5.9"}, 20),
                new Property("ExcludeIPAddress", new String[] {"10.0.5.5"}, 20)));
        assertEquals(Arrays.asList("Include 10.0.5.1-10.0.5.9", "Exclude 10.0.5.5"), labels());

        // Loading an empty profile replaces the earlier rows, which leaves nothing to discover.
        // getDiscoveryProperties returns null and the page asks for at least one entry.
        page.loadProfileProperties(new ArrayList<Property>());
        assertNull(page.getDiscoveryProperties());
        assertEquals(Arrays.asList("Enter at least one IP address or IP address range to discover."), messages());
    }
}
