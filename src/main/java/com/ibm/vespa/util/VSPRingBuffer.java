package com.ibm.vespa.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;

/**
 * Implementation of a ring buffer which is actually modelled as a LinkedList<T>
 * @param <T> Class of object contained in this ring buffer.  Must not be null...
 * @see LinkedList
 */
public class VSPRingBuffer<T> implements Queue<T> {
	
	private final int bufferSize;
	/**
	 * The head is the oldest element and the tail the newest. Nothing here synchronizes access, so
	 * a buffer shared across threads needs outside locking.
	 */
	private final LinkedList<T> innerQueue;
	
	/**
	 * This walks the list tail to head, newest to oldest. remove deletes the element last
	 * returned.
	 */
	private static class ReverseIterator<T> implements Iterator<T> {
		private final ListIterator<T> innerIterator;
		public ReverseIterator(List<T> list) {
			// The iterator starts after the last element, so the first previous() yields the
			// newest one.
			this.innerIterator = list.listIterator(list.size());
		}
		public boolean hasNext() { return this.innerIterator.hasPrevious(); }
		public T next() {return this.innerIterator.previous(); }
		public void remove() { this.innerIterator.remove(); }
	}
	
	/**
	 * Construct a brand-new ring buffer of the requested size, empty.
	 * @param bufferSize Defines maximum number of items that can be in the ring buffer.  If this value is less than or equal to zero,
	 * an IllegalArgumentException will be thrown
	 */
	
	public VSPRingBuffer(int bufferSize) {
		// Zero capacity is rejected, since every add would then evict what it had just added.
		if (bufferSize <= 0) throw new IllegalArgumentException("Buffer size must be > 0");
		this.bufferSize = bufferSize;
		this.innerQueue = new LinkedList<T>();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	
	public boolean add(T e) {
		this.reallyAdd(e);
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	
	public boolean addAll(Collection<? extends T> c) {
		// Each element goes through the eviction rule. With bufferSize 3, adding [a, b, c, d, e]
		// keeps [c, d, e]. A null element throws after the earlier ones are already in.
		for (T obj : c) this.reallyAdd(obj);
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#clear()
	 */
	
	public void clear() { this.innerQueue.clear(); }

	/* (non-Javadoc)
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	
	public boolean contains(Object o) { return this.innerQueue.contains(o); }

	/* (non-Javadoc)
	 * @see java.util.Collection#containsAll(java.util.Collection)
	 */
	
	public boolean containsAll(Collection<?> c) { return this.innerQueue.containsAll(c); }

	/* (non-Javadoc)
	 * @see java.util.Queue#element()
	 */
	
	public T element() { return this.innerQueue.element(); }

	/**
	 * 
	 * @return configured, maximum size of this ring buffer.  Direct clone of value passed in during construction.
	 */
	
	public int getBufferSize() { return this.bufferSize; }

	/**
	 * 
	 * @return The first element in this list
	 */
	public T getFirst() { return this.innerQueue.getFirst(); }

	/**
	 * 
	 * @return Last item in this list
	 */
	
	public T getLast() { return this.innerQueue.getLast(); }

	/* (non-Javadoc)
	 * @see java.util.Collection#isEmpty()
	 */
	
	public boolean isEmpty() { return this.innerQueue.isEmpty(); }

	/* (non-Javadoc)
	 * @see java.util.Collection#iterator()
	 */
	
	public Iterator<T> iterator() { return this.innerQueue.iterator(); }

	/**
	 * Return an iterator that will traverse the buffer in REVERSE insertion order
	 * @return Iterator that traverses the elements from newest to oldest.
	 */
	
	public Iterator<T> reverseIterator() { return new ReverseIterator<T>(this.innerQueue); }

	/* (non-Javadoc)
	 * @see java.util.Queue#offer(java.lang.Object)
	 */
	public boolean offer(T e) {
		// offer never refuses. A full buffer evicts its oldest element instead, so the result is
		// always true.
		this.reallyAdd(e);
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.Queue#peek()
	 */
	
	public T peek() { return this.innerQueue.peek(); }

	/* (non-Javadoc)
	 * @see java.util.Queue#poll()
	 */
	
	public T poll() { return this.innerQueue.poll(); }

	/* (non-Javadoc)
	 * @see java.util.Queue#remove()
	 */
	public T remove() { return this.innerQueue.remove(); }

	/* (non-Javadoc)
	 * @see java.util.Collection#remove(java.lang.Object)
	 */
	public boolean remove(Object o) { return this.innerQueue.remove(o); }

	/* (non-Javadoc)
	 * @see java.util.Collection#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection<?> c) { return this.innerQueue.removeAll(c); }

	/* (non-Javadoc)
	 * @see java.util.Collection#retainAll(java.util.Collection)
	 */
	
	public boolean retainAll(Collection<?> c) { return this.innerQueue.retainAll(c); }

	/* (non-Javadoc)
	 * @see java.util.Collection#size()
	 */
	
	public int size() { return this.innerQueue.size(); }

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray()
	 */
	
	public Object[] toArray() { return this.innerQueue.toArray(); }

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray(T[])
	 */
	
	public <T> T[] toArray(T[] a) { return this.innerQueue.toArray(a); }
	
	// Appends the element and drops the oldest one once the buffer size is exceeded
	private void reallyAdd(T obj) {
		// Nulls are rejected so that peek and poll returning null always means the buffer is
		// empty.
		if (obj == null) {
			throw new NullPointerException();
		} else {
			this.innerQueue.add(obj);
			// The element is added before trimming, and the head, the oldest element, is dropped.
			// With bufferSize 3 holding a, b, c, adding d leaves b, c, d.
			if (this.innerQueue.size() > this.bufferSize) {
				this.innerQueue.remove();
			}
		}
	}
}
