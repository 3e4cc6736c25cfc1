package com.daldalix.rmi.api;

/**
 * RemoteWriter under its wire name, as the static stub RemoteWriterStub implements it.
 */
public interface A_1748 extends RemoteWriter {
}
