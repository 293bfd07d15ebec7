package com.ibm.vespa.util.io.raf;

/**
 * The lines of a {@link VSPRandomAccessFile}, for a for-each loop. Each iterator starts at the
 * beginning of the file.
 */
public class VSPRandomFileIterable
	implements Iterable<String>
{
	private final VSPRandomAccessFile raf;

	public VSPRandomFileIterable( VSPRandomAccessFile raf )
	{
		this.raf = raf;
	}

	@Override
	public VSPRandomFileIterator iterator()
	{
		return ( new VSPRandomFileIterator( raf ) );
	}
}
