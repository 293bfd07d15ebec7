/*
 * Replays recorded objects by dispatching on their replay ID. The first constructor scans the
 * classes stored with VSPReplayable and fills a static map from each ID to that class's static
 * replay method. findOpening and the dispatch both read that map, so a holder must be built before
 * either is used. findComplexThingInRAF bounds a view to the lines of the next known object.
 * regenerateFromRAF cuts the first balanced object out of such a view and passes it to
 * regenerateFromString.
 */
package com.ibm.vespa.replay.reflect;

import com.ibm.vespa.replay.process.VRIInputReturn;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.io.raf.VSPOffsetRandomAccessFileImpl;
import com.ibm.vespa.util.io.raf.VSPRandomAccessFile;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The replay holder. It finds the replayable classes itself: the classes beside
 * {@link VSPReplayable} that implement it and declare the static replay methods. An object is
 * dispatched on its replay ID, the first word of its {ReplayID key=value, ...} form.
 */
public class VRIExtendedReplayerHolderImpl implements VRIExtendedReplayerHolder {
	private static final String fullClassName = VRIExtendedReplayerHolderImpl.class.getName();

	private static final String IDS_METHOD = "replayGetReplayIDs";

	private static final String REPLAY_METHOD = "replayFromWholeToString";

	/**
	 * Matches an opening brace, optional spaces and an identifier anywhere in a line, capturing
	 * the identifier as the candidate replay ID.
	 */
	private static final Pattern OPENING = Pattern.compile("\\{\\s*([A-Za-z_$][\\w$]*)");

	/**
	 * Anchored at the start with the brace optional, so both "{Foo a=1}" and "Foo a=1" yield Foo.
	 */
	private static final Pattern LEADING_ID = Pattern.compile("^\\{?\\s*([A-Za-z_$][\\w$]*)");

	/**
	 * Shared by all holders and null until the first scan. It is then keyed by replay ID, each
	 * value a static method taking the text and a VSPReplayerHolder.
	 */
	private static Map<String, Method> replayMethods = null;

	private final Logger logger;

	public VRIExtendedReplayerHolderImpl(Logger logger) {
		this.logger = logger;
		findReplayables(logger);
	}

