/*
 * Keeps one static IMEntity list shared process-wide; it is null until assigned.
 */
package com.dalmevio.chow.module;

import com.dalmevio.chow.entity.IMEntity;

import java.util.List;

public class EallIp {

    public static List<IMEntity> imEntities ;

}
