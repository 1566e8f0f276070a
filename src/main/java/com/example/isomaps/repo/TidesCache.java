/*
 * Keeps one static, insertion-ordered map that the whole process shares through the class itself.
 */
package com.example.isomaps.repo;

import java.util.LinkedHashMap;

public abstract class TidesCache {
    public static final LinkedHashMap cache = new LinkedHashMap<>();
}