	public VSPReplayResponse<?> regenerateFromString(String dataText) {
		String mtdName = "regenerateFromString";
		Collection<String> problems = VSPGenericsHelpers.newArrayList();
		if (VSPReplayerStringHelpers.isNullOrNotThere(dataText == null ? null : dataText.trim())) {
			return new VSPReplayResponse<VSPReplayable>(null, problems);
		}
		Matcher m = LEADING_ID.matcher(dataText.trim());
		Method replay = m.find() ? replayMethods.get(m.group(1)) : null;
		VSPReplayable replayed = null;
		if (replay == null) {
			problems.add("No replayable class for '" + dataText.trim() + "'.");
		} else {
			try {
				// The method is static, so the target is null; this holder goes in as the second
				// argument.
				VSPReplayResponse<?> response = (VSPReplayResponse<?>) replay.invoke(null, dataText.trim(), this);
				if (response == null) {
					problems.add("Could not replay " + m.group(1) + " from '" + dataText.trim() + "'.");
				} else {
					problems.addAll(response.getProblemsEncountered());
					replayed = response.getReplayedObject();
				}
			} catch (InvocationTargetException ite) {
				// The cause is reported rather than the reflection wrapper, so the replay method's
				// own exception shows.
				problems.add("Could not replay " + m.group(1) + ": " + ite.getCause());
			} catch (IllegalAccessException iae) {
				problems.add("Could not replay " + m.group(1) + ": " + iae);
			}
		}
		if (!problems.isEmpty() && logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, fullClassName, mtdName, "Problems: " + problems);
		}
		return new VSPReplayResponse<VSPReplayable>(replayed, problems);
	}

	public VRIInputReturn findComplexThingInRAF(VSPRandomAccessFile raf) throws IOException {
		VRIInputReturn retVal = new VRIInputReturn();
		// Kept one line behind, so startOffset is the beginning of the head line, not the position
		// after reading it.
		long lineStart = raf.getFilePointer();
		String line;
		while ((line = raf.readLine()) != null) {
			int from = findOpening(line);
			if (from >= 0) {
				// Only braces from the opening onward count. For "x} {Foo a={b}" the depth after
				// this line is 1, so more lines are read until it drops.
				int depth = braceDepth(line.substring(from), 0);
				while (depth > 0) {
					String more = raf.readLine();
					// The file ended inside the object, so the result stays not good, although the
					// position has moved past the head line.
					if (more == null) {
						return retVal;
					}
					depth = braceDepth(more, depth);
				}
				retVal.inputLinesAreGood = true;
				retVal.headStr = line;
				retVal.startOffset = lineStart;
				// The end lies after the line that closed the object, so any text after the
				// closing brace on that line is part of the piece.
				retVal.endOffset = raf.getFilePointer();
				retVal.raf = new VSPOffsetRandomAccessFileImpl(raf);
				retVal.raf.setStartingOffset(retVal.startOffset);
				retVal.raf.setEndingOffset(retVal.endOffset);
				retVal.raf.seek(0L);
				return retVal;
			}
			lineStart = raf.getFilePointer();
		}
		return retVal;
	}

	public VSPReplayResponse<?> regenerateFromRAF(VSPRandomAccessFile raf) {
		StringBuilder text = new StringBuilder();
		try {
			// Reads from the view's start whatever the current position, joining the lines with
			// newlines.
			raf.seek(0L);
			String line;
			while ((line = raf.readLine()) != null) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(line);
			}
		} catch (IOException ioe) {
			// the end of a bounded view
		}
		String all = text.toString();
		// The object may start after other text; only an opening with a known ID counts.
		int from = findOpening(all);
		if (from < 0) {
			List<String> problems = VSPGenericsHelpers.newArrayList("No replayable object in '" + all + "'.");
			return new VSPReplayResponse<VSPReplayable>(null, problems);
		}
		// Walks one character at a time until the braces balance. For "{A x={B}} rest" this stops
		// with to at 9, cutting "{A x={B}}". If the braces never balance, the cut runs to the end
		// of the text.
		int depth = 0;
		int to = from;
		do {
			depth = braceDepth(all.substring(to, to + 1), depth);
			to++;
		} while (depth > 0 && to < all.length());
		return regenerateFromString(all.substring(from, to));
	}

	/**
	 * @return where in the line the first object of a replayable class opens, or -1
	 */
	private static int findOpening(String line) {
		Matcher m = OPENING.matcher(line);
		// Openings with unknown IDs are passed over. In "{x=1, {Bar" with only Bar known, the
		// result is 6.
		while (m.find()) {
			if (replayMethods.containsKey(m.group(1))) {
				return m.start();
			}
		}
		return -1;
	}

	private static int braceDepth(String text, int depth) {
		// Every brace counts, including any inside values, and the depth can fall below zero.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
			}
		}
		return depth;
	}

	/**
	 * Looks once through the classes where VSPReplayable was loaded from (a directory or a jar)
	 * for the replayable ones and keeps, by replay ID, their replay methods.
	 */
	private static synchronized void findReplayables(Logger logger) {
		String mtdName = "findReplayables";
		if (replayMethods != null) {
			return;
		}
		// Set before scanning, so a scan that fails leaves the map empty and no later holder scans
		// again.
		replayMethods = VSPGenericsHelpers.newHashMap();
		List<String> candidates = VSPGenericsHelpers.newArrayList();
		try {
			// The code source of VSPReplayable is either a class directory or a jar; classes
			// anywhere else are not looked at.
			Path where = Paths.get(VSPReplayable.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (Files.isDirectory(where)) {
				try (Stream<Path> files = Files.walk(where)) {
					for (Path p : (Iterable<Path>) files::iterator) {
						String rel = where.relativize(p).toString().replace(File.separatorChar, '/');
						// A byte search for the method name skips, before any class is loaded, the
						// classes that cannot declare it.
						if (rel.endsWith(".class") && mentionsReplayIDs(Files.readAllBytes(p))) {
							candidates.add(rel);
						}
					}
				}
			} else {
				try (JarFile jar = new JarFile(where.toFile())) {
					for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
						JarEntry entry = e.nextElement();
						if (entry.getName().endsWith(".class")) {
							try (InputStream in = jar.getInputStream(entry)) {
								if (mentionsReplayIDs(in.readAllBytes())) {
									candidates.add(entry.getName());
								}
							}
						}
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			logger.logp(Level.WARNING, fullClassName, mtdName, "Cannot look for replayable classes: " + e);
		}
		for (String candidate : candidates) {
			String className = candidate.substring(0, candidate.length() - ".class".length()).replace('/', '.');
			try {
				// Loaded without running static initializers; invoking its IDs method below does
				// run them.
				Class<?> c = Class.forName(className, false, VSPReplayable.class.getClassLoader());
				if (VSPReplayable.class.isAssignableFrom(c)) {
					Method ids = c.getDeclaredMethod(IDS_METHOD);
					Method replay = c.getDeclaredMethod(REPLAY_METHOD, String.class, VSPReplayerHolder.class);
					if (Modifier.isStatic(ids.getModifiers()) && Modifier.isStatic(replay.getModifiers())) {
						ids.setAccessible(true);
						replay.setAccessible(true);
						for (Object id : (Collection<?>) ids.invoke(null)) {
							// When two classes claim an ID, the first one scanned keeps it; scan
							// order follows the directory walk or the jar's entry order.
							replayMethods.putIfAbsent(String.valueOf(id), replay);
						}
					}
				}
			} catch (ReflectiveOperationException | LinkageError e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName, "Not replayable: " + className + ": " + e);
				}
			}
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, fullClassName, mtdName, "Replay IDs: " + replayMethods.keySet());
		}
	}

	private static boolean mentionsReplayIDs(byte[] classBytes) {
		// ISO-8859-1 maps each byte to one char, so the method name, stored as plain ASCII in the
		// class file, is found as it stands.
		return new String(classBytes, StandardCharsets.ISO_8859_1).contains(IDS_METHOD);
	}
}
