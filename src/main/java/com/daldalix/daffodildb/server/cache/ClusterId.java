package com.daldalix.daffodildb.server.cache;

/**
 * Number of a cluster (page) in a data file. Temporary clusters are marked so they are not
 * written to the power log. Used as a map key by the page cache.
 */
public class ClusterId {
  private final int clusterNumber;
  public final boolean temporary;

  public ClusterId(int clusterNumber, boolean temporary) {
    this.clusterNumber = clusterNumber;
    this.temporary = temporary;
  }

  public int getClusterNumber() {
    return clusterNumber;
  }

  public int getClusterAddress() {
    return clusterNumber;
  }

  public boolean equals(Object o) {
    return o instanceof ClusterId && ((ClusterId) o).clusterNumber == clusterNumber;
  }

  public int hashCode() {
    return clusterNumber;
  }

  public String toString() {
    return "Cluster " + clusterNumber + (temporary ? " (temporary)" : "");
  }
}
