package com.daldalix.daffodildb.server.cache;

/**
 * Address of a record: a page number and the key (slot) within that page.
 */
public class PageKey {
	private final int page;
	private final short key;

	public PageKey(int page, short key) {
		this.page = page;
		this.key = key;
	}

	public int getPage() { return page; }

	public short getKey() { return key; }
}
