/*
 * No fields or methods; it only carries the Serializable and ParserEntity types.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;

public class ImageEntity implements Serializable, ParserEntity {
}
