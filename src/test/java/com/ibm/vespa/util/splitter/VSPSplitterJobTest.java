/*
 * Checks rebuilding an object from its logged text and the VSPSplitter and VSPPruningHelpers
 * helpers behind it. A {Class key=value, ...} string is split on top-level commas, and nested
 * braces, brackets and parentheses are kept whole. Only bracket pairs that enclose the whole
 * string are stripped.
 */
package com.ibm.vespa.util.splitter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.vespa.util.math.VSPBoundedLinearFunction;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VSPSplitterJobTest {

    @Test
    void loggedObjectIsRebuiltFromItsText() {
        VSPBoundedLinearFunction f = new VSPBoundedLinearFunction(0.0, 10.0, 2.5, -1.0);

        // The toString text is parsed back, and the replay result holds a function equal to the
        // original.
        VSPBoundedLinearFunction back = VSPBoundedLinearFunction.replayFromWholeToString(f.toString(), null).getReplayedObject();

        assertEquals(f, back);
        // Text written by another class is not replayed, and null is returned.
        assertNull(VSPBoundedLinearFunction.replayFromWholeToString("{VSPScalarInterval min=0.0, max=1.0}", null));
    }

    @Test
    void splitKeepsNestedValuesWhole() {
        Map<String, String> parts = VSPSplitter.splitString("{Outer name=x, inner={Inner a=1, b=2}, list=[p, q]}");

        // The outer braces go and the leading class word is stored under NO_KEY_KEY. The inner
        // braces and the list brackets are stripped from their values, but their contents stay
        // whole.
        assertEquals(Map.of(VSPSplitter.NO_KEY_KEY, "Outer", "name", "x", "inner", "Inner a=1, b=2", "list", "p, q"), parts);
        // Keys keep the order in which they appear in the text.
        assertEquals(List.of(VSPSplitter.NO_KEY_KEY, "name", "inner", "list"), List.copyOf(parts.keySet()));
        // The commas inside f(b, c) are nested, so they do not split.
        assertEquals(List.of("a", "f(b, c)", "[d]"), VSPSplitter.rendStringAsunder("a, f(b, c), [d]"));
    }

    @Test
    void prunerStripsOnlyBracketsThatEncloseTheWhole() {
        // Both the braces and the brackets around a are removed, one enclosing pair after another.
        assertEquals("a", VSPPruningHelpers.pruneMatching("{[a]}", List.of("{", "["), List.of("}", "]")));
        // The first brace closes before the end, so no single pair encloses the whole string and
        // nothing is stripped.
        assertEquals("{a}{b}", VSPPruningHelpers.pruneSquiggles("{a}{b}"));
        // Surrounding spaces are trimmed first. The outer pair then encloses everything and is
        // removed, while {y} stays.
        assertEquals("Cntr x={y}", VSPPruningHelpers.pruneSquiggles(" {Cntr x={y}} "));
    }
}
