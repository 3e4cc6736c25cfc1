/*
 * Holds a value and keeps the page's null flag in step with it, at construction and on each
 * setValue.
 */
package com.daldalix.daffodildb.server.cache;

public class NullableValue {
  /**
   * where NULLity information is registered
   */
	ClusterPage page;
	private Object value;

	public NullableValue(ClusterPage recCluster, Object value) {
		page = recCluster;
		this.value = value;
		page.setNullFlag(this.value == null);
	}

	boolean isNull() {
		return value == null;
	}

	public void setValue(Object val) {
		value = val;
		page.setNullFlag(this.value == null);
	}
}
