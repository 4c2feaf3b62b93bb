package dev.synetia.mre.builders.states;

/** Stand-in for the render library's size state. */
public record SizeState(float width, float height) {}
