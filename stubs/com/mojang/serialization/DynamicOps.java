package com.mojang.serialization;

/** Stand-in for DataFixerUpper's DynamicOps: the target format of an encode. */
public interface DynamicOps<T> {
}
