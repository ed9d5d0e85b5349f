package com.dalmevio.chow.entity;

/**
 * Marks a class that the parsers fill from the server's JSON.
 */
public interface ParserEntity {
}
