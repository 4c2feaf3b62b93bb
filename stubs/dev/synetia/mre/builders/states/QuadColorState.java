package dev.synetia.mre.builders.states;

/** Stand-in for the render library's colour state (ARGB). */
public record QuadColorState(int color) {}
