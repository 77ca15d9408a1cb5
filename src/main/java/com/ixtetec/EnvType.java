/*
 * Server environments, each carrying the base address that Request prefixes to commands.
 */
package com.ixtetec;

/**
 * The server environment; each names the report server it talks to.
 */
public enum EnvType {
	PRODUCTION("http://localhost:8731/");

	final String server;

	EnvType(String server) {
		this.server = server;
	}
}
