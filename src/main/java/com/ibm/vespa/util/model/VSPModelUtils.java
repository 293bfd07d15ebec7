/*
 * Renders objects as indented text, recursing into collections and maps and stopping at a depth
 * limit. Also strips the package prefix from class names.
 */
package com.ibm.vespa.util.model;

import java.util.Collection;
import java.util.Map;

public class VSPModelUtils
{
	public static final String INDENT = "    ";
	public static final String EQUALS = " = ";

	/**
	 * Collection is checked before Map. Anything else, including null, is printed through its
	 * string form.
	 */
	public static void verboseAppend(Object data, StringBuilder sbuf, int indentLevel, int depth)
	{
		if (data instanceof Collection)
		{
			verboseAppendCollection((Collection<?>)data, sbuf, indentLevel, depth);
		}
		else if (data instanceof Map)
		{
			verboseAppendMap((Map<?,?>)data, sbuf, indentLevel, depth);
		}
		else
		{
			verboseAppendObject(data, sbuf, indentLevel, depth);
		}
	}

	public static void verboseAppendCollection(Collection<?> data, StringBuilder sbuf, int indentLevel, int depth)
	{
		sbuf.append("{");
		// Depth drops by one per nesting level, and zero prints "...". A start of -1 never reaches
		// zero, so everything is printed; a start of 1 lists the elements but shows nested
		// collections as {...}.
		if (depth != 0)
		{
			for (Object elem : data)
			{
				newlineAndIndent(sbuf, indentLevel);

				verboseAppend(elem, sbuf, indentLevel+1, depth-1);
			}
			newlineAndIndent(sbuf, indentLevel);
		}
		else
		{
			sbuf.append("...");
		}
		sbuf.append("}");
	}

	public static void verboseAppendMap(Map<?,?> data, StringBuilder sbuf, int indentLevel, int depth)
	{
		sbuf.append("{");
		if (depth != 0)
		{
			for (Map.Entry<?,?> entry : data.entrySet())
			{
				newlineAndIndent(sbuf, indentLevel);
				// A null key prints as "null"; the value recurses one level deeper.
				sbuf.append(String.valueOf(entry.getKey()));
				sbuf.append(EQUALS);
				verboseAppend(entry.getValue(), sbuf, indentLevel+1, depth-1);
			}
			newlineAndIndent(sbuf, indentLevel);
		}
		else
		{
			sbuf.append("...");
		}
		sbuf.append("}");
	}

	public static void verboseAppendObject(Object data, StringBuilder sbuf, int indentLevel, int depth)
	{
		sbuf.append(data);
		// Every plain value is followed by a newline and indent at the current level.
		newlineAndIndent(sbuf, indentLevel);
	}

	public static void newlineAndIndent(StringBuilder sbuf, int indentLevel)
	{
		sbuf.append("\n");
		for (int i=0; i<indentLevel; i++)
		{
			sbuf.append(INDENT);
		}
	}

	public static String shortClassName(Object obj)
	{
		final String s;

		if (obj == null)
		{
			s = String.valueOf(obj);
		}
		else
		{
			s = shortName(obj.getClass());
		}

		return s;
	}

	public static String shortName(Class<?> clazz)
	{
		final String s;

		if (clazz == null)
		{
			s = String.valueOf(clazz);
		}
		else
		{
			final String className = clazz.getName();
			// "java.util.HashMap" gives "HashMap"; a name with no dot, such as the primitive class
			// int, is returned whole.
			final int dotIndex = className.lastIndexOf('.');
			if (dotIndex >= 0)
			{
				s = className.substring(dotIndex+1);
			}
			else
			{
				s = className;
			}
		}

		return s;
	}
}
