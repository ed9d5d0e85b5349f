/*
 * Empty; it only carries the Serializable and ParserEntity types.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class FindDataEntity implements Serializable, ParserEntity {
}
