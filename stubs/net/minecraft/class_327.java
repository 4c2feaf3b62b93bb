package net.minecraft;

/** Stand-in for the game's text renderer; the draw context measures text itself. */
public class class_327 {}
